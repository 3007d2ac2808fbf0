/*
 * Shows a themed dialog whose views come from an inflated layout, alert_dialog unless another is
 * given. Each setter makes its view visible, fills it and returns this, so calls can be chained.
 * Results reach one KDialogListener through notifyListener. A positive-button click or a list pick
 * reports true with selectedIndex and checkedItems. A cancel reports false with resultCode: show
 * resets it to -1, and onClick sets -2 for the negative button or -3 for an outside tap before
 * cancelling. Many alias setters forward to the same few methods, and two overloads wrap narrower
 * listener types.
 */
package com.telvitra.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.util.DisplayUtils;

public class KDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener{
	private Resources resources;
	private View outsideView;
	private LinearLayout container;
	private TextView titleView;
	private ListView listView;
	private TextView messageView;
	private TextView subMessageView;
	private Button negativeButton;
	private Button positiveButton;
	/**
	 * Mirrors Dialog's own flag, because taps outside the panel are handled by the outside view's
	 * click listener and must check it here.
	 */
	private boolean cancelable;
	private View buttonBar;
	private boolean multiChoice;
	private boolean[] checkedItems;
	private View extraView;
	private ScrollView scrollView;
	/**
	 * Stays -1 until a single-choice list item is tapped, so a confirm with no pick reports -1.
	 */
	private int selectedIndex;
	private KDialogListener listener;
	private CheckBox checkBox;
	// reported on cancel: -1 by default, -2 negative button, -3 tap outside
	private int resultCode;
	
	public KDialog(Context context) {
		this(context, 0);
	}
	
	/**
	 * A contentView of 0 selects the default layout. Any view missing from a custom layout is left
	 * null, and only listView is checked for that.
	 */
	public KDialog(Context context, int contentView) {
		super(context, R.style.DialogTheme);
		cancelable = false;
		multiChoice = false;
		checkedItems = null;
		selectedIndex = -1;
		resultCode = -1;
		listener = null;
		// Window features must be requested before setContentView adds the content, or the window
		// rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		resources = context.getResources();
		if (contentView == 0)
			contentView = com.telvitra.R.layout.alert_dialog;
		setContentView(contentView);
		outsideView = findViewById(com.telvitra.R.id.outside_frame);
		container = (LinearLayout)findViewById(com.telvitra.R.id.container);
		titleView = (TextView)findViewById(android.R.id.title);
		listView = (ListView)findViewById(android.R.id.list);
		buttonBar = findViewById(com.telvitra.R.id.button_bar);
		// The positive button is android's button3 and the negative button is button1 in the
		// layout.
		positiveButton = (Button)findViewById(android.R.id.button3);
		negativeButton = (Button)findViewById(android.R.id.button1);
		scrollView = (ScrollView)findViewById(com.telvitra.R.id.scroll_view);
		messageView = (TextView)findViewById(android.R.id.message);
		subMessageView = (TextView)findViewById(com.telvitra.R.id.sub_message);
		extraView = findViewById(com.telvitra.R.id.extra);
		checkBox = (CheckBox) findViewById(com.telvitra.R.id.checkbox);
		if (listView != null)
			listView.setOnItemClickListener(this);
	}

	/**
	 * A true flag takes the confirm path with the selection data, and a false flag takes the
	 * cancel path with resultCode.
	 */
	private final void notifyListener(boolean flag) {
		if (listener != null)
			if (flag)
				listener.onDialogResult(true, selectedIndex, checkedItems);
			else
				listener.onDialogResult(false, resultCode, null);
	}

	public KDialog setPositiveButton(int stringId) {
		return setPositiveButton(resources.getString(stringId));
	}

	public KDialog setOnDialogListener(KDialogListener listener) {
		this.listener = listener;
		return this;
	}
	
	public KDialog setPositiveButton(String title) {
		buttonBar.setVisibility(View.VISIBLE);
		positiveButton.setVisibility(View.VISIBLE);
		positiveButton.setText(title);
		positiveButton.setOnClickListener(this);
		return this;
	}

	public boolean isChecked() {
		return checkBox.isChecked();
	}

	public KDialog setCheckBoxText(int text) {
		checkBox.setVisibility(View.VISIBLE);
		checkBox.setText(text);
		return this;
	}

	public KDialog setNegativeButton(String title) {
		buttonBar.setVisibility(View.VISIBLE);
		negativeButton.setVisibility(View.VISIBLE);
		negativeButton.setText(title);
		negativeButton.setOnClickListener(this);
		return this;
	}

	public KDialog setNegativeButton(int stringId) {
		return setNegativeButton(resources.getString(stringId));
	}

	public KDialog setMessage(String message) {
		// TextUtils.isEmpty also guards against null. Messages over 140 characters get a scroll
		// area 700dp tall so long text can be scrolled.
		if (!TextUtils.isEmpty(message) && message.length() > 140) {
			android.view.ViewGroup.LayoutParams layoutparams = scrollView.getLayoutParams();
			layoutparams.height = DisplayUtils.dipToPx(getContext(), 700F);
			scrollView.setLayoutParams(layoutparams);
		}
		messageView.setVisibility(View.VISIBLE);
		messageView.setText(message);
		return this;
	}

	@Override
	public void cancel() {
		// The listener is told before super.cancel, so it sees the resultCode set by onClick.
		// dismiss does not notify, so a confirm that dismisses reports only once.
		notifyListener(false);
		super.cancel();
	}

