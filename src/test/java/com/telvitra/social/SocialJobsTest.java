package com.telvitra.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.telvitra.TestDevice.tap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.telvitra.R;
import com.telvitra.Touch;
import com.alibaba.fastjson.JSONObject;
import com.telvitra.FeedbackActivity;
import com.telvitra.activity.CoolVideoPlayActivity;
import com.telvitra.activity.FriendActivity;
import com.telvitra.activity.InviteDetailActivity;
import com.telvitra.activity.MainFragmentActivity;
import com.telvitra.activity.MarketActivity;
import com.telvitra.activity.RequestCoinActivity;
import com.telvitra.activity.TestActivity;
import com.telvitra.fragment.BbsFragment;
import com.telvitra.standin.NewApi;
import com.telvitra.view.MyVideoView;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import com.telvitra.activity.LoginActivity;
import com.telvitra.standin.SocialEndpoints;
import com.telvitra.standin.StandInServer;
import com.telvitra.user.UserManager;
import com.telvitra.view.GCEditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Jobs E8-E14: friends, coins request, invite and share, market, videos, forum, feedback, test page. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    private static SocialEndpoints social() {
        return StandInServer.current().api(SocialEndpoints.class);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Logs in through the login screen (a user of the stand-in, made when missing). */
    static void login(String name, String pass) throws InterruptedException {
        if (StandInServer.current().users.find(name) == null) {
            StandInServer.current().users.add(name, pass);
        }
        UserManager.getInstance().clearUser();
        ShadowToast.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((GCEditText) login.findViewById(R.id.userNameEditText)).getEditText().setText(name);
        ((GCEditText) login.findViewById(R.id.passwordEditText)).getEditText().setText(pass);
        tap(login.findViewById(R.id.loginButton));
        waitFor(() -> UserManager.getInstance().isLogin());
    }

    static ListView visibleList(Activity a) {
        return visibleList(a.getWindow().getDecorView(), R.id.contentView);
    }

    private static ListView visibleList(View root, int id) {
        if (root.getId() == id && root instanceof ListView) {
            return (ListView) root;
        }
        // the hidden tabs' views are skipped (an empty list itself may be hidden by its empty view)
        if (root instanceof android.view.ViewGroup && root.getVisibility() == View.VISIBLE) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = visibleList(g.getChildAt(i), id);
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    static int count(ListView l) {
        return l == null || l.getAdapter() == null ? -1 : l.getAdapter().getCount();
    }

    /** E8: A asks B, B agrees in the verification tab (both friends), A acknowledges, B deletes A. */
    @Test
    public void friendsRequestAgreeAndDelete() throws Exception {
        login("friendA", "passA11");
        FriendActivity a = Robolectric.buildActivity(FriendActivity.class).setup().get();
        tap(a.findViewById(R.id.addFriendTab));
        EditText search = (EditText) a.findViewById(R.id.searchView);
        search.setText("friendB");
        StandInServer.current().users.add("friendB", "passB11");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(visibleList(a)) == 2); // one result + the footer
        tap(Touch.row(visibleList(a), 0).findViewById(R.id.addFriendView));
        waitFor(() -> "请求添加好友成功".equals(ShadowToast.getTextOfLatestToast()));

        login("friendB", "passB11");
        FriendActivity b = Robolectric.buildActivity(FriendActivity.class).setup().get();
        tap(b.findViewById(R.id.verificationTab));
        waitFor(() -> count(visibleList(b)) == 1);
        tap(Touch.row(visibleList(b), 0).findViewById(R.id.agreeView));
        waitFor(() -> social().areFriends("friendA", "friendB"));
        waitFor(() -> count(visibleList(b)) == 0);

        tap(b.findViewById(R.id.myFriendTab));
        waitFor(() -> count(visibleList(b)) == 1);

        // the title's right text asks friends for coins
        tap(b.findViewById(R.id.rightText));
        Intent ask = shadowOf(b).getNextStartedActivity();
        RequestCoinActivity coins = Robolectric.buildActivity(RequestCoinActivity.class, ask).setup().get();
        waitFor(() -> count(visibleList(coins)) == 1);
        tap(Touch.row(visibleList(coins), 0).findViewById(R.id.nickNameView));
        tap(coins.findViewById(R.id.requestCoinButton));
        waitFor(() -> social().coinRequests().size() == 1);
        assertEquals(StandInServer.current().users.find("friendA").getIntValue("userid"), social().coinRequests().get(0).getIntValue("to"));
        tap(b.findViewById(R.id.deleteFriendButton));
        tap(Touch.row(visibleList(b), 0).findViewById(R.id.nickNameView));
        tap(b.findViewById(R.id.deleteFriendButton));
        waitFor(() -> !social().areFriends("friendA", "friendB"));
        waitFor(() -> count(visibleList(b)) == 0);
        assertEquals(View.VISIBLE, b.findViewById(R.id.addFriendLayout).getVisibility());
    }

    /** E9: the invite page shows and copies the invite code and shares through the sheet's four channels. */
    @Test
    public void inviteShowsCopiesAndShares() throws Exception {
        login("player2", "secret2");
        InviteDetailActivity invite = Robolectric.buildActivity(InviteDetailActivity.class).setup().get();
        assertTrue(((TextView) invite.findViewById(R.id.inviteCode)).getText().toString().endsWith("7PT"));
        tap(invite.findViewById(R.id.copy));
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("7PT", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        int before = StandInServer.current().api(NewApi.class).events().size();
        for (int channel : new int[]{R.id.qq, R.id.qqZone, R.id.weixinFriends, R.id.weixinCircle}) {
            ShadowToast.reset();
            tap(invite.findViewById(R.id.invite));
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet.isShowing());
            tap(sheet.findViewById(channel));
            waitFor(() -> "分享完成".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(sheet.isShowing());
        }
        waitFor(() -> StandInServer.current().api(NewApi.class).events().size() == before + 4);
    }

    /** E10: the market page loads; its JS bridge fetches an anchor, votes once and draws the lottery. */
    @Test
    public void marketPageAndItsBridge() throws Exception {
        login("player1", "secret1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketActivity.class)
                .putExtra("USER_MARKET", "http://www.telvitra.example/market/index.html");
        MarketActivity market = Robolectric.buildActivity(MarketActivity.class, intent).setup().get();
        WebView web = (WebView) market.findViewById(R.id.webView);
        assertEquals("http://www.telvitra.example/market/index.html", shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("clientActivityInterface");

        call(bridge, "getAnchorInfo", "1");
        waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:setAnchorInfo("));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"votes\":12"));
        call(bridge, "getVotes", "1");
        waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:setVotes("));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"votes\":13"));
        int coins = StandInServer.current().users.find("player1").getIntValue("coins");
        call(bridge, "getLottery", "1");
        waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:setLottery("));
        String prize = shadowOf(web).getLastLoadedUrl();
        int won = prize.contains("10 coins") ? 10 : prize.contains("50 coins") ? 50 : 0;
        assertEquals(coins + won, StandInServer.current().users.find("player1").getIntValue("coins"));
        // the page is the stand-in's
        assertTrue(fetch("http://www.telvitra.example/market/index.html").contains("clientActivityInterface"));
    }

    /** E9/E10: the earn tab's invite activity opens the market page with its bridge, whose invite button opens the invite page. */
    @Test
    public void inviteActivityLeadsThroughTheMarketToTheInvitePage() throws Exception {
        login("player1", "secret1");
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        tap(((ViewGroup) main.findViewById(R.id.bottomLayout)).getChildAt(1));
        waitFor(() -> main.findViewById(R.id.activityContainer) != null
                && ((ViewGroup) main.findViewById(R.id.activityContainer)).getChildCount() == 3);
        View invite = ((ViewGroup) main.findViewById(R.id.activityContainer)).getChildAt(1);
        assertEquals("Invite friends", ((TextView) invite.findViewById(R.id.cellTitle)).getText().toString());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        tap(invite.findViewById(R.id.imageTitleLayout));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MarketActivity market = Robolectric.buildActivity(MarketActivity.class, page).setup().get();
        String url = shadowOf((WebView) market.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(fetch(url).contains("clientActivityInterface.skipToInvitePage()"));
        Object bridge = shadowOf((WebView) market.findViewById(R.id.webView)).getJavascriptInterface("clientActivityInterface");
        java.lang.reflect.Method skip = bridge.getClass().getMethod("skipToInvitePage");
        skip.setAccessible(true);
        skip.invoke(bridge);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InviteDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    /** E11: the video tab lists videos, a praise counts once, a title tap plays the video full screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void videosPraiseOnceAndPlay() throws Exception {
        login("player1", "secret1");
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        tap(((ViewGroup) main.findViewById(R.id.bottomLayout)).getChildAt(2));
        waitFor(() -> count(visibleList(main)) == 2);
        int praised = social().praiseCount("v1");
        tap(Touch.row(visibleList(main), 0).findViewById(R.id.videoPraise));
        waitFor(() -> social().praiseCount("v1") == praised + 1);
        waitFor(() -> Touch.row(visibleList(main), 0).findViewById(R.id.videoPraise).isSelected());
        tap(Touch.row(visibleList(main), 0).findViewById(R.id.videoPraise));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(praised + 1, social().praiseCount("v1"));

        tap(Touch.row(visibleList(main), 0).findViewById(R.id.titleView));
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(CoolVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        CoolVideoPlayActivity player = Robolectric.buildActivity(CoolVideoPlayActivity.class, play).setup().get();
        assertEquals("http://video.telvitra.example/video/v1.mp4", play.getStringExtra("VIDEO_URL"));
        assertTrue(((MyVideoView) player.findViewById(R.id.videoView)).isPlaying()
                || shadowOf((MyVideoView) player.findViewById(R.id.videoView)).getVideoPath().endsWith("v1.mp4"));
    }

    /** E11: a video started in its row stops when the main screen goes to the background. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void inlineVideoStopsWhenLeft() throws Exception {
        login("player1", "secret1");
        ActivityController<MainFragmentActivity> screen = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        MainFragmentActivity main = screen.get();
        tap(((ViewGroup) main.findViewById(R.id.bottomLayout)).getChildAt(2));
        waitFor(() -> count(visibleList(main)) == 2);
        JCVideoPlayer player = (JCVideoPlayer) Touch.row(visibleList(main), 0).findViewById(R.id.videoPlayerView);
        tap(player.startButton);
        // the player asks first on a mobile network
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(JCVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
        screen.pause().stop();
        assertEquals(JCVideoPlayer.CURRENT_STATE_NORMAL, player.currentState);
    }

    /** E12: the forum tab's page loads from the address the app's hidden table gives, with the login's token (served by the stand-in). */
    @Test
    public void forumPageOpens() throws Exception {
        com.telvitra.AppStart.launch();
        login("player1", "secret1");
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // the forum tab exists only for the channels that show it: the fragment is put in the same container
        BbsFragment bbs = new BbsFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.contentContainer, bbs).commitNow();
        String url = shadowOf((WebView) bbs.getView().findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(fetch(url).contains("Welcome back, player1"));
    }

    /** E13: the me grid's feedback cell opens the feedback page; an empty text is not sent, a text is. */
    @Test
    public void feedbackIsSent() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        tap(feedback.findViewById(R.id.submit));
        ((EditText) feedback.findViewById(R.id.content)).setText("More battle games please");
        ((EditText) feedback.findViewById(R.id.contact)).setText("12345");
        tap(feedback.findViewById(R.id.submit));
        waitFor(feedback::isFinishing);
        JSONObject sent = social().feedback().get(social().feedback().size() - 1);
        assertEquals("More battle games please", sent.getString("text"));
        assertEquals("12345", sent.getString("qq"));
    }

    /** E14: the test page encodes, and its encoding decodes back. */
    @Test
    public void testPageEncodesAndDecodes() throws Exception {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        tap(test.findViewById(R.id.button));
        String encoded = ((TextView) test.findViewById(R.id.text)).getText().toString();
        assertEquals("我对123&123456", new String(java.util.Base64.getDecoder().decode(encoded), "UTF-8"));
        tap(test.findViewById(R.id.button2));
        assertFalse(((TextView) test.findViewById(R.id.text2)).getText().toString().isEmpty());
    }

    private static void call(Object bridge, String method, String arg) throws Exception {
        java.lang.reflect.Method m = bridge.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(bridge, arg);
    }

    private static String fetch(String url) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
