package com.telvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telvitra.download.DownloadManager;
import com.telvitra.msg.MessageBinder;
import com.telvitra.standin.StandInServer;
import com.telvitra.ui.MainMyInfoView;
import com.telvitra.ui.MyInfoView;
import com.telvitra.ui.PagerBaseView;
import com.telvitra.util.AppManager;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.FileUtils;
import com.telvitra.util.UserSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

import unnamed.DayTask;
import unnamed.GameInfo;

/** Jobs F1-F8: the old main screen PagerActivity and its pages against the stand-in's old protocol. */
@RunWith(RobolectricTestRunner.class)
public class PagerActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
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

    /** The old main screen opened by its Intent after the launcher has started the app. */
    private static PagerActivity open() throws Exception {
        AppStart.launch();
        ActivityController<PagerActivity> c = Robolectric.buildActivity(PagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PagerActivity.class)).setup();
        return c.get();
    }

    private static JSONObject serverUser(String name) {
        return StandInServer.current().users.find(name);
    }

    @Test
    public void opensAndSwitchesTabs() throws Exception {
        PagerActivity a = open();
        assertSame(a.tabGame, a.currentTab);
        a.indicatorView.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, a.viewPager.getCurrentItem());
        assertSame(a.tabBattle, a.currentTab);
        a.selectTab(3);
        shadowOf(Looper.getMainLooper()).idle();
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
        a.tabGame.findViewById(R.id.search_edit).performClick();
        View search = a.tabGame.findViewById(R.id.app_search_view);
        assertEquals(View.VISIBLE, search.getVisibility());
        ((EditText) search.findViewById(R.id.search_view_search_input_416)).setText("Star");
        search.findViewById(R.id.search_view_local_text_view2_412).performClick();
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
        ViewGroup card = (ViewGroup) rows.getView(star, null, list);
        ((ViewGroup) card.getChildAt(0)).getChildAt(2).performClick();
        String key = DisplayUtils.getDownloadKey(game);
        // the device is on mobile data: the download question is answered yes
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button3).performClick();
        assertEquals(3002, game.state);
        waitFor(() -> DownloadManager.getInstance().getCompletedPath(key) != null);
        assertEquals(new java.net.URL("http://dl.telvitra.example/games/com.example.starrunner.apk").openStream().readAllBytes().length,
                new File(DownloadManager.getInstance().getCompletedPath(key)).length());
    }

    @Test
    public void battlePageListsBattleGames() throws Exception {
        PagerActivity a = open();
        a.selectTab(1);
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
        a.selectTab(3);
        MainMyInfoView me = ((MyInfoView) a.tabMatch).getInfoView();

        me.findViewById(R.id.setusername).performClick();
        SetUserNameActivity name = opened(shadowOf(a).getNextStartedActivity(), SetUserNameActivity.class);
        String newName = "renamed" + u.getIntValue("userid");
        name.nameInput.setText(newName);
        name.passwordInput.setText("pw1234");
        name.findViewById(R.id.login_button).performClick();
        waitFor(name::isFinishing);
        assertSame(u, serverUser(newName));
        waitFor(() -> newName.equals(((TextView) me.findViewById(R.id.nickname)).getText().toString()));

        me.findViewById(R.id.setuserpsw).performClick();
        SetUserPswActivity psw = opened(shadowOf(a).getNextStartedActivity(), SetUserPswActivity.class);
        psw.newPswInput.setText("newpw99");
        psw.confirmPswInput.setText("newpw99");
        psw.findViewById(2131428010).performClick();
        waitFor(psw::isFinishing);
        assertEquals("newpw99", u.getString("password"));

        View avatar = me.findViewById(R.id.avatar);
        assertFalse(avatar.getBackground() instanceof BitmapDrawable);
        me.findViewById(R.id.avatar_llayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_option_default).performClick();
        DefaultAvatarActivity avatars = opened(shadowOf(a).getNextStartedActivityForResult().intent, DefaultAvatarActivity.class);
        waitFor(() -> avatars.adapter.getCount() == 3);
        avatars.avatarGrid.performItemClick(null, 2, 2);
        avatars.actionButton.performClick();
        waitFor(avatars::isFinishing);
        assertEquals(3, u.getIntValue("avatarid"));
        // the me page then draws the avatar the stand-in serves for the user (its blue level is the avatar id)
        waitFor(() -> avatar.getBackground() instanceof BitmapDrawable);
        assertEquals(0xff000003, BitmapFactory.decodeFile(FileUtils.getAvatarDir() + "/" + newName + "_size_1").getPixel(8, 8));
    }

    @Test
    public void coinsPageListsDailyTasksAndClaimsOne() throws Exception {
        PagerActivity a = open();
        JSONObject player = serverUser("player2");
        UserSession.login(String.valueOf(player.getIntValue("userid")),
                StandInServer.current().users.startSession(player), "player2", "secret2", "");
        int coins = player.getIntValue("coins");
        PagerBaseView coinsPage = PagerBaseView.create(a, a, PagerBaseView.PAGE_COINS, new MessageBinder(a, 1));
        coinsPage.onShow();
        ListView tasks = coinsPage.findViewById(R.id.task_list);
        waitFor(() -> tasks.getAdapter().getCount() == 2);
        DayTask first = (DayTask) tasks.getAdapter().getItem(0);
        View row = tasks.getAdapter().getView(0, null, tasks);
        row.findViewById(R.id.rightbutton).performClick();
        waitFor(() -> first.status == 1);
        assertEquals(coins + 10, player.getIntValue("coins"));
    }

    @Test
    public void settingsOverlayOpensAndItsTogglesStick() throws Exception {
        PagerActivity a = open();
        com.telvitra.ui.SettingView settings = new com.telvitra.ui.SettingView(a, a, 0, null);
        settings.toggle();
        assertTrue(settings.isVisible());
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.setting_view_icon1_39c).getVisibility());
        settings.findViewById(R.id.setting_view_item1_39a).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // a new overlay (the next page, the next start) shows the row switched on
        com.telvitra.ui.SettingView again = new com.telvitra.ui.SettingView(a, a, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, again.findViewById(R.id.setting_view_icon1_39c).getVisibility());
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

        int tower = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            tower = item instanceof GameInfo && "Block Tower".equals(((GameInfo) item).name) ? i : tower;
        }
        list.performItemClick(list.getAdapter().getView(tower, null, list), tower, tower);
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof com.telvitra.ui.GameDVStDialog && sheet.isShowing());
        android.widget.GridView grid = (android.widget.GridView) ((ViewGroup) sheet.findViewById(901)).getChildAt(2);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Block Tower Classic", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
        sheet.dismiss();

        a.tabGame.findViewById(R.id.search_edit).performClick();
        ListView keywords = a.tabGame.findViewById(R.id.app_search_view).findViewById(2131428453);
        assertEquals("Star Runner", ((TextView) keywords.getAdapter().getView(0, null, keywords)).getText().toString());
        assertEquals("Tower", ((TextView) keywords.getAdapter().getView(1, null, keywords)).getText().toString());
    }

    /** F5: once the server's config turns the farm switch on, the next start of the main screen has the coins page as its third tab. */
    @Test
    public void farmSwitchBringsTheCoinsPage() throws Exception {
        JSONObject config = StandInServer.current().api(com.telvitra.standin.OldApi.class).seed.getJSONObject("config");
        config.put("farm", 1);
        try {
            PagerActivity first = open();
            assertFalse(first.tabFriend instanceof com.telvitra.ui.MyCoinsView);
            waitFor(() -> com.telvitra.util.ConfigManager.getInstance().isFarmMode());
            PagerActivity a = open();
            a.indicatorView.getChildAt(2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(a.tabFriend, a.currentTab);
            assertTrue(a.tabFriend instanceof com.telvitra.ui.MyCoinsView);
            assertTrue(a.tabFriend.isShown());
        } finally {
            config.put("farm", 0);
        }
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
