package com.telvitra.util;

/** Tells the page its web-API call is done (calls its callback function). */
class NotifyCopyTask implements Runnable {
    private final IGWebJSInterface owner;

    NotifyCopyTask(IGWebJSInterface owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.mWebView != null) {
            owner.mWebView.loadUrl("javascript:" + IGWebJSInterface.WAPI_CALLBACK + "()");
        }
    }
}
