package com.telvitra.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telvitra.util.StatsUtils;

/** The coins line of the profile opens the coin mall. */
class ContextClickListener implements View.OnClickListener {
    private final MainMyInfoView owner;
    private final Context context;

    ContextClickListener(MainMyInfoView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        StatsUtils.onEvent("score_clk");
        context.startActivity(new Intent().setClassName(context, "com.telvitra.CoinsMallActivity"));
    }
}
