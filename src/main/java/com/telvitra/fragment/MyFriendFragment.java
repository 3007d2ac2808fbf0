/*
 * Shows the user's friend list and lets the user delete friends or reach an add-friend view. Pages
 * of the list are fetched from the activity API whenever the refresh controller asks for one.
 * Deleting works in two steps through the adapter's edit mode and selection. After a successful
 * delete, the selection is cleared and a new refresh is started through the controller. After each
 * load, the delete button is shown when the adapter has friends, and the add-friend prompt is
 * shown when it has none.
 */
package com.telvitra.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telvitra.R;
import com.telvitra.adapter.MyFriendAdapter;
import com.telvitra.common.base.activity.BaseFragmentActivity;
import com.telvitra.common.base.adapter.IListAdapter;
import com.telvitra.common.base.fragment.BaseRefreshAbsListControllerFragment;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.common.listener.OnRefreshPageListener;
import com.telvitra.entity.FriendEntity;
import com.telvitra.entity.FriendListEntity;
import com.telvitra.networkapi.NetworkAPIManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MyFriendFragment extends BaseRefreshAbsListControllerFragment<FriendEntity> {

    @ViewInject(R.id.contentView)
    private ListView friendList;
    @ViewInject(R.id.deleteFriendButton)
    private Button deleteButton;
    @ViewInject(R.id.addFriendLayout)
    private LinearLayout addFriendLayout;
    private MyFriendAdapter friendAdapter;
    /**
     * Set by the host through setOnViewClickListener and receives clicks on the add-friend view.
     * It may stay null, in which case those clicks do nothing.
     */
    private OnViewClickListener viewClickListener;

    @Override
    protected int getLayoutID() {
        return R.layout.fm_my_friend;
    }

    @Override
    protected IListAdapter<FriendEntity> createAdapter() {
        friendAdapter = new MyFriendAdapter(context);
        return friendAdapter;
    }

    @Override
    protected void initView() {
        super.initView();
        friendList.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Every refresh or page request from the controller goes to loadFriends, with the page
        // number the controller supplies.
        getRefreshController().setOnRefreshPageListener(new OnRefreshPageListener() {
            @Override
            public void onRefresh(int page) {
                loadFriends(page);
            }
        });
    }

    private void loadFriends(int page) {
        // The page number is sent as a string. Both callbacks cast the host to
        // BaseFragmentActivity to close its loader, so the host must be of that type.
        NetworkAPIManager.getActivityApi().getFriends(String.valueOf(page), new OnAPIListener() {
            @Override
            public void onSuccess(Object object) {
                FriendListEntity friendListEntity = (FriendListEntity) object;
                onFriendsLoaded(friendListEntity);
            }

            @Override
            public void onError(Throwable ex) {
                ((BaseFragmentActivity) getActivity()).closeLoader();
                onToastError(ex);
                getRefreshController().refreshError(ex);
            }

            public void onFriendsLoaded(FriendListEntity friendListEntity) {
                ((BaseFragmentActivity) getActivity()).closeLoader();
                // A null response becomes an empty list, so refreshComplete still runs and the
                // refresh ends.
                List<FriendEntity> friendEntities = new ArrayList<>();
                if (friendListEntity != null) {
                    friendEntities = friendListEntity.getFriendEntityList();
                }
                getRefreshController().refreshComplete(friendEntities);
                // These lines run after refreshComplete has been handed the new page, and they
                // read the adapter's count at that point.
                deleteButton.setVisibility(friendAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
                addFriendLayout.setVisibility(friendAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    public interface OnViewClickListener {
        void onViewClick(View v);
    }

    public void setOnViewClickListener(OnViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

    @Event(value = {R.id.deleteFriendButton, R.id.addFriendView})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteFriendButton:
                // First click enters edit mode, second click deletes the selected friends
                if (!friendAdapter.isEditMode()) {
                    friendAdapter.setEditMode(true);
                    deleteButton.setText("确定删除");
                } else if (friendAdapter.getSelectedItems().size() > 0) {
                    // Selected ids are joined with ';' and the last separator is trimmed: ids 3
                    // and 8 give "3;8;" and then "3;8". A click in edit mode with nothing selected
                    // does nothing.
                    String friendIds = "";
                    for (FriendEntity friendEntity : friendAdapter.getSelectedItems()) {
                        friendIds += friendEntity.getUserId() + ";";
                    }
                    if (friendIds.length() > 0) {
                        friendIds = friendIds.substring(0, friendIds.length() - 1);
                        deleteFriends(friendIds);
                    }
                }
                break;
            case R.id.addFriendView:
                if (viewClickListener != null) {
                    viewClickListener.onViewClick(v);
                }
                break;
        }
    }

    private void deleteFriends(String friendIds) {
        ((BaseFragmentActivity) getActivity()).showLoader();
        NetworkAPIManager.getActivityApi().removeFriend(friendIds, new OnAPIListener() {
            @Override
            public void onSuccess(Object object) {
                Boolean deleted = (Boolean) object;
                onDeleted(deleted);
            }

            @Override
            public void onError(Throwable ex) {
                ((BaseFragmentActivity) getActivity()).closeLoader();
                onToastError(ex);
            }

            public void onDeleted(Boolean deleted) {
                friendAdapter.clearSelection();
                deleteButton.setText("删除好友");
                getRefreshController().onRefreshBegin();
            }
        });
    }
}
