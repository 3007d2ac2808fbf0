package com.telvitra;

import android.content.Intent;
import android.view.View;

/** "Other ways": the login screen opens, as the entrance's login button does. */
class AgreementClickListener implements View.OnClickListener {
    private final EntranceSelectionActivity owner;

    AgreementClickListener(EntranceSelectionActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.startActivityForResult(new Intent(owner, LoginActivity.class), 0);
    }
}