	public KDialog setMessage(int stringId) {
		return setMessage(resources.getString(stringId));
	}

	public KDialog setSubMessage(String message) {
		// Showing a sub-message widens the panel to 480dp. The cast requires the container's
		// parent to be a RelativeLayout.
		RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams)container.getLayoutParams();
		layoutparams.width = DisplayUtils.dipToPx(getContext(), 480F);
		container.setLayoutParams(layoutparams);
		subMessageView.setVisibility(View.VISIBLE);
		subMessageView.setText(message);
		return this;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Choice mode 1 is single choice. The list is scrolled so the preselected item is in view
		// when the dialog appears.
		if (listView != null && listView.getVisibility() == View.VISIBLE && listView.getChoiceMode() == 1)
			listView.setSelection(selectedIndex);
	}

	@Override
	public void onClick(View view) {
		// An outside tap cancels only when the dialog was made cancelable. Otherwise the tap is
		// ignored.
		if (view.getId() == com.telvitra.R.id.outside_frame) {
			if (cancelable) {
				resultCode = -3;
				cancel();
			}
		} else if (view == positiveButton) {
			notifyListener(true);
			dismiss();
		} else if (view == negativeButton) {
			resultCode = -2;
			cancel();
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		outsideView.setOnClickListener(this);
		// The container gets the same listener, but its id matches no branch in onClick, so taps
		// on the panel itself do nothing.
		findViewById(com.telvitra.R.id.container).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		if (multiChoice)
			checkedItems[i] = listView.isItemChecked(i);
		else
			selectedIndex = i;
		if (positiveButton == null || positiveButton.getVisibility() != View.VISIBLE) {
			notifyListener(true);
			dismiss();
		}
	}

	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
		cancelable = flag;
	}

	@Override
	public void setTitle(CharSequence charsequence) {
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(charsequence);
	}

	@Override
	public void show() {
		// Resetting here means a reused dialog closed by the back key reports -1, not a code left
		// over from an earlier button.
		resultCode = -1;
		super.show();
	}

	// The old screens call the setters above under these names as well.

	public KDialog setPositiveText(int stringId) {
		return setPositiveButton(stringId);
	}

	public KDialog setPrimaryButton(int stringId) {
		return setPositiveButton(stringId);
	}

	public KDialog setLeftButton(int stringId) {
		return setPositiveButton(stringId);
	}

	public KDialog setButtonText(int stringId) {
		return setPositiveButton(stringId);
	}

	public KDialog setNegativeText(int stringId) {
		return setNegativeButton(stringId);
	}

	public KDialog setSecondaryButton(int stringId) {
		return setNegativeButton(stringId);
	}

	public KDialog setRightButton(int stringId) {
		return setNegativeButton(stringId);
	}

	public KDialog setContent(String message) {
		return setMessage(message);
	}

	public KDialog setMessageText(String message) {
		return setMessage(message);
	}

	public KDialog setMessageRes(int stringId) {
		return setMessage(stringId);
	}

	public KDialog setMessageId(int stringId) {
		return setMessage(stringId);
	}

	public KDialog setSubMessage(int stringId) {
		return setSubMessage(resources.getString(stringId));
	}

	public KDialog setCheckText(int text) {
		return setCheckBoxText(text);
	}

	public KDialog setListener(KDialogListener listener) {
		return setOnDialogListener(listener);
	}

	public KDialog setDialogListener(KDialogListener listener) {
		return setOnDialogListener(listener);
	}

	public KDialog setButtonListener(KDialogListener listener) {
		return setOnDialogListener(listener);
	}

	public KDialog setOnConfirmListener(KDialogListener listener) {
		return setOnDialogListener(listener);
	}

	/** A listener told only of the confirming (positive) button. */
	public KDialog setOnConfirmListener(final com.telvitra.KDialogListener listener) {
		// Wraps a listener of a different type, com.telvitra.KDialogListener, so that it hears
		// only confirms. Cancels are dropped, and a null listener is tolerated.
		return setOnDialogListener(new KDialogListener() {
			@Override
			public void onDialogResult(boolean flag, int i, boolean[] aflag) {
				if (flag && listener != null) {
					listener.onConfirm();
				}
			}
		});
	}

	public KDialog setOnButtonClickListener(KDialogListener listener) {
		return setOnDialogListener(listener);
	}

	public interface KDialogListener {
		/**
		 * When flag is true, i is the selected index (-1 if none) and aflag holds the checked
		 * items. When flag is false, i is the result code and aflag is null.
		 */
		void onDialogResult(boolean flag, int i, boolean[] aflag);
	}

	/** A one-button dialog's button (the middle one, shown in the positive button's place). */
	public KDialog setMiddleButton(int stringId) {
		return setPositiveButton(stringId);
	}

	public KDialog setOnDialogListener(final OnDialogListener listener) {
		// Only the confirming path calls onBottomBtnClicked. Cancels are not reported to this
		// listener.
		return setOnDialogListener(new KDialogListener() {
			@Override
			public void onDialogResult(boolean flag, int i, boolean[] aflag) {
				if (flag)
					listener.onBottomBtnClicked();
			}
		});
	}

	public interface OnDialogListener {
		void onBottomBtnClicked();
	}

}
