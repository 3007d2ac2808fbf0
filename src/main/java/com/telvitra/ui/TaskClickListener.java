package com.telvitra.ui;

import android.content.Intent;
import android.view.View;

/** "Log in" on the earn page opens the login screen. */
class TaskClickListener implements View.OnClickListener {
    private final EarnCoinsView owner;

    TaskClickListener(EarnCoinsView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.getContext().startActivity(new Intent().setClassName(owner.getContext(), "com.telvitra.LoginActivity"));
    }
}
