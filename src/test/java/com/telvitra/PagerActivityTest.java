package com.telvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telvitra.download.DownloadManager;
import com.telvitra.standin.OldApi;
import com.telvitra.standin.StandInServer;
import com.telvitra.ui.MainMyInfoView;
import com.telvitra.ui.MyInfoView;
import com.telvitra.util.AppManager;
import com.telvitra.util.ConfigManager;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.FileUtils;
import com.telvitra.util.UserSession;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import unnamed.DayTask;
import unnamed.GameInfo;

/** Jobs F1-F8: the old main screen PagerActivity and its pages against the stand-in's old protocol. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PagerActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** The view of that id in a dialog on the screen, whichever dialog the shadow counts as the latest. */
    private static View inDialog(int id) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d.findViewById(id);
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }


    /** The screen the intent opens, once it is checked to name that screen. */
    private static <T extends Activity> T opened(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The main screens a test opened, closed when it ends, so that none of them acts in the next test. */
    private static final java.util.List<ActivityController<PagerActivity>> screens = new java.util.ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<PagerActivity> c : screens) {
            c.pause().stop().destroy();
        }
        screens.clear();
    }

    /**
     * The old main screen opened by its Intent after the launcher has started the app, once the
     * start's game lists (categories new to this start) have come.
     */
    private static PagerActivity open() throws Exception {
        AppStart.launch();
        java.util.ArrayList<?> categories = AppManager.getInstance().getCategories();
        Object before = categories.size() > 1 ? categories.get(1) : null;
        ActivityController<PagerActivity> c = Robolectric.buildActivity(PagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PagerActivity.class)).setup();
        screens.add(c);
        waitFor(() -> categories.size() > 1 && categories.get(1) != before);
        return c.get();
    }

    /** A login on the old login screen, as the old main screen's user does it. */
    private static void oldLogin(String name, String password) throws Exception {
        LoginActivity login = opened(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), LoginActivity.class);
        login.usernameInput.setText(name);
        login.passwordInput.setText(password);
        TestDevice.tap(login.findViewById(2131427887));
        waitFor(login::isFinishing);
    }

    private static JSONObject serverUser(String name) {
        return StandInServer.current().users.find(name);
    }

    @Test
    public void opensAndSwitchesTabs() throws Exception {
        PagerActivity a = open();
        assertSame(a.tabGame, a.currentTab);
        TestDevice.tap(a.indicatorView.getChildAt(1));
        assertEquals(1, a.viewPager.getCurrentItem());
        assertSame(a.tabBattle, a.currentTab);
        TestDevice.tap(a.indicatorView.getChildAt(3));
        assertSame(a.tabMatch, a.currentTab);
    }

    @Test
    public void gamePageListsGamesFromTheStandIn() throws Exception {
        PagerActivity a = open();
        waitFor(() -> AppManager.getInstance().findByPackage("com.example.starrunner") != null);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = a.tabGame.getListView() != null ? a.tabGame.getListView() : a.tabGame.getAppList();
        boolean shown = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            shown |= item instanceof GameInfo && "Star Runner".equals(((GameInfo) item).name);
        }
        assertTrue(shown);
    }

    /** F2: the title's search box opens the search overlay, a keyword lists the matching games, and a card downloads its game. */
    @Test
    public void gamePageSearchesAndStartsADownload() throws Exception {
        TestDevice.mountSdCard();
        PagerActivity a = open();
        waitFor(() -> AppManager.getInstance().findByPackage("com.example.starrunner") != null);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = a.tabGame.getAppList();
        int before = list.getAdapter().getCount();
        TestDevice.tap(a.tabGame.findViewById(R.id.search_edit));
        View search = a.tabGame.findViewById(R.id.app_search_view);
        assertEquals(View.VISIBLE, search.getVisibility());
        ((EditText) search.findViewById(R.id.search_view_search_input_416)).setText("Star");
        TestDevice.tap(search.findViewById(R.id.search_view_local_text_view2_412));
        shadowOf(Looper.getMainLooper()).idle();

        ListAdapter rows = list.getAdapter();
        assertTrue(rows.getCount() < before);
        int star = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof GameInfo) {
                GameInfo g = (GameInfo) rows.getItem(i);
                assertTrue(g.name, g.name.contains("Star"));
                star = "Star Runner".equals(g.name) ? i : star;
            }
        }
        assertTrue(star >= 0);
        GameInfo game = (GameInfo) rows.getItem(star);
        list.setSelection(star);
        ViewGroup card = (ViewGroup) Touch.row(list, star);
        TestDevice.tap(((ViewGroup) card.getChildAt(0)).getChildAt(2));
        String key = DisplayUtils.getDownloadKey(game);
        // the device is on mobile data: the download question (the dialog left showing) is answered yes
        android.app.Dialog question = ShadowDialog.getShownDialogs().stream().filter(android.app.Dialog::isShowing).reduce((x, y) -> y).get();
        question.findViewById(android.R.id.button3).performClick();
        assertEquals(3002, game.state);
        waitFor(() -> DownloadManager.getInstance().getCompletedPath(key) != null);
        assertEquals(new java.net.URL("http://dl.telvitra.example/games/com.example.starrunner.apk").openStream().readAllBytes().length,
                new File(DownloadManager.getInstance().getCompletedPath(key)).length());
    }

    @Test
    public void battlePageListsBattleGames() throws Exception {
        PagerActivity a = open();
        TestDevice.tap(a.indicatorView.getChildAt(1));
        waitFor(() -> AppManager.getInstance().findByPackage("com.example.tankduel") != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, AppManager.getInstance().getGameList(2).size());
    }

    @Test
    public void mePageLogsInAndOutThroughTheStandIn() throws Exception {
        // stored name and password: the main screen's auto-login signs in
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("telvitra_user", Context.MODE_PRIVATE).edit()
                .putString("user_name", "player1").putString("password", "secret1").apply();
        PagerActivity a = open();
        waitFor(UserSession::isLoggedIn);
        assertEquals(serverUser("player1").getString("token"), UserSession.getToken());
        assertEquals(UserSession.getToken(), com.telvitra.cool.AppPrefs.getSecondNativeValue());

        ((com.telvitra.ui.MyInfoView) a.tabMatch).getInfoView().logout(false);
        waitFor(() -> !UserSession.isLoggedIn());
        assertFalse(serverUser("player1").containsKey("token"));
        assertEquals("null", com.telvitra.cool.AppPrefs.getSecondNativeValue());
    }

    /** F7: from the me page the name and the password change on the stand-in, and a stock avatar is picked. */
    @Test
    public void mePageChangesNameAndPasswordAndAvatar() throws Exception {
        JSONObject u = StandInServer.current().users.add("me" + System.nanoTime() % 1000000, "pw1234");
        UserSession.login(String.valueOf(u.getIntValue("userid")), StandInServer.current().users.startSession(u),
                u.getString("username"), "pw1234", "");
        PagerActivity a = open();
        TestDevice.tap(a.indicatorView.getChildAt(3));
        MainMyInfoView me = ((MyInfoView) a.tabMatch).getInfoView();

        TestDevice.tap(me.findViewById(R.id.setusername));
        SetUserNameActivity name = opened(shadowOf(a).getNextStartedActivity(), SetUserNameActivity.class);
        String newName = "renamed" + u.getIntValue("userid");
        name.nameInput.setText(newName);
        name.passwordInput.setText("pw1234");
        TestDevice.tap(name.findViewById(R.id.login_button));
        waitFor(name::isFinishing);
        assertSame(u, serverUser(newName));
        waitFor(() -> newName.equals(((TextView) me.findViewById(R.id.nickname)).getText().toString()));

        TestDevice.tap(me.findViewById(R.id.setuserpsw));
        SetUserPswActivity psw = opened(shadowOf(a).getNextStartedActivity(), SetUserPswActivity.class);
        // a confirmation that differs is refused with the password message, not the network one
        psw.newPswInput.setText("newpw99");
        psw.confirmPswInput.setText("newpw98");
        TestDevice.tap(psw.findViewById(2131428010));
        waitFor(() -> inDialog(android.R.id.message) != null);
        assertEquals(psw.getString(2131296598), ((TextView) inDialog(android.R.id.message)).getText().toString());
        TestDevice.tap(inDialog(android.R.id.button3));
        assertEquals("pw1234", u.getString("password"));
        psw.confirmPswInput.setText("newpw99");
        TestDevice.tap(psw.findViewById(2131428010));
        waitFor(psw::isFinishing);
        assertEquals("newpw99", u.getString("password"));

        View avatar = me.findViewById(R.id.avatar);
        assertFalse(avatar.getBackground() instanceof BitmapDrawable);
        TestDevice.tap(me.findViewById(R.id.avatar_llayout));
        waitFor(() -> inDialog(R.id.dialog_option_default) != null);
        TestDevice.tap(inDialog(R.id.dialog_option_default));
        DefaultAvatarActivity avatars = opened(shadowOf(a).getNextStartedActivityForResult().intent, DefaultAvatarActivity.class);
        waitFor(() -> avatars.adapter.getCount() == 3);
        TestDevice.tap(Touch.row(avatars.avatarGrid, 2));
        TestDevice.tap(avatars.actionButton);
        waitFor(avatars::isFinishing);
        assertEquals(3, u.getIntValue("avatarid"));
        // the me page then draws the avatar the stand-in serves for the user: stock avatar 3, green
        waitFor(() -> avatar.getBackground() instanceof BitmapDrawable);
        assertEquals(0xff43a047, BitmapFactory.decodeFile(FileUtils.getAvatarDir() + "/" + newName + "_size_1").getPixel(8, 8));
    }

    /** F5: with the server's farm mode on, the next start shows the coins page as the third tab; a task is claimed there. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void coinsPageListsDailyTasksAndClaimsOne() throws Exception {
        JSONObject config = StandInServer.current().api(OldApi.class).seed.getJSONObject("config");
        config.put("farm", 1);
        try {
            JSONObject player = serverUser("player2");
            int coins = player.getIntValue("coins");
            oldLogin("player2", "secret2");
            PagerActivity first = open();
            waitFor(() -> ConfigManager.getInstance().isFarmMode()); // the config reply is kept for the next start
            first.finish();

            PagerActivity a = open();
            TestDevice.tap(a.indicatorView.getChildAt(2));
            // the coins page's own tabs: earn and pay
            ViewGroup tabs = (ViewGroup) Touch.find(a.tabFriend, com.telvitra.ui.CoinTopTabView.class).getChildAt(0);
            assertEquals("赚乐币", Touch.find(tabs.getChildAt(0), TextView.class).getText().toString());
            assertEquals("充值", Touch.find(tabs.getChildAt(1), TextView.class).getText().toString());
            ListView tasks = a.tabFriend.findViewById(R.id.task_list);
            waitFor(() -> tasks.getAdapter().getCount() == 2);
            DayTask first0 = (DayTask) tasks.getAdapter().getItem(0);
            TestDevice.tap(Touch.row(tasks, 0).findViewById(R.id.rightbutton));
            waitFor(() -> first0.status == 1);
            assertEquals(coins + 10, player.getIntValue("coins"));
        } finally {
            config.put("farm", 0);
        }
    }

    /** F8: the title's setting button opens the settings overlay; a row switched on stays on at the next start. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void settingsOverlayOpensAndItsTogglesStick() throws Exception {
        PagerActivity a = open();
        // the title bar: avatar, search box, settings and profile buttons side by side
        android.graphics.Rect left = new android.graphics.Rect();
        for (int id : new int[] {R.id.avatar, R.id.search_edit, R.id.setting, R.id.profile}) {
            android.graphics.Rect seen = new android.graphics.Rect();
            assertTrue(a.tabGame.findViewById(id).getGlobalVisibleRect(seen) && seen.width() > 40);
            assertTrue(seen + " right of " + left, seen.left >= left.right);
            left = seen;
        }
        TestDevice.tap(a.tabGame.findViewById(R.id.setting));
        View row = a.tabGame.findViewById(R.id.setting_view_item1_39a);
        assertEquals("声音", ((TextView) row.findViewById(R.id.setting_view_item_title1_3c9)).getText().toString());
        assertEquals(View.INVISIBLE, a.tabGame.findViewById(R.id.setting_view_icon1_39c).getVisibility());
        TestDevice.tap(row);
        // the last row closes the overlay
        TestDevice.tap(a.tabGame.findViewById(R.id.setting_view_item12_3c1));
        assertFalse(row.isShown());
        a.finish();
        // the next start's overlay shows the row switched on
        PagerActivity again = open();
        TestDevice.tap(again.tabGame.findViewById(R.id.setting));
        assertTrue(again.tabGame.findViewById(R.id.setting_view_item1_39a).isShown());
        assertEquals(View.VISIBLE, again.tabGame.findViewById(R.id.setting_view_icon1_39c).getVisibility());
    }

    /** F7: a picture picked from the gallery is cropped, shown at once, and uploaded; the next start draws it from the server. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void mePageTakesAnAvatarFromTheGalleryAndUploadsIt() throws Exception {
        TestDevice.mountSdCard();
        JSONObject u = StandInServer.current().users.add("pic" + System.nanoTime() % 1000000, "pw1234");
        u.put("avatarid", 1); // the user's stock avatar so far (16 pixels wide)
        oldLogin(u.getString("username"), "pw1234");
        PagerActivity a = open();
        TestDevice.tap(a.indicatorView.getChildAt(3));
        MainMyInfoView me = ((MyInfoView) a.tabMatch).getInfoView();
        waitFor(() -> me.findViewById(R.id.avatar).getBackground() instanceof BitmapDrawable);
        TestDevice.tap(me.findViewById(R.id.avatar_llayout));
        waitFor(() -> inDialog(R.id.dialog_option_local) != null);
        TestDevice.tap(inDialog(R.id.dialog_option_local));

        // the gallery app hands back a picture on the SD card
        ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File picture = new File(FileUtils.getAppExternalDir(), "holiday.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Uri photo = Uri.fromFile(picture);
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // the crop app hands back the cropped square
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(photo, crop.intent.getData());
        Bitmap square = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        square.eraseColor(0xff3060c0);
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", square));
        assertTrue(((ImageView) me.findViewById(R.id.avatar)).getDrawable() instanceof BitmapDrawable);

        waitFor(() -> u.get("avatarimage") != null);
        byte[] stored = (byte[]) u.get("avatarimage");
        assertEquals(160, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
        // the uploaded picture is the user's cached avatar at once, so no older cached one is drawn
        File cached = new File(FileUtils.getAvatarDir() + "/" + u.getString("username") + "_size_1");
        waitFor(cached::exists);
        assertEquals(160, BitmapFactory.decodeFile(cached.getPath()).getWidth());
        // a new start of the me page draws the avatar the server now holds for the user
        a.finish();
        PagerActivity next = open();
        TestDevice.tap(next.indicatorView.getChildAt(3));
        View avatar = ((MyInfoView) next.tabMatch).getInfoView().findViewById(R.id.avatar);
        waitFor(() -> avatar.getBackground() instanceof BitmapDrawable);
        assertEquals(160, ((BitmapDrawable) avatar.getBackground()).getBitmap().getWidth());
    }

    /** F2: the game page's carousel shows the server's banners, the search overlay its keywords, and a game with versions opens their sheet. */
    @Test
    public void gamePageShowsBannersKeywordsAndSubGames() throws Exception {
        PagerActivity a = open();
        waitFor(() -> AppManager.getInstance().findByPackage("com.example.blocktower") != null);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = a.tabGame.getAppList();
        View header = list.getAdapter().getView(0, null, list);
        // two banners: the endless carousel pages [last, first, second, first] and one dot each
        assertEquals(4, ((android.support.v4.view.ViewPager) header.findViewById(R.id.lay_banner)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) header.findViewById(R.id.dots_group)).getChildCount());

        // the row as the list shows it: the adapter's list fills on a worker before the list is told,
        // and a position past the list's own count is not a row on the screen yet
        int[] tower = {-1};
        waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                tower[0] = item instanceof GameInfo && "Block Tower".equals(((GameInfo) item).name) ? i : tower[0];
            }
            return tower[0] >= 0;
        });
        list.setSelection(tower[0]);
        TestDevice.tap(Touch.row(list, tower[0]));
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof com.telvitra.ui.GameDVStDialog && sheet.isShowing());
        android.widget.GridView grid = (android.widget.GridView) ((ViewGroup) sheet.findViewById(901)).getChildAt(2);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Block Tower Classic", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
        sheet.dismiss();

        TestDevice.tap(a.tabGame.findViewById(R.id.search_edit));
        ListView keywords = a.tabGame.findViewById(R.id.app_search_view).findViewById(2131428453);
        assertEquals("Star Runner", ((TextView) keywords.getAdapter().getView(0, null, keywords)).getText().toString());
        assertEquals("Tower", ((TextView) keywords.getAdapter().getView(1, null, keywords)).getText().toString());
    }

    /** The names of the games a list holds, in order. */
    private static java.util.List<String> names(ListView list) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof GameInfo) {
                names.add(((GameInfo) item).name);
            }
        }
        return names;
    }

    /** F2: an empty tab's hint lies under the tab row and leaves with the tab; the all-games tab lists its games, chosen again it opens its category grid, and a category lists its games. */
    @Test
    public void gamePageEmptyHintAndCategoryGrid() throws Exception {
        PagerActivity a = open();
        java.util.ArrayList<?> tabs = ((com.telvitra.ui.TabView) a.tabGame.findViewById(R.id.app_tab_view)).getTabViews();
        TestDevice.tap((View) tabs.get(2));
        android.graphics.Rect row = new android.graphics.Rect(), hint = new android.graphics.Rect();
        ((View) tabs.get(2)).getGlobalVisibleRect(row);
        assertTrue(a.tabGame.findViewById(R.id.app_name).getGlobalVisibleRect(hint));
        assertTrue(hint.top >= row.bottom);
        // back on a listed tab the hint is gone and the search box takes the tap
        TestDevice.tap((View) tabs.get(0));
        assertFalse(a.tabGame.findViewById(R.id.app_name).isShown());
        TestDevice.tap(a.tabGame.findViewById(R.id.search_edit));
        assertEquals(View.VISIBLE, a.tabGame.findViewById(R.id.app_search_view).getVisibility());
        TestDevice.tap(a.tabGame.findViewById(R.id.search_view_local_text_view1_233));

        // the first tap on 全部游戏 lists its games (two pages of 20); the grid opens when the chosen
        // tab is tapped again
        TestDevice.tap((View) tabs.get(3));
        android.widget.GridView grid = a.tabGame.findViewById(R.id.grid);
        ListView list = a.tabGame.getAppList();
        waitFor(() -> names(list).contains("Block Puzzle") && names(list).size() >= 40);
        assertFalse(grid.isShown());
        TestDevice.tap((View) tabs.get(3));
        assertEquals(AppManager.getInstance().getCategories().size(), grid.getAdapter().getCount());
        TestDevice.tap(Touch.row(grid, 1));
        assertFalse(grid.isShown());
        // the category's games: the stand-in's Action, the database's tag 1
        waitFor(() -> names(list).equals(java.util.Arrays.asList("Star Runner", "Sky Racer")));
    }

    /** F2: 全部游戏 lists each game once, at the first load and when the main screen is opened again. */
    @Test
    public void allGamesListsEachGameOnce() throws Exception {
        for (int opening = 1; opening <= 2; opening++) {
            PagerActivity a = open();
            ListView list = a.tabGame.getAppList();
            TestDevice.tap((View) ((com.telvitra.ui.TabView) a.tabGame.findViewById(R.id.app_tab_view)).getTabViews().get(3));
            // loaded: the loading dialog gone and the first two pages of 20 listed
            android.app.Dialog loading = ShadowDialog.getLatestDialog();
            waitFor(() -> !loading.isShowing() && names(list).size() >= 40);
            java.util.List<String> names = names(list);
            assertTrue(names.contains("Block Puzzle"));
            assertEquals("opening " + opening + ": " + names, new java.util.HashSet<>(names).size(), names.size());
            closeScreens();
        }
    }

    /** F2: a game installed while the main screen is open reads 打开 on its row at once (the screen's package listener). */
    @Test
    public void gamePageSeesAnInstallAtOnce() throws Exception {
        PagerActivity a = open();
        ListView list = a.tabGame.getAppList();
        // the action text of the Star Runner row the list shows, or null
        java.util.function.Supplier<String> action = () -> {
            Touch.row(list, 0);
            for (int i = 0; i < list.getChildCount(); i++) {
                Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
                if (item instanceof GameInfo && "Star Runner".equals(((GameInfo) item).name)) {
                    return ((TextView) ((ViewGroup) ((ViewGroup) list.getChildAt(i)).getChildAt(0)).getChildAt(2)).getText().toString();
                }
            }
            return null;
        };
        waitFor(() -> "下载".equals(action.get()));
        // the system installs the package and says so
        Context app = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.example.starrunner";
        shadowOf(app.getPackageManager()).installPackage(info);
        android.content.ComponentName launcher = new android.content.ComponentName(info.packageName, info.packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.packageName)));
        waitFor(() -> "打开".equals(action.get()));
    }

    /** F3: the battle list lies under the title; a logged-in user's 打开 on a row asks first, and 继续对战 launches. */
    @Test
    public void battlePageAsksBeforeALaunch() throws Exception {
        oldLogin("player1", "secret1");
        PagerActivity a = open();
        TestDevice.tap(a.indicatorView.getChildAt(1));
        ListView list = a.tabBattle.findViewById(R.id.listView_base_view);
        waitFor(() -> list.getCount() == 2);
        android.graphics.Rect title = new android.graphics.Rect(), row = new android.graphics.Rect();
        a.tabBattle.findViewById(R.id.titleView).getGlobalVisibleRect(title);
        ViewGroup first = (ViewGroup) Touch.row(list, 0);
        first.getGlobalVisibleRect(row);
        assertTrue(row.top >= title.bottom);
        TestDevice.tap(first.getChildAt(2));
        View ok = inDialog(R.id.battle_launch_dialog_ok);
        assertEquals("继续对战", ((TextView) ok).getText().toString());
        TestDevice.tap(ok);
        assertTrue(inDialog(R.id.battle_launch_dialog_ok) == null);
    }

    /** F3/G8: a battle row opens the game's detail page, whose 下载 opens the sheet of the versions the server gives the game. */
    @Test
    public void battleGameDetailOffersItsVersions() throws Exception {
        PagerActivity a = open();
        TestDevice.tap(a.indicatorView.getChildAt(1));
        ListView list = a.tabBattle.findViewById(R.id.listView_base_view);
        waitFor(() -> list.getCount() == 2);
        TestDevice.tap(Touch.row(list, 0));
        AppDetailWebActivity page = opened(shadowOf(a).getNextStartedActivityForResult().intent, AppDetailWebActivity.class);
        TestDevice.tap(page.findViewById(R.id.app_bottom_bar));
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof com.telvitra.ui.GameDVStDialog && sheet.isShowing());
        android.widget.GridView grid = (android.widget.GridView) ((ViewGroup) sheet.findViewById(901)).getChildAt(2);
        assertEquals("Tank Duel 2.0", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
    }

    /** F1/F3: a battle game installed on the device is in the start's online request, and its row shows the players online. */
    @Test
    public void battlePageShowsTheOnlineCountOfAnInstalledGame() throws Exception {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.example.tankduel";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        PagerActivity a = open();
        TestDevice.tap(a.indicatorView.getChildAt(1));
        ListView list = a.tabBattle.findViewById(R.id.listView_base_view);
        waitFor(() -> list.getCount() == 2);
        // the online counts are asked for 10 s after the start
        waitFor(() -> "80".equals(((TextView) ((ViewGroup) Touch.row(list, 0)).getChildAt(1)).getText().toString()));
    }

    /** G10: the main screen keeps the test team address of the server's config, and the test team page opens it. */
    @Test
    public void testTeamPageOpensTheConfigsAddress() throws Exception {
        open();
        waitFor(() -> !UserSession.getTestTeamUrl().isEmpty());
        TestTeamActivity team = Robolectric.buildActivity(TestTeamActivity.class).setup().get();
        String url = shadowOf((android.webkit.WebView) team.findViewById(R.id.webview)).getLastLoadedUrl();
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals(url, 200, c.getResponseCode());
        assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("Test team"));
    }
}
