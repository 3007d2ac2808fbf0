/*
 * Serves as a base for paged friend lists whose kind comes from getListType. The refresh
 * controller asks for a page, loadPage fetches friends of that type and hands the rows back to the
 * controller, and the select-all button appears only when rows exist. Row buttons and the
 * select-all button both send a new state for one or all listed users through updateFriendState.
 * On success that method restarts the refresh so the list reloads. Subclasses must assign adapter
 * before initListener dereferences it.
 */
package com.telvitra.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.telvitra.R;
import com.telvitra.common.base.activity.BaseFragmentActivity;
import com.telvitra.common.base.adapter.BaseListViewAdapter;
import com.telvitra.common.base.fragment.BaseRefreshAbsListControllerFragment;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.common.listener.OnItemChildViewClickListener;
import com.telvitra.common.listener.OnRefreshPageListener;
import com.telvitra.entity.FriendEntity;
import com.telvitra.entity.FriendListEntity;
import com.telvitra.networkapi.NetworkAPIManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public abstract class BaseFriendMessageFragment extends BaseRefreshAbsListControllerFragment<FriendEntity> {
    @ViewInject(R.id.contentView)
    protected ListView listView;

    @ViewInject(R.id.allButton)
    protected Button selectAllButton;

    protected BaseListViewAdapter<FriendEntity> adapter;

    protected final String typeFirst = "1";
    protected final String typeSecond = "2";

    protected abstract String getListType();

    @Override
    protected void initView() {
        super.initView();

        listView.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void initListener() {
        super.initListener();

        getRefreshController().setOnRefreshPageListener(new OnRefreshPageListener() {
            @Override
            public void onRefresh(int page) {
                // The page number from the controller is sent to the server as a string.
                loadPage(page);
            }
        });
        adapter.setOnItemChildViewClickListener(new OnItemChildViewClickListener() {
            @Override
            public void onItemChildViewClick(View view, int position, int viewId, Object object) {
                List<FriendEntity> friendEntityList = new ArrayList<>();
                FriendEntity friendEntity = adapter.getItem(position);
                friendEntityList.add(friendEntity);

                // View id 10010 sends "2", 10011 sends "1" and 10012 sends "3". Any other id
                // leaves the state empty, and the request is still sent.
                String state = "";
                switch (viewId) {
                    case 10010:
                        state = "2"; break;
                    case 10011:
                        state = "1"; break;
                    case 10012:
                        state = "3"; break;
                    default: break;
                }
                updateFriendState(friendEntityList, state);
            }
        });
    }

    private void loadPage(int page) {
        NetworkAPIManager.getActivityApi().getFriendsByType(String.valueOf(page), getListType(), new OnAPIListener() {
            @Override
            public void onSuccess(Object object) {
                onFriendListLoaded((FriendListEntity) object);
            }

            @Override
            public void onError(Throwable error) {
                ((BaseFragmentActivity) getActivity()).closeLoader();
                onToastError(error);
                getRefreshController().refreshError(error);
            }

            public void onFriendListLoaded(FriendListEntity friendListEntity) {
                ((BaseFragmentActivity) getActivity()).closeLoader();
                // A null reply is reported as an empty page, so the controller still completes its
                // refresh.
                getRefreshController().refreshComplete(friendListEntity != null ? friendListEntity.getFriendEntityList() : new ArrayList<FriendEntity>());
                selectAllButton.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void updateFriendState(List<FriendEntity> friendEntityList, String state) {
        // A null or empty list sends no request and shows no loader.
        if (friendEntityList != null && friendEntityList.size() != 0) {
            String userIds = "";
            for (FriendEntity obj : friendEntityList) {
                userIds += obj.getUserId() + ";";
            }
            // For example, users 7 and 9 build "7;9;", and the trailing separator is cut to give
            // "7;9".
            userIds = !TextUtils.isEmpty(userIds) ? userIds.substring(0, userIds.length() - 1) : userIds;
            ((BaseFragmentActivity) getActivity()).showLoader();
            NetworkAPIManager.getActivityApi().updateFriendType(userIds, state, new OnAPIListener() {
                @Override
                public void onSuccess(Object object) {
                    onStatusUpdated((Boolean) object);
                }

                @Override
                public void onError(Throwable error) {
                    ((BaseFragmentActivity) getActivity()).closeLoader();
                    onToastError(error);
                }

                public void onStatusUpdated(Boolean boo) {
                    // The success path closes no loader itself and ignores the returned value. It
                    // starts a new refresh instead of editing rows locally.
                    getRefreshController().onRefreshBegin();
                }
            });
        }
    }

    @Event(R.id.allButton)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.allButton:
                // This uses ==, so "2" is chosen only when getListType returns the same String
                // object as typeFirst, and "3" otherwise. The state is sent for every row
                // currently in the adapter.
                String value = getListType() == typeFirst ? "2" : "3";
                updateFriendState(adapter.getList(), value);
                break;
        }
    }
}
