/*
 * Shows incoming friend requests and friend responses on two tabs. Each tab has a ListView, its
 * own adapter and its own MessageCenter, registered with msgReceiver. For each list, the clear and
 * loaded methods set its loaded and refreshing flags at once and post the view changes to
 * mainHandler. The refreshing flag blocks the bulk submit of the request tab, and avatar arrivals
 * patch items of the shown tab only. A successful send re-attaches this screen as msgReceiver's
 * client listener until the next data change detaches it. onCreate must run first, since it
 * creates the handler, views, adapters and message centers the other methods use.
 */
package com.telvitra;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.friends.FriendManager;
import com.telvitra.friends.FriendRequestAdapter;
import com.telvitra.friends.FriendResponseAdapter;
import com.telvitra.friends.GetUserAvatarMgr;
import com.telvitra.friends.ListScrollListener;
import com.telvitra.msg.FriendMsgItem;
import com.telvitra.msg.FriendMsgPrize;
import com.telvitra.msg.IGMsgClientListener;
import com.telvitra.msg.IGMsgSenderListener;
import com.telvitra.msg.MessageCenter;
import com.telvitra.msg.MsgCenter;
import com.telvitra.ui.ProgressBarView;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.Logger;

import java.util.ArrayList;

/**
 * Two-tab screen of friend messages: the request tab (currentTab 1) and the response tab
 * (currentTab 2). The load and clear methods post the new list and the view work to mainHandler,
 * so they can run off the main thread, such as from the loader threads started in onClick.
 */
