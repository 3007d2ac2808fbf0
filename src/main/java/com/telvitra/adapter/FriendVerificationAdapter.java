/*
 * Lists incoming friend requests as FriendEntity rows in item_friend_verification, the same layout
 * FreeCoinAdapter uses. bind runs FriendViewHolder's binding, then shows both buttons and sets the
 * request message. Agree taps report 10010 and ignore taps report 10011 through
 * onItemChildViewClick, the same codes FreeCoinAdapter sends.
 */
package com.telvitra.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.adapter.viewholder.FriendViewHolder;
import com.telvitra.common.base.adapter.BaseListViewAdapter;
import com.telvitra.common.base.adapter.viewholder.BaseViewHolder;
import com.telvitra.entity.FriendEntity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class FriendVerificationAdapter extends BaseListViewAdapter<FriendEntity> {

    public FriendVerificationAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder<FriendEntity> getViewHolder(int position) {
        return new FriendVerificationViewHolder(context);
    }

    class FriendVerificationViewHolder extends FriendViewHolder {

        @ViewInject(R.id.agreeView)
        private TextView agreeView;

        @ViewInject(R.id.ignoreView)
        private TextView ignoreView;

        public FriendVerificationViewHolder(Context context) {
            super(context);
        }

        @Override
        protected int layoutId() {
            return R.layout.item_friend_verification;
        }

        @Override
        protected void bind(FriendEntity entity) {
            super.bind(entity);
            // Visibility is set on every bind instead of relying on the layout's defaults, so
            // every row here offers both choices.
            agreeView.setVisibility(View.VISIBLE);
            ignoreView.setVisibility(View.VISIBLE);
            autograph.setText("请求加你为好友");
        }

        @Event({R.id.agreeView, R.id.ignoreView})
        private void onClick(View view) {
            // Any view other than agreeView, which here can only be ignoreView, maps to 10011.
            onItemChildViewClick(view, view.getId() == R.id.agreeView ? 10010 : 10011);
        }
    }
}
