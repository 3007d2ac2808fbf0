package com.telvitra;

import com.telvitra.util.AppManager;

/** On resume, re-reads whether the detail screen's package is installed (off the main thread). */
class ResumeRunnable implements Runnable {
    private final AppDetailActivity owner;

    ResumeRunnable(AppDetailActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.appInfo != null) {
            AppManager.getInstance().refreshPackage(owner.appInfo.packageName);
        }
    }
}
