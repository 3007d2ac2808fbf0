package com.telvitra.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dotgears.flappy.FlappyHostActivity;
import com.telvitra.standin.BattleApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** I1: the game (example host) opens the battle hall, which shows the battle server's data. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BattleHostTest {
    private BattleApi server;

    @Before
    public void setUp() throws Exception {
        server = BattleTestSupport.server();
        BattleTestSupport.newProcess();
        BattleTestSupport.login("alice", "tok-alice");
    }

    @After
    public void tearDown() {
        BattleTestSupport.closeHost();
    }

    @Test
    public void hostOpensHallWithServerData() throws Exception {
        FlappyHostActivity host = BattleTestSupport.startHost();
        HallView hall = BattleTestSupport.findInWindows(host, HallView.class);
        assertNotNull(hall);
        assertTrue(BattleTestSupport.waitUntil(() -> BattleFloatViewMgr.mMatchInfo.mycoins == server.players.get("alice").coins, 8000));
        assertEquals(server.players.get("alice").support, BattleFloatViewMgr.mMatchInfo.support);
    }
}
