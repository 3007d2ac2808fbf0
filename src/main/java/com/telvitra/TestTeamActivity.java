/*
 * Opens a web page: msgType and url (a string resource plus the session's test-team address,
 * newlines removed) are set before super.onCreate, then a touch listener is attached and loadPage
 * runs.
 */
package com.telvitra;

import android.os.Bundle;

import com.telvitra.util.DisplayUtils;
import com.telvitra.util.UserSession;

public class TestTeamActivity extends BaseWebviewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        msgType = 9000000;
        url = DisplayUtils.getStringRes(30) + UserSession.getTestTeamUrl();
        url = url.replaceAll("\n", "");
        super.onCreate(savedInstanceState);

        if(webView != null && gestureDetector != null){
            webView.setOnTouchListener(new TestTeamTouchListener(this));
        }

        loadPage();
    }
}
