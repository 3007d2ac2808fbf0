/*
 * Draws one tab item: a centred text label plus a small badge near the top-right corner, with
 * styles that set the label colour, size and background. expand and collapse record the expanded
 * flag and apply the larger or the normal style. resetStyle clears the highlight and applies the
 * normal style. Badge visibility changes are posted to a main-thread handler while the badgeShown
 * flag is updated immediately, so isBadgeShown reports the requested state before the posted
 * change has run.
 */
package com.telvitra.ui;

import android.view.View;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.util.DisplayUtils;

public class MyGameTabItemView extends RelativeLayout
{
  private TextView label;
  
  TextView badge;
  
  private boolean highlighted = false;
  
  private boolean expanded = false;
  
  private boolean badgeShown = false;
  
  private Context context;
  
  private Handler handler;
  
  public MyGameTabItemView(Context paramContext)
  {
    super(paramContext);
    this.context = paramContext;
    // The handler lets the badge methods be called from any thread, since the visibility change
    // itself runs on the main looper.
    this.handler = new Handler(paramContext.getMainLooper());
    initViews(paramContext);
  }
  
  private void initViews(Context context)
  {
    // label
	this.label = new TextView(context);
    
    addView(label);
    
    RelativeLayout.LayoutParams locLayoutParams = 
    		new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    locLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    this.label.setLayoutParams(locLayoutParams);
    
    // badge
    this.badge = new TextView(context);
    addView(this.badge);
    
    locLayoutParams = new RelativeLayout
  			.LayoutParams(DisplayUtils.dip2px(context, 20.0F)
    					, DisplayUtils.dip2px(context, 20.0F));
    
    // The badge is 20x20 dp, 15 dp from the top and 30 dp from the
    // right.
    locLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    locLayoutParams.topMargin = DisplayUtils.dip2px(context, 15.0F);
    locLayoutParams.rightMargin = DisplayUtils.dip2px(context, 30.0F);
    this.badge.setLayoutParams(locLayoutParams);
    this.badge.setBackgroundResource(2130837906);
    // Starts GONE. hideBadge below also sets badgeShown to false.
    this.badge.setVisibility(View.GONE);
    
    // The hide is posted and runs after construction finishes. resetStyle then gives the label its
    // normal look.
    hideBadge();
    resetStyle();
  }
  
  private void applyNormalStyle()
  {
    setLabelColor(this.getResources().getColor(2131099793));
    setLabelSize(36.0F);
    setBackgroundResource(2130837831);
  }
  
  private void applyExpandedStyle()
  {
	  setLabelColor(this.getResources().getColor(2131099792));
	  setLabelSize(43.0F);
	  setBackgroundResource(2130837830);
  }
  
  //未选中的tab
  private void applyDeselectedStyle()
  {
	  // Same colour, size and background as applyNormalStyle, so a collapsed tab looks the same as
	  // a reset one.
	  setLabelColor(getResources().getColor(2131099793));
	  setLabelSize(36.0F);
	  setBackgroundResource(2130837831);
  }
  
  public void resetStyle()
  {
    this.highlighted = false;
    applyNormalStyle();
  }
  
  public void setLabelSize(float paramFloat)
  {
    if (this.label != null) {
      // Unit 2 is TypedValue.COMPLEX_UNIT_SP. The size first passes through
      // DisplayUtils.scaleTextSize, for example 36 for the normal style and 43 for the expanded
      // one.
      this.label.setTextSize(2, DisplayUtils.scaleTextSize(this.context, paramFloat));
    }
  }
  
  public void setLabelColor(int paramInt)
  {
    if (this.label != null) {
      this.label.setTextColor(paramInt);
    }
  }
  
  public void setLabel(String paramString)
  {
    // Null or empty text is ignored, so the previous label stays.
    if ((this.label != null) && (!TextUtils.isEmpty(paramString))) {
      this.label.setText(paramString);
    }
  }
  
  public void expand()
  {
    this.expanded = true;
    applyExpandedStyle();
  }
  
  public void collapse()
  {
    this.expanded = false;
    applyDeselectedStyle();
  }
  
  public void showBadge()
  {
    if (this.badge != null)
    {
      this.badgeShown = true;
      this.handler.post(new ShowBadgeRunnable(this));
    }
  }
  
  public void hideBadge()
  {
    if (this.badge != null)
    {
      this.badgeShown = false;
      this.handler.post(new HideBadgeRunnable(this));
    }
  }
  
  public void showBadgeDelayed()
  {
    if (this.badge != null)
    {
      this.badgeShown = true;
      // Marks the badge as shown at once, as showBadge does, but posts a different runnable to
      // change its visibility.
      this.handler.post(new ShowBadgeDelayedRunnable(this));
    }
  }
  
  public boolean isBadgeShown()
  {
    return this.badgeShown;
  }
  
  
}