public class FriendMsgActivity extends BaseActivity
        implements View.OnClickListener, GetUserAvatarMgr.IGGetFriendAvatarListener, IGMsgClientListener, IGMsgSenderListener {
    /**
     * Bound to the main looper in onCreate. The load, clear, hint and callback methods post their
     * view work through it, so it must be set before any of them runs.
     */
    private Handler mainHandler = null;

    ProgressBarView loadingView = null;//加载对话框

    private TextView requestTabView;
    private TextView responseTabView;
    TextView requestHint;
    TextView responseHint;
    private ListView requestList;
    private ListView responseList;

    FriendRequestAdapter requestAdapter;
    FriendResponseAdapter responseAdapter;

    /**
     * 1 while the request tab is shown and 2 for the response tab. It stays 0 until the end of
     * onCreate, and while it is 0, onGetAvatarFinished and the hint submits skip their work.
     */
    private int currentTab = 0;
    /**
     * True between showLoading and hideLoading; while it is set, a click on the request hint
     * neither shows the progress dialog nor resubmits.
     */
    private boolean refreshing = false;
    /**
     * Set by the matching loaded method and cleared by the matching clear method, for each list
     * separately.
     */
    private boolean requestLoaded = false;
    private boolean responseLoaded = false;
    /**
     * Lets clearRequests post FirstLoadTask on its first call only.
     */
    private boolean firstLoad = true;


    //好友请求消息中心
    MessageCenter requestMsgHandler;

    //好友响应消息中心
    MessageCenter responseMsgHandler;

    /**
     * Marks requests as loaded and posts the hint idle tasks before the list task. Handler runs
     * posts in order, so the hints reset before the new list reaches the adapter. If the adapter
     * is still null, the list is dropped but the flag stays set.
     */
    final void onRequestsLoaded(ArrayList<FriendMsgItem> msgItems) {
        requestLoaded = true;
        hideLoading();

        if (requestAdapter != null) {
            mainHandler.post(new RequestsLoadedTask(this, msgItems));
        }
    }

    /**
     * Same steps as onRequestsLoaded, applied to the response list and adapter.
     */
    final void onResponsesLoaded(ArrayList<FriendMsgItem> msgItems) {
        responseLoaded = true;
        hideLoading();

        if (responseAdapter != null) {
            mainHandler.post(new ResponsesLoadedTask(this, msgItems));
        }
    }

    /**
     * Resets the request list ahead of a reload: marks it unloaded, posts FirstLoadTask once and
     * switches both hints to the loading state. Then it hands the adapter a fresh empty list,
     * posted after the hint tasks in the same order the loaded path uses.
     */
    final void clearRequests() {
        requestLoaded = false;
        if (firstLoad) {
            firstLoad = false;
            mainHandler.post(new FirstLoadTask(this));
        }
        showLoading();

        if (requestAdapter != null) {
            ArrayList<FriendMsgItem> requests = new ArrayList<>();
            mainHandler.post(new RequestsClearedTask(this, requests));
        }
    }

    /**
     * Works like clearRequests for the response list, but without the first-load step, which only
     * the request side has.
     */
    final void clearResponses() {
        responseLoaded = false;
        showLoading();

        if (responseAdapter != null) {
            ArrayList<FriendMsgItem> responses = new ArrayList<>();
            mainHandler.post(new ResponsesClearedTask(this, responses));
        }
    }

    /**
     * Sets refreshing before posting, so the request-hint click is blocked at once even though the
     * hint views change later on the main thread. The null checks skip hints that onCreate has not
     * looked up yet.
     */
    private void showLoading() {
        refreshing = true;
        if (requestHint != null) {
            mainHandler.post(new RequestHintLoadingTask(this));
        }
        if (responseHint != null) {
            mainHandler.post(new ResponseHintLoadingTask(this));
        }
    }

    private void hideLoading() {
        refreshing = false;
        if (requestHint != null) {
            mainHandler.post(new RequestHintIdleTask(this));
        }
        if (responseHint != null) {
            mainHandler.post(new ResponseHintIdleTask(this));
        }
    }

    /**
     * Enlarges the request tab text to 43 and shrinks the other to 36, both in sp, since unit 2 is
     * TypedValue.COMPLEX_UNIT_SP. It also swaps the background and colour resources and shows only
     * the request list and hint. It passes 1 to the request message center and 0 to the response
     * one, and touches views directly, so it must run on the main thread.
     */
    private void selectRequestTab() {
        currentTab = 1;
        requestTabView.setTextSize(2, DisplayUtils.scaleTextSize(this, 43f));
        requestTabView.setBackgroundResource(2130837580);
        requestTabView.setTextColor(getResources().getColor(2131099793));
        responseTabView.setTextSize(2, DisplayUtils.scaleTextSize(this, 36f));
        responseTabView.setBackgroundResource(2130837581);
        responseTabView.setTextColor(getResources().getColor(2131099792));
        requestList.setVisibility(View.VISIBLE);
        responseList.setVisibility(View.GONE);
        requestHint.setVisibility(View.VISIBLE);
        responseHint.setVisibility(View.GONE);
        if (requestMsgHandler != null) {
            requestMsgHandler.setActive(1);
        }
        if (responseMsgHandler != null) {
            responseMsgHandler.setActive(0);
        }
    }

    /**
     * Mirror of selectRequestTab with the roles swapped and currentTab set to 2.
     */
    final void selectResponseTab() {
        currentTab = 2;
        requestTabView.setTextSize(2, DisplayUtils.scaleTextSize(this, 36f));
        requestTabView.setBackgroundResource(2130837581);
        requestTabView.setTextColor(getResources().getColor(2131099792));
        responseTabView.setTextSize(2, DisplayUtils.scaleTextSize(this, 43f));
        responseTabView.setBackgroundResource(2130837580);
        responseTabView.setTextColor(getResources().getColor(2131099793));
        requestList.setVisibility(View.GONE);
        responseList.setVisibility(View.VISIBLE);
        requestHint.setVisibility(View.GONE);
        responseHint.setVisibility(View.VISIBLE);
        if (requestMsgHandler != null) {
            requestMsgHandler.setActive(0);
        }
        if (responseMsgHandler != null) {
            responseMsgHandler.setActive(1);
        }
    }

    /**
     * Only the shown tab is patched. Each item still lacking an avatar takes the bitmap
     * FriendManager's avatar map holds for its userId, and items with no map entry stay null; one
     * refresh task is then posted. A tab hidden at this moment keeps its gaps until a later call
     * while it is shown.
     */
    @Override
    public void onGetAvatarFinished() {
        Logger.log("onGetAvatarFinish");
        if (currentTab == 1) {
            ArrayList<FriendMsgItem> requests = requestAdapter.getRequests();
            if (requests != null) {
                for (FriendMsgItem item : requests) {
                    if (item.avatar == null) {
                        Bitmap icon = FriendManager.getInstance().getAvatarMap().get(item.userId);
                        if (icon != null) {
                            item.avatar = icon;
                        }
                    }
                }
                mainHandler.post(new RequestAvatarsTask(this));
            }
        } else if (currentTab == 2) {
            ArrayList<FriendMsgItem> responses = responseAdapter.getItems();
            if (responses != null) {
                for (FriendMsgItem item : responses) {
                    if (item.avatar == null) {
                        Bitmap icon = FriendManager.getInstance().getAvatarMap().get(item.userId);
                        if (icon != null) {
                            item.avatar = icon;
                        }
                    }
                }
                mainHandler.post(new ResponseAvatarsTask(this));
            }
        }
    }

    /**
     * Result 0 re-attaches this screen as msgReceiver's client listener and starts the receiver,
     * so onDataChanged can fire again. Result 5 posts its own notice, and every other result posts
     * the error notice.
     */
    @Override
    public void onSendResult(int result, String errorMsg) {
        if (result == 0) {
            msgReceiver.setClientListener(this);
            msgReceiver.start();
        } else if (result == 5) {
            mainHandler.post(new SendStatusFiveNotice(this));
        } else {
            mainHandler.post(new SendErrorNotice(this));
        }
    }

    /**
     * Acts only once loadingView exists and the activity is alive. Detaching the client listener
     * first means later changes are ignored until a send succeeds and onSendResult attaches it
     * again.
     */
    @Override
    public void onDataChanged() {
        if (loadingView != null && alive) {
            msgReceiver.setClientListener((IGMsgClientListener) null);
            mainHandler.post(new DataChangedTask(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        msgType = 16000000;
        super.onCreate(savedInstanceState);
        setContentView(2130903050);

        mainHandler = new Handler(getMainLooper());
        loadingView = new ProgressBarView(this);
        loadingView.setCancelable(false);
        loadingView.setMessageRes(2131296636);
        mainHandler = new Handler(getMainLooper());
        // The request center starts active and the response center inactive, matching currentTab 1
        // set at the end. Each is registered only when msgReceiver exists.
        requestMsgHandler = new RequestMsgHandler(this, this, 16030000);
        if (msgReceiver != null) {
            msgReceiver.register(requestMsgHandler);
        }
        requestMsgHandler.setActive(1);
        responseMsgHandler = new PreferenceStore(this, this, 16040000);
        if (msgReceiver != null) {
            msgReceiver.register(responseMsgHandler);
        }
        responseMsgHandler.setActive(0);
        // Each size below goes through DisplayUtils before reaching the layout params. Each params
        // object is cast to the type its parent layout uses, so moving a view into another parent
        // type makes the cast throw.
        RelativeLayout header = (RelativeLayout) findViewById(2131427825);
        LinearLayout.LayoutParams headerLp = (LinearLayout.LayoutParams) header.getLayoutParams();
        headerLp.height = DisplayUtils.scaleSize(this, 94f);
        header.setLayoutParams(headerLp);
        RelativeLayout backView = (RelativeLayout) findViewById(2131427867);
        RelativeLayout.LayoutParams backLp = (RelativeLayout.LayoutParams) backView.getLayoutParams();
        backLp.width = DisplayUtils.scaleSize(this, 140f);
        backLp.height = DisplayUtils.scaleSize(this, 94f);
        backView.setLayoutParams(backLp);
        backView.setOnClickListener(this);
        ImageView backIcon = (ImageView) findViewById(2131427868);
        RelativeLayout.LayoutParams backIconLp = (RelativeLayout.LayoutParams) backIcon.getLayoutParams();
        backIconLp.width = DisplayUtils.scaleSize(this, 98f);
        backIconLp.height = DisplayUtils.scaleSize(this, 41f);
        backIconLp.rightMargin = DisplayUtils.scaleSize(this, 12f);
        backIconLp.leftMargin = DisplayUtils.scaleSize(this, 30f);
        backIconLp.addRule(RelativeLayout.CENTER_VERTICAL);
        backIcon.setLayoutParams(backIconLp);
        RelativeLayout refreshView = (RelativeLayout) findViewById(2131427869);
        refreshView.setVisibility(View.GONE);
        TextView titleView = (TextView) findViewById(2131427410);
        titleView.setVisibility(View.GONE);
        ImageView seperator = (ImageView) findViewById(2131427922);
        RelativeLayout.LayoutParams seperatorLp = (RelativeLayout.LayoutParams) seperator.getLayoutParams();
        seperatorLp.height = DisplayUtils.scaleSize(this, 142f);
        seperator.setLayoutParams(seperatorLp);
        LinearLayout tabs = (LinearLayout) findViewById(2131427919);
        RelativeLayout.LayoutParams tabsLp = (RelativeLayout.LayoutParams) tabs.getLayoutParams();
        tabsLp.height = DisplayUtils.scaleSize(this, 114f);
        tabs.setLayoutParams(tabsLp);
        // Both hints get this activity as click listener; onClick treats each as the bulk submit
        // trigger for its own tab.
        responseHint = (TextView) findViewById(2131427920);
        LinearLayout.LayoutParams respHLp = (LinearLayout.LayoutParams) responseHint.getLayoutParams();
        respHLp.width = DisplayUtils.scaleSize(this, 199f);
        respHLp.height = DisplayUtils.scaleSize(this, 67f);
        responseHint.setLayoutParams(respHLp);
        responseHint.setTextSize(2, DisplayUtils.scaleTextSize(this, 36f));
        responseHint.setOnClickListener(this);
        requestHint = (TextView) findViewById(2131427921);
        LinearLayout.LayoutParams reqHLp = (LinearLayout.LayoutParams) requestHint.getLayoutParams();
        reqHLp.width = DisplayUtils.scaleSize(this, 400f);
        reqHLp.height = DisplayUtils.scaleSize(this, 67f);
        requestHint.setLayoutParams(reqHLp);
        requestHint.setTextSize(2, DisplayUtils.scaleTextSize(this, 36f));
        requestHint.setOnClickListener(this);
        LinearLayout tabArea = (LinearLayout) findViewById(2131427923);
        LinearLayout.LayoutParams tabAreaLp = (LinearLayout.LayoutParams) tabArea.getLayoutParams();
        tabAreaLp.width = DisplayUtils.scaleSize(this, 222f);
        tabArea.setLayoutParams(tabAreaLp);
        requestTabView = (TextView) findViewById(2131427924);
        LinearLayout.LayoutParams reqTHLp = (LinearLayout.LayoutParams) requestTabView.getLayoutParams();
        reqTHLp.height = DisplayUtils.scaleSize(this, 85f);
        requestTabView.setLayoutParams(reqTHLp);
        requestTabView.setOnClickListener(this);
        requestTabView.setTextSize(2, DisplayUtils.scaleTextSize(this, 43f));
        responseTabView = (TextView) findViewById(2131427925);
        LinearLayout.LayoutParams respTHLp = (LinearLayout.LayoutParams) responseTabView.getLayoutParams();
        respTHLp.height = DisplayUtils.scaleSize(this, 85f);
        responseTabView.setLayoutParams(respTHLp);
        responseTabView.setOnClickListener(this);
        responseTabView.setTextSize(2, DisplayUtils.scaleTextSize(this, 36f));
        requestList = (ListView) findViewById(2131427926);
        // Adapters are built after their message centers and share loadingView, so both must exist
        // here. Until these lines run, the load and clear methods drop their lists.
        requestAdapter = new FriendRequestAdapter(this, requestMsgHandler, loadingView);
        requestList.setAdapter(requestAdapter);
        requestList.setOnScrollListener(new ListScrollListener(this));
        responseList = (ListView) findViewById(2131427927);
        responseAdapter = new FriendResponseAdapter(this, responseMsgHandler, loadingView);
        responseList.setAdapter(responseAdapter);
        responseList.setOnScrollListener(new ListScrollListener(this));
        currentTab = 1;
    }

    /**
     * Gives the sender listener slot null and clears the avatar listener, undoing what onResume
     * set.
     */
    @Override
    protected void onDestroy() {
        MsgCenter.getInstance().setSenderListener((IGMsgSenderListener) null);
        GetUserAvatarMgr.getInstance().clearListener();
        super.onDestroy();
    }

    /**
     * Registers this screen with both singletons on each resume, so a screen returning to the
     * front takes the slots back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MsgCenter.getInstance().setSenderListener(this);
        GetUserAvatarMgr.getInstance().setListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131427867:
                onBackPressed();
                break;
            // Tab clicks switch the views on the main thread first, then start that tab's loader
            // on a new thread. This is why the load and clear methods post their view work rather
            // than touching views.
            case 2131427924:
                selectRequestTab();
                new Thread(new RequestTabLoader(this)).start();
                break;
            case 2131427925:
                selectResponseTab();
                new Thread(new ResponseTabLoader(this)).start();
                break;
            // On the response tab, each item gets state 1 and the value of its first prize, then
            // the whole list is submitted. Each item needs at least one prize or get(0) throws,
            // and an empty list is still submitted.
            case 2131427920:
                if (currentTab == 2) {
                    ArrayList<FriendMsgItem> responses = responseAdapter.getItems();
                    for (FriendMsgItem item : responses) {
                        item.state = 1;
                        item.selectedValue = ((FriendMsgPrize) item.prizes.get(0)).value;
                    }
                    responseMsgHandler.submit(responses);
                }
                break;
            // Ignored while refreshing. Otherwise the progress dialog is shown, and on the request
            // tab each item takes state 1 plus the value and id of its second prize, so each item
            // needs at least two prizes.
            case 2131427921:
            case 2131428390:
                if (!refreshing) {
                    loadingView.show();
                    if (currentTab == 1) {
                        ArrayList<FriendMsgItem> requests = requestAdapter.getRequests();
                        for (FriendMsgItem item : requests) {
                            item.state = 1;
                            item.selectedValue = ((FriendMsgPrize) item.prizes.get(1)).value;
                            item.selectedId = ((FriendMsgPrize) item.prizes.get(1)).id;
                        }
                        requestMsgHandler.submit(requests);
                    }
                }
                break;
            default:
                break;
        }
    }
}
