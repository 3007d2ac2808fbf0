/*
 * Opens a web page whose URL is DisplayUtils.getUrl(0) plus the encoded text "1&<userId>&0", then
 * sets up the web view and loads it.
 */
package com.telvitra;

import android.os.Bundle;

import com.telvitra.util.DisplayUtils;
import com.telvitra.util.StatsUtils;
import com.telvitra.util.UserSession;
import com.telvitra.util.WebUtils;

public class SettingBbsActivity extends BaseWebviewActivity
{
  protected void onCreate(Bundle savedInstanceState)
  {
    this.msgType = 15000000;
    this.url = (DisplayUtils.getUrl(0) + StatsUtils.encode(new StringBuffer("1").append("&").append(UserSession.getUserId()).append("&").append("0").toString()));
    // Any newline in the encoded text is removed before the base activity reads the URL.
    this.url = this.url.replaceAll("\n", "");
    super.onCreate(savedInstanceState);
    WebUtils.setupWebView(this.webView, this);
    loadPage();
  }
}
