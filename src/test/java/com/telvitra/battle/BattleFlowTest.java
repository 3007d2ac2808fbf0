package com.telvitra.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dotgears.flappy.FlappyBird;
import com.dotgears.flappy.FlappyHostActivity;
import com.telvitra.standin.BattleApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * I3: a free-zone battle from the hall through matching and the room countdown to the in-game
 * overlay; the game's score reaches the battle server and the finish screen shows the result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@LooperMode(LooperMode.Mode.PAUSED)
public class BattleFlowTest {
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

    @Test
    public void freeZoneBattleReachesFinishScreen() throws Exception {
        FlappyHostActivity host = BattleTestSupport.startHost();
        int winsBefore = me.win;
        assertTrue(BattleTestSupport.waitUntil(() -> BattleFloatViewMgr.mMatchInfo.mycoins == me.coins, 8000));

        BattleTestSupport.tap(BattleTestSupport.byId(host, 8000));          // hall: 自由区
        assertNotNull(BattleTestSupport.findInWindows(host, BattleFreeView.class));
        BattleTestSupport.tap(BattleTestSupport.byId(host, 30000));         // free zone: 进阶场
        assertNotNull(BattleTestSupport.findInWindows(host, BattleCheckView.class));

        // matched by the server, the room counts down and the game is started under the overlay
        assertTrue(BattleTestSupport.waitUntil(() -> BattleTestSupport.findInWindows(host, BattlingView.class) != null, 20000));
        assertTrue(host.isPlaying());
        assertEquals(3, FlappyBird.getGiftsCount(host));
        BattleApi.Room room = server.rooms.get(BattleFloatViewMgr.mMatchInfo.roomid);
        assertEquals(3, room.battletype);

        for (int i = 0; i < 5; i++) {
            host.passPipe();
        }
        assertTrue(BattleTestSupport.waitUntil(() -> room.score[0] == 5, 8000));

        host.crash();
        host.crash();
        host.crash();                                                          // last life: the run ends
        assertTrue(BattleTestSupport.waitUntil(() -> room.finished, 8000));
        assertNotNull(BattleTestSupport.findInWindows(host, BattleFinishView.class));
        assertEquals(1000, room.status[0]);                                    // 5 : 2, a win
        assertEquals(winsBefore + 1, me.win);
        assertTrue(BattleTestSupport.waitUntil(() -> BattleFloatViewMgr.mMatchInfo.myexp == me.exp, 8000));

        // the result picture (share window) is on top: its close button, then back leaves the finish screen
        assertTrue(BattleTestSupport.waitUntil(() -> BattleTestSupport.findInWindows(host, BattleShareView.class) != null, 8000));
        closeButton(BattleTestSupport.findInWindows(host, BattleShareView.class)).performClick();
        assertTrue(BattleTestSupport.waitUntil(() -> BattleTestSupport.findInWindows(host, BattleShareView.class) == null, 8000));
        host.onBackPressed();
        assertTrue(BattleTestSupport.waitUntil(() -> BattleTestSupport.findInWindows(host, BattleFinishView.class) == null
                && BattleTestSupport.findInWindows(host, BattleFreeView.class) != null, 8000));
    }

    private static android.view.View closeButton(android.view.ViewGroup share) {
        for (int i = 0; i < share.getChildCount(); i++) {
            android.view.View v = share.getChildAt(i);
            if (v instanceof android.widget.TextView && v.hasOnClickListeners()) {
                return v;
            }
            if (v instanceof android.view.ViewGroup && closeButton((android.view.ViewGroup) v) != null) {
                return closeButton((android.view.ViewGroup) v);
            }
        }
        return null;
    }
}
