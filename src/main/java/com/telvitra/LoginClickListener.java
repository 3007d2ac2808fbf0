package com.telvitra;

import android.content.Intent;
import android.view.View;

/** The "log in" prompt of the daily task screen. */
class LoginClickListener implements View.OnClickListener {
    private final DayTaskActivity owner;

    LoginClickListener(DayTaskActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.startActivity(new Intent(owner, LoginActivity.class));
    }
}
