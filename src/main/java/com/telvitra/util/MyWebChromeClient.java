package com.telvitra.util;

import android.app.Activity;

/** The new screens' name for the web chrome client: the old pages' ui.MyWebChromeClient. */
public class MyWebChromeClient extends com.telvitra.ui.MyWebChromeClient {
    public MyWebChromeClient(Activity activity) {
        super(activity);
    }
}
