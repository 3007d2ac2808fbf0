package com.telvitra.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvitra.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (not a test): opens the app as Android does, with the stand-in server
 * running. It starts the manifest's MAIN/LAUNCHER activity under the real Application class, idles
 * the main looper, follows every activity the app starts, and prints each screen reached (class
 * and visible text), saving a PNG of it under target/screens/. Run it with
 * mvn -B -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false (-Dhost.seconds=N: how long
 * a screen may stay unchanged before the host stops, 15 by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    private final File screens = screensDir();
    private final List<Dialog> dialogsSeen = new ArrayList<>();
    private int shots;

    @BeforeClass
    public static void startServers() throws Exception {
        StandInServer.start();
    }

    @Test
    public void open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        if (launcher == null) {
            System.out.println("AppHost: the manifest has no MAIN/LAUNCHER activity in the build yet.");
            return;
        }
        System.out.println("AppHost: application " + app.getClass().getName() + ", stand-in server on " + StandInServer.IP);
        // The user has granted the permissions the manifest asks for
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (permissions != null) {
            shadowOf(app).grantPermissions(permissions);
        }
        // The device's shared storage, mounted as on a phone (under the build directory), with free space
        File sdcard = new File(screens.getParentFile(), "sdcard");
        sdcard.mkdirs();
        org.robolectric.shadows.ShadowStatFs.registerStats(sdcard, 1 << 20, 1 << 19, 1 << 19);
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("sdcard", sdcard, "Shared storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        intent.setClassName(app, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<? extends Activity> current = open(intent, null);
        long quietMillis = Long.getLong("host.seconds", 15) * 1000, lastChange = System.currentTimeMillis();
        while (System.currentTimeMillis() - lastChange < quietMillis) {
            idle(200);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
                if (target != null && app.getPackageName().equals(target.activityInfo.packageName)) {
                    current = open(next.setClassName(app, target.activityInfo.name), current);
                } else {
                    System.out.println("AppHost: intent to outside the app: " + next);
                }
                lastChange = System.currentTimeMillis();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && !dialogsSeen.contains(dialog)) {
                dialogsSeen.add(dialog);
                idle(500);
                screen(dialog, " over " + current.get().getClass().getName(), dialog.getWindow().getDecorView());
                lastChange = System.currentTimeMillis();
            }
        }
        System.out.println("AppHost: no new screen for " + quietMillis / 1000 + " s; the last one:");
        screen(current.get(), "", current.get().getWindow().getDecorView());
    }

    /** Starts the activity as Android would, pausing (or, when it finished itself, destroying) the previous one. */
    private ActivityController<? extends Activity> open(Intent intent, ActivityController<? extends Activity> previous) throws Exception {
        if (previous != null) {
            previous.pause().stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        idle(1500);
        screen(controller.get(), "", controller.get().getWindow().getDecorView());
        return controller;
    }

    /** Lets the app's worker threads and the main looper run for the given time. */
    private static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Prints the screen (the class of what shows it, and its visible text) and saves its PNG. */
    private void screen(Object shown, String note, View root) throws Exception {
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("SCREEN " + shown.getClass().getName() + note + ":" + text);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            String name = shown.getClass().getName();
            File png = new File(screens, String.format("%02d-%s.png", ++shots, name.substring(name.lastIndexOf('.') + 1)));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  saved " + png);
        }
    }

    private static void collectText(View view, StringBuilder into) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** target/screens beside the test classes (the build directory in use). */
    private static File screensDir() {
        File dir = new File("target/screens");
        try {
            File classes = new File(AppHost.class.getClassLoader().getResource("com/telvitra/host/AppHost.class").toURI())
                    .getParentFile().getParentFile().getParentFile().getParentFile();
            dir = new File(classes.getParentFile(), "screens");
        } catch (Exception e) {
            // not a file on disk: the working directory's target/screens
        }
        dir.mkdirs();
        return dir;
    }
}
