package com.telvitra.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.AbsListView;

import com.dotgears.flappy.FlappyHostActivity;
import com.telvitra.TestDevice;
import com.telvitra.standin.BattleApi;
import com.telvitra.view.BattleTitleViewNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** I4: the hall's "more" panel opens today's ranking, the honor hall and the tasks with the server's data, and the rules page. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
public class BattleRankingTest {
    private BattleApi server;
    private BattleApi.Player me;

    @Before
    public void setUp() throws Exception {
        server = BattleTestSupport.server();
        BattleTestSupport.newProcess();
        me = BattleTestSupport.login();
    }

    @After
    public void tearDown() {
        BattleTestSupport.closeHost();
    }

    private static int rows(android.view.View window) {
        AbsListView list = BattleTestSupport.find(window, AbsListView.class);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** A window's own back button in its title: its full-screen window covers the "more" panel until it is closed. */
    private static void back(android.view.View window) {
        TestDevice.tapOnScreen(BattleTestSupport.find(window, com.telvitra.view.BattleTitleView.class).getLeftView());
    }

    @Test
    public void morePanelShowsRankingHonorHallAndTasks() throws Exception {
        FlappyHostActivity host = BattleTestSupport.startHost();
        assertTrue(BattleTestSupport.waitUntil(() -> BattleFloatViewMgr.mMatchInfo.mycoins == me.coins, 8000));
        BattleTitleViewNew title = BattleTestSupport.findInWindows(host, BattleTitleViewNew.class);
        TestDevice.tapOnScreen(((ViewGroup) title.getChildAt(1)).getChildAt(0)); // open the "more" panel
        ViewGroup more = (ViewGroup) BattleTestSupport.byId(host, 6000);

        TestDevice.tapOnScreen(more.getChildAt(3));                      // ranking
        BattleRankingView ranking = BattleTestSupport.findInWindows(host, BattleRankingView.class);
        assertNotNull(ranking);
        TestDevice.tapOnScreen(BattleTestSupport.textView(ranking, "今日排行榜"));
        BattleTodayRankScoreView today = BattleTestSupport.findInWindows(host, BattleTodayRankScoreView.class);
        assertTrue(BattleTestSupport.waitUntil(() -> rows(today) == server.players.size(), 8000));
        back(today);
        back(ranking);

        TestDevice.tapOnScreen(more.getChildAt(2));                      // honor hall
        BattleHonorHallView honor = BattleTestSupport.findInWindows(host, BattleHonorHallView.class);
        assertTrue(BattleTestSupport.waitUntil(() -> rows(honor) == 3, 8000));
        back(honor);

        TestDevice.tapOnScreen(more.getChildAt(1));                      // tasks
        BattleTasksView tasks = BattleTestSupport.findInWindows(host, BattleTasksView.class);
        assertTrue(BattleTestSupport.waitUntil(() -> rows(tasks) == 2, 8000));
        assertEquals(java.util.Arrays.asList("todayrank2", "medallist", "myinfo"),
                server.actions.subList(server.actions.size() - 3, server.actions.size()));
        back(tasks);

        TestDevice.tapOnScreen(more.getChildAt(4));                      // rules
        assertNotNull(BattleTestSupport.findInWindows(host, BattleBaseWebviewView.class));
    }

    /** I4: the world ranking says what share of the players the player leads. */
    @Test
    public void worldRankingSaysTheShareOfPlayersBelow() throws Exception {
        FlappyHostActivity host = BattleTestSupport.startHost();
        assertTrue(BattleTestSupport.waitUntil(() -> BattleFloatViewMgr.mMatchInfo.mycoins == me.coins, 8000));
        BattleTitleViewNew title = BattleTestSupport.findInWindows(host, BattleTitleViewNew.class);
        TestDevice.tapOnScreen(((ViewGroup) title.getChildAt(1)).getChildAt(0));
        TestDevice.tapOnScreen(((ViewGroup) BattleTestSupport.byId(host, 6000)).getChildAt(3));
        TestDevice.tapOnScreen(BattleTestSupport.textView(BattleTestSupport.findInWindows(host, BattleRankingView.class), "全球排行榜"));
        BattleHistoryRankView world = BattleTestSupport.findInWindows(host, BattleHistoryRankView.class);
        int below = 0;
        for (BattleApi.Player p : server.players.values()) {
            below += p.maxscore < me.maxscore ? 1 : 0;
        }
        String lead = "领先" + below * 100 / server.players.size() + "%的玩家";
        assertTrue(BattleTestSupport.waitUntil(() -> summary(world).endsWith(lead), 8000));
    }

    private static String summary(android.view.View root) {
        if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().startsWith("我的排名是第")) {
            return ((android.widget.TextView) root).getText().toString();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                String s = summary(((ViewGroup) root).getChildAt(i));
                if (!s.isEmpty()) {
                    return s;
                }
            }
        }
        return "";
    }
}
