package com.telvitra.util;

/** The page asked to be shown again with fresh data (after a login or a change): reload it. */
class ShowRefreshTask implements Runnable {
    private final IGWebJSInterface owner;

    ShowRefreshTask(IGWebJSInterface owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.mWebView != null) {
            owner.mWebView.reload();
        }
    }
}
