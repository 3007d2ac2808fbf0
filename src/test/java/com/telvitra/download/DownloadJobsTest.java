package com.telvitra.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.telvitra.TestDevice.tap;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.telvitra.TestDevice;
import com.telvitra.MainActivity;
import com.telvitra.R;
import com.telvitra.Touch;
import com.telvitra.activity.GameRecommendActivity;
import com.telvitra.activity.MainFragmentActivity;
import com.telvitra.activity.DownloadManagerActivity;
import com.telvitra.activity.DownloadMgrActivity;
import com.telvitra.activity.MainFragmentActivity;
import com.telvitra.application.TelviTra;
import com.telvitra.cool.CoolUtils;
import com.telvitra.fragment.DownloadingFragment;
import com.telvitra.fragment.GameFragment;
import com.telvitra.fragment.NetGameFragment;
import com.telvitra.fragment.SelectionFragment;
import com.telvitra.fragment.SingleGameFragment;
import com.telvitra.fragment.DownloadedFragment;
import com.telvitra.adapter.GameAdapter;
import com.telvitra.constant.ActionConstant;
import com.telvitra.controller.AppDownloadController;
import com.telvitra.controller.DownloadController;
import com.telvitra.cool.FileUtils;
import com.telvitra.cool.game.Tile;
import com.telvitra.standin.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Jobs C1-C3: downloading a game from the stand-in, installing it, opening it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    /** Star Runner, appId 101 of the catalogue; the stand-in serves its package. */
    private static final String GAME_URL = "http://download.telvitra.example/games/com.example.starrunner.apk";
    private static final String PKG = "com.example.starrunner";

    private Application app;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** The device has a mounted SD card with free space, where the app keeps downloads. */
    @Before
    public void sdCard() {
        app = RuntimeEnvironment.getApplication();
        com.telvitra.TestDevice.mountSdCard();
    }

    private static Tile game(String query) {
        Tile t = new Tile();
        t.appId = 101;
        t.score = 101;
        t.title = "Star Runner " + query;
        t.downloadUrl = GAME_URL + "?" + query;
        t.linkUrl = PKG;
        t.typeId = 3001;
        return t;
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

    private static byte[] served() throws Exception {
        try (InputStream in = new URL(GAME_URL + "?whole").openStream()) {
            return in.readAllBytes();
        }
    }

    /** C1: the detail button downloads the game to 100 % and then prompts to install it. */
    @Test
    public void downloadEndsInInstallPrompt() throws Exception {
        Tile tile = game("c1");
        Button button = new Button(app);
        AppDownloadController controller = new AppDownloadController(app, button, tile);
        controller.initView();
        controller.initListener();
        controller.onResume();
        assertEquals("立即下载", button.getText().toString());

        controller.performAction();
        final String url = GAME_URL + "?c1&channel=" + com.telvitra.cool.AppUtils.getChannel();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        DownloadTask task = DownloadManager.getInstance().getTask(url);
        assertEquals(DownloadTask.STATUS_STOPPED, task.status);
        assertEquals(100, task.getPercent());
        assertArrayEquals(served(), Files.readAllBytes(task.getFile().toPath()));
        assertEquals(3003, tile.typeId);
        assertEquals("安装", button.getText().toString());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(task.getFile()), install.getData());
        assertNull("the install prompt is shown once", shadowOf(app).getNextStartedActivity());
        // the finished download's notification opens the download manager on its "downloaded" tab
        android.app.Notification n = shadowOf((android.app.NotificationManager) app.getSystemService(
                Context.NOTIFICATION_SERVICE)).getNotification(task.taskId);
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(DownloadMgrActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("downloaded", opens.getStringExtra("tab"));
        controller.onDestroy();
    }

    /** C1: a download started from a game list also reaches the install state and prompt. */
    @Test
    public void listDownloadEndsInInstallPrompt() throws Exception {
        final Tile tile = game("list");
        GameAdapter adapter = new GameAdapter(app);
        adapter.setList(new java.util.ArrayList<>(Arrays.asList(tile)));
        DownloadController controller = new DownloadController(app, adapter);
        controller.initListener();
        controller.onResume();

        controller.onItemAction(null, 0, ActionConstant.Action.ACTION_DOWNLOAD_CLICK, tile);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        assertEquals(3003, tile.typeId);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        controller.onDestroy();
    }

    /** C1: a paused download resumes with a Range request from the bytes already on disk. */
    @Test
    public void pausedTaskResumesFromBytesOnDisk() throws Exception {
        byte[] whole = served();
        int kept = 100 * 1024;
        String url = GAME_URL + "?resume&channel=0";
        // the kept bytes are marked so the test can tell them from bytes fetched again
        DownloadTask task = pausedTask(9001, url, kept);

        DownloadManager.getInstance().scheduleTask(url);
        waitFor(() -> task.status == DownloadTask.STATUS_STOPPED);

        byte[] got = Files.readAllBytes(task.getFile().toPath());
        assertEquals(whole.length, got.length);
        assertArrayEquals(new byte[kept], Arrays.copyOf(got, kept));
        assertArrayEquals(Arrays.copyOfRange(whole, kept, whole.length), Arrays.copyOfRange(got, kept, got.length));
        assertFalse(task.getTempFile().exists());
        DownloadManager.getInstance().removeTask(url);
        assertFalse(task.getFile().exists());
    }

    /** A download paused after kept zero bytes of the 160 KB the stand-in serves, as DownloadDb keeps one between starts. */
    private static DownloadTask pausedTask(int id, String url, int kept) throws Exception {
        DownloadTask task = new DownloadTask();
        task.taskId = id;
        task.url = url;
        task.fileName = id + ".apk";
        task.savePath = FileUtils.getDownloadDir() + "/" + id + "_" + id + ".apk";
        task.tempPath = task.savePath + ".tmp";
        task.downloadedBytes = kept;
        task.totalBytes = 160 * 1024;
        task.status = DownloadTask.STATUS_PAUSED;
        try (FileOutputStream out = new FileOutputStream(task.tempPath)) {
            out.write(new byte[kept]);
        }
        DownloadManager.getInstance().getTasks().put(url, task);
        return task;
    }

    /** The position of the first row of the list whose task matches. */
    private static int rowOf(ListView rows, Predicate<DownloadTask> match) {
        int i = 0;
        while (i < rows.getAdapter().getCount() && !match.test((DownloadTask) rows.getAdapter().getItem(i))) {
            i++;
        }
        return i;
    }

    /** C3: installing the package turns the button to "open", which opens it; removing it turns it back. */
    @Test
    public void installBroadcastTurnsButtonToOpen() throws Exception {
        Tile tile = game("c3");
        tile.typeId = 3003;
        Button button = new Button(app);
        AppDownloadController controller = new AppDownloadController(app, button, tile);
        controller.initView();
        controller.initListener();
        assertEquals("安装", button.getText().toString());

        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(PKG, PKG + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("打开", button.getText().toString());
        assertEquals(3004, tile.typeId);
        controller.performAction();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(launcher, open.getComponent());

        shadowOf(app.getPackageManager()).removePackage(PKG);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PKG)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("立即下载", button.getText().toString());
        controller.onDestroy();
    }

    private static Button findButton(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** C2: a game downloaded from the games tab is listed on the download manager's "downloaded" tab, which deletes it after the dialog. */
    @Test
    public void downloadManagerListsAndDeletesDownload() throws Exception {
        MainFragmentActivity main = startApp();
        Fragment games = main.getSupportFragmentManager().getFragments().get(0);
        final ListView selection = (ListView) games.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.contentView);
        waitFor(() -> selection.getAdapter().getCount() > 10);
        selection.setSelection(2);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View starRunner = selection.getChildAt(2 - selection.getFirstVisiblePosition());
        assertEquals("Star Runner", ((android.widget.TextView) starRunner.findViewById(R.id.gameTitle)).getText().toString());
        final String url = CoolUtils.buildChannelUrl((Tile) selection.getAdapter().getItem(2));
        tap(starRunner.findViewById(R.id.gameDownload));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

        // a download of Block Puzzle left paused: the one-list download manager lists it under its
        // downloading heading offering 继续, as the other manager does; a tap on the row is taken,
        // its button resumes the download to the end, under the finished heading
        final DownloadTask paused = pausedTask(9002, "http://download.telvitra.example/games/com.example.blockpuzzle.apk?id=102&channel="
                + com.telvitra.cool.AppUtils.getChannel(), 60 * 1024);
        paused.gameId = 102;
        paused.title = "Block Puzzle";
        DownloadManagerActivity one = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        ListView rows = one.findViewById(R.id.contentView);
        waitFor(() -> rows.getAdapter().getCount() > 2);
        Predicate<DownloadTask> finished = t -> t.title.startsWith("已完成(");
        assertTrue(rowOf(rows, t -> t == paused) < rowOf(rows, finished));
        rows.setSelection(rowOf(rows, t -> t == paused));
        View pausedRow = Touch.row(rows, rowOf(rows, t -> t == paused));
        android.widget.TextView resume = pausedRow.findViewById(R.id.gameDownload);
        assertEquals(app.getString(R.string.game_download_continue), resume.getText().toString());
        tap(pausedRow.findViewById(R.id.cellRootView));
        tap(resume);
        waitFor(() -> rowOf(rows, t -> t == paused) > rowOf(rows, finished));
        assertEquals(DownloadTask.STATUS_COMPLETED, paused.status);
        assertEquals(160 * 1024, paused.getFile().length());

        // Star Runner is under the finished heading, with its install button, which opens the installer
        int at = rows.getAdapter().getCount() - 1;
        while (!"Star Runner".equals(((DownloadTask) rows.getAdapter().getItem(at)).title)) {
            at--;
        }
        rows.setSelection(at);
        View shown = Touch.row(rows, at);
        assertTrue(((DownloadTask) rows.getAdapter().getItem(0)).title.startsWith("下载中("));
        assertEquals("Star Runner", ((android.widget.TextView) shown.findViewById(R.id.gameTitle)).getText().toString());
        assertTrue(shown.findViewById(R.id.gameDownload).isShown());
        assertEquals(app.getString(R.string.game_install), ((android.widget.TextView) shown.findViewById(R.id.gameDownload)).getText().toString());
        tap(shown.findViewById(R.id.gameDownload));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Uri.fromFile(DownloadManager.getInstance().getTask(url).getFile()), shadowOf(app).getNextStartedActivity().getData());
        one.finish();

        tap(games.getView().findViewById(R.id.imvDownLoad));
        DownloadMgrActivity activity = Robolectric.buildActivity(DownloadMgrActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        tap(activity.findViewById(R.id.downloadedTab));
        DownloadedFragment downloaded = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DownloadedFragment) {
                downloaded = (DownloadedFragment) f;
            }
        }
        final ListView list = (ListView) downloaded.getView().findViewById(R.id.contentView);
        final int[] row = {-1};
        waitFor(() -> {
            for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
                if (url.equals(CoolUtils.buildChannelUrl((Tile) list.getAdapter().getItem(i)))) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        list.setSelection(row[0]);
        int listed = list.getAdapter().getCount();
        assertEquals("Star Runner", ((Tile) list.getAdapter().getItem(row[0])).title);
        File apk = DownloadManager.getInstance().getTask(url).getFile();
        assertTrue(apk.exists());

        View item = Touch.row(list, row[0]).findViewById(R.id.cellRootView);
        assertTrue(item.isShown() && item.getHeight() > 0);
        item.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(findButton(dialog.getWindow().getDecorView(), "删除"));

        assertNull(DownloadManager.getInstance().getTask(url));
        assertFalse(apk.exists());
        assertEquals(listed - 1, list.getAdapter().getCount());
    }

    /** The main screen, reached as a user does: from the launcher, past the start screen's steps. */
    private MainFragmentActivity startApp() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, MainActivity.class.getName())).setup();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Scrolls the list to the game's row and taps its download button as a user does, then waits for
     * the download to end in the install prompt for the file the stand-in serves for the game.
     */
    private void downloadToInstallPrompt(ListView list, String title) throws Exception {
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount() && position < 0; i++) {
            Object item = list.getAdapter().getItem(i);
            position = item instanceof Tile && title.equals(((Tile) item).title) ? i : -1;
        }
        assertTrue(title, position >= 0);
        Tile tile = (Tile) list.getAdapter().getItem(position);
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        TestDevice.tap(list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.gameDownload));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (InputStream in = new URL(tile.downloadUrl).openStream()) {
            assertArrayEquals(title, in.readAllBytes(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        }
    }

    /**
     * C1: from the games tab, a game under a section header of the selection page and the first rows
     * of the Single and Net tabs (single and online games read page by page) each download to the
     * install prompt.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void gamesTabListsDownloadToInstallPrompt() throws Exception {
        MainFragmentActivity main = startApp();
        GameFragment games = (GameFragment) main.getSupportFragmentManager().getFragments().get(0);
        ListView selection = (ListView) child(games, SelectionFragment.class).getView().findViewById(R.id.contentView);
        waitFor(() -> selection.getAdapter().getCount() > 10);
        // the last game, under the last section header
        String underHeader = null;
        for (int i = 0; i < selection.getAdapter().getCount(); i++) {
            Object row = selection.getAdapter().getItem(i);
            underHeader = row instanceof Tile ? ((Tile) row).title : underHeader;
        }
        downloadToInstallPrompt(selection, underHeader);

        TestDevice.tap(games.getView().findViewById(R.id.game_tab_single));
        ListView single = (ListView) child(games, SingleGameFragment.class).getView().findViewById(R.id.contentView);
        waitFor(() -> single.getAdapter().getCount() == 19);
        downloadToInstallPrompt(single, "Arcade Game 5");

        TestDevice.tap(games.getView().findViewById(R.id.game_tab_net));
        ListView net = (ListView) child(games, NetGameFragment.class).getView().findViewById(R.id.contentView);
        waitFor(() -> net.getAdapter().getCount() == 19);
        downloadToInstallPrompt(net, "Online World 5");
    }

    /** B5, C1: a recommended game, opened from the me tab, downloads and passes its MD5 check to the install prompt. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void recommendedGameDownloadsToInstallPrompt() throws Exception {
        MainFragmentActivity main = startApp();
        ((ViewGroup) main.findViewById(R.id.bottomLayout)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestDevice.tap(((ViewGroup) main.findViewById(R.id.gridView)).getChildAt(5).findViewById(R.id.itemLayout));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(GameRecommendActivity.class.getName(), open.getComponent().getClassName());
        GameRecommendActivity recommend = Robolectric.buildActivity(GameRecommendActivity.class, open).setup().get();
        ListView list = (ListView) recommend.findViewById(R.id.contentView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 6);
        downloadToInstallPrompt(list, "Dragon Legends");
    }
}
