/*
 * Opens a web feedback page addressed by DisplayUtils.getUrl(31) plus the user id, with a local
 * error page.
 */
package com.telvitra;

import android.os.Bundle;

import com.telvitra.util.DisplayUtils;
import com.telvitra.util.UserSession;

public class SettingFeedbackActivity extends BaseWebviewActivity
{
  protected void onCreate(Bundle savedInstanceState)
  {
    this.msgType = 5000000;
    this.errorPageUrl = "file:///android_asset/common_url_error.html";
    this.url = (DisplayUtils.getUrl(31) + UserSession.getUserId());
    super.onCreate(savedInstanceState);

    // The touch listener is attached only when the base onCreate has left both a web view and a
    // gesture detector.
    if ((this.webView != null) && (this.gestureDetector != null))
    {
      this.webView.setOnTouchListener(new FeedbackTouchListener(this));
    }

    loadPage();
  }
}
