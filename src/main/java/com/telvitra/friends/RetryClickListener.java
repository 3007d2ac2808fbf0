package com.telvitra.friends;

import android.content.Context;
import android.view.View;
import com.telvitra.util.UserSession;

/** The retry button: logged in it shows the friend list again, logged out it asks to log in. */
class RetryClickListener implements View.OnClickListener {
    private final MyNoFriendView view;
    private final Context context;

    RetryClickListener(MyNoFriendView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (UserSession.isLoggedIn()) {
            view.friendView.showFriendList();
        } else {
            IGFriendsHelper.showConfirmDialog(context);
        }
    }
}
