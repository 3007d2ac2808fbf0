/*
 * Settings screen with a dropzone toggle and a feedback text item. onCreate picks the toggle's
 * background from AppUtils.isDropzoneEnabled and stores that value in dropzoneEnabled. On back,
 * the stored value is compared with the current setting to decide whether MonitorService gets a
 * command in the "grkeys1" extra.
 */
package com.telvitra;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvitra.service.MonitorService;
import com.telvitra.util.AppUtils;
import com.telvitra.util.StatsUtils;
import com.telvitra.util.DisplayUtils;

public class SettingItemActivity extends BaseActivity
{
  /**
   * Setting as it was when the screen opened; onBackPressed compares it with the current one.
   */
  boolean dropzoneEnabled;

  public void onBackPressed()
  {
    super.onBackPressed();

    // Notify the monitor service only when the setting changed on this screen
    if (this.dropzoneEnabled != AppUtils.isDropzoneEnabled(getApplicationContext()))
    {
      Intent localIntent;
      // The branch goes by the starting value: true means it was turned off here, so
      // "down_dropzone" and "14|" are sent; false means it was turned on, giving "open_dropzone"
      // and "13|".
      if (this.dropzoneEnabled)
      {
	      StatsUtils.logEvent("down_dropzone");
        localIntent = new Intent(this, MonitorService.class);
        localIntent.putExtra("grkeys1", "14|");
        startService(localIntent);
        
      }else
      {
	      StatsUtils.logEvent("open_dropzone");
        localIntent = new Intent(this, MonitorService.class);
        localIntent.putExtra("grkeys1", "13|");
        startService(localIntent);
      }
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(2130903110);

    findViewById(2131427867).setOnClickListener(new BackClickListener(this));

    TextView dropzone = (TextView)findViewById(2131428359);
    ViewGroup.LayoutParams dropzoneParams = dropzone.getLayoutParams();
    dropzoneParams.height = DisplayUtils.scaleSize(this, 91.0F);
    dropzoneParams.width = DisplayUtils.scaleSize(this, 173.0F);
    dropzone.setLayoutParams(dropzoneParams);

    if (AppUtils.isDropzoneEnabled(getApplicationContext()))
      dropzone.setBackgroundResource(2130838008);
    else
    	dropzone.setBackgroundResource(2130838007);

    // Read after the background is chosen; both reads take the same setting, so the snapshot
    // matches what the toggle shows.
    this.dropzoneEnabled = AppUtils.isDropzoneEnabled(getApplicationContext());
    dropzone.setOnClickListener(new DropzoneClickListener(this, dropzone));

    TextView feedback = (TextView)findViewById(2131428360);
    // Flag 8 is Paint.UNDERLINE_TEXT_FLAG. It is added to the paint's existing flags, which are
    // kept.
    feedback.getPaint().setFlags(feedback.getPaint().getFlags() | 8);
    feedback.setOnClickListener(new ItemTextClickListener(this));
  }
}
