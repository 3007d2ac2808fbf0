/*
 * Builds a dimmed overlay holding a centered dialog box in one of three kinds: a toast with no
 * title or buttons, or a dialog with one or two buttons. Every size is scaled from the given width
 * against a 720-pixel reference, and bitmaps come from CommonUtil.getBitmap. The button row and
 * both buttons start hidden, and setOkText or setCancelText reveals them. Button clicks go
 * straight to the KDialogListener, so it has to be set before a button can be pressed. A toast
 * removes itself through BattleFloatViewMgr two seconds after it is attached to a window.
 */
package com.telvitra.battle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.battle.util.CommonUtil;

public class BattleDialog extends RelativeLayout {

	/**
	 * Dialog kinds passed as dlgtype; any other value, such as the default 0, keeps the title and
	 * gives the button row a height of 0.
	 */
	public final static int DLG_TYPE_TOAST = 1;
	public final static int DLG_TYPE_ONE_BTN = 2;
	public final static int DLG_TYPE_TWO_BTN = 3;

	private int mDlgType = 0;
	private Button okBtn, cancelBtn;
	private LinearLayout buttonLayout;
	private TextView titleView, contextView;
	/**
	 * Created when the dialog is constructed, so the delayed dismissal posted in
	 * onAttachedToWindow runs on the looper of the constructing thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Width is the base for all scaling as width * n / 720; for example, width 1080 gives a title
	 * text size of 1080 * 50 / 720 = 75 px.
	 */
	private int width, height;
	private Activity mActivity;

	/**
	 * Used only by the public constructor through this(context), so the width, height and type are
	 * always set.
	 */
	private BattleDialog(Context context) {
		super(context);
	}

	public interface KDialogListener {
		public void onDialogOkClosed();

		public void onDialogCancelClosed();
	}

	private KDialogListener mKDialogListener = null;

	public void setKDialogListener(KDialogListener l) {
		this.mKDialogListener = l;
	}

	public BattleDialog(Activity context, int width, int height, int dlgtype) {
		this(context);
		this.width = width;
		this.height = height;
		mActivity = context;
		mDlgType = dlgtype;
		// Translucent black fills the whole layout behind the centered box.
		setBackgroundColor(0xb0000000);

		Bitmap dlgbgContext = CommonUtil
				.getBitmap(this, "/res/raw/dlg_bg.png");
		// Toasts swap in a different body background; the body bitmap's width also sets the box
		// width below.
		if (mDlgType == DLG_TYPE_TOAST) {
			dlgbgContext = CommonUtil.getBitmap(this, "/res/raw/dlg_bg1.png");
		}

		Bitmap dlgbgTitle = CommonUtil.getBitmap(this,
				"/res/raw/dlg_bg_title.png");

		LinearLayout dialogLayout = new LinearLayout(context);
		// Box width is the body bitmap width scaled by width/720; a 600 px bitmap at width 1080
		// gives 900 px.
		LayoutParams dialogLayoutParam = new LayoutParams(width
				* dlgbgContext.getWidth() / 720, LayoutParams.WRAP_CONTENT);

		dialogLayoutParam.addRule(CENTER_IN_PARENT);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);

		// Title is 5 px wider than the box, and its height is the title bitmap height scaled by
		// the same width/720 factor.
		android.widget.LinearLayout.LayoutParams titleParam = new android.widget.LinearLayout.LayoutParams(
				width * dlgbgContext.getWidth() / 720 + 5, dlgbgTitle.getHeight() * width
						/ 720);
		titleParam.gravity = Gravity.CENTER;

