package com.telvitra;

import com.telvitra.util.AppChangedObserve;

/** Install / removal events of the detail screen's packages, run on its handler. */
class AppChangedHandler implements AppChangedObserve.AppChangedListener {
    private final AppDetailActivity owner;

    AppChangedHandler(AppDetailActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onAppAdded(final String packageName) {
        owner.mHandler.post(new Runnable() {
            @Override
            public void run() {
                owner.onPackageChanged(packageName);
            }
        });
    }

    @Override
    public void onAppRemoved(final String packageName) {
        owner.mHandler.post(new Runnable() {
            @Override
            public void run() {
                owner.onPackageRemoved(packageName);
            }
        });
    }
}
