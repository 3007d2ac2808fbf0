/*
 * Friend-message list of type "2", using FriendRequestAdapter and the fm_friend_request layout.
 * The adapter is also stored in the base class's adapter field.
 */
package com.telvitra.fragment;

import com.telvitra.R;
import com.telvitra.adapter.FriendRequestAdapter;
import com.telvitra.common.base.adapter.IListAdapter;
import com.telvitra.entity.FriendEntity;

public class FriendRequestFragment extends BaseFriendMessageFragment {
    @Override
    protected IListAdapter<FriendEntity> createAdapter() {
        adapter = new FriendRequestAdapter(context);
        return adapter;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fm_friend_request;
    }

    @Override
    protected String getListType() {
        return "2";
    }
}
