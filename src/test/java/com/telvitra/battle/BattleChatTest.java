package com.telvitra.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dotgears.flappy.FlappyHostActivity;
import com.telvitra.TestDevice;
import com.telvitra.msg.thread.LoopSyncMsgThread;
import com.telvitra.msg.view.LayoutCommonContentView;
import com.telvitra.msg.view.MsgView;
import com.telvitra.standin.BattleApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** I5: in the battle room, a chat message goes to the other player and the other player's answer shows in the panel. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
public class BattleChatTest {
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

    /** The other player's client: one request to the message server. */
    private static String bob(String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) URI.create("http://www.msgservice.example/app/Message").toURL().openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void roomChatRoundTrip() throws Exception {
        FlappyHostActivity host = BattleTestSupport.startHost();
        LoopSyncMsgThread.getInstance(host, null).setPeriod(200);
        assertTrue(BattleTestSupport.waitUntil(() -> BattleFloatViewMgr.mMatchInfo.mycoins == me.coins, 8000));
        TestDevice.tapOnScreen(BattleTestSupport.byId(host, 8000));
        TestDevice.tapOnScreen(BattleTestSupport.byId(host, 30000));
        assertTrue(BattleTestSupport.waitUntil(() -> BattleTestSupport.findInWindows(host, RoomView.class) != null, 8000));
        String room = "RID_" + BattleFloatViewMgr.mMatchInfo.roomid;

        MsgView panel = BattleTestSupport.findInWindows(host, MsgView.class);
        assertNotNull(panel);
        assertEquals(room, panel.getMsgConfig().recver);
        BattleTestSupport.find(panel, EditText.class).setText("来战!");
        TextView send = BattleTestSupport.textView(panel, "发送");
        TestDevice.tapOnScreen((android.view.View) send.getParent());

        // bob, in the same room, fetches it ...
        assertTrue(BattleTestSupport.waitUntil(() -> {
            try {
                return bob("{\"action\":\"fetch\",\"token\":\"tok-bob\",\"recver\":\"" + room + "\",\"fetchid\":0,\"fetchnum\":20}")
                        .contains("\"sender\":\"" + me.name + "\"");
            } catch (Exception e) {
                return false;
            }
        }, 8000));
        // ... and answers; the answer shows in the player's panel
        bob("{\"action\":\"send\",\"token\":\"tok-bob\",\"recver\":\"" + room + "\",\"type\":0,\"content\":\""
                + URLEncoder.encode("手下留情", "UTF-8") + "\",\"localid\":1}");
        ListView list = BattleTestSupport.find(panel, ListView.class);
        assertTrue(BattleTestSupport.waitUntil(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                MsgInfo m = (MsgInfo) list.getAdapter().getItem(i);
                if ("bob".equals(m.sender) && "手下留情".equals(m.content)) {
                    return true;
                }
            }
            return false;
        }, 8000));

        // the smilies list (4 rows), closed, then the phrases list (3): it shows the phrases
        openList(panel, 0);
        LayoutCommonContentView phrases = BattleTestSupport.find(panel, LayoutCommonContentView.class);
        ListView rows = BattleTestSupport.find(phrases, ListView.class);
        assertTrue(BattleTestSupport.waitUntil(() -> rows.getChildCount() > 0
                && "^_^".contentEquals(((TextView) rows.getChildAt(0)).getText()), 8000));
        TestDevice.tapOnScreen(phrases.getChildAt(phrases.getChildCount() - 1));
        openList(panel, 1);
        assertTrue(BattleTestSupport.waitUntil(() -> "来战!".contentEquals(((TextView) rows.getChildAt(0)).getText()), 8000));
    }

    /** Taps the panel's "+" and then its smilies (0) or phrases (1) button. */
    private static void openList(MsgView panel, int button) {
        TestDevice.tapOnScreen(panel.findViewById(4));
        ViewGroup content = (ViewGroup) ((ViewGroup) panel.findViewById(100)).getChildAt(1);
        ViewGroup common = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        TestDevice.tapOnScreen(((ViewGroup) common.getChildAt(0)).getChildAt(button));
    }
}
