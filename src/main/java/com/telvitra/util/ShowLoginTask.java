package com.telvitra.util;

/** The page asked to be shown again with fresh data (after a login or a change): reload it. */
class ShowLoginTask implements Runnable {
    private final IGWebJSInterface owner;

    ShowLoginTask(IGWebJSInterface owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.mWebView != null) {
            owner.mWebView.reload();
        }
    }
}
