/*
 * A full-screen dimmed overlay with a centered card: a title bar at the top, a description in the
 * middle and a bottom row of up to two buttons. Null strings are turned into empty ones, and an
 * empty button label hides that button. The left button gets a ConfirmClickListener and the right
 * a CancelClickListener, each built with this view. The callback is kept in a package-private
 * field. A null context stops construction after the super call, which leaves an empty view.
 */
package com.telvitra.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.util.DisplayUtil;

public class CommonDialogView extends RelativeLayout {
	private Context context;
	private Handler handler = new Handler();
	private ProgressBar progressBar = null;
	private int progressValue = 0;
	private int maxProgress = 0;
	private TextView leftButton = null;
	private TextView rightButton = null;
	/**
	 * Package-private and written only by the public constructor. The click listeners receive this
	 * view, not the callback.
	 */
	CommonDlgCallback callback = null;

	private CommonDialogView(Context context) {
		super(context);
	}

	public CommonDialogView(Context context, String title, String desc, String firstButton, String secondButton, CommonDlgCallback callback) {
		this(context);

		// With a null context the method returns before any child is built, so the view stays
		// empty and both callback and context stay null.
		if (context == null) {
			return;
		}

		this.context = context;
		this.callback = callback;

		// ARGB black with alpha 0x90, which is 144 of 255 and about 56 percent opaque. It dims
		// whatever lies behind the card.
		setBackgroundColor(0x90000000);
		setGravity(Gravity.CENTER);

		// Normalizing to empty strings gives setText a non-null value. It also makes the isEmpty
		// checks below decide visibility from the label alone.
		if (title == null) {
			title = "";
		}

		if (desc == null) {
			desc = "";
		}

		if (firstButton == null) {
			firstButton = "";
		}

		if (secondButton == null) {
			secondButton = "";
		}

		RelativeLayout layout = new RelativeLayout(context);
		// The card has a fixed scaled size of 520 by 300, so long descriptions are not given extra
		// room.
		LayoutParams layoutLp = new LayoutParams(DisplayUtil.scale(context, 520), DisplayUtil.scale(context, 300));
		layout.setLayoutParams(layoutLp);
		layout.setBackgroundResource(2130838063);
		layout.setPadding(DisplayUtil.scale(context, 5), DisplayUtil.scale(context, 0), DisplayUtil.scale(context, 5), DisplayUtil.scale(context, 0));

		TextView titleView = new TextView(context);
		LayoutParams titleLp = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.scale(context, 86));
		titleLp.addRule(ALIGN_PARENT_TOP);
		titleLp.addRule(CENTER_HORIZONTAL);
		// The title's left padding comes from scaleText, not from scale like the other spacings.
		titleView.setPadding(DisplayUtil.scaleText(context, 40), 0, 0, 0);
		titleView.setLayoutParams(titleLp);
		titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		titleView.setText(title);
		// The one-argument setTextSize interprets the scaled value as sp.
		titleView.setTextSize(DisplayUtil.scaleText(context, 36));
		titleView.setTextColor(Color.parseColor("#30b5ee"));
		titleView.setBackgroundResource(2130838064);
		// Ids 106, 107 and 108 give the RelativeLayout rules a way to refer to these children. The
		// right button uses RIGHT_OF 107 to sit beside the left one.
		titleView.setId(106);

		TextView textView = new TextView(context);
		LayoutParams textLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textLp.addRule(CENTER_IN_PARENT);
		textLp.leftMargin = DisplayUtil.scale(context, 30);
		textView.setLayoutParams(textLp);
		textView.setPadding(0, DisplayUtil.scale(context, 5), 0, DisplayUtil.scale(context, 5));
		textView.setGravity(Gravity.CENTER);
		textView.setText(desc);
		textView.setTextColor(Color.parseColor("#646668"));
		textView.setTextSize(DisplayUtil.scaleText(context, 35));

		RelativeLayout mRelativeLayout2 = new RelativeLayout(context);
		mRelativeLayout2.setId(108);

		mRelativeLayout2.setGravity(Gravity.CENTER);
		
	
		// The button row wraps its content and is pinned to the card's bottom, centered
		// horizontally, with 10-unit margins above and below.
		LayoutParams rllp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rllp2.topMargin = DisplayUtil.scale(context, 10);
		rllp2.bottomMargin = DisplayUtil.scale(context, 10);
		rllp2.leftMargin = DisplayUtil.scale(context, 30);
		rllp2.rightMargin = DisplayUtil.scale(context, 30);
		rllp2.addRule(ALIGN_PARENT_BOTTOM);
		rllp2.addRule(CENTER_HORIZONTAL);
		mRelativeLayout2.setLayoutParams(rllp2);

		leftButton = new TextView(context);
		leftButton.setId(107);
		leftButton.setGravity(Gravity.CENTER);

		LayoutParams llp = new LayoutParams(DisplayUtil.scale(context, 180), DisplayUtil.scale(context, 70));
		llp.rightMargin = DisplayUtil.scale(context, 10);
		llp.addRule(CENTER_VERTICAL);
		leftButton.setLayoutParams(llp);
		leftButton.setPadding(DisplayUtil.scale(context, 30), DisplayUtil.scale(context, 0), DisplayUtil.scale(context, 30), DisplayUtil.scale(context, 0));
		leftButton.setText(firstButton);
		leftButton.setTextColor(Color.WHITE);
		leftButton.setTextSize(DisplayUtil.scaleText(context, 32));
		leftButton.setBackgroundResource(2130837541);

		rightButton = new TextView(context);

		rightButton.setGravity(Gravity.CENTER);

		LayoutParams rlp = new LayoutParams(DisplayUtil.scale(context, 180), DisplayUtil.scale(context, 70));
		rlp.leftMargin = DisplayUtil.scale(context, 10);
		rlp.addRule(RIGHT_OF, 107);
		rightButton.setLayoutParams(rlp);
		rightButton.setPadding(DisplayUtil.scale(context, 30), DisplayUtil.scale(context, 0), DisplayUtil.scale(context, 30), DisplayUtil.scale(context, 0));
		rightButton.setText(secondButton);
		rightButton.setTextColor(Color.WHITE);
		rightButton.setTextSize(DisplayUtil.scaleText(context, 32));
		rightButton.setBackgroundResource(2130837608);

		// Built but never added to the layout
		ImageView divider = new ImageView(context);
		LayoutParams dividerLp = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.scale(context, 2));
		dividerLp.addRule(RelativeLayout.ABOVE, 108);
		divider.setLayoutParams(dividerLp);
		divider.setBackgroundColor(Color.LTGRAY);

		mRelativeLayout2.addView(leftButton);
		mRelativeLayout2.addView(rightButton);

		layout.addView(titleView);
		layout.addView(textView);
		layout.addView(mRelativeLayout2);

		// Visibility is decided after normalization, so a null label and an empty label both give
		// GONE.
		if (TextUtils.isEmpty(secondButton)) {
			rightButton.setVisibility(View.GONE);
		} else {
			rightButton.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(firstButton)) {
			leftButton.setVisibility(View.GONE);
		} else {
			leftButton.setVisibility(View.VISIBLE);
		}

		// Confirm is always wired to the left button and cancel to the right, even when either is
		// hidden.
		leftButton.setOnClickListener(new ConfirmClickListener(this));
		rightButton.setOnClickListener(new CancelClickListener(this));

		addView(layout);
	}

	public static interface CommonDlgCallback {
		public void onConfirm();

		public void onCancel();
	}
}
