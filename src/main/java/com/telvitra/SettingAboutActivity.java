/*
 * Shows an about screen: a text view gets the version text from AppUtils, the back area gets a
 * listener, and another text view is handed to its click listener with the activity.
 */
package com.telvitra;

import android.os.Bundle;
import android.widget.TextView;

import com.telvitra.util.AppUtils;

public class SettingAboutActivity extends BaseActivity
{
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(2130903109);

    ((TextView)findViewById(2131428350)).setText(AppUtils.getVersionText());
    findViewById(2131427867).setOnClickListener(new BackClickListener(this));

    TextView localTextView = (TextView)findViewById(2131428353);
    localTextView.setOnClickListener(new AboutTextClickListener(this, localTextView));
  }

  protected void onResume()
  {
    super.onResume();
  }
}
