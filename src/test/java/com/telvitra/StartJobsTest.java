package com.telvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.telvitra.activity.MainFragmentActivity;
import com.telvitra.application.TelviTra;
import com.telvitra.cool.AppInfoDao;
import com.telvitra.cool.FileUtils;
import com.telvitra.cool.GameListManager;
import com.telvitra.standin.StandInServer;
import com.telvitra.standin.UpdateApi;
import com.telvitra.util.UpdateManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Jobs A1 (start screen) and A4 (self-update) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private Application app;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.telvitra", "com.telvitra.MainActivity");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A view of a shown dialog, tapped as a user does: it must be on screen with a size. */
    private static void tap(android.view.View v) {
        assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A1, A4: the launcher start copies the game database, asks the update server, downloads and unzips
     * the game patch it offers, opens the main screen; a second start in the same process waits for its
     * own update answer (an offered update, declined) and then uploads the start's log.
     */
    @Test
    public void launcherStartCopiesDatabaseAndOpensMainScreen() throws Exception {
        assertTrue(app instanceof TelviTra);
        TestDevice.mountSdCard();
        final MainActivity start = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();

        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        assertTrue(new File(FileUtils.getDbDir(), "db50000001").length() > 0);
        assertTrue(new File(app.getFilesDir(), "zuser1").exists());
        // the bundled catalogue is loaded: single games (channel 0) and online games (channel 1)
        assertEquals("Star Runner", GameListManager.getInstance().getGamesPrimary().get(0).title);
        assertFalse(GameListManager.getInstance().getGamesSecondary().isEmpty());
        UpdateApi updates = StandInServer.current().api(UpdateApi.class);
        assertEquals("1", updates.checks().get(updates.checks().size() - 1).getString("buildno"));
        // the seed's release carries patch 2 (the database holds 1): unzipped before the main screen opens
        assertEquals("stand-in game patch 2\n", new String(java.nio.file.Files.readAllBytes(
                new File(FileUtils.getPatchDir(), "patch.txt").toPath())));
        assertEquals(2, AppInfoDao.getInstance().getPatchVersion(TelviTra.getPackageKey()));

        updates.publish(2, 0, "1.1", "http://dl.telvitra.example/app/TelviTra.apk", "TelviTra 1.1", "Faster");
        try {
            Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals("TelviTra 1.1", text(offer, android.R.id.title));
            assertNull("no main screen before the update answer", shadowOf(app).peekNextStartedActivity());
            tap(offer.findViewById(android.R.id.button1));
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals(MainFragmentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            waitFor(() -> updates.logs().stream().anyMatch(log -> log.contains("update_dlg")));
        } finally {
            updates.publish(1, 0, "1.0", "http://dl.telvitra.example/app/TelviTra.apk", "TelviTra 1.0", "First release");
        }
    }

    /** A1: without storage the start screen only shows its dialog. */
    @Test
    public void noStorageShowsDialogAndStops() {
        Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(app.getString(R.string.sdcard_not_exist), text(dialog, android.R.id.message));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A4: an update offered by the server shows its dialog; accepting downloads the APK and prompts to install. */
    @Test
    public void offeredUpdateDownloadsApkAndPromptsInstall() throws Exception {
        TestDevice.mountSdCard();
        StandInServer.current().api(UpdateApi.class).publish(2, 0, "1.1",
                "http://dl.telvitra.example/app/TelviTra.apk", "TelviTra 1.1", "Faster|Smaller");
        try {
            Activity setting = Robolectric.buildActivity(Activity.class).setup().get();
            TelviTra.getInstance().addActivity(setting);
            UpdateManager.getInstance().setCurrentActivity(setting);
            UpdateManager.getInstance().checkUpdate(setting, null, UpdateManager.CHECK_UPDATE_MANUAL);

            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals("TelviTra 1.1", text(offer, android.R.id.title));
            assertEquals("Faster\nSmaller", text(offer, android.R.id.message));
            offer.findViewById(android.R.id.button3).performClick();

            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(install.getData().getPath().endsWith("/TelviTra.apk"));
            assertTrue(new File(install.getData().getPath()).length() > 0);
        } finally {
            StandInServer.current().api(UpdateApi.class).publish(1, 0, "1.0",
                    "http://dl.telvitra.example/app/TelviTra.apk", "TelviTra 1.0", "First release");
        }
    }
}
