package com.telvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telvitra.friends.AppHolder;
import com.telvitra.friends.FriendManager;
import com.telvitra.standin.OldApi;
import com.telvitra.standin.StandInServer;
import com.telvitra.ui.TopTabView;
import com.telvitra.util.UserSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import unnamed.FriendItem;

/** Job F4: the old friends page against the stand-in's old friends protocol, on a 720x1280 phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OldFriendsTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void signIn(JSONObject u) {
        String token = StandInServer.current().users.startSession(u);
        UserSession.login(String.valueOf(u.getIntValue("userid")), token, u.getString("username"),
                u.getString("password"), "");
    }

    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static boolean friends(JSONObject a, JSONObject b) {
        return StandInServer.current().api(OldApi.class).friends.friendsOf(a.getIntValue("userid"))
                .contains(b.getIntValue("userid"));
    }

    private static int indexOf(ArrayList list, String name) {
        for (int i = 0; i < list.size(); i++) {
            if (name.equals(((FriendItem) list.get(i)).name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void findAskAcceptListAndDeleteAFriend() throws Exception {
        long n = System.nanoTime();
        JSONObject ann = StandInServer.current().users.add("ann" + n, "pw1");
        JSONObject bob = StandInServer.current().users.add("bob" + n, "pw2");

        // Ann finds Bob on the add-friend tab and asks him
        signIn(ann);
        MyFriendsActivity page = open(MyFriendsActivity.class);
        TestDevice.tap(Touch.find(page.findViewById(R.id.listcontainer), TopTabView.class).findViewById(2)); // the add-friend tab
        ArrayList recommended = AppHolder.getInstance().getRecommendList();
        waitFor(() -> !recommended.isEmpty());
        TestDevice.tap(page.findViewById(R.id.topBar_2)); // the search panel opens
        ((EditText) page.findViewById(R.id.searchContent)).setText(bob.getString("username"));
        TestDevice.tap(page.findViewById(R.id.searchBtnLayout));
        waitFor(() -> bob.getString("username").equals(((FriendItem) recommended.get(0)).name));
        TestDevice.tap(page.findViewById(R.id.topBar_2_1)); // back to the list, which now shows what was found
        FriendItem found = (FriendItem) recommended.get(0);
        GridView grid = (GridView) page.findViewById(R.id.recommendFriendsGrid);
        TestDevice.tap(Touch.row(grid, 0).findViewById(R.id.inner_repeated_listview));
        waitFor(() -> found.status == 2);

        // Bob sees the request and accepts it
        signIn(bob);
        FriendMsgActivity msgs = open(FriendMsgActivity.class);
        waitFor(() -> msgs.requestAdapter.getCount() == 1);
        ListView requests = (ListView) msgs.findViewById(2131427926);
        TestDevice.tap(Touch.row(requests, 0).findViewById(R.id.friend_request_second_action));
        waitFor(() -> friends(ann, bob) && friends(bob, ann));

        // Ann's list shows Bob; she deletes him
        signIn(ann);
        FriendManager.getInstance().setPageToken(null);
        MyFriendsActivity list = open(MyFriendsActivity.class);
        waitFor(() -> indexOf(FriendManager.getInstance().getFriends(), bob.getString("username")) >= 0);
        ListView friendList = (ListView) list.findViewById(R.id.fl_list);
        TestDevice.tap(list.findViewById(R.id.fl_layout_msg)); // the list's message button
        assertEquals(FriendMsgActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        TestDevice.tap(list.findViewById(R.id.fl_btn_search));
        TestDevice.tap(Touch.row(friendList, 0).findViewById(R.id.friend_avatar_layout));
        TestDevice.tap(list.findViewById(R.id.fl_btn_search));
        Dialog confirm = ShadowDialog.getLatestDialog();
        TestDevice.tap(confirm.findViewById(android.R.id.button3));
        waitFor(() -> FriendManager.getInstance().getFriends().isEmpty());
        assertFalse(friends(ann, bob));
        assertFalse(friends(bob, ann));
    }

    /** F4: the delete confirmation's cancel button closes it, and the friend stays. */
    @Test
    public void cancelOnTheDeleteConfirmationKeepsTheFriend() throws Exception {
        JSONObject p1 = StandInServer.current().users.find("player1");
        JSONObject p2 = StandInServer.current().users.find("player2");
        signIn(p1);
        FriendManager.getInstance().setPageToken(null);
        MyFriendsActivity list = open(MyFriendsActivity.class);
        waitFor(() -> indexOf(FriendManager.getInstance().getFriends(), p2.getString("username")) >= 0);
        ListView friendList = (ListView) list.findViewById(R.id.fl_list);
        TestDevice.tap(list.findViewById(R.id.fl_btn_search));
        TestDevice.tap(Touch.row(friendList, indexOf(FriendManager.getInstance().getFriends(), p2.getString("username")))
                .findViewById(R.id.friend_avatar_layout));
        TestDevice.tap(list.findViewById(R.id.fl_btn_search));
        Dialog confirm = ShadowDialog.getLatestDialog();
        TestDevice.tap(confirm.findViewById(android.R.id.button1)); // the cancel button
        assertFalse(confirm.isShowing());
        assertTrue(friends(p1, p2));
    }

    /** F4: on the main screen's friends tab, the empty page's message button opens the messages, a user found on the add-friend tab shows above the bottom tabs, and an asked user's message button counts the request until it is answered. */
    @Test
    public void friendsTabOpensMessagesAndShowsAFoundUser() throws Exception {
        long n = System.nanoTime();
        JSONObject cid = StandInServer.current().users.add("cid" + n, "pw3");
        JSONObject dan = StandInServer.current().users.add("dan" + n, "pw4");
        signIn(cid);
        AppStart.launch();
        PagerActivity main = open(PagerActivity.class);
        TestDevice.tap(main.indicatorView.getChildAt(2));
        android.graphics.Rect button = new android.graphics.Rect(), part = new android.graphics.Rect();
        main.tabFriend.findViewById(R.id.fl_layout_msg).getGlobalVisibleRect(button);
        main.tabFriend.findViewById(R.id.fl_img_msg_icon).getGlobalVisibleRect(part);
        assertTrue(button.contains(part)); // the button shows its icon
        assertFalse(main.tabFriend.findViewById(R.id.fl_layout_msg).findViewById(R.id.fl_txt_msg_badge).isShown()); // and no count: none waits
        TestDevice.tap(main.tabFriend.findViewById(R.id.fl_layout_msg));
        assertEquals(FriendMsgActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        TestDevice.tap(Touch.find(main.tabFriend, TopTabView.class).findViewById(2)); // the add-friend tab
        ArrayList recommended = AppHolder.getInstance().getRecommendList();
        TestDevice.tap(main.tabFriend.findViewById(R.id.topBar_2));
        ((EditText) main.tabFriend.findViewById(R.id.searchContent)).setText(dan.getString("username"));
        TestDevice.tap(main.tabFriend.findViewById(R.id.searchBtnLayout));
        waitFor(() -> !recommended.isEmpty() && dan.getString("username").equals(((FriendItem) recommended.get(0)).name));
        View bar = main.tabFriend.findViewById(R.id.topBar_2_1);
        assertTrue(bar.getGlobalVisibleRect(part) && part.height() == bar.getHeight()); // whole, above the bottom tabs
        TestDevice.tap(bar); // the list of what was found
        GridView grid = (GridView) main.tabFriend.findViewById(R.id.recommendFriendsGrid);
        TestDevice.tap(Touch.row(grid, 0).findViewById(R.id.inner_repeated_listview));
        waitFor(() -> ((FriendItem) recommended.get(0)).status == 2);

        // player2, a friend of player1, is found and asked too
        JSONObject p2 = StandInServer.current().users.find("player2");
        TestDevice.tap(main.tabFriend.findViewById(R.id.topBar_2));
        ((EditText) main.tabFriend.findViewById(R.id.searchContent)).setText(p2.getString("username"));
        TestDevice.tap(main.tabFriend.findViewById(R.id.searchBtnLayout));
        waitFor(() -> p2.getString("username").equals(((FriendItem) recommended.get(0)).name));
        TestDevice.tap(bar);
        TestDevice.tap(Touch.row(grid, 0).findViewById(R.id.inner_repeated_listview));
        waitFor(() -> ((FriendItem) recommended.get(0)).status == 2);

        // each asked user's friends tab counts the waiting request on its message button: Dan's
        // empty page and player2's friend list; answered in its 消息 rows (Dan ignores, player2
        // accepts), the count is gone on return
        answerTheCountedRequest(dan, R.id.nf_view_hint, R.id.friend_request_first_action);
        answerTheCountedRequest(p2, R.id.fl_list, R.id.friend_request_second_action);
    }

    /** On the page that shows the view of that id, the user's message button counts one request; the button's 消息 answers it. */
    private static void answerTheCountedRequest(JSONObject user, int page, int action) throws Exception {
        signIn(user);
        ActivityController<PagerActivity> screen = Robolectric.buildActivity(PagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PagerActivity.class)).setup();
        PagerActivity main = screen.get();
        TestDevice.tap(main.indicatorView.getChildAt(2));
        waitFor(() -> main.tabFriend.findViewById(page) != null && main.tabFriend.findViewById(page).isShown());
        TextView count = main.tabFriend.findViewById(R.id.fl_txt_msg_badge);
        waitFor(count::isShown);
        assertEquals("1", count.getText().toString());

        TestDevice.tap(main.tabFriend.findViewById(R.id.fl_layout_msg));
        screen.pause().stop();
        FriendMsgActivity msgs = Robolectric.buildActivity(FriendMsgActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> msgs.requestAdapter.getCount() == 1);
        TestDevice.tap(Touch.row((ListView) msgs.findViewById(2131427926), 0).findViewById(action));
        waitFor(() -> !msgs.loadingView.isShowing()); // the answer is in
        msgs.finish();
        screen.restart().start().resume();
        waitFor(() -> !count.isShown());
        screen.pause().stop().destroy();
    }

    @Test
    public void askFriendsForFreeCoinsAndGiveThem() throws Exception {
        JSONObject p1 = StandInServer.current().users.find("player1");
        JSONObject p2 = StandInServer.current().users.find("player2");
        int coins = p1.getIntValue("coins");

        // player1 asks player2 on the free-coins screen
        signIn(p1);
        FreeCoinsActivity ask = open(FreeCoinsActivity.class);
        waitFor(() -> ask.friendAdapter.getCount() == 1);
        ListView friends = (ListView) ask.findViewById(R.id.listview);
        TestDevice.tap(Touch.row(friends, 0).findViewById(R.id.layItemFriend));
        TestDevice.tap(ask.findViewById(R.id.desc_bonus));
        waitFor(() -> FriendManager.getInstance().getSelectedIds().isEmpty());
        waitFor(() -> ask.getString(R.string.free_coins_ask_success).equals(ShadowToast.getTextOfLatestToast()));

        // player2 sees the ask on the free-coins tab and gives the coins
        signIn(p2);
        MyFriendsActivity page = open(MyFriendsActivity.class);
        TestDevice.tap(Touch.find(page.findViewById(R.id.listcontainer), TopTabView.class).findViewById(3)); // the free-coins tab
        ListView gifts = (ListView) page.findViewById(R.id.lvCoinsList);
        waitFor(() -> gifts.getAdapter().getCount() == 1);
        TestDevice.tap(Touch.row(gifts, 0).findViewById(R.id.bFreeCoinsClaim));
        waitFor(() -> p1.getIntValue("coins") == coins + 10);
    }
}