		titleView = new TextView(context);
		titleView.setBackgroundDrawable(new BitmapDrawable(dlgbgTitle));
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.BLACK);
		titleView.setText("温馨提示");
		titleView.setId(10001);
		// Top padding scales with the density factor from BattleFloatViewMgr rather than with
		// width.
		int titleTopPad = (int) (22 * BattleFloatViewMgr.getDenZoom());

		titleView.setPadding(0, titleTopPad, 0, 0);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 50 / 720);
		titleView.setLayoutParams(titleParam);

		// GONE rather than INVISIBLE, so the toast body sits at the top of the box with no empty
		// title space.
		if (mDlgType == DLG_TYPE_TOAST) {
			titleView.setVisibility(View.GONE);
		}
		dialogLayout.addView(titleView);

		LinearLayout dialogContextLayout = new LinearLayout(context);
		dialogContextLayout.setOrientation(LinearLayout.VERTICAL);

		android.widget.LinearLayout.LayoutParams contextLayoutParam = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		dialogContextLayout.setBackgroundDrawable(new BitmapDrawable(
				dlgbgContext));
		dialogLayout.addView(dialogContextLayout, contextLayoutParam);

		android.widget.LinearLayout.LayoutParams contextParam = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		contextView = new TextView(context);
		contextView.setId(10002);
		contextView.setGravity(Gravity.CENTER);
		contextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 46 / 720);
		contextView.setTextColor(Color.BLACK);

		// Uniform padding around the message text, e.g. 63 px at width 1080.
		int contextPad = width * 42 / 720;
		contextView.setPadding(contextPad, contextPad, contextPad, contextPad);
		contextView.setLayoutParams(contextParam);

		dialogContextLayout.addView(contextView);

		Bitmap okBmp = CommonUtil.getBitmap(this,
				"/res/raw/btn_start_again_bg.png");
		Bitmap cancelBmp = CommonUtil.getBitmap(this,
				"/res/raw/finish_restart.png");

		int btnHeight = 0;
		int btnMarginleft = 0;
		int btnFontSize = 0;
		// For one button, the height comes from the OK bitmap plus 50 reference pixels; a 100 px
		// bitmap at width 720 gives 150. Two buttons use a fixed 150/720 of width. A toast keeps
		// 0.
		if (mDlgType == DLG_TYPE_ONE_BTN) {
			btnHeight = (okBmp.getHeight() + 50) * width / 720;
			btnFontSize = width * 78 / 720;
			btnMarginleft = width * 80 / 720;
		} else if (mDlgType == DLG_TYPE_TWO_BTN) {
			btnHeight = width * 150 / 720;
			btnFontSize = width * 44 / 720;
			btnMarginleft = width * 25 / 720;
		}

		buttonLayout = new LinearLayout(context);
		// Stays hidden until setOkText or setCancelText is called, so a dialog with no button text
		// shows only its message.
		buttonLayout.setVisibility(View.GONE);
		buttonLayout.setId(10003);
		android.widget.LinearLayout.LayoutParams buttonParam = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, btnHeight);
		buttonParam.topMargin = width * 20 / 720;
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		buttonLayout.setPadding(width * 20 / 720, width * 25 / 720,
				width * 20 / 720, width * 25 / 720);

		// ok button

		android.widget.LinearLayout.LayoutParams oknParam = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Equal weights split the row when both buttons show; a GONE button takes no space, so a
		// single visible button fills the row minus its margins.
		oknParam.weight = 1;
		oknParam.setMargins(btnMarginleft, 0, btnMarginleft, 0);
		okBtn = new Button(context);
		okBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnFontSize);
		okBtn.setBackgroundDrawable(new BitmapDrawable(okBmp));
		okBtn.setTextColor(Color.WHITE);
		okBtn.setText("知道了");
		okBtn.setShadowLayer(1.0f, 2.0f, 4.0f, 0xff000000);
		okBtn.getPaint().setFakeBoldText(true);
		okBtn.setVisibility(View.GONE);
		okBtn.setId(10003);
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Listener is dereferenced without a check, so a click before setKDialogListener
				// throws.
				mKDialogListener.onDialogOkClosed();
			}
		});

		// cancel button

		android.widget.LinearLayout.LayoutParams cancelParam = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		cancelParam.weight = 1;
		cancelParam.setMargins(btnMarginleft, 0, btnMarginleft, 0);
		cancelBtn = new Button(context);
		cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnFontSize);
		cancelBtn.setBackgroundDrawable(new BitmapDrawable(cancelBmp));
		cancelBtn.setText("退出");
		cancelBtn.setShadowLayer(1.0f, 2.0f, 4.0f, 0xff000000);
		TextPaint tpaint = cancelBtn.getPaint();
		tpaint.setFakeBoldText(true);
		cancelBtn.setTextColor(Color.WHITE);
		cancelBtn.setVisibility(View.GONE);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mKDialogListener.onDialogCancelClosed();
			}
		});

		buttonLayout.addView(okBtn, oknParam);
		buttonLayout.addView(cancelBtn, cancelParam);

		dialogContextLayout.addView(buttonLayout, buttonParam);

		this.addView(dialogLayout, dialogLayoutParam);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only toasts dismiss themselves; the new thread only posts to mHandler, so
		// removeDialogWindow runs 2000 ms later on the handler's thread.
		if (mDlgType == DLG_TYPE_TOAST) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					mHandler.postDelayed(new Runnable() {
						public void run() {
							BattleFloatViewMgr.getInstance().removeDialogWindow();
						}
					}, 2000);
				}
			}).start();
		}
	}

	public void setTitleText(String text) {
		titleView.setText(text);
	}

	public void setContextText(String text) {
		contextView.setText(text);
	}

	/**
	 * Showing OK also shows the row; calling only this leaves Cancel GONE, so OK takes the full
	 * row.
	 */
	public void setOkText(String text) {
		buttonLayout.setVisibility(View.VISIBLE);
		okBtn.setVisibility(View.VISIBLE);
		okBtn.setText(text);
	}

	/**
	 * Mirrors setOkText for the Cancel button; both calls together show two buttons side by side.
	 */
	public void setCancelText(String text) {
		buttonLayout.setVisibility(View.VISIBLE);
		cancelBtn.setVisibility(View.VISIBLE);
		cancelBtn.setText(text);
	}

	public static final int ID_QUICK_START = 101;
	public static final int ID_SHOW_ROOMS = 102;
	public static final int ID_MY_SCORE = 103;
	public static final int ID_RANKING = 104;
	public static final int ID_TASK = 105;

	BattlingUserView[] userView;

}
