package com.telvitra;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** "Evaluation" on the detail screen: opens the app's page in the market to rate it. */
class EvaluationClickListener implements View.OnClickListener {
    private final AppDetailActivity owner;

    EvaluationClickListener(AppDetailActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        try {
            owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + owner.appInfo.packageName)));
        } catch (android.content.ActivityNotFoundException e) {
        }
    }
}
