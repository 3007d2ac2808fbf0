package com.telvitra;

import com.telvitra.util.AppChangedObserve;

/** Package events for PagerActivity: an install marks the game installed, a removal resets it. */
class PagerAppChangeListener implements AppChangedObserve.AppChangedListener {
    private final PagerActivity owner;

    PagerAppChangeListener(PagerActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onAppAdded(String packageName) {
        owner.onGameInstalled(packageName);
    }

    @Override
    public void onAppRemoved(String packageName) {
        com.telvitra.util.AppManager.getInstance().markRemoved(packageName);
        owner.onDownloadFinished(packageName);
    }
}
