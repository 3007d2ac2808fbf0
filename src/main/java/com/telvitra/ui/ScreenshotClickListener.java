package com.telvitra.ui;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.telvitra.util.StatsUtils;

/** "Screenshot" on the hint: the hint goes away and screenshots are watched. */
class ScreenshotClickListener implements View.OnClickListener {
    private final GameRunningFreeRootView owner;
    private final Context context;

    ScreenshotClickListener(GameRunningFreeRootView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        StatsUtils.record("no_root_page_screenshot_clk", "1");
        if (owner.getParent() != null) {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(owner);
        }
        PanelCommand.send(context, "13|");
    }
}
