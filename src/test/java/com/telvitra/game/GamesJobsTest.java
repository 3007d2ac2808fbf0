package com.telvitra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.telvitra.TestDevice.tap;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.activity.CrackGameActivity;
import com.telvitra.activity.GameDetailActivity;
import com.telvitra.activity.GameRecommendActivity;
import com.telvitra.activity.MainFragmentActivity;
import com.telvitra.activity.SearchActivity;
import com.telvitra.activity.SearchResultActivity;
import com.telvitra.activity.ShowBigImageActivity;
import com.telvitra.activity.UserGameActivity;
import com.telvitra.application.TelviTra;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.cool.GameListManager;
import com.telvitra.cool.game.Tile;
import com.telvitra.entity.UserEntity;
import com.telvitra.fragment.GameFragment;
import com.telvitra.fragment.NetGameFragment;
import com.telvitra.fragment.SelectionFragment;
import com.telvitra.fragment.SingleGameFragment;
import com.telvitra.networkapi.NetworkAPIManager;
import com.telvitra.standin.GameApi;
import com.telvitra.standin.StandInServer;
import com.telvitra.user.UserManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Jobs B1-B7: the games tab and its screens on the local game database and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GamesJobsTest {

    private Application app;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void lists() throws Exception {
        app = RuntimeEnvironment.getApplication();
        UserManager.getInstance().clearUser();
        com.telvitra.AppStart.launch();                 // the start screen copies the game database and lists
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static View row(ListView list, int position) {
        View v = list.getAdapter().getView(position, null, list);
        v.measure(0, 0);
        return v;
    }

    /** The list's row at position as the screen shows it, scrolled to the top of the list first. */
    private static View shownRow(ListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private GameFragment gamesTab() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class,
                new Intent(app, MainFragmentActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (GameFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    /** B1/B3: the games tab's Single and Net sub-tabs list 18 games a page after a header of featured games, with online counts. */
    @Test
    public void gamesTabListsAndPages() throws Exception {
        ActivityController<MainFragmentActivity> screen = Robolectric.buildActivity(MainFragmentActivity.class,
                new Intent(app, MainFragmentActivity.class)).create();
        // the first game of each list the Single tab shows, from its first on
        final List<String> shown = new ArrayList<>();
        screen.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                if (f instanceof SingleGameFragment) {
                    final ListView list = (ListView) v.findViewById(R.id.contentView);
                    list.getAdapter().registerDataSetObserver(new DataSetObserver() {
                        @Override
                        public void onChanged() {
                            shown.add(list.getAdapter().getCount() > 1 ? ((Tile) list.getAdapter().getItem(1)).title : null);
                        }
                    });
                }
            }
        }, true);
        screen.start().resume().visible();
        GameFragment games = (GameFragment) screen.get().getSupportFragmentManager().getFragments().get(0);
        ViewPager pager = (ViewPager) games.getView().findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        final ListView list = (ListView) child(games, SingleGameFragment.class).getView().findViewById(R.id.contentView);
        tap(games.getView().findViewById(R.id.game_tab_single));
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> list.getAdapter().getCount() == 19);
        shown.removeIf(java.util.Objects::isNull);
        assertEquals("page 1 comes first", "Arcade Game 5", shown.get(0));
        // the header holds the featured single games; the first row is the 5th single game, with its online count
        ViewGroup header = (ViewGroup) list.getAdapter().getView(0, null, list);
        assertTrue(header.findViewById(R.id.gameName) != null);
        TextView count = (TextView) row(list, 1).findViewById(R.id.downloadCount);
        assertTrue(count.getText().toString(), count.getText().toString().contains("2500"));
        // page 2 has the remaining games of the channel
        list.setSelection(18);
        waitFor(() -> list.getAdapter().getCount() > 19);
        tap(games.getView().findViewById(R.id.game_tab_net));
        assertEquals(2, pager.getCurrentItem());
        NetGameFragment net = child(games, NetGameFragment.class);
        final ListView netList = (ListView) net.getView().findViewById(R.id.contentView);
        waitFor(() -> netList.getAdapter().getCount() == 19);
        tap(games.getView().findViewById(R.id.imvDownLoad));
        assertEquals("com.telvitra.activity.DownloadMgrActivity", next().getComponent().getClassName());
    }

    /** B2: the selection tab shows banners, tips and sections; a game opens its detail, the crack tip its screen. */
    @Test
    public void selectionOpensTargets() throws Exception {
        SelectionFragment selection = child(gamesTab(), SelectionFragment.class);
        final ListView list = (ListView) selection.getView().findViewById(R.id.contentView);
        // 2 headers, 4 featured games, 3 section rows with their games, 1 footer
        waitFor(() -> list.getAdapter().getCount() > 10);
        // the banner carousel holds the server's location-1 banners; a tap opens its page
        final ViewGroup player = (ViewGroup) shownRow(list, 0);
        waitFor(() -> player.findViewById(R.id.imageView) != null);
        tap(player.findViewById(R.id.imageView));
        Intent market = next();
        assertEquals("com.telvitra.activity.MarketActivity", market.getComponent().getClassName());
        tap(shownRow(list, 2).findViewById(R.id.cellRootView));
        Intent detail = next();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertNotNull(detail.getSerializableExtra("APPINFO"));
        tap(shownRow(list, 1).findViewById(R.id.leftImage));
        Intent crack = next();
        assertEquals(CrackGameActivity.class.getName(), crack.getComponent().getClassName());
        // B3: the crack games screen pages the whole catalogue below its header
        Activity crackGames = Robolectric.buildActivity(CrackGameActivity.class, crack).setup().get();
        final ListView crackList = (ListView) crackGames.findViewById(R.id.contentView);
        waitFor(() -> crackList.getAdapter() != null && crackList.getAdapter().getCount() == 19);
    }

    /** B3: the crack games screen, turned to landscape, still shows its one list. */
    @Test
    public void crackGamesScreenTurnedKeepsOneList() throws Exception {
        ActivityController<CrackGameActivity> crack = Robolectric.buildActivity(CrackGameActivity.class).setup();
        RuntimeEnvironment.setQualifiers("+land");
        crack.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) crack.get().findViewById(R.id.containerLayout)).getChildCount());
    }

    private void login() throws Exception {
        final UserEntity[] user = new UserEntity[1];
        NetworkAPIManager.getNetApi().login("player1", "secret1", false, new OnAPIListener<UserEntity>() {
            @Override
            public void onSuccess(UserEntity u) {
                user[0] = u;
            }

            @Override
            public void onError(Throwable ex) {
            }
        });
        waitFor(() -> user[0] != null);
        UserManager.getInstance().saveUser(user[0]);
    }

    /**
     * B4: a game of the selection opens its detail: gift, description and screenshots (tap opens
     * the big image); the comment tab, titled with the count, takes a rated comment and lists it
     * first with its stars.
     */
    @Test
    public void detailShowsAndTakesComment() throws Exception {
        login();
        SelectionFragment selection = child(gamesTab(), SelectionFragment.class);
        final ListView games = (ListView) selection.getView().findViewById(R.id.contentView);
        waitFor(() -> games.getAdapter().getCount() > 10);
        tap(shownRow(games, 2).findViewById(R.id.cellRootView));
        Intent open = next();
        assertEquals(101, ((Tile) open.getSerializableExtra("APPINFO")).score);
        GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, open).setup().get();
        final TextView gift = (TextView) detail.findViewById(R.id.gift);
        waitFor(() -> gift.getText().toString().contains("Starter pack"));
        final TextView commentTab = (TextView) detail.findViewById(R.id.commentTab);
        waitFor(() -> "评论(1)".equals(commentTab.getText().toString()));
        tap(detail.findViewById(R.id.rightImage));
        assertEquals("com.telvitra.activity.DownloadMgrActivity", next().getComponent().getClassName());

        tap(detail.findViewById(R.id.detailTab));
        final ViewGroup images = (ViewGroup) detail.findViewById(R.id.imageLayout);
        assertEquals(2, images.getChildCount());
        tap(images.getChildAt(1));
        Intent big = next();
        assertEquals(ShowBigImageActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(1, big.getIntExtra("IMGS_POSITION", -1));
        Activity bigImage = Robolectric.buildActivity(ShowBigImageActivity.class, big).setup().get();
        ViewPager pager = (ViewPager) bigImage.findViewById(R.id.vp_image);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals("[1/2]", ((TextView) bigImage.findViewById(R.id.tv_index)).getText().toString());
        // once the picture is loaded, a long press offers to save it to DCIM
        final View photo = pager.getChildAt(0).findViewById(R.id.imv_big);
        waitFor(() -> photo.isLongClickable());
        photo.performLongClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_save_image));
        java.io.File dcim = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM");
        assertEquals(1, dcim.listFiles().length);

        tap(commentTab);
        tap(detail.findViewById(R.id.commentButton));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editComment)).setText("Fast and fun");
        // a finger on the middle of the 4th star the bar draws
        RatingBar rating = (RatingBar) dialog.findViewById(R.id.ratingBar);
        float x = rating.getPaddingLeft() + 3.5f * rating.getProgressDrawable().getIntrinsicWidth(), y = rating.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rating.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rating.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        tap(dialog.findViewById(R.id.commentButton));
        GameApi api = StandInServer.current().api(GameApi.class);
        waitFor(() -> api.comments("101").size() == 2);
        assertEquals("4", api.comments("101").get(0).getString("rating"));
        assertEquals("player1", api.comments("101").get(0).getString("username"));
        // the comment tab lists it first, with four of five stars filled
        Fragment comments = detail.getSupportFragmentManager().getFragments().get(2);
        final android.support.v7.widget.RecyclerView recycler = (android.support.v7.widget.RecyclerView) comments.getView().findViewById(R.id.contentView);
        waitFor(() -> recycler.getAdapter().getItemCount() == 2 && recycler.getChildCount() > 0);
        View first = recycler.getChildAt(0);
        assertEquals("Fast and fun", ((TextView) first.findViewById(R.id.commentContent)).getText().toString());
        // rows are as high as their content: the earlier comment shows right under it
        View earlier = recycler.getChildAt(1);
        assertTrue(earlier != null && earlier.isShown() && earlier.getTop() == first.getBottom() && earlier.getTop() < recycler.getHeight());
        ViewGroup stars = (ViewGroup) first.findViewById(R.id.starLayout);
        assertEquals(5, stars.getChildCount());
        for (int i = 0; i < 5; i++) {
            android.widget.ImageView star = (android.widget.ImageView) stars.getChildAt(i);
            assertTrue(star.isShown() && star.getWidth() > 0);
            assertEquals(i < 4 ? R.mipmap.icon_start1 : R.mipmap.icon_start2, shadowOf(star.getDrawable()).getCreatedFromResId());
        }
    }

    /** B4: a comment with quotation marks reaches the server as typed. */
    @Test
    public void commentWithQuotesIsTakenAsTyped() throws Exception {
        login();
        Tile game = GameListManager.getInstance().getGamesPrimary().get(0);
        GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class,
                new Intent(app, GameDetailActivity.class).putExtra("APPINFO", game)).setup().get();
        tap(detail.findViewById(R.id.commentTab));
        tap(detail.findViewById(R.id.commentButton));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editComment)).setText("The \"boss\" level");
        RatingBar rating = (RatingBar) dialog.findViewById(R.id.ratingBar);
        float x = rating.getPaddingLeft() + 3.5f * rating.getProgressDrawable().getIntrinsicWidth(), y = rating.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rating.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rating.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        tap(dialog.findViewById(R.id.commentButton));
        GameApi api = StandInServer.current().api(GameApi.class);
        String id = String.valueOf(game.score);
        waitFor(() -> "The \"boss\" level".equals(api.comments(id).get(0).getString("comment")));
    }

    /** B4: a comment on the detail's comment tab shows when it was written as a date and time. */
    @Test
    public void commentShowsWhenItWasWritten() throws Exception {
        Tile game = GameListManager.getInstance().getGamesPrimary().get(0);
        GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class,
                new Intent(app, GameDetailActivity.class).putExtra("APPINFO", game)).setup().get();
        ((ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(2);
        Fragment comments = detail.getSupportFragmentManager().getFragments().get(2);
        final android.support.v7.widget.RecyclerView recycler = (android.support.v7.widget.RecyclerView) comments.getView().findViewById(R.id.contentView);
        waitFor(() -> recycler.getAdapter().getItemCount() > 0);
        // the first row as the list makes it
        android.support.v7.widget.RecyclerView.Adapter rows = recycler.getAdapter();
        android.support.v7.widget.RecyclerView.ViewHolder row = rows.createViewHolder(recycler, rows.getItemViewType(0));
        rows.bindViewHolder(row, 0);
        TextView time = (TextView) row.itemView.findViewById(R.id.commentTime);
        assertTrue(time.getText().toString(), time.getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
    }

    /** B5: the recommend screen lists the server's recommended games from the local database and starts a download. */
    @Test
    public void recommendedGamesListAndDownload() throws Exception {
        Activity a = Robolectric.buildActivity(GameRecommendActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.contentView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 6);
        assertTrue(((TextView) shownRow(list, 0).findViewById(R.id.gameTitle)).getText().toString().equals("Star Runner"));
        tap(shownRow(list, 0).findViewById(R.id.gameDownload));
        final String url = com.telvitra.cool.CoolUtils.buildChannelUrl((Tile) list.getAdapter().getItem(0));
        assertTrue(url.startsWith("http"));
        // the download starts from the game's address in the database
        assertNotNull(com.telvitra.download.DownloadManager.getInstance().getTask(url));
    }

    /**
     * B6: the search bar of the games tab opens the search screen and its keyword tags; a tag opens
     * the result screen, which finds games by part of their name or says none matched.
     */
    @Test
    public void searchFindsByPartOfName() throws Exception {
        tap(gamesTab().getView().findViewById(R.id.searchLayout));
        Intent open = next();
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
        Activity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        final ViewGroup tags = (ViewGroup) search.findViewById(R.id.searchFlowLayout);
        waitFor(() -> tags.getChildCount() == 4);
        tap(tags.getChildAt(1));
        Intent result = next();
        assertEquals(SearchResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("Dragon", result.getStringExtra("GAMENAME"));

        Activity found = Robolectric.buildActivity(SearchResultActivity.class, result).setup().get();
        final ListView list = (ListView) found.findViewById(R.id.contentView);
        ((EditText) found.findViewById(R.id.searchEditText)).setText("agon Leg");
        tap(found.findViewById(R.id.rightText));
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Dragon Legends", ((TextView) shownRow(list, 0).findViewById(R.id.gameTitle)).getText().toString());
        // no match: the list empties and the screen says so
        ((EditText) found.findViewById(R.id.searchEditText)).setText("zzz");
        tap(found.findViewById(R.id.rightText));
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertTrue(org.robolectric.shadows.ShadowView.innerText(found.getWindow().getDecorView())
                .contains(com.telvitra.common.emptyview.EmptyViewEntityUtil.getInstance().getSearchEmptyList().get(0).getMessage()));
    }

    /** B7: my games lists the installed games and opens one. */
    @Test
    public void myGamesListsInstalledAndOpens() throws Exception {
        android.content.pm.PackageInfo p = new android.content.pm.PackageInfo();
        p.packageName = "com.example.starrunner";
        p.applicationInfo = new android.content.pm.ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        shadowOf(app.getPackageManager()).installPackage(p);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        com.telvitra.cool.CoolUtils.appListDirty = true;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, resolve(p.packageName, "com.example.starrunner.Main"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(launcher).setPackage(p.packageName),
                resolve(p.packageName, "com.example.starrunner.Main"));
        Activity a = Robolectric.buildActivity(UserGameActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.contentView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View r0 = shownRow(list, 0);
        assertEquals(app.getString(R.string.game_open), ((TextView) r0.findViewById(R.id.gameDownload)).getText().toString());
        tap(r0.findViewById(R.id.gameDownload));
        Intent open = next();
        assertEquals("com.example.starrunner", open.getComponent().getPackageName());
    }

    private static android.content.pm.ResolveInfo resolve(String pkg, String cls) {
        android.content.pm.ResolveInfo r = new android.content.pm.ResolveInfo();
        r.activityInfo = new android.content.pm.ActivityInfo();
        r.activityInfo.packageName = pkg;
        r.activityInfo.name = cls;
        r.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        r.activityInfo.applicationInfo.packageName = pkg;
        return r;
    }
}
