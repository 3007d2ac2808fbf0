package com.telvitra;

import android.content.Intent;
import android.view.View;

/** The profile's relations row: the friend list. */
class RelationClickListener implements View.OnClickListener {
    private final MyInfoActivity owner;

    RelationClickListener(MyInfoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.startActivity(new Intent(owner, MyFriendsActivity.class));
    }
}
