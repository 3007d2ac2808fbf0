/*
 * Friend-message list of type "1", using FriendVerificationAdapter and the fm_friend_verification
 * layout. The adapter is also stored in the base class's adapter field.
 */
package com.telvitra.fragment;

import com.telvitra.R;
import com.telvitra.adapter.FriendVerificationAdapter;
import com.telvitra.common.base.adapter.IListAdapter;
import com.telvitra.entity.FriendEntity;

public class FriendVerificationFragment extends BaseFriendMessageFragment {

    @Override
    protected String getListType() {
        return "1";
    }

    @Override
    protected IListAdapter<FriendEntity> createAdapter() {
        adapter = new FriendVerificationAdapter(context);
        return adapter;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fm_friend_verification;
    }
}
