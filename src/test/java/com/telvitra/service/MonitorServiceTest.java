package com.telvitra.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvitra.TestDevice;
import com.telvitra.LoginActivity;
import com.telvitra.PagerActivity;
import com.telvitra.R;
import com.telvitra.standin.OverlayApi;
import com.telvitra.standin.StandInServer;
import com.telvitra.ui.GameFloatBarrageView;
import com.telvitra.ui.GameFloatEditMsgView;
import com.telvitra.ui.GameRunningIconView;
import com.telvitra.ui.GameRunningPanelView;
import com.telvitra.util.UserSession;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Job H1: MonitorService's floating windows, driven by its grkeys1 commands, and the screenshot watch, on a 720x1280 phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MonitorServiceTest {
    private static final String GAME = "com.game.demo";

    private Application app;
    private File sd;
    private ServiceController<MonitorService> service;
    private int startId;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the service keeps its icon and window manager in static fields: an earlier method's timer may
        // still cache its own Application's window manager there, so this test's is put in first
        MonitorService.iconView = null;
        MonitorService.windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        sd = new File(app.getCacheDir(), "sdcard");
        // the folders a phone keeps its screenshots in, which the service watches
        for (String dir : new String[] {"DCIM", "", "Pictures", "coolpad", "Coolpad"}) {
            new File(sd, dir + "/Screenshots").mkdirs();
        }
        shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
                new StorageVolumeBuilder("sd", sd, "SD", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        // a game in front, its id in its manifest meta-data, as MonitorService looks for it
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = GAME;
        game.applicationInfo.metaData = new Bundle();
        game.applicationInfo.metaData.putInt("PRIVATE_IGKEY_ID", 7);
        shadowOf(app.getPackageManager()).installPackage(game);
        ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo(GAME, 4242, new String[] {GAME});
        front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(front));
    }

    private void command(String cmd) {
        Intent intent = new Intent(app, MonitorService.class).putExtra("grkeys1", cmd);
        if (service == null) {
            service = Robolectric.buildService(MonitorService.class, intent).create();
        }
        service.withIntent(intent).startCommand(0, ++startId);
        idle();
    }

    /** Runs the main looper and hands every command the windows sent back to the service. */
    private void idle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedService();
            if (next == null) {
                return;
            }
            service.withIntent(next).startCommand(0, ++startId);
        }
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private <T extends View> T window(Class<T> type) {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            // an earlier method's timer may still add a window made with that method's app: only this test's count
            if (type.isInstance(v) && v.getContext().getApplicationContext() == app) {
                return type.cast(v);
            }
        }
        return null;
    }

    /** A finger on the icon; the window's place is added to get the screen (raw) position. */
    private void touch(View icon, int action, float rawX, float rawY) {
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) icon.getLayoutParams();
        MotionEvent e = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
        e.offsetLocation(-p.x, -p.y);
        icon.dispatchTouchEvent(e);
        idle();
    }

    private void tap(View icon) {
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) icon.getLayoutParams();
        touch(icon, MotionEvent.ACTION_DOWN, p.x + 5, p.y + 5);
        touch(icon, MotionEvent.ACTION_UP, p.x + 5, p.y + 5);
    }

    @Test
    public void iconDocksOpensPanelAndCarriesBarrageAndMessages() throws Exception {
        StandInServer s = StandInServer.start();
        // the player logs in on the app's login screen before the game starts
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        ((TextView) login.findViewById(2131427984)).setText("player1");
        ((TextView) login.findViewById(2131427990)).setText("secret1");
        TestDevice.tap(login.findViewById(2131427887));
        waitFor(login::isFinishing);

        command("1|" + GAME);
        GameRunningIconView icon = window(GameRunningIconView.class);
        assertNotNull(icon);
        app.sendBroadcast(new Intent("com.telvitra.action.start.floatview"));
        idle();
        assertEquals(View.VISIBLE, icon.getVisibility());

        // the icon starts at the left edge; a swipe further left docks it: only a slice of it shows
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) icon.getLayoutParams();
        assertEquals(0, p.x);
        int w = p.width;
        touch(icon, MotionEvent.ACTION_DOWN, w - 12, p.y + 5);
        touch(icon, MotionEvent.ACTION_MOVE, 1, p.y + 5);
        touch(icon, MotionEvent.ACTION_UP, 1, p.y + 5);
        View image = ((ViewGroup) icon.findViewById(R.id.icon_container)).getChildAt(0);
        assertTrue(image.getLayoutParams().width < w);

        // a tap on the docked icon opens the panel; its "hide" button closes it again
        tap(icon);
        GameRunningPanelView panel = window(GameRunningPanelView.class);
        assertNotNull(panel);
        TestDevice.tap(panel.findViewById(R.id.item1_container));
        idle();
        assertNull(window(GameRunningPanelView.class));

        // dragged to the middle, the icon stays where the finger left it and the place is kept
        int screenWidth = ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        touch(icon, MotionEvent.ACTION_DOWN, p.x + 5, p.y + 5);
        touch(icon, MotionEvent.ACTION_MOVE, screenWidth / 2 + 5, p.y + 60);
        touch(icon, MotionEvent.ACTION_UP, screenWidth / 2 + 5, p.y + 60);
        assertEquals(screenWidth / 2, p.x);
        assertEquals(p.y, UserSession.getIconY());

        // the panel's "open" button brings up the app's main screen and closes the panel
        tap(icon);
        TestDevice.tap(window(GameRunningPanelView.class).findViewById(R.id.item5_container));
        idle();
        assertEquals(PagerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(window(GameRunningPanelView.class));

        // the message bar: a typed line reaches the message server and comes back in the barrage
        command("17|");
        GameFloatEditMsgView bar = window(GameFloatEditMsgView.class);
        assertNotNull(bar);
        final TextView field = (TextView) bar.findViewById(123);
        field.setText("gg wp");
        TestDevice.tap(bar.findViewById(456));
        final OverlayApi server = s.api(OverlayApi.class);
        waitFor(() -> !server.lines.isEmpty() && field.getText().length() == 0);
        assertEquals("gg wp", server.lines.get(0).getString("text"));
        assertEquals("player1", server.lines.get(0).getString("from"));
        waitFor(() -> window(GameFloatBarrageView.class) != null);
        // the line runs across the barrage window (its counter of lines shown)
        waitFor(() -> GameFloatBarrageView.shownCount == 1);

        // the panel's "close" button closes the barrage, the message bar and the panel
        tap(icon);
        assertNotNull(window(GameRunningPanelView.class));
        TestDevice.tap(window(GameRunningPanelView.class).findViewById(R.id.item4_container));
        idle();
        assertNull(window(GameRunningPanelView.class));
        assertNull(window(GameFloatBarrageView.class));
        assertNull(window(GameFloatEditMsgView.class));

        // the game's first start brings up the hint for users without root; its close button takes it away
        waitFor(() -> window(com.telvitra.ui.GameRunningFreeRootView.class) != null);
        TestDevice.tap(window(com.telvitra.ui.GameRunningFreeRootView.class).findViewById(R.id.close));
        assertNull(window(com.telvitra.ui.GameRunningFreeRootView.class));
    }

    @Test
    public void panelSettingsButtonOpensTheSettingsScreenAndClosesThePanel() {
        command("1|" + GAME);
        tap(window(GameRunningIconView.class));
        TestDevice.tap(window(GameRunningPanelView.class).findViewById(R.id.item6_container));
        idle();
        assertEquals("com.telvitra.SettingItemActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(window(GameRunningPanelView.class));
        assertNotNull(window(GameRunningIconView.class));
    }

    @Test
    public void oldServiceTakesItsIconAndPanelAwayWhenStopped() {
        ServiceController<IGGameRunning> old = Robolectric.buildService(IGGameRunning.class).create();
        old.withIntent(new Intent(app, IGGameRunning.class).putExtra("grkeys1", "1|" + GAME + "|x")).startCommand(0, 1);
        old.withIntent(new Intent(app, IGGameRunning.class).putExtra("grkeys1", "4|")).startCommand(0, 2);
        assertNotNull(window(GameRunningPanelView.class));
        old.destroy();
        assertNull(window(GameRunningIconView.class));
        assertNull(window(GameRunningPanelView.class));
    }

    @Test
    public void newScreenshotInAWatchedFolderOpensTheScreenshotScreen() throws Exception {
        // the system's screenshot service is running, as when the user takes one
        ActivityManager.RunningServiceInfo shot = new ActivityManager.RunningServiceInfo();
        shot.service = new ComponentName("com.android.systemui", "com.android.systemui.screenshot.TakeScreenshotService");
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setServices(Collections.singletonList(shot));
        File dir = new File(sd, "Screenshots");
        assertTrue(dir.mkdirs() || dir.isDirectory());
        command("7|" + dir.getPath());

        File png = new File(dir, "Screenshot_1.png");
        new FileOutputStream(png).close();
        Intent[] opened = new Intent[1];
        waitFor(() -> opened[0] != null || (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("com.telvitra.action.showscreenshot", opened[0].getAction());
        assertEquals(png.getPath(), opened[0].getStringExtra("screenshot_path"));
        assertEquals(1, opened[0].getIntExtra("screenshot_type", 0));
    }
}
