package com.telvitra.ui;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.telvitra.util.StatsUtils;
import com.telvitra.util.UserSession;

/** The experience line of the profile tells the level and experience points. */
class ExpClickListener implements View.OnClickListener {
    private final MainMyInfoView owner;
    private final Context context;

    ExpClickListener(MainMyInfoView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        StatsUtils.onEvent("exp_clk");
        Toast.makeText(context, "LV" + UserSession.getLevel() + "  " + UserSession.getExp(), Toast.LENGTH_SHORT).show();
    }
}
