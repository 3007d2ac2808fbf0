/*
 * Drives a password-recovery form: the user picks one of three radio options, fills an account
 * field and an input field, and taps a next button that sends both values in one HTTP request.
 * Three validators check the trimmed account text as an 11-digit number starting with 1, an e-mail
 * address, or 5 to 15 digits. Each writes a hint into messageView, sets inputInvalid and ends in
 * updateSubmitState. updateSubmitState combines inputInvalid and validationSkipped into
 * submitEnabled and restyles the button. onClick reads submitEnabled, checks connectivity and then
 * calls submitRequest, so onCreate must have bound every view first.
 */
package com.telvitra;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.ui.KDialog;
import com.telvitra.ui.ProgressBarView;
import com.telvitra.util.AppUtils;
import com.telvitra.util.CommonHttp;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LostPswActivity extends BaseActivity implements View.OnClickListener{
	RelativeLayout formLayout;
	LinearLayout resultLayout;

	EditText accountEdit;
	TextView titleView;
	private TextView nextButton;
	RadioButton radioOption1;
	RadioButton radioOption2;
	RadioButton radioOption3;
	private EditText inputEdit;
	private TextView messageView;
	private ProgressBarView loadingView;
	Handler handler = new Handler();
	
	/**
	 * 该标志位为true时不允许提交
	 */
	private boolean submitEnabled = true;
	
	/**
	 * 该标志位为false且input的值合法时才允许提交
	 */
	boolean validationSkipped = true;
	
	/**
	 * 该标志位为true时,input的当前值是不合法的
	 */
	private boolean inputInvalid = true;
	
	private Pattern emailPattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
	/**
	 * Used with matches(), so the whole string must be ASCII digits; the star also lets an empty
	 * string match, which is why emptiness gets its own branch in each validator.
	 */
	private Pattern digitsPattern = Pattern.compile("[0-9]*");
	
	/**
	 * Reads the account field, not inputEdit. An empty value clears the hint and counts as invalid
	 * without showing an error. Otherwise the value must be exactly 11 characters, start with 1
	 * and be all digits: 13812345678 passes, while 23812345678 and 1381234567 fail.
	 */
	final void validatePhone() {
		String str = accountEdit.getText().toString().trim();
		if (str.length() == 0) {
			messageView.setText("");
			inputInvalid = true;
		} else if(str.length() != 11 || (str.length() > 0 && ! str.startsWith("1")) || ! digitsPattern.matcher(str).matches()) {
			// Error hints use opaque red; success hints use a colour parsed from a string
			// resource, as in the other two validators.
			messageView.setText(getResources().getString(2131296719));
			messageView.setTextColor(0xffff0000);
			inputInvalid = true;
		} else {
			messageView.setText(getResources().getString(2131296715));
			messageView.setTextColor(Color.parseColor(getResources().getString(2131099758)));
			inputInvalid = false;
		}
		updateSubmitState();
	}
	
	/**
	 * Same three outcomes as validatePhone, but the whole trimmed account text is matched against
	 * emailPattern; the matcher is built before the empty check, and an empty string still takes
	 * the first branch.
	 */
	final void validateEmail() {
		String str = accountEdit.getText().toString().trim();
		Matcher matcher = emailPattern.matcher(str);
		if (str.length() == 0) {
			messageView.setText("");
			inputInvalid = true;
		} else if(!matcher.matches()) {
			messageView.setText(getResources().getString(2131296720));
			messageView.setTextColor(0xffff0000);
			inputInvalid = true;
		} else {
			messageView.setText(getResources().getString(2131296716));
			messageView.setTextColor(Color.parseColor(getResources().getString(2131099758)));
			inputInvalid = false;
		}
		updateSubmitState();
	}
	
	/**
	 * Also reads the account field. It accepts 5 to 15 characters, all digits: 12345 and
	 * 123456789012345 pass, while 1234, 1234567890123456 and 12345a fail.
	 */
	final void validatePassword() {
		String str = accountEdit.getText().toString().trim();
		if (str.length() == 0) {
			messageView.setText("");
			inputInvalid = true;
		} else if(str.length() < 5 || str.length() > 15 || !digitsPattern.matcher(str).matches()) {
			messageView.setText(getResources().getString(2131296721));
			messageView.setTextColor(0xffff0000);
			inputInvalid = true;
		} else {
			messageView.setText(getResources().getString(2131296717));
			messageView.setTextColor(Color.parseColor(getResources().getString(2131099758)));
			inputInvalid = false;
		}
		updateSubmitState();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_navigator_back_rl:
			onBackPressed();
			break;
		case R.id.next_tv:
			// A true submitEnabled blocks the tap (see updateSubmitState), so nothing is sent
			// while the input is invalid or validation is skipped.
			if (submitEnabled) {
				return;
			}
			// When offline, the tap shows a dialog and returns, so a request is only built when a
			// network is connected.
			if (!AppUtils.isNetworkConnected(this)) {
				KDialog dialog = new KDialog(this);
				dialog.setTitle(2131296503);
				dialog.setMessage(2131296603);
				dialog.setPrimaryButton(2131296476);
				dialog.setButtonListener(new ResetDialogListener(this, dialog));
				dialog.show();
				return;
			}
			submitRequest();
			break;
		default:
			break;
		}
	}
	
	/**
	 * This style goes with submitEnabled being true, that is, with taps being ignored; onCreate
	 * also applies it as the starting style.
	 */
	private void enableSubmit() {
		nextButton.setBackgroundResource(2130837754);
		nextButton.setTextColor(getResources().getColor(2131099680));
	}

	/**
	 * This style is applied only when both flags are false and onClick lets taps through.
	 */
	private void disableSubmit() {
		nextButton.setBackgroundResource(2130837757);
		nextButton.setTextColor(getResources().getColor(2131099648));
	}
	
	/**
	 * submitEnabled is derived only here. If either inputInvalid or validationSkipped is true,
	 * submitEnabled becomes true and the enableSubmit style is applied; only when both are false
	 * does it become false so onClick proceeds. While validationSkipped stays true, no input can
	 * unblock the button.
	 */
	private void updateSubmitState() {
		if (inputInvalid || validationSkipped) {
			submitEnabled = true;
			enableSubmit();
		} else {
			submitEnabled = false;
			disableSubmit();
		}
	}
	
	/**
	 * 该标志位为true时,返回时设置RESULT_OK
	 */
	boolean resultChanged = false;
	/**
	 * Builds one request from the radio choice and both fields. The account type is 0, 1 or 2
	 * depending on which radio is checked, and stays 0 if none is. The response goes to
	 * SubmitResponseListener, which is given this activity.
	 */
	private void submitRequest() {
		int accountType = 0;
		if (radioOption1.isChecked()) {
			accountType = 0;
		} else if(radioOption2.isChecked()) {
			accountType = 1;
		} else if(radioOption3.isChecked()) {
			accountType = 2;
		}

		CommonHttp req = new CommonHttp();
		RequestParams reqParams = new RequestParams();
		reqParams.put(-2, String.valueOf(24));
		try {
			reqParams.put(1001, URLEncoder.encode(inputEdit.getText().toString().trim(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		reqParams.put(0, "1");
		reqParams.put(2, accountType + "");
		// Unlike key 1001, the account text is sent trimmed but not URL-encoded.
		reqParams.put(7, accountEdit.getText().toString().trim());
		req.request(reqParams, null, new SubmitResponseListener(LostPswActivity.this));
	}
	
	@Override
	public void onBackPressed() {
		// setResult has to run before super.onBackPressed finishes the activity; a result set
		// after finishing would not reach the caller.
		if (resultChanged) {
			setResult(RESULT_OK);
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903055);
		
		loadingView = new ProgressBarView(this);
		loadingView.setMessage(2131296636);		
		
		LinearLayout layout1 = (LinearLayout)findViewById(R.id.lostpsw_layout1);
		// Every size, margin and padding in onCreate is a fixed number passed through
		// DisplayUtils.scaleSize, and text sizes go through scaleTextSize in sp, so these values
		// override whatever the layout XML sets.
		layout1.setPadding(
				DisplayUtils.scaleSize(this, 65), 
				DisplayUtils.scaleSize(this, 100),
				DisplayUtils.scaleSize(this, 65),
				DisplayUtils.scaleSize(this, 60));
		
		ImageView layoutImageView = (ImageView) findViewById(R.id.lostpsw_layout_iv);
		RelativeLayout.LayoutParams params0 = (RelativeLayout.LayoutParams) layoutImageView.getLayoutParams();
		params0.width = DisplayUtils.scaleSize(LostPswActivity.this, 462);
		params0.height = DisplayUtils.scaleSize(LostPswActivity.this, 448);
		layoutImageView.setLayoutParams(params0);
		
		TextView tv = (TextView) findViewById(R.id.lostpsw_header_tv);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(LostPswActivity.this, 27));
		
		TextView tv1 = (TextView) findViewById(R.id.lostpsw_header_instruction_tv);
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) tv1.getLayoutParams();
		params1.topMargin = DisplayUtils.scaleSize(LostPswActivity.this, 26);
		tv1.setLayoutParams(params1);
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(LostPswActivity.this, 27));
		
		TextView tv2 = (TextView) findViewById(R.id.lostpsw_instruction_tv);
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) tv2.getLayoutParams();
		params2.topMargin = DisplayUtils.scaleSize(LostPswActivity.this, 26);
		tv2.setLayoutParams(params2);
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(LostPswActivity.this, 27));
		
		// The form panel starts visible and the result panel hidden.
		formLayout = (RelativeLayout) findViewById(R.id.lostpsw_layout2);
		formLayout.setVisibility(View.VISIBLE);
		
		resultLayout = (LinearLayout) findViewById(R.id.lostpsw_layout3);
		resultLayout.setVisibility(View.GONE);
		
		ImageView layoutImageView2 = (ImageView) findViewById(R.id.lostpsw_result_iv);
		LinearLayout.LayoutParams params10 = (LinearLayout.LayoutParams) layoutImageView2.getLayoutParams();
		params10.width = DisplayUtils.scaleSize(LostPswActivity.this, 137);
		params10.height = DisplayUtils.scaleSize(LostPswActivity.this, 146);
		layoutImageView2.setLayoutParams(params10);
		
		TextView tv0 = (TextView) findViewById(R.id.lostpsw_check_guide_tv1);
		LinearLayout.LayoutParams params01 = (LinearLayout.LayoutParams) tv0.getLayoutParams();
		params01.topMargin = DisplayUtils.scaleSize(LostPswActivity.this, 24);
		tv0.setLayoutParams(params01);
		tv0.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(LostPswActivity.this, 38));
		
		TextView tv01 = (TextView) findViewById(R.id.lostpsw_check_guide_tv2);
		LinearLayout.LayoutParams params02 = (LinearLayout.LayoutParams) tv01.getLayoutParams();
		params02.topMargin = DisplayUtils.scaleSize(LostPswActivity.this, 18);
		tv01.setLayoutParams(params02);
		tv01.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(LostPswActivity.this, 29));
		
		RelativeLayout header = (RelativeLayout) findViewById(R.id.header_rl);
		LinearLayout.LayoutParams params00 = (LinearLayout.LayoutParams) header.getLayoutParams();
		params00.height = DisplayUtils.scaleSize(LostPswActivity.this, 94);
		header.setLayoutParams(params00);
		
		RelativeLayout leftHeaderBtnHostLl = (RelativeLayout) findViewById(R.id.left_navigator_back_rl);
		leftHeaderBtnHostLl.setOnClickListener(LostPswActivity.this);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leftHeaderBtnHostLl.getLayoutParams();
		params.width = DisplayUtils.scaleSize(LostPswActivity.this, 140);
		params.height = DisplayUtils.scaleSize(LostPswActivity.this, 94);
		leftHeaderBtnHostLl.setLayoutParams(params);
		ImageView leftBackContentIv = (ImageView)findViewById(R.id.left_back_iv);
		RelativeLayout.LayoutParams backIvParams = (RelativeLayout.LayoutParams) leftBackContentIv.getLayoutParams();
		backIvParams.width = DisplayUtils.scaleSize(LostPswActivity.this, 98);
		backIvParams.height = DisplayUtils.scaleSize(LostPswActivity.this, 41);
		backIvParams.rightMargin = DisplayUtils.scaleSize(LostPswActivity.this, 12);
		backIvParams.leftMargin = DisplayUtils.scaleSize(LostPswActivity.this, 30);
		backIvParams.addRule(RelativeLayout.CENTER_VERTICAL);
		leftBackContentIv.setLayoutParams(backIvParams);

		RelativeLayout leftBackTvHostLl = (RelativeLayout) findViewById(R.id.left_back_tv_ll);
		leftBackTvHostLl.setVisibility(View.GONE);
		TextView headerText = (TextView) findViewById(R.id.pull_to_refresh_text);
		headerText.setText(getResources().getString(2131296730));
		headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(LostPswActivity.this, 36));
		headerText.setVisibility(View.VISIBLE);
		
		radioOption1 = (RadioButton) findViewById(R.id.lostpsw_radio_btn_option1);
		radioOption2 = (RadioButton) findViewById(R.id.lostpsw_radio_btn_option2);
		
		RadioGroup.LayoutParams params3 = (RadioGroup.LayoutParams) radioOption2.getLayoutParams();
		params3.leftMargin = DisplayUtils.scaleSize(LostPswActivity.this, 45);
		radioOption2.setLayoutParams(params3);
		
		radioOption3 = (RadioButton) findViewById(R.id.lostpsw_radio_btn_option3);
		
		RadioGroup.LayoutParams params4 = (RadioGroup.LayoutParams) radioOption3.getLayoutParams();
		params4.leftMargin = DisplayUtils.scaleSize(LostPswActivity.this, 45);
		radioOption3.setLayoutParams(params4);
		
		// This runs before RadioCheckListener is attached below, so the default selection does not
		// reach that listener; it also makes account type 0 the default in submitRequest.
		radioOption1.setChecked(true);
		
		inputEdit = (EditText) findViewById(R.id.lostpsw_input_edittext);
		LinearLayout.LayoutParams params3a = (LinearLayout.LayoutParams) inputEdit.getLayoutParams();
		params3a.topMargin = DisplayUtils.scaleSize(LostPswActivity.this, 15);
		inputEdit.setLayoutParams(params3a);
		inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(LostPswActivity.this, 32));
		Drawable drawable = getResources().getDrawable(2130837805);
		if (drawable != null) {
			drawable.setBounds(1, 1, DisplayUtils.scaleSize(LostPswActivity.this, 62), DisplayUtils.scaleSize(LostPswActivity.this, 62));
			inputEdit.setCompoundDrawables(drawable, null, null, null);
			inputEdit.setCompoundDrawablePadding(DisplayUtils.scaleSize(LostPswActivity.this, 14));
		}
		
		titleView = (TextView) findViewById(R.id.lostpsw_radio_title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(LostPswActivity.this, 27));
		
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.lostpsw_radios);
		LinearLayout.LayoutParams params3b = (LinearLayout.LayoutParams) radioGroup.getLayoutParams();
		params3b.topMargin = DisplayUtils.scaleSize(LostPswActivity.this, 15);
		radioGroup.setLayoutParams(params3b);
		
		// inputEdit changes go to InputTextWatcher and radio changes to RadioCheckListener, and
		// each is given this activity.
		inputEdit.addTextChangedListener(new InputTextWatcher(LostPswActivity.this));
		radioGroup.setOnCheckedChangeListener(new RadioCheckListener(LostPswActivity.this));
		
		nextButton = (TextView) findViewById(R.id.next_tv);
		LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) nextButton.getLayoutParams();
		params5.width = DisplayUtils.scaleSize(LostPswActivity.this, 296);
		params5.height = DisplayUtils.scaleSize(LostPswActivity.this, 86);
		params5.topMargin = DisplayUtils.scaleSize(LostPswActivity.this, 157);
		nextButton.setLayoutParams(params5);
		nextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(LostPswActivity.this, 34));
		nextButton.setOnClickListener(LostPswActivity.this);
		// Matches the initial submitEnabled of true, so the button starts in the blocked style.
		enableSubmit();
		
		accountEdit = (EditText) findViewById(R.id.lostpsw_input_edittext1);
		LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) accountEdit.getLayoutParams();
		params6.topMargin = DisplayUtils.scaleSize(LostPswActivity.this, 15);
		accountEdit.setLayoutParams(params6);
		accountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		accountEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(LostPswActivity.this, 32));
		// Changes to the account field, which all three validators read, go to AccountTextWatcher,
		// which is given this activity.
		accountEdit.addTextChangedListener(new AccountTextWatcher(LostPswActivity.this));
		
		messageView = (TextView) findViewById(R.id.lostpsw_tip_tv);
	}
	
	@Override
	protected void onDestroy() {
		// Clears the inherited alive flag before the base teardown runs.
		alive = false;
		super.onDestroy();
	}
}
