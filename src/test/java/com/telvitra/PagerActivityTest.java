package com.telvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.telvitra.msg.MessageBinder;
import com.telvitra.standin.StandInServer;
import com.telvitra.ui.PagerBaseView;
import com.telvitra.util.AppManager;
import com.telvitra.util.UserSession;
import com.telvitra.util.ZNativeCall;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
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

    /** The launcher's native helper, as the game launcher loads it before the main screen. */
    private static void nativeHelper() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File lib = new File(app.getFilesDir(), "zuser1");
        try (InputStream in = app.getAssets().open("iglibs/x86/libuser1.so")) {
            Files.copy(in, lib.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ZNativeCall.init(lib.getPath());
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

    private static PagerActivity open() throws Exception {
        nativeHelper();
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

        ((com.telvitra.ui.MyInfoView) a.tabMatch).getInfoView().logout(false);
        waitFor(() -> !UserSession.isLoggedIn());
        assertFalse(serverUser("player1").containsKey("token"));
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
}
