package com.telvitra;

import android.content.Intent;
import android.view.View;

import com.telvitra.util.UserSession;

/** The profile's name row: change the user name (logged-in users only). */
class UserNameClickListener implements View.OnClickListener {
    private final MyInfoActivity owner;

    UserNameClickListener(MyInfoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (UserSession.isLoggedIn()) {
            owner.startActivity(new Intent(owner, SetUserNameActivity.class));
        }
    }
}
