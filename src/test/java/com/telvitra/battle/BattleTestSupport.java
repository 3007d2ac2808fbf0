package com.telvitra.battle;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.telvitra.AppStart;
import com.telvitra.standin.BattleApi;
import com.telvitra.standin.StandInServer;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared steps of the battle overlay tests: the logged-in game player and waiting on the overlay. */
final class BattleTestSupport {
    private BattleTestSupport() {
    }

    static BattleApi server() throws Exception {
        return StandInServer.start().api(BattleApi.class);
    }

    /** The player starts the app from the launcher and logs in; the game reads that login from the app's store. */
    static BattleApi.Player login() throws Exception {
        AppStart.launch();
        return server().byToken(AppStart.login("player1", "secret1"));
    }

    /** A new game process: no overlay manager yet. */
    static void newProcess() throws Exception {
        Field f = BattleFloatViewMgr.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
        BattleFloatViewMgr.mMatchInfo = new com.telvitra.battle.util.MatchInfo();
        com.telvitra.msg.view.MsgManager.mInstance = null;
        Field sync = com.telvitra.msg.thread.LoopSyncMsgThread.class.getDeclaredField("mThread");
        sync.setAccessible(true);
        if (sync.get(null) != null) {
            ((com.telvitra.msg.thread.LoopSyncMsgThread) sync.get(null)).stopSync();
            sync.set(null, null);
        }
    }

    static boolean waitUntil(BooleanSupplier cond, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (cond.getAsBoolean()) {
                return true;
            }
            Thread.sleep(30);
        }
        return cond.getAsBoolean();
    }

    static List<View> windows(Context ctx) {
        ShadowWindowManagerImpl wm = Shadow.extract(ctx.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static <T extends View> T findInWindows(Context ctx, Class<T> type) {
        for (View w : windows(ctx)) {
            T t = find(w, type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    static View byId(Context ctx, int id) {
        for (View w : windows(ctx)) {
            View v = w.findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    static android.widget.TextView textView(View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return (android.widget.TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                android.widget.TextView v = textView(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static com.dotgears.flappy.FlappyHostActivity host;

    /** The game starts (its activity) and opens the battle window. */
    static com.dotgears.flappy.FlappyHostActivity startHost() {
        host = org.robolectric.Robolectric.buildActivity(com.dotgears.flappy.FlappyHostActivity.class).setup().get();
        return host;
    }

    /** The game ends: every overlay window is closed, so its screens stop reacting. */
    static void closeHost() {
        if (host == null) {
            return;
        }
        android.view.WindowManager wm = (android.view.WindowManager) host.getSystemService(Context.WINDOW_SERVICE);
        for (View v : new java.util.ArrayList<>(windows(host))) {
            try {
                wm.removeViewImmediate(v);
            } catch (RuntimeException e) {
                // already gone with its host window
            }
        }
        host = null;
    }
}
