package com.telvitra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** The test device's storage and a finger. */
public final class TestDevice {

    /** Mounts an SD card with free space, where the app keeps downloads and screenshots, and reports it mounted. */
    public static void mountSdCard() {
        Application app = RuntimeEnvironment.getApplication();
        File sd = new File(app.getCacheDir(), "sdcard");
        sd.mkdirs();
        shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
                new StorageVolumeBuilder("sd", sd, "SD", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        ShadowStatFs.registerStats(sd, 1 << 20, 1 << 19, 1 << 19);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * A finger tap on the middle of the part of a view that the screen shows: the view must be
     * shown with a size, and the touch goes through its window from the top, so a view that is
     * hidden, covered or off the screen is not reached.
     */
    public static void tap(View view) {
        tap(view, false, 0);
    }

    /**
     * A tap where a finger lands on the screen: the touch goes to the top-most window there (a
     * higher window type over a lower one, the last added on top among one type) that is shown,
     * touchable and holds the point or is touch-modal, in that window's coordinates, as Android's
     * input dispatch hands it; an overlay window over the view takes it, and a view scrolled out
     * of sight is not reached.
     */
    public static void tapOnScreen(View view) {
        tap(view, true, 0);
    }

    /**
     * A finger swipe where it lands on the screen, as tapOnScreen: down on the middle of the shown
     * part of the view, moving by dy pixels in ten steps of 10 ms, and up there.
     */
    public static void swipeOnScreen(View view, float dy) {
        tap(view, true, dy);
    }

    private static void tap(View view, boolean onScreen, float dy) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view + " shown", view.isShown());
        if (!onScreen) {
            // scrolled into sight by code first; on the screen, only a finger's swipe scrolls
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        }
        Rect seen = new Rect();
        assertTrue(view + " on the screen with a size", view.getGlobalVisibleRect(seen) && !seen.isEmpty());
        float x = seen.exactCenterX(), y = seen.exactCenterY();
        View target = view.getRootView();
        if (onScreen) {
            int[] at = new int[2];
            target.getLocationOnScreen(at);
            x += at[0];
            y += at[1];
            List<View> windows = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(
                    RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews());
            windows.sort(Comparator.comparingInt(w -> ((WindowManager.LayoutParams) w.getLayoutParams()).type));
            target = null;
            for (int i = windows.size() - 1; i >= 0 && target == null; i--) {
                View w = windows.get(i);
                int flags = ((WindowManager.LayoutParams) w.getLayoutParams()).flags;
                w.getLocationOnScreen(at);
                if (w.getVisibility() == View.VISIBLE && (flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0
                        && (new Rect(at[0], at[1], at[0] + w.getWidth(), at[1] + w.getHeight()).contains((int) x, (int) y)
                        || (flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0)) {
                    target = w;
                    x -= at[0];
                    y -= at[1];
                }
            }
            assertTrue("a window at " + x + "," + y, target != null);
        }
        long t = SystemClock.uptimeMillis();
        int steps = dy == 0 ? 0 : 10;
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= steps; i++) {
            target.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / steps, 0));
        }
        target.dispatchTouchEvent(MotionEvent.obtain(t, steps == 0 ? t + 50 : t + 10 * steps, MotionEvent.ACTION_UP, x, y + dy, 0));
        // the screen's frames for 0.7 s, so what the touch sets moving (a page turning) settles
        View root = view.getRootView();
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            root.draw(frame);
        }
    }
}
