/*
 * Lists user search results with avatar, nickname and signature, plus an add-friend label shown
 * only for users who are not yet friends. Tapping that label, through the xUtils @Event binding,
 * reports via the base child-click path with the code 10009 instead of a row position.
 */
package com.telvitra.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.adapter.BaseListViewAdapter;
import com.telvitra.common.base.adapter.viewholder.BaseViewHolder;
import com.telvitra.entity.SearchUserEntity;
import com.telvitra.util.DisplayImageOptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class UserInfoAdapter extends BaseListViewAdapter<SearchUserEntity> {

    public UserInfoAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder<SearchUserEntity> getViewHolder(int viewType) {
        return new UserInfoViewHolder(context);
    }

    class UserInfoViewHolder extends BaseViewHolder<SearchUserEntity> {

        @ViewInject(R.id.headImageView)
        private ImageView headImageView;

        @ViewInject(R.id.nickNameView)
        private TextView nickNameView;

        @ViewInject(R.id.addFriendView)
        private TextView addFriendView;

        @ViewInject(R.id.descriptionView)
        private TextView descriptionView;

        public UserInfoViewHolder(Context context) {
            super(context);
        }

        @Override
        protected int layoutId() {
            return R.layout.ly_friend;
        }

        @Override
        protected void update(SearchUserEntity data) {
            bindEntity(data);
        }

        protected void bindEntity(SearchUserEntity entity) {
            // No null check is made, so a null entity throws here.
            ImageLoader.getInstance().displayImage(entity.getUserIcon(), headImageView, DisplayImageOptionsUtil.getInstance().getUserHeaderOptions());
            nickNameView.setText(entity.getUserName());
            descriptionView.setText(entity.getUserAutograph());
            addFriendView.setText("添加");
            // Only the exact string "1" hides the label; null, "0" or any other value keeps it
            // visible.
            addFriendView.setVisibility("1".equals(entity.getIsFriend()) ? View.GONE : View.VISIBLE);
        }

        @Event(value = {R.id.addFriendView})
        private void onClick(View view) {
            // The code 10009 is fixed, so it identifies the kind of tap, not which row was tapped.
            onItemChildViewClick(view, 10009);
        }
    }
}
