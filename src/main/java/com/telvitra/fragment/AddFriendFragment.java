/*
 * Runs a screen for finding users and sending them friend requests. On setup it asks the server
 * for recommended users, which are bound into the footer view, while keyword searches fill the
 * main list through the adapter. One method, searchUsers, serves both kinds of request, and its
 * callback branches on the request type. A tap on a list row or a footer entry calls addFriend,
 * which on success marks that user as requested in both data sets and redraws them. Each request
 * shows the host activity's loader and closes it on both success and error, so the host must be a
 * BaseFragmentActivity.
 */
package com.telvitra.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telvitra.R;
import com.telvitra.adapter.UserInfoAdapter;
import com.telvitra.common.base.activity.BaseFragmentActivity;
import com.telvitra.common.base.fragment.BaseFragment;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.common.listener.OnChildViewClickListener;
import com.telvitra.common.listener.OnItemChildViewClickListener;
import com.telvitra.common.util.ToastUtils;
import com.telvitra.entity.FriendEntity;
import com.telvitra.entity.SearchUserEntity;
import com.telvitra.entity.SearchUserListEntity;
import com.telvitra.helper.KeyHelper;
import com.telvitra.networkapi.NetworkAPIManager;
import com.telvitra.view.UserInfoFooterView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AddFriendFragment extends BaseFragment {

    @ViewInject(R.id.searchView)
    private EditText searchEditText;

    @ViewInject(R.id.contentView)
    private ListView contentListView;

    @ViewInject(R.id.refreshLayout)
    private RelativeLayout refreshLayout;

    private UserInfoFooterView footerView;
    private UserInfoAdapter userInfoAdapter;
    /**
     * Holds the latest recommendation results. It starts empty, so the loop over it in addFriend
     * does nothing before the first recommendation reply arrives.
     */
    private List<SearchUserEntity> searchUserList = new ArrayList<>();
    /**
     * These codes are sent to the server, and onSearchResult also uses them to pick its branch, so
     * both must keep matching the server's meaning.
     */
    private final String recommendType = "1", searchType = "2";//推荐、搜索

    @Override
    protected int getLayoutID() {
        return R.layout.fm_add_friend;
    }

    @Override
    protected void initView() {
        super.initView();

        footerView = new UserInfoFooterView<>(context);
        // The footer is added before setAdapter because older ListView versions accept footers
        // only before an adapter is set.
        contentListView.addFooterView(footerView);
        userInfoAdapter = new UserInfoAdapter(context);
        contentListView.setAdapter(userInfoAdapter);

        new KeyHelper().setOnActionListener(searchEditText, new KeyHelper.OnActionListener() {
            @Override
            public void onAction() {
                // The keyboard action starts a search only when there is text, so an empty box
                // sends nothing and leaves the earlier results on screen.
                if (!TextUtils.isEmpty(searchEditText.getText())) {
                    searchUsers(searchEditText.getText().toString(), searchType);
                }
            }
        });

        // The recommendation reply arrives asynchronously, so the separator hidden on the next
        // line stays hidden until a keyword search result shows it.
        searchUsers("", recommendType);

        footerView.setLineViewShow(false);
    }

    @Override
    protected void initListener() {
        super.initListener();

        userInfoAdapter.setOnItemChildViewClickListener(new OnItemChildViewClickListener() {
            @Override
            public void onItemChildViewClick(View view, int position, int viewId, Object object) {
                SearchUserEntity searchUserEntity = userInfoAdapter.getItem(position);
                // Any child view click in a row sends a request for that row's user, because the
                // view id is not checked.
                addFriend(searchUserEntity.getUserId());
            }
        });

        footerView.setOnChildViewClickListener(new OnChildViewClickListener() {
            @Override
            public void onChildViewClick(View view, int viewId, Object object) {
                // Footer clicks carry the user as the object, and anything that is not a
                // FriendEntity is ignored.
                if (object instanceof FriendEntity) {
                    FriendEntity friendEntity = (FriendEntity) object;
                    addFriend(friendEntity.getUserId());
                }
            }
        });
    }

    @Event(R.id.refreshButton)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.refreshButton:
                searchUsers("", recommendType);
                break;
        }
    }

    private void searchUsers(String keyword, final String type) {
        ((BaseFragmentActivity) getActivity()).showLoader();
        NetworkAPIManager.getActivityApi().searchUsers(keyword, type, new OnAPIListener() {
            @Override
            public void onSuccess(Object object) {
                onSearchResult((SearchUserListEntity) object);
            }

            @Override
            public void onError(Throwable error) {
                ((BaseFragmentActivity) getActivity()).closeLoader();
                onToastError(error);
            }

            public void onSearchResult(SearchUserListEntity searchUserListEntity) {
                ((BaseFragmentActivity) getActivity()).closeLoader();
                // The no-result view is hidden first, so a recommendation reply also clears the
                // message left by an earlier empty search.
                footerView.setSearchUserNoneViewShow(false);
                // A search reply replaces the adapter's rows and shows the no-result view when the
                // list is empty. A recommendation reply rebinds the footer and hides the refresh
                // area when nothing is returned. For example, 3 recommended users leave
                // refreshLayout visible, while 0 set it to GONE.
                if (searchType.equals(type)) {
                    userInfoAdapter.setList(searchUserListEntity != null ? searchUserListEntity.getSearchUserEntityList() : new ArrayList<SearchUserEntity>());
                    userInfoAdapter.notifyDataSetChanged();
                    footerView.setSearchUserNoneViewShow(searchUserListEntity == null || searchUserListEntity.getSearchUserEntityList().size() == 0);//设置暂无好友显示
                    footerView.setLineViewShow(true);//设置分隔线显示
                } else if (recommendType.equals(type)) {
                    searchUserList = searchUserListEntity != null ? searchUserListEntity.getSearchUserEntityList() : new ArrayList<SearchUserEntity>();
                    footerView.bindFriends(searchUserList);
                    refreshLayout.setVisibility(searchUserList == null || searchUserList.size() == 0 ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    private void addFriend(final String userId) {
        ((BaseFragmentActivity) getActivity()).showLoader();
        NetworkAPIManager.getActivityApi().addFriends(userId, new OnAPIListener() {
            @Override
            public void onSuccess(Object object) {
                onFriendAdded((Boolean) object);
            }

            @Override
            public void onError(Throwable error) {
                ((BaseFragmentActivity) getActivity()).closeLoader();
                onToastError(error);
            }

            public void onFriendAdded(Boolean boo) {
                ((BaseFragmentActivity) getActivity()).closeLoader();
                ToastUtils.show(context, "请求添加好友成功");
                // Only the first row with a matching userId gets isFriend "1". The recommendation
                // list is then updated the same way and the footer is rebound, so both views show
                // the request as sent.
                if (userInfoAdapter.getList() != null) {
                    for (FriendEntity obj : userInfoAdapter.getList()) {
                        if (userId.equals(obj.getUserId())) {
                            obj.setIsFriend("1");
                            break;
                        }
                    }
                    userInfoAdapter.notifyDataSetChanged();
                }
                for (FriendEntity obj : searchUserList) {
                    if (userId.equals(obj.getUserId())) {
                        obj.setIsFriend("1");
                        break;
                    }
                }
                footerView.bindFriends(searchUserList);
            }
        });
    }
}
