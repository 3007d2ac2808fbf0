/*
 * Footer that lists recommended friends by building one UserInfoView per entry inside
 * recommendLayout, with a title and divider shown only when the list has entries. Each row's child
 * click is passed on from this footer as action 10009 carrying that row's friend. Two setters
 * toggle the no-result text and the first divider on their own.
 */
package com.telvitra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.view.BaseDataFrameLayout;
import com.telvitra.common.listener.OnChildViewClickListener;
import com.telvitra.entity.FriendEntity;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class UserInfoFooterView<T extends FriendEntity> extends BaseDataFrameLayout {
    @ViewInject(R.id.searchUserNoneView)
    private TextView searchUserNoneView;

    @ViewInject(R.id.lineView1)
    private View lineView1;

    @ViewInject(R.id.lineView2)
    private View lineView2;

    @ViewInject(R.id.titleView)
    private View titleView;

    @ViewInject(R.id.recommendLayout)
    private LinearLayout recommendLayout;

    @Override
    public void update(Object data) {
        // Unchecked cast: elements that are not T fail only when the loop reads them.
        bindFriends((List<T>) data);
    }

    public UserInfoFooterView(Context context) {
        super(context);
    }

    public UserInfoFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int layoutId() {
        return R.layout.ly_user_info_footer;
    }

    public void bindFriends(List<T> friends) {
        // Null and empty lists are treated the same: the title and the lower divider are hidden.
        lineView2.setVisibility(friends == null || friends.size() == 0 ? View.GONE : View.VISIBLE);
        titleView.setVisibility(friends == null || friends.size() == 0 ? View.GONE : View.VISIBLE);
        // Clearing first makes each call replace the rows instead of adding to them.
        recommendLayout.removeAllViews();
        if (friends != null) {
            for (final T friend : friends) {
                UserInfoView userInfoView = new UserInfoView(context);
                userInfoView.setOnChildViewClickListener(new OnChildViewClickListener() {
                    @Override
                    public void onChildViewClick(View view, int action, Object obj) {
                        // Ignores the row's own action and object and sends 10009 with the
                        // captured friend, so listeners learn which friend was tapped.
                        UserInfoFooterView.this.onChildViewClick(view, 10009, friend);
                    }
                });
                // Set before binding; bindFriend may still hide the button when the friend is
                // already a friend.
                userInfoView.setAddFriendText("添加");
                userInfoView.bindFriend(friend);
                recommendLayout.addView(userInfoView);
            }
        }
    }

    public void setSearchUserNoneViewShow(boolean show) {
        searchUserNoneView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setLineViewShow(boolean show) {
        lineView1.setVisibility(show ? View.VISIBLE : View.GONE);
    }

}
