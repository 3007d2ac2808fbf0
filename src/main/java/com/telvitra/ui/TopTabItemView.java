/*
 * Draws one top-bar tab: a centered title TextView plus a small badge TextView anchored to the top
 * right, starting hidden and unselected. select and deselect swap the text color, text size and
 * background. Badge methods set the badgeShown flag at once on the calling thread and post the
 * actual view change through a main-looper Handler. Because of that, isBadgeShown can report true
 * before the badge is visible.
 */
package com.telvitra.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.util.DisplayUtils;

public class TopTabItemView extends RelativeLayout
{
  private TextView titleView;
  TextView badgeView;
  private boolean selected;
  private boolean badgeShown;
  private Context context;
  /**
   * Every badge visibility change is posted through this main-looper handler.
   */
  private Handler handler;

  public TopTabItemView(Context paramContext)
  {
    super(paramContext);
    this.selected = false;
    this.badgeShown = false;
    this.context = paramContext;
    this.handler = new Handler(paramContext.getMainLooper());
    initViews(paramContext);
  }

  private void initViews(Context context)
  {
    this.titleView = new TextView(context);
    addView(this.titleView);
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
    this.titleView.setLayoutParams(localLayoutParams1);
    this.badgeView = new TextView(context);
    addView(this.badgeView);
    // The badge is 20 by 20 scaled units, set 15 from the top and 30 from the right edge.
    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(DisplayUtils.scaleSize(context, 20.0F), DisplayUtils.scaleSize(context, 20.0F));
    localLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    localLayoutParams2.topMargin = DisplayUtils.scaleSize(context, 15.0F);
    localLayoutParams2.rightMargin = DisplayUtils.scaleSize(context, 30.0F);
    this.badgeView.setLayoutParams(localLayoutParams2);
    this.badgeView.setBackgroundResource(2130837906);
    this.badgeView.setVisibility(View.GONE);
    // Clears the badge flag and posts the hide, then applies the unselected style so every new tab
    // starts deselected.
    hideBadge();
    deselect();
  }

  private void setSelectedStyle()
  {
    // Selected tabs use text size 43 instead of 36, and a background resource instead of a
    // transparent background.
    setTextColor(getResources().getColor(2131099792));
    setTextSize(43.0F);
    setBackgroundResource(2130837592);
  }

  private void setUnselectedStyle()
  {
    setTextColor(getResources().getColor(2131099793));
    setTextSize(36.0F);
    setBackgroundColor(Color.TRANSPARENT);
  }

  public void deselect()
  {
    this.selected = false;
    setUnselectedStyle();
  }

  public void hideBadge()
  {
    if (this.badgeView != null)
    {
      this.badgeShown = false;
      this.handler.post(new TopTabHideBadgeRunnable(this));
      return;
    }
  }

  public boolean isBadgeShown()
  {
    return this.badgeShown;
  }

  public boolean isTabSelected()
  {
    return this.selected;
  }

  public void select()
  {
    this.selected = true;
    setSelectedStyle();
  }

  public void setTextColor(int paramInt)
  {
    if (this.titleView != null)
      this.titleView.setTextColor(paramInt);
  }

  /**
   * The size is scaled by DisplayUtils and applied in sp (unit 2).
   */
  public void setTextSize(float paramFloat)
  {
    if (this.titleView != null)
      this.titleView.setTextSize(2, DisplayUtils.scaleTextSize(this.context, paramFloat));
  }

  /**
   * Null or empty titles are ignored, so the previous text stays.
   */
  public void setTitle(String paramString)
  {
    if ((this.titleView != null) && (!TextUtils.isEmpty(paramString)))
    {
      this.titleView.setText(paramString);
      return;
    }
  }

  public void showBadge()
  {
    if (this.badgeView != null)
    {
      this.badgeShown = true;
      this.handler.post(new TopTabShowBadgeRunnable(this));
      return;
    }
  }

  /**
   * Sets the same flag as showBadge but posts ShowBadgeAnimatedRunnable instead.
   */
  public void showBadgeAnimated()
  {
    if (this.badgeView != null)
    {
      this.badgeShown = true;
      this.handler.post(new ShowBadgeAnimatedRunnable(this));
      return;
    }
  }
}
