/*
 * Builds a full-screen, transparent horizontal layout with an input bar at the bottom: a
 * single-line text field left of a send button. Touches on the button go to SendTouchListener,
 * text changes go to InputWatcher, and touches on the outer layout go to OutsideTouchListener
 * along with the panel. sendMessage runs SendMessageThread on a new thread for each call. The
 * constructor also writes the screen size into static fields.
 */
package com.telvitra.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.Logger;

@TargetApi(17)
public class GameFloatEditMsgView extends LinearLayout {
	Handler handler = new Handler();
	EditText inputField;
	TextView sendButton;
	/**
	 * Volatile, so a write on one thread is visible to the others, such as the thread sendMessage
	 * starts.
	 */
	volatile boolean submitting = false;
	/**
	 * Static, so every instance shares these and each new instance overwrites them with the
	 * current display size.
	 */
	public static int screenWidth;
	public static int screenHeight;

	public GameFloatEditMsgView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.BLACK);
		// Alpha 0 hides the black background while the drawable stays in place.
		getBackground().setAlpha(0);
		setGravity(Gravity.BOTTOM);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		int statusBarHeight = getStatusBarHeight();

		// Only logged here; a 1920-pixel screen with a 75-pixel status bar gives 1920 - 75 - 70 =
		// 1775.
		int layHeight = screenHeight - statusBarHeight - 70;
		Logger.log("=========== layHeight ======== " + layHeight);
		Logger.log("=========== layHeight viewHeight ======== "
				+ screenHeight);

		LayoutParams selfLP = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		setLayoutParams(selfLP);

		RelativeLayout layMainPanel = new RelativeLayout(context);
		layMainPanel.setBackgroundColor(Color.BLACK);
		layMainPanel.setGravity(Gravity.CENTER);
		layMainPanel.setPadding(DisplayUtils.dpToPx(context, 15),
				DisplayUtils.dpToPx(context, 15),
				DisplayUtils.dpToPx(context, 15),
				DisplayUtils.dpToPx(context, 15));

		RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		ll.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ll.bottomMargin = 0;
		layMainPanel.setLayoutParams(ll);

		sendButton = new TextView(context);
		// The field's LEFT_OF rule refers to this id, 456, so the two values must stay equal.
		sendButton.setId(456);
		sendButton.setOnTouchListener(new SendTouchListener(this, context));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				DisplayUtils.dpToPx(context, 145),
				DisplayUtils.dpToPx(context, 50));
		lp.leftMargin = DisplayUtils.dpToPx(context, 20);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		sendButton.setLayoutParams(lp);
		sendButton.setBackgroundResource(R.drawable.btn_gray_selector);
		sendButton.setText("发送");
		sendButton.setGravity(Gravity.CENTER);

		inputField = new EditText(context);
		inputField.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams fieldLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				DisplayUtils.dpToPx(context, 70));
		fieldLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		fieldLp.addRule(RelativeLayout.LEFT_OF, 456);
		inputField.setLayoutParams(fieldLp);
		inputField.setId(123);
		inputField.setHint("最多输入20个字");
		inputField.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				DisplayUtils.spToPx(context, 30));
		inputField.setTextColor(Color.BLACK);
		// The length filter stops input past 20 characters, the limit that the hint states.
		inputField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				20) });
		inputField.setHintTextColor(Color.GRAY);
		inputField.setBackgroundColor(Color.LTGRAY);
		inputField.setMaxLines(1);
		inputField.addTextChangedListener(new InputWatcher(this));

		setOnTouchListener(new OutsideTouchListener(this, layMainPanel,
				context));

		layMainPanel.addView(inputField);
		layMainPanel.addView(sendButton);

		addView(layMainPanel);
	}

	/**
	 * Starts a new thread on every call; nothing here stops a second send while one is running.
	 */
	final void sendMessage(Context context, String msg) {
		Thread thread = new Thread(new SendMessageThread(this, msg, context));
		thread.start();
	}

	/**
	 * Looks up the platform's "status_bar_height" dimension by name and returns 0 when the
	 * resource is not found.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops all child views once the layout leaves the window.
		this.removeAllViews();
	}
}
