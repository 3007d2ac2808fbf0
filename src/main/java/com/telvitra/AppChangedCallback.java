package com.telvitra;

import com.telvitra.util.AppChangedObserve;

/** Package events for the detail page: an install shows "open", a removal shows "download". */
class AppChangedCallback implements AppChangedObserve.AppChangedListener {
    private final AppDetailWebActivity owner;

    AppChangedCallback(AppDetailWebActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onAppAdded(String packageName) {
        owner.onPackageChanged(packageName);
    }

    @Override
    public void onAppRemoved(String packageName) {
        owner.onTaskUpdate(packageName);
    }
}
