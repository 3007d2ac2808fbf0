package com.telvitra.friends;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import com.telvitra.util.UserSession;

/** The search button: looks the typed name up (logged out it asks to log in first). */
class AutoLoginCallback implements View.OnClickListener {
    private final AddFriendView view;
    private final Context context;

    AutoLoginCallback(AddFriendView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (!UserSession.isLoggedIn()) {
            IGFriendsHelper.showConfirmDialog(context);
            return;
        }
        String name = view.searchEditbox.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        view.searchPannel.removeAllViews();
        if (view.progressBar != null) {
            view.progressBar.show();
        }
        IGFriendsHelper.getInstance().searchUser(name);
    }
}
