/*
 * Lists the user's friends page by page and lets the user pick some to ask for coins. The refresh
 * controller from the base class calls loadPage for each page, and each result is handed to
 * refreshComplete. The title, the add-friend prompt, the list and the request button are then
 * switched by whether the adapter holds any friend. Tapping the request button joins the selected
 * friends' user ids with ';' and sends them to setFriendGroup. On success the selection is cleared
 * and a new refresh starts, which reloads through the same loadPage path.
 */
package com.telvitra.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.adapter.MyFriendAdapter;
import com.telvitra.common.base.activity.BaseRefreshAbsListControllerActivity;
import com.telvitra.common.base.adapter.IListAdapter;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.common.listener.OnRefreshPageListener;
import com.telvitra.entity.FriendEntity;
import com.telvitra.entity.FriendListEntity;
import com.telvitra.networkapi.NetworkAPIManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class RequestCoinActivity extends BaseRefreshAbsListControllerActivity<FriendEntity> {

    @ViewInject(R.id.titleView)
    private TextView titleView;
    @ViewInject(R.id.contentView)
    private ListView contentView;
    @ViewInject(R.id.requestCoinButton)
    private Button requestCoinButton;
    @ViewInject(R.id.addFriendLayout)
    private LinearLayout addFriendLayout;
    /**
     * Kept in a field as well as returned from createAdapter, because loadPage and onClick read
     * its count and selection directly.
     */
    private MyFriendAdapter friendAdapter;

    @Override
    protected IListAdapter<FriendEntity> createAdapter() {
        friendAdapter = new MyFriendAdapter(context);
        // Edit mode lets rows be selected, and the request button's handler depends on that
        // selection.
        friendAdapter.setEditMode(true);
        return friendAdapter;
    }

    @Override
    protected int getContentView() {
        return R.layout.ac_request_coin;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("要乐币");
        contentView.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void initListener() {
        super.initListener();

        getRefreshController()
                .setOnRefreshPageListener(new OnRefreshPageListener() {

                    @Override
                    public void onRefresh(int page) {
                        // The controller's page number is passed on and converted to text inside
                        // loadPage.
                        loadPage(page);
                    }
                });
    }

    private void loadPage(int page) {

        NetworkAPIManager.getActivityApi()
                .getFriends(String.valueOf(page), new OnAPIListener<FriendListEntity>() {

                    @Override
                    public void onSuccess(final FriendListEntity result) {

                        closeLoader();
                        // A null result is replaced by an empty list, so the controller still
                        // completes the refresh instead of staying in progress.
                        getRefreshController()
                                .refreshComplete(result != null ? result.getFriendEntityList() : new ArrayList<FriendEntity>());

                        // The count is read from the adapter after refreshComplete, not from the
                        // size of this page's result.
                        String title = (friendAdapter.getCount() > 0) ? "亲，每天都能向好友要乐币哦~" : "亲，你目前没有好友可要乐币哦~";
                        titleView.setText(title);
                        // These switches are paired: with no friends the add-friend layout shows
                        // and the list and button hide; with at least one friend it is the
                        // reverse.
                        addFriendLayout.setVisibility((friendAdapter.getCount() > 0) ? View.GONE : View.VISIBLE);
                        contentView.setVisibility((friendAdapter.getCount() > 0) ? View.VISIBLE : View.GONE);
                        requestCoinButton.setVisibility((friendAdapter.getCount() > 0) ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(Throwable error) {
                        RequestCoinActivity.this.onToastError(error);
                        // The refresh controller is told about the failure so it can leave its
                        // loading state; the loader is closed as well.
                        getRefreshController()
                                .refreshError(error);
                        RequestCoinActivity.this.closeLoader();
                    }
                });
    }

    @Event({R.id.requestCoinButton, R.id.addFriendView})
    private void onClick(View view) {
        switch (view.getId()) {

            case R.id.requestCoinButton:
                // Nothing is sent when the selection is null or empty; the selection is read from
                // the adapter on each tap.
                if (friendAdapter.getSelectedItems() != null && friendAdapter.getSelectedItems().size() != 0) {
                    sendCoinRequest(friendAdapter.getSelectedItems());
                }
                break;

            case R.id.addFriendView:
                // Closes with result code 2 and leaves the caller to act on it; no request is
                // made.
                setResult(2);
                finish();
                break;
        }
    }

    private void sendCoinRequest(List<FriendEntity> selectedItems) {

        showLoader();

        // For selected ids 12 and 34 the builder holds "12;34;", and the step below trims it to
        // "12;34".
        StringBuilder idsBuilder = new StringBuilder();
        for (FriendEntity friend : selectedItems) {
            idsBuilder.append(friend.getUserId()).append(";");
        }

        String ids = idsBuilder.toString();
        // The guard keeps substring from running on an empty string, where length minus one would
        // be -1.
        if(!TextUtils.isEmpty(ids)) {
            ids = ids.substring(0, ids.length() - 1);
        }

        NetworkAPIManager.getActivityApi()
                .setFriendGroup(ids, "1", new OnAPIListener<Boolean>() {

                    @Override
                    public void onSuccess(final Boolean success) {

                        // The selection is cleared before reloading. onRefreshBegin leads back to
                        // loadPage, whose success handler closes the loader shown at the start of
                        // this method.
                        friendAdapter.getSelectedItems().clear();
                        getRefreshController().onRefreshBegin();
                    }

                    @Override
                    public void onError(Throwable error) {

                        RequestCoinActivity.this.closeLoader();
                        RequestCoinActivity.this.onToastError(error);
                    }
                });
    }
}
