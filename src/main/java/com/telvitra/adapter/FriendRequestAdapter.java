/*
 * Lists FriendEntity rows from item_friend_request. Each row reuses FriendViewHolder's binding,
 * then replaces the autograph text with a fixed acceptance message. A tap on the add-friend view
 * goes to onItemChildViewClick with action 10012.
 */
package com.telvitra.adapter;

import android.content.Context;
import android.view.View;

import com.telvitra.R;
import com.telvitra.adapter.viewholder.FriendViewHolder;
import com.telvitra.common.base.adapter.BaseListViewAdapter;
import com.telvitra.common.base.adapter.viewholder.BaseViewHolder;
import com.telvitra.entity.FriendEntity;

import org.xutils.view.annotation.Event;

public class FriendRequestAdapter extends BaseListViewAdapter<FriendEntity> {

    public FriendRequestAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder<FriendEntity> getViewHolder(int position) {
        return new FriendRequestViewHolder(context);
    }

    class FriendRequestViewHolder extends FriendViewHolder {

        public FriendRequestViewHolder(Context context) {
            super(context);
        }

        @Override
        protected int layoutId() {
            return R.layout.item_friend_request;
        }

        @Override
        protected void bind(FriendEntity entity) {
            // The autograph line is set after super.bind, so this fixed text is what stays shown,
            // whatever the parent wrote there.
            super.bind(entity);
            autograph.setText("同意你的好友请求");
        }

        @Event({R.id.addFriendView})
        private void onClick(View view) {
            onItemChildViewClick(view, 10012);
        }
    }
}
