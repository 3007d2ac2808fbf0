package com.telvitra;

import android.view.View;

/** Shows the detail page's action button in its current state. */
class DeferredUpdateTask implements Runnable {
    private final MatchDetailAnimalActivity owner;

    DeferredUpdateTask(MatchDetailAnimalActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateStatusView(owner.downloadState);
        owner.actionLayout.setVisibility(View.VISIBLE);
    }
}
