package com.telvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.FileObserver;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telvitra.download.DownloadManager;
import com.telvitra.download.DownloadTask;
import com.telvitra.standin.StandInServer;
import com.telvitra.util.AppUtils;
import com.telvitra.util.FileUtils;
import com.telvitra.util.ScreenShotsObserver;
import com.telvitra.util.StatsUtils;
import com.telvitra.util.UserSession;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

/** Jobs G2, G3, G6, G7, G8, G9, G10: the old guide, profile, daily task, download manager, match detail, screenshot and web screens, on a 720x1280 phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OldScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** The device has a mounted SD card, where the app keeps downloads and screenshots. */
    @Before
    public void sdCard() {
        TestDevice.mountSdCard();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static JSONObject signIn() {
        JSONObject u = StandInServer.current().users.add("old" + System.nanoTime(), "pw1");
        String token = StandInServer.current().users.startSession(u);
        UserSession.login(String.valueOf(u.getIntValue("userid")), token, u.getString("username"),
                u.getString("password"), "");
        return u;
    }

    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends Activity> T open(Class<T> type) {
        return open(new Intent(RuntimeEnvironment.getApplication(), type), type);
    }

    /** G2: the guide runs from its welcome through the name + password step to its finish. */
    @Test
    public void guideSetsNameAndPassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject u = signIn();
        GuideMainActivity welcome = open(new Intent(app, GuideMainActivity.class)
                .putExtra("isloginsuccess", true).putExtra("ispswdefault", true), GuideMainActivity.class);
        TestDevice.tap(welcome.findViewById(R.id.text_next));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideSetUserNameActivity.class.getName(), next.getComponent().getClassName());

        GuideSetUserNameActivity step = open(next, GuideSetUserNameActivity.class);
        String name = "guide" + System.nanoTime();
        ((EditText) step.findViewById(R.id.edit_name)).setText(name);
        ((EditText) step.findViewById(R.id.edit_psw)).setText("newpw&1");
        TestDevice.tap(step.findViewById(R.id.text_next));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent finish = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals(name, u.getString("username"));
        assertEquals("newpw&1", u.getString("password"));
        assertEquals(name, UserSession.getUserName());
        open(finish, GuideFinishActivity.class);
    }

    /** G3: the profile shows the signed-in user's name and coins; its settings panel's rows are tapped. */
    @Test
    public void profileShowsTheUser() throws Exception {
        JSONObject u = signIn();
        u.put("coins", 345);
        MyInfoActivity page = open(MyInfoActivity.class);
        waitFor(() -> "345".contentEquals(page.tvPoints.getText()));
        assertEquals(345, UserSession.getCoins());
        View row = page.findViewById(R.id.info_set_change_psw);
        assertSame(page.findViewById(R.id.info_set_ly), row.getParent()); // in the settings panel, not over the page
        TestDevice.tap(row);
        assertEquals(SetUserPswActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** G6: the signed-in user's daily tasks are listed from the server; a finished one is claimed once. */
    @Test
    public void dayTaskIsListedAndClaimedOnce() throws Exception {
        JSONObject u = signIn();
        int coins = u.getIntValue("coins");
        DayTaskActivity page = open(DayTaskActivity.class);
        waitFor(() -> page.adapter.getCount() == 2);
        assertEquals(View.GONE, page.findViewById(R.id.nologin_layout).getVisibility());
        ListView list = (ListView) page.findViewById(R.id.list_day_task);
        View claim = Touch.row(list, 0).findViewById(R.id.rightbutton);
        TestDevice.tap(claim);
        claim.performClick(); // a second tap while the first claim is on its way
        waitFor(() -> ((unnamed.DayTask) page.adapter.getItem(0)).status == 1);
        assertEquals(coins + 10, u.getIntValue("coins"));

        DayTaskActivity again = open(DayTaskActivity.class);
        waitFor(() -> again.adapter.getCount() == 2);
        assertFalse(again.adapter.getView(0, null, list).findViewById(R.id.rightbutton).hasOnClickListeners());
    }

    /** G7: a finished download shows in the manager's completed tab and is removed there. */
    @Test
    public void downloadManagerListsAndRemovesATask() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://download.telvitra.example/games/com.example.starrunner.apk?g7";
        DownloadManager.getInstance().startTask(101, url, app.getCacheDir().getPath(), "g7.apk", false, false, true);
        waitFor(() -> DownloadManager.getInstance().getTaskState(url) == DownloadTask.STATUS_COMPLETED);

        DownMgrActivity page = open(new Intent(app, DownMgrActivity.class).putExtra("tab", "downloaded"), DownMgrActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        int row = -1;
        for (int i = 0; i < page.adapter.getCount(); i++) {
            if (url.equals(((DownloadTask) page.adapter.getItem(i)).url)) {
                row = i;
            }
        }
        assertTrue("listed", row >= 0);

        TestDevice.tap(page.findViewById(5)); // edit
        ListView list = (ListView) page.findViewById(8);
        TestDevice.tap(((LinearLayout) Touch.row(list, row)).getChildAt(0));
        TestDevice.tap(page.findViewById(7)); // delete
        assertFalse(DownloadManager.tasks.containsKey(url));
    }

    /** G8: a download started on the match detail page runs and ends in the install prompt. */
    @Test
    public void matchDetailDownloadEndsInInstallPrompt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        unnamed.AppInfo game = new unnamed.AppInfo();
        game.appId = 101;
        game.name = "Star Runner";
        game.packageName = "com.example.starrunner";
        game.fileName = "starrunner_g8";
        game.downloadUrl = "http://download.telvitra.example/games/com.example.starrunner.apk?g8";
        game.detailUrl = "http://www.telvitra.example/index.htm";
        MatchDetailAnimalActivity page = open(new Intent(app, MatchDetailAnimalActivity.class)
                .putExtra("keys26", 1).putExtra("keys27", game), MatchDetailAnimalActivity.class);
        assertEquals(3001, page.downloadState);
        TestDevice.tap(page.actionLayout);
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TestDevice.tap(confirm.findViewById(android.R.id.button3));
        android.app.Dialog mobile = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (mobile != confirm) {
            TestDevice.tap(mobile.findViewById(android.R.id.button3)); // download on mobile data anyway
        }
        assertNotEquals(3001, page.downloadState); // started (on a fast line it may have ended already)
        waitFor(() -> page.downloadState == 3003);
        TestDevice.tap(page.actionLayout);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** G8: the old app detail screen shows the app, and its download ends in the install prompt. */
    @Test
    public void appDetailDownloadEndsInInstallPrompt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn();
        unnamed.AppInfo game = new unnamed.AppInfo();
        game.appId = 102;
        game.name = "Star Runner Detail";
        game.packageName = "com.example.starrunner";
        game.downloadUrl = "http://download.telvitra.example/games/com.example.starrunner.apk?g8d";
        game.screenshotsJson = "[]";
        AppDetailActivity page = open(new Intent(app, AppDetailActivity.class)
                .putExtra("game_type", 1).putExtra("appinfo_data", game), AppDetailActivity.class);
        assertEquals(3001, page.appInfo.status);
        assertEquals(game.name, ((android.widget.TextView) page.findViewById(R.id.app_detail_app_title)).getText().toString());
        TestDevice.tap(page.findViewById(R.id.app_detail_progress_layout));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        while (dialog != null && dialog.isShowing()) { // download notice, then mobile data question
            TestDevice.tap(dialog.findViewById(android.R.id.button3));
            dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        }
        assertNotEquals(3001, page.appInfo.status); // started (on a fast line it may have ended already)
        waitFor(() -> page.appInfo.status == 3003);
        TestDevice.tap(page.findViewById(R.id.app_detail_progress_layout));
        TestDevice.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button3));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** G8: the subway match page shows its page and bar; a download from it ends in the install prompt. */
    @Test
    public void matchDetailSubwayDownloadEndsInInstallPrompt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        unnamed.GameInfo game = new unnamed.GameInfo();
        game.id = 103;
        game.name = "Star Runner Subway";
        game.packageName = "com.example.starrunner";
        game.fileName = "starrunner_g8s";
        game.downloadUrl = "http://download.telvitra.example/games/com.example.starrunner.apk?g8s";
        game.detailUrl = "http://www.telvitra.example/index.htm";
        MatchDetailSubwayActivity page = open(new Intent(app, MatchDetailSubwayActivity.class)
                .putExtra("keys26", 1).putExtra("keys27", game), MatchDetailSubwayActivity.class);
        assertEquals(3001, page.downloadState);
        assertEquals(View.VISIBLE, page.progressContainer.getVisibility());
        TestDevice.tap(page.progressContainer);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        while (dialog != null && dialog.isShowing()) { // download notice, then mobile data question
            TestDevice.tap(dialog.findViewById(android.R.id.button3));
            dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        }
        assertNotEquals(3001, page.downloadState); // started (on a fast line it may have ended already)
        waitFor(() -> page.downloadState == 3003);
        TestDevice.tap(page.progressContainer);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** G8: the web app detail, opened as the battle view opens it, loads its page from the stand-in and shows its bar. */
    @Test
    public void appDetailWebLoadsItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        unnamed.GameInfo game = new unnamed.GameInfo();
        game.id = 104;
        game.name = "Star Runner Web";
        game.packageName = "com.example.starrunner";
        game.downloadUrl = "http://download.telvitra.example/games/com.example.starrunner.apk?g8w";
        AppDetailWebActivity page = open(new Intent(app, AppDetailWebActivity.class)
                .putExtra("appinfo_data", game).putExtra("battleinfo_data", new unnamed.BattleInfo())
                .putExtra("game_type", 1).putExtra("game_handle", 0), AppDetailWebActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.info_webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("id=104&"));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, c.getResponseCode());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View action = page.findViewById(R.id.app_bottom_bar); // the download button under the page
        assertTrue(action.isShown() && action.getHeight() > 0 && page.findViewById(R.id.app_action_text).isShown());
        TestDevice.tap(page.findViewById(R.id.fullScreenView)); // close
        assertTrue(page.isFinishing());
    }

    /** G9: a new screenshot opens the frame screen; the preview shows it in the chosen frame, and the saved picture has that frame's border. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshotIsFramedAndSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(FileUtils.getScreenshotsDir());
        dir.mkdirs();
        File shot = new File(dir, "Screenshot_g9.png");
        Bitmap picture = Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppUtils.setScreenshotShown(app, true);
        ScreenShotsObserver observer = new ScreenShotsObserver(app, FileUtils.getScreenshotsDir());
        observer.onEvent(FileObserver.CREATE, shot.getName());
        observer.onEvent(FileObserver.CLOSE_WRITE, shot.getName());
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(ShowScreenShotActivity.class.getName(), target.activityInfo.name);

        ShowScreenShotActivity page = open(intent, ShowScreenShotActivity.class);
        TestDevice.tap(((ViewGroup) page.gallery.getParent()).getChildAt(2)); // the next arrow: the default frame
        assertEquals("iphone", page.selectedFrame.name);
        View preview = page.previewContainer.getChildAt(0);
        int[] at = new int[2];
        preview.getLocationInWindow(at);
        assertEquals(0xFF3366CC, drawn(page.getWindow().getDecorView()).getPixel(at[0] + preview.getWidth() / 2, at[1] + preview.getHeight() / 2));
        File[] before = dir.listFiles((d, n) -> n.startsWith("frame_"));
        TestDevice.tap(page.findViewById(2000)); // save
        File[] after = dir.listFiles((d, n) -> n.startsWith("frame_"));
        assertEquals(before.length + 1, after.length);
        assertTrue(page.saved);
        // the default frame's border (its art, 141/30/150/30 px) lies around the screenshot
        java.util.Arrays.sort(after);
        Bitmap framed = android.graphics.BitmapFactory.decodeFile(after[after.length - 1].getPath());
        assertEquals(72 + 30 + 30, framed.getWidth());
        assertEquals(128 + 141 + 150, framed.getHeight());
        Bitmap art = android.graphics.BitmapFactory.decodeStream(app.getAssets().open("defaultnine.png"));
        assertNear(art.getPixel(art.getWidth() / 2, art.getHeight() / 2), framed.getPixel(10, 10));
        assertNear(0xFF3366CC, framed.getPixel(30 + 36, 141 + 64));
    }

    private static Bitmap drawn(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(b));
        return b;
    }

    /** The same colour, give or take the JPEG's rounding. */
    private static void assertNear(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) <= 8);
        }
    }

    /** G10: the web screens load their pages, served by the stand-in. */
    @Test
    public void webScreensLoadTheirPages() throws Exception {
        signIn();
        // the coin mall's address comes with the server's config, as the main screen stores it
        com.telvitra.util.ConfigManager.getInstance().apply(
                new org.json.JSONObject("{\"urls\":{\"52\":\"http://pay.telvitra.example/index.html\"}}"));
        SettingFeedbackActivity feedback = open(SettingFeedbackActivity.class);
        String url = shadowOf((WebView) feedback.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.endsWith(UserSession.getUserId()));
        // the loading dialog shows until the page has loaded
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .filter(android.app.Dialog::isShowing).findFirst().get();
        WebView web = feedback.findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertFalse(loading.isShowing());
        Activity discount = open(new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class)
                .putExtra("intent_params", "http://portal.example/a/mydiscount.html"), CommonWebViewActivity.class);
        for (Activity page : new Activity[] {feedback, open(SettingBbsActivity.class),
                open(CoinsMallActivity.class), discount}) {
            url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(url, 200, c.getResponseCode());
        }

        Intent page = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity1.class)
                .putExtra("keys39", "http://www.telvitra.example/index.html");
        CommonWebViewActivity1 common = open(page, CommonWebViewActivity1.class);
        assertEquals("http://www.telvitra.example/index.html",
                shadowOf((WebView) common.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** G10: the about, settings, exit and in-game menu screens open and each does its one thing. */
    @Test
    public void simpleScreensDoTheirOneThing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingAboutActivity about = open(SettingAboutActivity.class);
        assertEquals(AppUtils.getVersionText(), ((TextView) about.findViewById(2131428350)).getText().toString());
        TestDevice.tap(about.findViewById(2131428353));
        String faq = shadowOf(app).getNextStartedActivity().getStringExtra("keys39");
        app.getAssets().open(faq.substring("file:///android_asset/".length())).close();

        SettingItemActivity item = open(SettingItemActivity.class);
        TestDevice.tap(item.findViewById(2131428359)); // the dropzone window off
        item.onBackPressed();
        assertEquals("14|", shadowOf(app).getNextStartedService().getStringExtra("grkeys1"));

        ExitActivity exit = open(ExitActivity.class);
        int exits = StatsUtils.getCount("exit");
        TestDevice.tap(exit.findViewById(R.id.cancel_2));
        assertEquals(exits + 1, StatsUtils.getCount("exit"));

        GameSettingsActivity settings = open(GameSettingsActivity.class);
        TestDevice.tap(menuButton(settings, 0));
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        GameStartMenuActivity menu = open(new Intent(app, GameStartMenuActivity.class).putExtra("keys21", 45), GameStartMenuActivity.class);
        TestDevice.tap(menuButton(menu, 1));
        assertTrue(menu.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(menu).getResultCode());
    }

    /** The OK (0) or other (1) button of an in-game message box. */
    private static View menuButton(Activity a, int i) {
        ViewGroup box = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        return ((ViewGroup) box.getChildAt(1)).getChildAt(i);
    }

    /** G3: the user info screen shows the name and password it is given and the user's stock avatar. */
    @Test
    public void userInfoShowsNameAndAvatar() throws Exception {
        JSONObject u = signIn();
        u.put("avatarid", 2);
        UserInfoActivity page = open(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)
                .putExtra("name", u.getString("username")).putExtra("psw", "pw1"), UserInfoActivity.class);
        assertEquals(u.getString("username"), ((TextView) page.findViewById(R.id.user_info_name)).getText().toString());
        assertEquals("pw1", ((TextView) page.findViewById(R.id.user_info_psw)).getText().toString());
        waitFor(() -> page.avatarView.getBackground() != null);
    }
}
