/*
 * A single tab cell with a centered title and a small badge near its top-right corner. select and
 * deselect swap the title color, size and background, and record the selection flag. The badge
 * methods set badgeActive at once and post the visual change as a task to a handler on the main
 * looper, so callers on any thread read the new flag before the badge itself changes. A new cell
 * starts deselected with the badge flag cleared.
 */
package com.telvitra.ui;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.util.DisplayUtil;

public class CoinTopTabItemView extends RelativeLayout {
	private Context context;
	private TextView titleView;
	TextView badgeView;
	private Handler handler;
	private boolean selected = false;
	private boolean badgeActive = false;

	public CoinTopTabItemView(Context context) {
		super(context);
		this.context = context;
		// Bound to the main looper so the posted badge tasks run on the UI thread whichever thread
		// calls showBadge, hideBadge or flashBadge.
		handler = new Handler(context.getMainLooper());
		initLayout(context);
	}

	private void initLayout(Context context) {
		titleView = new TextView(context);
		addView(titleView);
		LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleLayoutParams.addRule(CENTER_IN_PARENT);
		titleView.setLayoutParams(titleLayoutParams);

		badgeView = new TextView(context);
		addView(badgeView);
		// The badge is a fixed 20 by 20 scaled square, pinned to the right edge by its top and
		// right margins rather than aligned to the title.
		LayoutParams badgeLayoutParams = new LayoutParams(DisplayUtil.scale(context, 20), DisplayUtil.scale(context, 20));
		badgeLayoutParams.addRule(ALIGN_PARENT_RIGHT);
		badgeLayoutParams.topMargin = DisplayUtil.scale(context, 15);
		badgeLayoutParams.rightMargin = DisplayUtil.scale(context, 30);
		badgeView.setLayoutParams(badgeLayoutParams);
		badgeView.setBackgroundResource(2130837906);
		badgeView.setVisibility(View.GONE);

		// Both run after the children exist, so the null guards in the style and badge methods
		// pass and the cell begins in its unselected, badge-off state.
		hideBadge();
		deselect();
	}

	private void applySelectedStyle() {
		setTitleColor(getResources().getColor(2131099792));
		setTitleSize(43.f);
		setBackgroundResource(2130837830);
	}

	private void applyUnselectedStyle() {
		setTitleColor(getResources().getColor(2131099793));
		setTitleSize(36.f);
		setBackgroundResource(2130837831);
	}

	public void select() {
		selected = true;
		applySelectedStyle();
	}

	public void setTitleSize(float size) {
		if (titleView != null) {
			// The size is first passed through DisplayUtil.scaleText, and the result is then
			// applied as sp.
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtil.scaleText(context, size));
		}
	}

	public void setTitleColor(int color) {
		if (titleView != null) {
			titleView.setTextColor(color);
		}
	}

	public void setTitle(String title) {
		// A null or empty title is ignored, so the previous text stays.
		if (titleView != null && !TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
	}

	public void deselect() {
		selected = false;
		applyUnselectedStyle();
	}

	public boolean isTabSelected() {
		return selected;
	}

	public void showBadge() {
		if (badgeView != null) {
			// The flag changes before the task is posted. isBadgeActive therefore reports the
			// requested state even while the task is still queued.
			badgeActive = true;
			handler.post(new ShowBadgeTask(this));
		}
	}

	public void hideBadge() {
		if (badgeView != null) {
			badgeActive = false;
			handler.post(new HideBadgeTask(this));
		}
	}

	public void flashBadge() {
		if (badgeView != null) {
			badgeActive = true;
			handler.post(new FlashBadgeTask(this));
		}
	}

	public boolean isBadgeActive() {
		return badgeActive;
	}
}
