package com.telvitra.ui;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/** The close button of the hint for users without root takes the hint away. */
class CloseClickListener implements View.OnClickListener {
    private final GameRunningFreeRootView owner;
    private final Context context;

    CloseClickListener(GameRunningFreeRootView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (owner.getParent() != null) {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(owner);
        }
    }
}
