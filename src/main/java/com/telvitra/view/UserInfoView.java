/*
 * Row showing one friend's avatar, nickname and signature, with an add button that is hidden for
 * existing friends. A tap on that button reaches the child click listener as action 10009 without
 * any data object, so a container that needs the friend must attach it itself.
 */
package com.telvitra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.view.BaseDataFrameLayout;
import com.telvitra.entity.FriendEntity;
import com.telvitra.util.DisplayImageOptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class UserInfoView<T extends FriendEntity> extends BaseDataFrameLayout {
    @ViewInject(R.id.headImageView)
    private ImageView headImageView;

    @ViewInject(R.id.nickNameView)
    private TextView nickNameView;

    @ViewInject(R.id.descriptionView)
    private TextView descriptionView;

    @ViewInject(R.id.addFriendView)
    private TextView addFriendView;

    @Override
    public void update(Object data) {
        bindFriend((T) data);
    }

    public UserInfoView(Context context) {
        super(context);
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * xUtils binds this private method to clicks on addFriendView through the annotation.
     */
    @Event(R.id.addFriendView)
    private void onClick(View v){
        onChildViewClick(v, 10009);
    }

    /**
     * A null friend leaves every view as it was, so a reused row keeps its previous content.
     */
    public void bindFriend(final T friend){
        if(friend != null){
            ImageLoader.getInstance().displayImage(friend.getUserIcon(), headImageView, DisplayImageOptionsUtil.getInstance().getUserHeaderOptions());
            nickNameView.setText(friend.getUserName());
            descriptionView.setText(friend.getUserAutograph());
            // The button shows for any value other than the string "1", including null.
            addFriendView.setVisibility("1".equals(friend.getIsFriend()) ? View.GONE : View.VISIBLE);
        }

    }

    public void setAddFriendText(String text){
        addFriendView.setText(text);
    }

    @Override
    protected int layoutId() {
        return R.layout.ly_user_info;
    }
}
