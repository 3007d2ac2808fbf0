/*
 * Runs the screen where the user sets a new password and fills three optional fields, then sends
 * them all to the server in one request. onCreate reads the "src" intent extra into source, sizes
 * the views, and chooses which of the back button, skip text and guide views to show. Text
 * watchers on the four inputs feed validatePassword and updateSubmitState, which share the busy
 * flags, passwordInvalid and submitDisabled to decide when the confirm button is enabled. A
 * confirm tap is ignored while submitDisabled is true; otherwise it shows a network dialog or
 * calls submitNewPassword, whose reply goes to RegisterResponseCallback.
 */
package com.telvitra;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.telvitra.ui.KDialog;
import com.telvitra.ui.ProgressBarView;
import com.telvitra.util.AppUtils;
import com.telvitra.util.CommonHttp;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.RequestParams;
import com.telvitra.util.StatsUtils;
import com.telvitra.util.UserSession;

public class SetLostPswActivity extends BaseActivity implements
		OnClickListener {
	private TextView confirmButton;
	private EditText firstField;
	private EditText secondField;
	private EditText thirdField;
	EditText passwordField;
	TextView titleText, subtitleText, noteText, errorText;
	ImageView checkIconOne, checkIconTwo, checkIconThree;
	Handler handler = new Handler();
	/**
	 * Default flow tag, replaced by the intent's "src" extra in onCreate; "setting", "register",
	 * "guide_register" and "post_set_psw" each pick different visible views and different back and
	 * skip handling.
	 */
	String source = "setting";
	/**
	 * While any of the three busy flags is true, updateSubmitState keeps the confirm button
	 * disabled whatever the field contents are.
	 */
	boolean firstBusy = false;
	boolean secondBusy = false;
	boolean thirdBusy = false;
	private ProgressBarView progressBar;
	/**
	 * Starts false, so until validatePassword first runs the password field does not hold the
	 * button disabled; only the three other fields and the busy flags do.
	 */
	private boolean passwordInvalid = false;
	/**
	 * Mirrors the button's drawn state and starts true to match the disableConfirmButton call in
	 * onCreate; onClick drops confirm taps while it is true.
	 */
	private boolean submitDisabled = true;

	/**
	 * Checks the new password locally and shows the result in the error text.
	 */
	final void validatePassword() {
		// The value is trimmed first, so leading or trailing spaces never count toward the length
		// limits or the space check.
		String strValue = passwordField.getText().toString().trim();

		// Checks run in a fixed order and only the first failing rule is reported: empty, inner
		// space, shorter than 6, longer than 16, then StatsUtils.isIllegalText. For example "abc"
		// passes the first two and stops at the length-below-6 branch.
		if (strValue.length() == 0) {
			errorText.setText(getResources().getString(2131296596));
			errorText.setTextColor(Color.parseColor("#ffff0000"));
			passwordInvalid = true;
		} else if (strValue.contains(" ")) {
			errorText.setText(getResources().getString(2131296597));
			errorText.setTextColor(Color.parseColor("#ffff0000"));
			passwordInvalid = true;
		} else if (strValue.length() < 6) {
			errorText.setText(getResources().getString(2131296599));
			errorText.setTextColor(Color.parseColor("#ffff0000"));
			passwordInvalid = true;
		} else if (strValue.length() > 16) {
			errorText.setText(getResources().getString(2131296600));
			errorText.setTextColor(Color.parseColor("#ffff0000"));
			passwordInvalid = true;
		} else if (StatsUtils.isIllegalText(strValue)) {
			errorText.setText(getResources().getString(2131296598));
			errorText.setTextColor(Color.parseColor("#ffff0000"));
			passwordInvalid = true;
		} else {
			// On success the message color is not a literal; it is parsed from a string resource,
			// so that resource must hold text Color.parseColor accepts or this line throws.
			errorText.setText(getResources().getString(2131296718));
			errorText.setTextColor(Color.parseColor(getResources().getString(
					2131099758)));
			passwordInvalid = false;
		}

		// Called after every outcome so a password that turns valid or invalid immediately changes
		// whether the confirm button can be used.
		updateSubmitState();
	}

	/**
	 * Changes only the background and text color; whether taps are acted on depends on
	 * submitDisabled, which updateSubmitState sets alongside this call.
	 */
	private void disableConfirmButton() {
		confirmButton.setBackgroundResource(2130837754);
		confirmButton.setTextColor(getResources().getColor(2131099680));
	}

	private void enableConfirmButton() {
		confirmButton.setBackgroundResource(2130837757);
		confirmButton.setTextColor(getResources().getColor(2131099648));
	}

	/**
	 * The button is enabled only when no busy flag is set, the password is not marked invalid, and
	 * at least one of the three fields is non-empty after trimming. For example, with all flags
	 * false and only firstField holding "abc", the button is enabled; if all three fields hold
	 * only spaces it stays disabled.
	 */
	final void updateSubmitState() {
		if (!firstBusy && !secondBusy && !thirdBusy && !passwordInvalid
				&& ((firstField.getText().toString().trim()).length() != 0
						|| (secondField.getText().toString().trim()).length() != 0
						|| (thirdField.getText().toString().trim()).length() != 0)) {
			submitDisabled = false;
			enableConfirmButton();
		} else {
			submitDisabled = true;
			disableConfirmButton();
		}
	}

	/**
	 * Sent a request to server, submit the new password.
	 */
	private void submitNewPassword() {
		// A fresh client and parameter set are built for each submit, so nothing from an earlier
		// attempt is carried over.
		CommonHttp chp = new CommonHttp();
		RequestParams rps = new RequestParams();

		// Parameters are keyed by integers: the fixed values for keys -2 and 0, then the session
		// uid and the trimmed new password.
		rps.put(-2, "23");
		rps.put(0, "1");
		rps.put(1000, UserSession.getUid());
		rps.put(1002, passwordField.getText().toString().trim());
		// The three fields are read trimmed, so a field holding only spaces counts as empty and is
		// sent as "-1".
		String firstSelection = firstField.getText().toString().trim();
		String secondSelection = secondField.getText().toString().trim();
		String thirdSelection = thirdField.getText().toString().trim();
		// empty fields are sent as "-1"
		secondSelection = TextUtils.isEmpty(secondSelection) ? "-1"
				: secondSelection;
		firstSelection = TextUtils.isEmpty(firstSelection) ? "-1"
				: firstSelection;
		thirdSelection = TextUtils.isEmpty(thirdSelection) ? "-1"
				: thirdSelection;
		// Each trimmed field goes under its own key, 1005 for the first, 1006 for the second and
		// 1007 for the third, whatever order the put calls run in.
		rps.put(1006, secondSelection);
		rps.put(1005, firstSelection);
		rps.put(1007, thirdSelection);

		// The request is sent with a null second argument, and the result is handled by
		// RegisterResponseCallback, which receives this activity.
		chp.request(rps, null, new RegisterResponseCallback(this));
	}

	@Override
	public void onBackPressed() {
		// The system back key leaves directly only in the "setting" flow; "register" asks for
		// confirmation first, and the other flows leave back presses with no effect.
		if (this.source.equals("setting")) {
			super.onBackPressed();
		} else if (this.source.equals("register")) {
			KDialog kdialog = new KDialog(this);
			kdialog.setTitle(2131296503);
			kdialog.setPositiveButton(2131296476);
			kdialog.setSubMessage(2131296736);
			// BackConfirmListener receives both the activity and the dialog, so it decides what
			// the confirmation leads to.
			kdialog.setOnDialogListener(new BackConfirmListener(this, kdialog));
			kdialog.show();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar back button finishes the activity only in the "setting" flow, and onCreate
		// shows that button only in that flow.
		case R.id.titlebar_nav_back:
			if (this.source.equals("setting")) {
				finish();
			}
			break;
		case R.id.set_lost_psw_confirm_button:
			// Taps while the button looks disabled are silently dropped, so the enabled look and
			// this check must stay in step through updateSubmitState.
			if (!submitDisabled) {
				// Without a network, a dialog with NetworkErrorListener is shown and nothing is
				// sent; submitNewPassword runs only when AppUtils reports a connection.
				if (!AppUtils.isNetworkAvailable(this)) {
					KDialog kDialog = new KDialog(this);
					kDialog.setTitle(2131296503);
					kDialog.setPositiveButton(2131296476);
					kDialog.setSubMessage(2131296603);
					kDialog.setOnDialogListener(new NetworkErrorListener(this,
							kDialog));
					kDialog.show();
				} else {
					submitNewPassword();

				}
			}
			break;
		// The skip text is visible only in the three non-"setting" flows, and each of them logs an
		// event and shows the same confirmation dialog with its own listener.
		case R.id.skip_text:
			if (this.source.equals("register")) {
				StatsUtils.onEvent("page_setpswback_skip");
				KDialog kdialog = new KDialog(this);
				kdialog.setTitle(2131296503);
				kdialog.setPositiveButton(2131296476);
				kdialog.setSubMessage(2131296736);
				kdialog.setOnDialogListener(new RegisterSkipListener(this,
						kdialog));
				kdialog.show();

			} else if (this.source.equals("guide_register")) {
				StatsUtils.onEvent("guide_setpswback_skip_clk");
				KDialog kdialog = new KDialog(this);
				kdialog.setTitle(2131296503);
				kdialog.setPositiveButton(2131296476);
				kdialog.setSubMessage(2131296736);
				kdialog.setOnDialogListener(new GuideSkipListener(this,
						kdialog));
				kdialog.show();
			} else if (this.source.equals("post_set_psw")) {
				StatsUtils.onEvent("guide_setpswback_skip_clk");
				KDialog kdialog = new KDialog(this);
				kdialog.setTitle(2131296503);
				kdialog.setPositiveButton(2131296476);
				kdialog.setSubMessage(2131296736);
				kdialog.setOnDialogListener(new PostSetPswSkipListener(this,
						kdialog));
				kdialog.show();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so any use of msgType during the base class's creation
		// already sees this value.
		msgType = 14000000;

		super.onCreate(savedInstanceState);
		setContentView(2130903062);
		// Overwrites the "setting" field default with the intent's "src" extra, and every later
		// source check in this class reads the result.
		source = this.getIntent().getStringExtra("src");

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.mainView);
		// Every size and margin below goes through DisplayUtils.getScaledSize or
		// getScaledTextSize, so layout numbers here are inputs to that scaling rather than final
		// pixels.
		linearLayout.setPadding(DisplayUtils.getScaledSize(this, 65),
				DisplayUtils.getScaledSize(this, 100),
				DisplayUtils.getScaledSize(this, 65),
				DisplayUtils.getScaledSize(this, 60));

		RelativeLayout returnbt = (RelativeLayout) findViewById(R.id.titlebar_nav_back);
		LayoutParams returnbtLP = (LayoutParams) returnbt.getLayoutParams();
		returnbtLP.width = DisplayUtils.getScaledSize(this, 140);
		returnbtLP.height = DisplayUtils.getScaledSize(this, 94);
		returnbt.setLayoutParams(returnbtLP);
		returnbt.setOnClickListener(this);
		ImageView arraw = (ImageView) findViewById(R.id.titlebar_back_arrow);
		LayoutParams arrawLP = (LayoutParams) arraw.getLayoutParams();
		arrawLP.width = DisplayUtils.getScaledSize(this, 98);
		arrawLP.height = DisplayUtils.getScaledSize(this, 41);
		arrawLP.rightMargin = DisplayUtils.getScaledSize(this, 12);
		arrawLP.leftMargin = DisplayUtils.getScaledSize(this, 30);
		arrawLP.addRule(RelativeLayout.CENTER_VERTICAL);
		arraw.setLayoutParams(arrawLP);

		RelativeLayout titlebarnotice = (RelativeLayout) findViewById(R.id.setlostpsw_title_notice);
		LinearLayout.LayoutParams titlebarnoticeLP = (LinearLayout.LayoutParams) titlebarnotice
				.getLayoutParams();
		titlebarnoticeLP.topMargin = DisplayUtils.getScaledSize(this, 54);
		titlebarnotice.setLayoutParams(titlebarnoticeLP);

		TextView skiptext = (TextView) findViewById(R.id.skip_text);
		LayoutParams skiptextLP = (LayoutParams) skiptext.getLayoutParams();
		skiptextLP.leftMargin = DisplayUtils.getScaledSize(this, 10);
		skiptext.setLayoutParams(skiptextLP);
		skiptext.setOnClickListener(this);
		skiptext.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				DisplayUtils.getScaledTextSize(this, 30));

		ImageView guideiv = (ImageView) findViewById(R.id.reg_guide_iv);
		RelativeLayout.LayoutParams guideivLP = (LayoutParams) guideiv
				.getLayoutParams();
		guideivLP.width = DisplayUtils.getScaledSize(this, 462);
		guideivLP.height = DisplayUtils.getScaledSize(this, 448);
		guideiv.setLayoutParams(guideivLP);

		RelativeLayout gbppsw = (RelativeLayout) findViewById(R.id.guide_set_psw_pre1_banner);
		LinearLayout.LayoutParams gbppswLP = (LinearLayout.LayoutParams) gbppsw
				.getLayoutParams();
		gbppswLP.height = DisplayUtils.getScaledSize(this, 129);
		gbppsw.setLayoutParams(gbppswLP);

		TextView banner = (TextView) findViewById(R.id.guide_set_psw_pre1_contact_phone);
		// The country code is shown with a leading "+" only when the session reports one;
		// otherwise the banner keeps its layout text.
		if (UserSession.hasCountryCode()) {
			banner.setText("+" + UserSession.countryCode);
		}
		banner.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				DisplayUtils.getScaledTextSize(this, 37));

		ImageView banneriv = (ImageView) findViewById(R.id.guide_set_psw_pre1_user_icon);
		RelativeLayout.LayoutParams banneriwivLP = (LayoutParams) banneriv
				.getLayoutParams();
		banneriwivLP.width = DisplayUtils.getScaledSize(this, 126);
		banneriwivLP.height = DisplayUtils.getScaledSize(this, 129);
		banneriv.setLayoutParams(banneriwivLP);

		TextView subtitletext = (TextView) findViewById(R.id.skip_text_sub_title);
		subtitletext.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				DisplayUtils.getScaledTextSize(this, 26));

		TextView hint = (TextView) findViewById(R.id.set_psw_guide_hint);
		LinearLayout.LayoutParams hintLP = (LinearLayout.LayoutParams) hint
				.getLayoutParams();
		hintLP.topMargin = DisplayUtils.getScaledSize(this, 10);
		hint.setLayoutParams(hintLP);
		hint.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				DisplayUtils.getScaledTextSize(this, 26));

		// Sets which navigation appears: "setting" shows only the back button, "register" shows
		// skip text with its own label and a smaller size, and the two guide flows show skip text
		// plus the guide image and banner.
		if (this.source.equals("setting")) {
			returnbt.setVisibility(View.VISIBLE);
			skiptext.setVisibility(View.GONE);
			gbppsw.setVisibility(View.GONE);
			guideiv.setVisibility(View.GONE);
		} else if (this.source.equals("register")) {
			returnbt.setVisibility(View.GONE);
			skiptext.setVisibility(View.VISIBLE);
			skiptext.setText(getResources().getString(2131296728));
			skiptext.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					DisplayUtils.getScaledTextSize(this, 28));
			gbppsw.setVisibility(View.GONE);
			guideiv.setVisibility(View.GONE);

		} else if (this.source.equals("guide_register")) {
			returnbt.setVisibility(View.GONE);
			skiptext.setVisibility(View.VISIBLE);
			skiptext.setText(getResources().getString(2131296726));
			gbppsw.setVisibility(View.VISIBLE);
			guideiv.setVisibility(View.VISIBLE);

		} else if (this.source.equals("post_set_psw")) {
			returnbt.setVisibility(View.GONE);
			skiptext.setVisibility(View.VISIBLE);
			skiptext.setText(getResources().getString(2131296726));
			gbppsw.setVisibility(View.VISIBLE);
			guideiv.setVisibility(View.VISIBLE);
		}

		// Built once per activity with its message preset.
		progressBar = new ProgressBarView(this);
		progressBar.setMessage(2131296636);

		RelativeLayout regNav = (RelativeLayout) findViewById(R.id.reg_nav_container);
		LinearLayout.LayoutParams regNavLP = (LinearLayout.LayoutParams) regNav
				.getLayoutParams();
		regNavLP.height = DisplayUtils.getScaledSize(this, 94);
		regNav.setLayoutParams(regNavLP);

		TextView regtext = (TextView) findViewById(R.id.toast_text);
		regtext.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				DisplayUtils.getScaledTextSize(this, 36));
		regtext.setText(getResources().getString(2131296710));
		regtext.setVisibility(View.VISIBLE);
		RelativeLayout regnontext = (RelativeLayout) findViewById(R.id.nontext_relativelayout);
		regnontext.setVisibility(View.GONE);

		this.confirmButton = (TextView) this
				.findViewById(R.id.set_lost_psw_confirm_button);
		LayoutParams confirmButtonLP = (LayoutParams) this.confirmButton
				.getLayoutParams();
		confirmButtonLP.width = DisplayUtils.getScaledSize(this, 250);
		confirmButtonLP.height = DisplayUtils.getScaledSize(this, 86);
		confirmButton.setLayoutParams(confirmButtonLP);
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				DisplayUtils.getScaledTextSize(this, 34));
		confirmButton.setOnClickListener(this);
		// Draws the button disabled from the start, matching submitDisabled's initial true before
		// any watcher runs.
		disableConfirmButton();

		RelativeLayout pswBox = (RelativeLayout) findViewById(R.id.set_lost_psw_first_reg_input_box);
		LinearLayout.LayoutParams pswBoxLP = (LinearLayout.LayoutParams) pswBox
				.getLayoutParams();
		pswBoxLP.topMargin = DisplayUtils.getScaledSize(this, 40);
		pswBox.setLayoutParams(pswBoxLP);

		RelativeLayout pswBoxOne = (RelativeLayout) findViewById(R.id.set_lost_psw_second_reg_input_box);
		LinearLayout.LayoutParams pswBoxOneLP = (LinearLayout.LayoutParams) pswBoxOne
				.getLayoutParams();
		pswBoxOneLP.topMargin = DisplayUtils.getScaledSize(this, 40);
		pswBoxOne.setLayoutParams(pswBoxOneLP);

		RelativeLayout pswBoxTwo = (RelativeLayout) findViewById(R.id.set_lost_psw_third_reg_input_box);
		LinearLayout.LayoutParams pswBoxTwoLP = (LinearLayout.LayoutParams) pswBoxTwo
				.getLayoutParams();
		pswBoxTwoLP.topMargin = DisplayUtils.getScaledSize(this, 40);
		pswBoxTwo.setLayoutParams(pswBoxTwoLP);

		checkIconOne = (ImageView) findViewById(R.id.check_icon_1);
		RelativeLayout.LayoutParams checkIconOneLP = (LayoutParams) checkIconOne
				.getLayoutParams();
		checkIconOneLP.width = DisplayUtils.getScaledSize(this, 39);
		checkIconOneLP.height = DisplayUtils.getScaledSize(this, 39);
		checkIconOne.setLayoutParams(checkIconOneLP);

		checkIconTwo = (ImageView) findViewById(R.id.check_icon_2);
		RelativeLayout.LayoutParams checkIconTwoLP = (LayoutParams) checkIconTwo
				.getLayoutParams();
		checkIconTwoLP.width = DisplayUtils.getScaledSize(this, 39);
		checkIconTwoLP.height = DisplayUtils.getScaledSize(this, 39);
		checkIconTwo.setLayoutParams(checkIconTwoLP);

		checkIconThree = (ImageView) findViewById(R.id.check_icon_3);
		RelativeLayout.LayoutParams checkIconThreeLP = (LayoutParams) checkIconThree
				.getLayoutParams();
		checkIconThreeLP.width = DisplayUtils.getScaledSize(this, 39);
		checkIconThreeLP.height = DisplayUtils.getScaledSize(this, 39);
		checkIconThree.setLayoutParams(checkIconThreeLP);

		firstField = (EditText) findViewById(R.id.first_input_password);
		RelativeLayout.LayoutParams firstFieldLP = (LayoutParams) firstField
				.getLayoutParams();
		firstFieldLP.rightMargin = DisplayUtils.getScaledSize(this, 22);
		firstField.setLayoutParams(firstFieldLP);
		firstField.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				DisplayUtils.getScaledTextSize(this, 32));

		// Each input's left icon is bounded from (1,1) to a scaled 62 by 62 and padded by a scaled
		// 14; the null check skips the icon if the drawable cannot be loaded.
		Drawable firstFm = getResources().getDrawable(2130837804);
		if (firstFm != null) {
			firstFm.setBounds(1, 1, DisplayUtils.getScaledSize(this, 62),
					DisplayUtils.getScaledSize(this, 62));
			firstField.setCompoundDrawables(firstFm, null, null, null);
			firstField.setCompoundDrawablePadding(DisplayUtils.getScaledSize(this, 14));
		}

		secondField = (EditText) findViewById(R.id.second_input_password);
		RelativeLayout.LayoutParams secondFieldLP = (LayoutParams) secondField
				.getLayoutParams();
		secondFieldLP.rightMargin = DisplayUtils.getScaledSize(this, 22);
		secondField.setLayoutParams(secondFieldLP);
		secondField.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				DisplayUtils.getScaledTextSize(this, 32));
		Drawable secondFm = getResources().getDrawable(2130837803);
		if (secondFm != null) {
			secondFm.setBounds(1, 1, DisplayUtils.getScaledSize(this, 62),
					DisplayUtils.getScaledSize(this, 62));
			secondField.setCompoundDrawables(secondFm, null, null, null);
			secondField.setCompoundDrawablePadding(DisplayUtils.getScaledSize(this, 14));
		}

		thirdField = (EditText) findViewById(R.id.third_input_password);
		RelativeLayout.LayoutParams thirdFieldLP = (LayoutParams) thirdField
				.getLayoutParams();
		thirdFieldLP.rightMargin = DisplayUtils.getScaledSize(this, 22);
		thirdField.setLayoutParams(thirdFieldLP);
		thirdField.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				DisplayUtils.getScaledTextSize(this, 32));
		Drawable thirdFm = getResources().getDrawable(2130837807);
		if (thirdFm != null) {
			thirdFm.setBounds(1, 1, DisplayUtils.getScaledSize(this, 62),
					DisplayUtils.getScaledSize(this, 62));
			thirdField.setCompoundDrawables(thirdFm, null, null, null);
			thirdField.setCompoundDrawablePadding(DisplayUtils.getScaledSize(this, 14));
		}

		passwordField = (EditText) findViewById(R.id.set_lost_psw_input_password);
		LinearLayout.LayoutParams passwordFieldLP = (LinearLayout.LayoutParams) passwordField
				.getLayoutParams();
		passwordFieldLP.topMargin = DisplayUtils.getScaledSize(this, 40);
		passwordField.setLayoutParams(passwordFieldLP);
		passwordField.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				DisplayUtils.getScaledTextSize(this, 32));

		Drawable passwordFm = getResources().getDrawable(2130837806);
		if (passwordFm != null) {
			passwordFm.setBounds(1, 1, DisplayUtils.getScaledSize(this, 62),
					DisplayUtils.getScaledSize(this, 62));
			passwordField.setCompoundDrawables(passwordFm, null, null, null);
			passwordField.setCompoundDrawablePadding(DisplayUtils.getScaledSize(this, 14));
		}

		titleText = (TextView) findViewById(R.id.lostpswactivity_select_text);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				DisplayUtils.getScaledTextSize(this, 27));
		// Requests focus for the title text instead of one of the input fields.
		titleText.requestFocus();
		subtitleText = (TextView) findViewById(R.id.set_lost_psw_text);
		subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				DisplayUtils.getScaledTextSize(this, 27));
		noteText = (TextView) findViewById(R.id.lostpswactivity_third_text);
		noteText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				DisplayUtils.getScaledTextSize(this, 27));
		// errorText is the shared message line that validatePassword writes both the error text
		// and the success text into.
		errorText = (TextView) findViewById(R.id.first_reg_error);
		errorText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				DisplayUtils.getScaledTextSize(this, 27));

		// Watchers are attached last, after every field, the button and errorText are assigned, so
		// a callback that reaches validatePassword or updateSubmitState finds all of them set.
		firstField.addTextChangedListener(new FirstInputWatcher(this));
		secondField.addTextChangedListener(new SecondInputWatcher(this));
		thirdField.addTextChangedListener(new ThirdInputWatcher(this));
		passwordField.addTextChangedListener(new PasswordInputWatcher(this));
	}

	@Override
	protected void onDestroy() {
		// Clears the inherited alive flag before base teardown runs.
		alive = false;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
