package com.telvitra;

import android.content.Context;

import com.telvitra.msg.FriendMsgItem;

import java.util.ArrayList;

/** Collects the answers to the user's requests (kind 3) that reach it, one per message id, and hands them to the screen when a fetch ends. */
class PreferenceStore extends RequestMsgHandler {

    PreferenceStore(FriendMsgActivity activity, Context context, int id) {
        super(activity, context, id, 3);
    }

    @Override
    protected void deliver(ArrayList<FriendMsgItem> list) {
        activity.onResponsesLoaded(list);
    }
}
