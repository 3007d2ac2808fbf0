package com.telvitra.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dotgears.flappy.FlappyBird;
import com.dotgears.flappy.FlappyHostActivity;
import com.telvitra.TestDevice;
import com.telvitra.standin.BattleApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * I3: a free-zone battle from the hall through matching and the room countdown to the in-game
 * overlay; the game's score reaches the battle server and the finish screen shows the result.
 * The start buttons and the vote are tapped where a finger lands, with the chat panel at the bottom.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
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

    /** On a taller screen (720x1600), where the chat panel is higher; the hall lists ten battles, which a swipe scrolls to the last. */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    public void freeZoneBattleReachesFinishScreen() throws Exception {
        for (int i = 0; i < 10; i++) {
            bobPlaysABattle();
        }
        FlappyHostActivity host = BattleTestSupport.startHost();
        int winsBefore = me.win;
        assertTrue(BattleTestSupport.waitUntil(() -> BattleFloatViewMgr.mMatchInfo.mycoins == me.coins, 8000));
        android.widget.ListView list = BattleTestSupport.find(BattleTestSupport.findInWindows(host, HallView.class),
                android.widget.ListView.class);
        assertTrue(BattleTestSupport.waitUntil(() -> list.getCount() == 10, 8000));
        TestDevice.swipeOnScreen(list, -list.getHeight() * 0.8f);
        assertTrue(BattleTestSupport.waitUntil(() -> list.getLastVisiblePosition() == 9 && !list.canScrollVertically(1), 8000));

        TestDevice.tapOnScreen(BattleTestSupport.byId(host, 8000));  // hall: 自由区
        assertNotNull(BattleTestSupport.findInWindows(host, BattleFreeView.class));
        TestDevice.tapOnScreen(BattleTestSupport.byId(host, 30000)); // free zone: 进阶场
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
        TestDevice.tapOnScreen(closeButton(BattleTestSupport.findInWindows(host, BattleShareView.class)));
        assertTrue(BattleTestSupport.waitUntil(() -> BattleTestSupport.findInWindows(host, BattleShareView.class) == null, 8000));
        host.onBackPressed();
        assertTrue(BattleTestSupport.waitUntil(() -> BattleTestSupport.findInWindows(host, BattleFinishView.class) == null
                && BattleTestSupport.findInWindows(host, BattleFreeView.class) != null, 8000));
    }

    /** I2: a hall vote that the server refuses (given already, on another phone) says it failed and stays open. */
    @Test
    public void hallVoteTheServerRefusesSaysItFailed() throws Exception {
        bobPlaysABattle();
        FlappyHostActivity host = BattleTestSupport.startHost();
        assertTrue(BattleTestSupport.waitUntil(() -> BattleFloatViewMgr.mMatchInfo.mycoins == me.coins, 8000));
        android.widget.ListView list = BattleTestSupport.find(BattleTestSupport.findInWindows(host, HallView.class),
                android.widget.ListView.class);
        assertTrue(BattleTestSupport.waitUntil(() -> list.getCount() > 0, 8000));
        me.supported.addAll(server.players.keySet());
        HallView.ViewHolder row = (HallView.ViewHolder) com.telvitra.Touch.row(list, 0).getTag();
        TestDevice.tapOnScreen(row.handleLayout);                            // the row slides open
        org.robolectric.shadows.ShadowToast.reset();
        TestDevice.tapOnScreen(row.voteIcon);
        assertTrue(BattleTestSupport.waitUntil(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null, 8000));
        assertEquals("啊哦，没有膜拜成功，再试一次吧~", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(row.voteIcon.isEnabled());
    }

    /**
     * I3: a vote in the room buys a life, which the battle shows on its life-change banner; a lost
     * battle that reaches the next level shows the level-up picture. Text at its real size, so the
     * vote panel lies where a phone shows it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void voteBuysALifeAndALevelUpShowsItsPicture() throws Exception {
        me.exp = 99;                                                         // one battle short of level 2
        int support = me.support;
        FlappyHostActivity host = BattleTestSupport.startHost();
        assertTrue(BattleTestSupport.waitUntil(() -> BattleFloatViewMgr.mMatchInfo.mycoins == me.coins, 8000));
        TestDevice.tapOnScreen(BattleTestSupport.byId(host, 8000));
        TestDevice.tapOnScreen(BattleTestSupport.byId(host, 30000));
        assertTrue(BattleTestSupport.waitUntil(() -> BattleTestSupport.findInWindows(host, RoomView.class) != null, 20000));
        android.widget.TextView votes = BattleTestSupport.textView(BattleTestSupport.findInWindows(host, RoomView.class),
                "当前膜拜值" + support + "/99");
        TestDevice.tapOnScreen(((android.view.ViewGroup) votes.getParent()).getChildAt(1));
        assertTrue(BattleTestSupport.waitUntil(() -> me.support == support - 1, 8000));

        assertTrue(BattleTestSupport.waitUntil(() -> BattleTestSupport.findInWindows(host, BattlingView.class) != null
                && BattleTestSupport.textView(BattleTestSupport.findInWindows(host, BattlingView.class), "膜拜值换来一条命") != null, 20000));
        assertEquals(4, FlappyBird.getGiftsCount(host));

        for (int i = 0; i < 4; i++) {
            host.crash();
        }
        assertTrue(BattleTestSupport.waitUntil(() -> BattleTestSupport.findInWindows(host, BattleShareView.class) != null, 20000));
        assertEquals(2, me.level);
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) BattleTestSupport.findInWindows(host, BattleShareView.class)
                .getDlgGiftLayout().getChildAt(0).getBackground()).getBitmap();
        java.net.URLConnection c = new java.net.URL("http://battle.example/battlepic/levelup_2.png").openConnection();
        android.graphics.Bitmap levelUp = android.graphics.BitmapFactory.decodeStream(c.getInputStream());
        assertEquals(levelUp.getPixel(0, 0), shown.getPixel(0, 0));
    }

    /** I3: the finish screen fills the exp bar to the player's share of the current level, not one less. */
    @Test
    public void finishScreenFillsTheExpBarToTheLevelShare() throws Exception {
        FlappyHostActivity host = BattleTestSupport.startHost();
        assertTrue(BattleTestSupport.waitUntil(() -> BattleFloatViewMgr.mMatchInfo.mycoins == me.coins, 8000));
        TestDevice.tapOnScreen(BattleTestSupport.byId(host, 8000));
        TestDevice.tapOnScreen(BattleTestSupport.byId(host, 30000));
        assertTrue(BattleTestSupport.waitUntil(() -> BattleTestSupport.findInWindows(host, BattlingView.class) != null, 20000));
        for (int i = 0; i < 3; i++) {
            host.crash();
        }
        BattleApi.Room room = server.rooms.get(BattleFloatViewMgr.mMatchInfo.roomid);
        assertTrue(BattleTestSupport.waitUntil(() -> room.finished && BattleFloatViewMgr.mMatchInfo.myexp == me.exp
                && BattleTestSupport.findInWindows(host, BattleFinishView.class) != null, 20000));
        com.telvitra.battle.util.MatchInfo info = BattleFloatViewMgr.mMatchInfo;
        int share = (me.exp - info.mylevelexp) * 100 / (info.nextlevelexp - info.mylevelexp);
        android.widget.ProgressBar bar = (android.widget.ProgressBar) BattleTestSupport.byId(host, 30043);
        assertTrue(BattleTestSupport.waitUntil(() -> bar.getProgress() == share, 8000));
        assertFalse(BattleTestSupport.waitUntil(() -> bar.getProgress() != share, 2000));
    }

    /** I3: the room's title bar shows its title. */
    @Test
    public void roomTitleBarShowsItsTitle() throws Exception {
        FlappyHostActivity host = BattleTestSupport.startHost();
        assertTrue(BattleTestSupport.waitUntil(() -> BattleFloatViewMgr.mMatchInfo.mycoins == me.coins, 8000));
        TestDevice.tapOnScreen(BattleTestSupport.byId(host, 8000));
        TestDevice.tapOnScreen(BattleTestSupport.byId(host, 30000));
        assertTrue(BattleTestSupport.waitUntil(() -> BattleTestSupport.findInWindows(host, RoomView.class) != null, 20000));
        assertTrue(BattleTestSupport.textView(BattleTestSupport.findInWindows(host, RoomView.class), "Flappy Bird对战").isShown());
    }

    /** I3: with fewer coins than the rich room's stake, the passion zone says so in a dialog that its button closes. */
    @Test
    public void richRoomWithTooFewCoinsSaysSoInADialog() throws Exception {
        me.coins = 50;                                                        // the rich room takes 100
        me.richticket = 0;
        FlappyHostActivity host = BattleTestSupport.startHost();
        assertTrue(BattleTestSupport.waitUntil(() -> BattleFloatViewMgr.mMatchInfo.mycoins == me.coins, 8000));
        TestDevice.tapOnScreen(BattleTestSupport.byId(host, 1006));          // hall: 激情区
        TestDevice.tapOnScreen(BattleTestSupport.textView(BattleTestSupport.findInWindows(host, BattlePassionView.class), "土豪场"));
        assertTrue(BattleTestSupport.waitUntil(() -> BattleTestSupport.findInWindows(host, BattleDialog.class) != null, 8000));
        BattleDialog dialog = BattleTestSupport.findInWindows(host, BattleDialog.class);
        assertNotNull(BattleTestSupport.textView(dialog, "进场至少需要 100 乐币"));
        TestDevice.tapOnScreen(BattleTestSupport.textView(dialog, "确定"));
        assertNull(BattleTestSupport.findInWindows(host, BattleDialog.class));
    }

    /** Bob's client plays a free-zone battle to its end with the battle server; the hall lists it. */
    private static void bobPlaysABattle() throws Exception {
        int room = new org.json.JSONObject(bob("check", 0)).getInt("roomid");
        bob("update", room);
    }

    /** One request of bob's client to the battle server: its 18 values, Base64 in userdata. */
    private static String bob(String action, int room) throws Exception {
        String[] v = new String[18];
        java.util.Arrays.fill(v, "0");
        v[3] = "tok-bob";
        v[8] = action;
        v[11] = String.valueOf(room);
        v[14] = "1";                                                           // the run has ended
        String data = java.util.Base64.getEncoder().encodeToString(String.join("&", v).getBytes("UTF-8"));
        java.net.URLConnection c = new java.net.URL("http://www.playhub.example/app/Room?userdata="
                + java.net.URLEncoder.encode(data, "UTF-8")).openConnection();
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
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
