/*
 * Runs an account registration screen: onCreate binds and sizes every view, picks a "login" or
 * "guide" look from the "src" intent extra, attaches listeners and starts a config request.
 * Submitting validates account, password and, when that section is visible, the verification code
 * in form order. The first error is shown in a dialog and its field is recorded in step. With
 * valid input and a network, register sends the trimmed values through CommonHttp, and the
 * callback ends the screen through onRegisterSuccess. focusInput and HintTimerTask share one
 * Timer, which onDestroy cancels after clearing alive.
 */
package com.telvitra;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvitra.ui.KDialog;
import com.telvitra.util.AppUtils;
import com.telvitra.util.CommonHttp;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.RequestOptions;
import com.telvitra.util.RequestParams;
import com.telvitra.util.StatsUtils;
import com.telvitra.util.ToastUtils;
import com.telvitra.util.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Helper classes built with this (focus listeners, text watchers, timer tasks, dialog listeners,
 * HTTP callbacks) get the activity itself, so the package-private fields and final methods below
 * are the surface they share.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Field index shared by focusInput, validateInput and the clear buttons: 1 is the account, 2
	 * the password and 3 the verification code.
	 */
	int step = 1;
	/**
	 * Created while the activity is constructed, so it is bound to that thread's Looper, which is
	 * the main thread for an activity.
	 */
	Handler handler = new Handler();
	private boolean submitEnabled = true;
	private boolean accountValid = true;
	private boolean passwordValid = true;
	boolean verifyCodeValid = true;
	/**
	 * Starts as "login" and is replaced in onCreate when the launching intent carries "src". Only
	 * "guide" switches to the guide title bar and skip link.
	 */
	String flow = "login";//login,guide
	private final Timer focusTimer = new Timer();
	
	@Override
	public void onBackPressed() {
		// In any flow other than "login", back presses are swallowed, so the guide flow can only
		// be left through the skip link or a finished registration.
		if (flow.equals("login")) {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The back area and the skip link both just close the screen; they need no result, since
		// setResult is only called on success.
		case R.id.topbar_left:
		case R.id.guide_skip:
			finish();
			break;
			
		// Checks run in order: local input errors, then connectivity, then the request. No request
		// is sent while either dialog case applies.
		case R.id.btn_submit: {
			String error = validateInput();
			if (error != null) {
				KDialog dialog = new KDialog(RegisterActivity.this);
				dialog.setTitle(R.string.app_name);
				dialog.setButtonText(R.string.button_ok);
				dialog.setMessage(error);
				dialog.setOnConfirmListener(new RegisterErrorDialogListener(this, dialog));
				dialog.show();
				
				return;
			}
			
			if (!AppUtils.isNetworkAvailable(this)) {
				KDialog dialog = new KDialog(RegisterActivity.this);
				dialog.setTitle(R.string.app_name);
				dialog.setButtonText(R.string.button_ok);
				dialog.setMessageRes(R.string.network_error);
				dialog.setOnConfirmListener(new RegisterNetworkErrorDialogListener(this, dialog));
				dialog.show();
				
				return;
			}
			
			// These trimmed values are what register receives. Validation also trims, so leading
			// or trailing spaces are never sent.
			String account = accountInput.getText().toString().trim();
			String password = passwordInput.getText().toString().trim();
			register(account, password);
		}
			break;
			
		case R.id.btn_account_clear:
			accountInput.setText("");
			// Clearing a field also moves step to that field, so focusInput returns the caret to
			// the field just emptied.
			step = 1;
			focusInput(step);
			break;
			
		case R.id.btn_password_clear:
			passwordInput.setText("");
			step = 2;
			focusInput(step);
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the value is already in place while the base class's
		// onCreate runs.
		msgType = 11000000;
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_register);
		// Without the extra, the default "login" is kept. With it, whatever string the caller
		// passed becomes the flow.
		flow = getIntent().hasExtra("src") ? getIntent().getStringExtra("src") : flow;
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
		DisplayUtils.applyBackground(layout, R.drawable.bg_main, -8532760);
		
		RelativeLayout topbar = (RelativeLayout) findViewById(R.id.topbar_left);
		topbar.setOnClickListener(this);
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) topbar.getLayoutParams();
		// Every dimension in this method goes through DisplayUtils.scaleSize or scaleTextSize
		// instead of being used as raw pixels or sp.
		rlp.width = DisplayUtils.scaleSize(this, 140);
		rlp.height = DisplayUtils.scaleSize(this, 94);
		topbar.setLayoutParams(rlp);
		
		TextView skipText = (TextView) findViewById(R.id.guide_skip);
		rlp = (RelativeLayout.LayoutParams) skipText.getLayoutParams();
		rlp.leftMargin = DisplayUtils.scaleSize(this, 30);
		skipText.setLayoutParams(rlp);
		skipText.setOnClickListener(this);
		skipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 30));
		RelativeLayout guideTitlebar = (RelativeLayout) findViewById(R.id.guide_title);
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) guideTitlebar.getLayoutParams();
		llp.height = DisplayUtils.scaleSize(this, 129);
		guideTitlebar.setLayoutParams(llp);
		TextView tv = (TextView) findViewById(R.id.guide_title_text);
		// The guide title text is only replaced when a register bonus exists, for example "+"
		// followed by the bonus value. Otherwise the layout's own text stays.
		if (UserSession.hasRegisterBonus()) {
			tv.setText("+" + UserSession.registerBonus);
		}
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 37));
		ImageView img = (ImageView) findViewById(R.id.guide_logo);
		rlp = (RelativeLayout.LayoutParams) img.getLayoutParams();
		rlp.width = DisplayUtils.scaleSize(this, 126);
		rlp.height = DisplayUtils.scaleSize(this, 129);
		img.setLayoutParams(rlp);
		
		tv = (TextView) findViewById(R.id.guide_welcome);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 26));
		tv = (TextView) findViewById(R.id.guide_text);
		llp = (LinearLayout.LayoutParams) tv.getLayoutParams();
		llp.topMargin = DisplayUtils.scaleSize(this, 10);
		tv.setLayoutParams(llp);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 26));
		
		// TextUtils.isEmpty guards a null flow here, which getStringExtra can return.
		if (!TextUtils.isEmpty(flow) && flow.equals("guide")) {
			topbar.setVisibility(View.GONE);
			skipText.setVisibility(View.VISIBLE);
			guideTitlebar.setVisibility(View.VISIBLE);
		} else {
			topbar.setVisibility(View.VISIBLE);
			skipText.setVisibility(View.GONE);
			guideTitlebar.setVisibility(View.GONE);
		}
		
		layout = (LinearLayout) findViewById(R.id.layoutx);
		layout.setPadding(0, 0, 0, DisplayUtils.scaleSize(this, 50));
		img = (ImageView) findViewById(R.id.logo);
		rlp = (RelativeLayout.LayoutParams) img.getLayoutParams();
		rlp.width = DisplayUtils.scaleSize(this, 462);
		rlp.height = DisplayUtils.scaleSize(this, 448);
		img.setLayoutParams(rlp);
		
		RelativeLayout container = (RelativeLayout) findViewById(R.id.topbar_layout);
		llp = (LinearLayout.LayoutParams) container.getLayoutParams();
		llp.height = DisplayUtils.scaleSize(this, 94);
		container.setLayoutParams(llp);
		img = (ImageView) findViewById(R.id.back);
		rlp = (RelativeLayout.LayoutParams) img.getLayoutParams();
		rlp.width = DisplayUtils.scaleSize(this, 98);
		rlp.height = DisplayUtils.scaleSize(this, 41);
		rlp.rightMargin = DisplayUtils.scaleSize(this, 12);
		rlp.leftMargin = DisplayUtils.scaleSize(this, 30);
		rlp.addRule(RelativeLayout.CENTER_VERTICAL);
		img.setLayoutParams(rlp);
		
		container = (RelativeLayout) findViewById(R.id.topbar_right);
		container.setVisibility(View.GONE);
		
		tv = (TextView) findViewById(R.id.tv_title);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 36));
		tv.setText(getResources().getString(R.string.account_register));
		tv.setVisibility(View.VISIBLE);
		
		container = (RelativeLayout) findViewById(R.id.form);
		llp = (LinearLayout.LayoutParams) container.getLayoutParams();
		llp.topMargin = DisplayUtils.scaleSize(this, 24);
		container.setLayoutParams(llp);
		submitText = (TextView) findViewById(R.id.btn_submit);
		rlp = (RelativeLayout.LayoutParams) submitText.getLayoutParams();
		rlp.width = DisplayUtils.scaleSize(this, 343);
		rlp.height = DisplayUtils.scaleSize(this, 81);
		submitText.setLayoutParams(rlp);
		submitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 47));
		submitText.setOnClickListener(this);
		
		tv = (TextView) findViewById(R.id.account_title);
		llp = (LinearLayout.LayoutParams) tv.getLayoutParams();
		llp.topMargin = DisplayUtils.scaleSize(this, 28);
		llp.leftMargin = DisplayUtils.scaleSize(this, 64);
		tv.setLayoutParams(llp);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 36));
		container = (RelativeLayout) findViewById(R.id.account);
		llp = (LinearLayout.LayoutParams) container.getLayoutParams();
		llp.topMargin = DisplayUtils.scaleSize(this, 8);
		container.setLayoutParams(llp);
		
		accountLayout = (RelativeLayout) findViewById(R.id.account_edit_layout);
		rlp = (RelativeLayout.LayoutParams) accountLayout.getLayoutParams();
		rlp.height = DisplayUtils.scaleSize(this, 90);
		rlp.rightMargin = DisplayUtils.scaleSize(this, 64);
		rlp.leftMargin = DisplayUtils.scaleSize(this, 64);
		accountLayout.setLayoutParams(rlp);
		accountCheckIcon = (ImageView) findViewById(R.id.account_check_icon);
		rlp = (RelativeLayout.LayoutParams) accountCheckIcon.getLayoutParams();
		rlp.width = DisplayUtils.scaleSize(this, 44);
		rlp.height = DisplayUtils.scaleSize(this, 35);
		rlp.rightMargin = DisplayUtils.scaleSize(this, 10);
		accountCheckIcon.setLayoutParams(rlp);
		clearAccountButton = (ImageView) findViewById(R.id.btn_account_clear);
		rlp = (RelativeLayout.LayoutParams) clearAccountButton.getLayoutParams();
		rlp.width = DisplayUtils.scaleSize(this, 43);
		rlp.height = DisplayUtils.scaleSize(this, 44);
		rlp.rightMargin = DisplayUtils.scaleSize(this, 10);
		clearAccountButton.setLayoutParams(rlp);
		clearAccountButton.setOnClickListener(this);
		
		container = (RelativeLayout) findViewById(R.id.password);
		llp = (LinearLayout.LayoutParams) container.getLayoutParams();
		llp.topMargin = DisplayUtils.scaleSize(this, 35);
		container.setLayoutParams(llp);
		passwordLayout = (RelativeLayout) findViewById(R.id.password_edit_layout);
		rlp = (RelativeLayout.LayoutParams) passwordLayout.getLayoutParams();
		rlp.width = DisplayUtils.scaleSize(this, 420);
		rlp.height = DisplayUtils.scaleSize(this, 90);
		rlp.leftMargin = DisplayUtils.scaleSize(this, 64);
		passwordLayout.setLayoutParams(rlp);
		passwordCheckIcon = (ImageView) findViewById(R.id.password_check_icon);
		rlp = (RelativeLayout.LayoutParams) passwordCheckIcon.getLayoutParams();
		rlp.width = DisplayUtils.scaleSize(this, 44);
		rlp.height = DisplayUtils.scaleSize(this, 35);
		rlp.rightMargin = DisplayUtils.scaleSize(this, 10);
		passwordCheckIcon.setLayoutParams(rlp);
		clearPasswordButton = (ImageView) findViewById(R.id.btn_password_clear);
		rlp = (RelativeLayout.LayoutParams) clearPasswordButton.getLayoutParams();
		rlp.width = DisplayUtils.scaleSize(this, 43);
		rlp.height = DisplayUtils.scaleSize(this, 44);
		rlp.rightMargin = DisplayUtils.scaleSize(this, 10);
		clearPasswordButton.setLayoutParams(rlp);
		clearPasswordButton.setOnClickListener(this);
		
		accountInput = (EditText) findViewById(R.id.et_account_input);
		rlp = (RelativeLayout.LayoutParams) accountInput.getLayoutParams();
		rlp.rightMargin = DisplayUtils.scaleSize(this, 15);
		accountInput.setLayoutParams(rlp);
		accountInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 32));
		accountInput.setPadding(DisplayUtils.scaleSize(this, 20), 0, 0, 0);
		Drawable account = getResources().getDrawable(R.drawable.ic_username);
		if (account != null) {
			// setCompoundDrawables draws with the drawable's current bounds, so bounds must be set
			// first. This box runs from (1,1) to the scaled 62 in each direction. The same pattern
			// is repeated for the password and code icons.
			account.setBounds(1, 1, DisplayUtils.scaleSize(this, 62), DisplayUtils.scaleSize(this, 62));
			accountInput.setCompoundDrawables(account, null, null, null);
			accountInput.setCompoundDrawablePadding(DisplayUtils.scaleSize(this, 15));
		}
		accountInput.setOnFocusChangeListener(new AccountFocusListener(this));
		
		passwordInput = (EditText) findViewById(R.id.et_password_input);
		rlp = (RelativeLayout.LayoutParams) passwordInput.getLayoutParams();
		rlp.width = DisplayUtils.scaleSize(this, 420);
		// TYPE_TEXT_VARIATION_PASSWORD only takes effect combined with TYPE_CLASS_TEXT. Together
		// they mask the typed characters.
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordInput.setLayoutParams(rlp);
		passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 32));
		passwordInput.setPadding(DisplayUtils.scaleSize(this, 20), 0, 0, 0);
		account = getResources().getDrawable(R.drawable.ic_password);
		if (account != null) {
			account.setBounds(1, 1, DisplayUtils.scaleSize(this, 62), DisplayUtils.scaleSize(this, 62));
			passwordInput.setCompoundDrawables(account, null, null, null);
			passwordInput.setCompoundDrawablePadding(DisplayUtils.scaleSize(this, 15));
		}
		passwordInput.setOnFocusChangeListener(new RegisterPasswordFocusListener(this));
		
		submitButton = (Button) findViewById(R.id.btn_submit_input);
		rlp = (RelativeLayout.LayoutParams) submitButton.getLayoutParams();
		rlp.width = DisplayUtils.scaleSize(this, 162);
		rlp.height = DisplayUtils.scaleSize(this, 82);
		rlp.leftMargin = DisplayUtils.scaleSize(this, 10);
		submitButton.setLayoutParams(rlp);
		submitButton.setText(getResources().getString(R.string.register));
		submitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 32));
		submitButton.setTextColor(getResources().getColor(R.color.color_submit_input));
		submitButton.setOnClickListener(new RegisterSubmitClickListener(this));
		
		codeInput = (EditText) findViewById(R.id.et_code_input);
		codeInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 32));
		// The variable named account is reused here for the password icon, which also decorates
		// the code field.
		account = getResources().getDrawable(R.drawable.ic_password);
		if (account != null) {
			account.setBounds(1, 1, DisplayUtils.scaleSize(this, 62), DisplayUtils.scaleSize(this, 62));
			codeInput.setCompoundDrawables(account, null, null, null);
			codeInput.setCompoundDrawablePadding(DisplayUtils.scaleSize(this, 14));
		}
		
		accountHint = (TextView) findViewById(R.id.et_account_hint);
		accountHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 27));
		codeHint = (TextView) findViewById(R.id.et_code_hint);
		codeHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 27));
		
		// First of the tasks on focusTimer, run once about 500 ms after creation. Tasks on a
		// java.util.Timer run on the timer's own background thread, not the UI thread.
		TimerTask timerTask = new HintTimerTask(this);
		focusTimer.schedule(timerTask, 500);
		accountInput.addTextChangedListener(new RegisterAccountTextWatcher(this));
		passwordInput.addTextChangedListener(new RegisterPasswordTextWatcher(this));
		codeInput.addTextChangedListener(new VerifyCodeTextWatcher(this));
		
		tv = (TextView) findViewById(R.id.tv_verify_title);
		rlp = (RelativeLayout.LayoutParams) tv.getLayoutParams();
		rlp.leftMargin = DisplayUtils.scaleSize(this, 10);
		tv.setLayoutParams(rlp);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 36));
		tipIcon = (ImageView) findViewById(R.id.tel_tip_icon);
		rlp = (RelativeLayout.LayoutParams) tipIcon.getLayoutParams();
		rlp.width = DisplayUtils.scaleSize(this, 35);
		rlp.height = DisplayUtils.scaleSize(this, 35);
		tipIcon.setLayoutParams(rlp);
		container = (RelativeLayout) findViewById(R.id.validation);
		llp = (LinearLayout.LayoutParams) container.getLayoutParams();
		llp.leftMargin = DisplayUtils.scaleSize(this, 64);
		llp.topMargin = DisplayUtils.scaleSize(this, 12);
		container.setLayoutParams(llp);
		// The validation container reacts to both focus and clicks, each through its own listener
		// class.
		container.setOnFocusChangeListener(new VerifyLayoutFocusListener(this));
		container.setOnClickListener(new VerifyLayoutClickListener(this));
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.verify_layout);
		verifyCodeLayout = linearLayout;
		verifyCodeInput = (EditText) findViewById(R.id.et_verify_code_input);
		rlp = (RelativeLayout.LayoutParams) verifyCodeInput.getLayoutParams();
		rlp.topMargin = DisplayUtils.scaleSize(this, 15);
		rlp.height = DisplayUtils.scaleSize(this, 62);
		rlp.leftMargin = DisplayUtils.scaleSize(this, 65);
		rlp.rightMargin = DisplayUtils.scaleSize(this, 65);
		verifyCodeInput.setLayoutParams(rlp);
		verifyCodeInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 32));
		verifyCodeInput.setPadding(DisplayUtils.scaleSize(this, 15), 0, DisplayUtils.scaleSize(this, 15), 0);
		verifyCodeHint = (TextView) findViewById(R.id.verify_hint);
		llp = (LinearLayout.LayoutParams) verifyCodeHint.getLayoutParams();
		llp.leftMargin = DisplayUtils.scaleSize(this, 65);
		verifyCodeHint.setLayoutParams(llp);
		verifyCodeHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 27));
		tv = (TextView) findViewById(R.id.btn_send_code);
		rlp = (RelativeLayout.LayoutParams) tv.getLayoutParams();
		rlp.rightMargin = DisplayUtils.scaleSize(this, 30);
		tv.setLayoutParams(rlp);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 36));
		sendCodeText = tv;
		// Called last, after every view field is assigned, so a response handled by
		// RegisterConfigCallback finds them set. The request is sent with showLoading false, so it
		// runs without a loading indicator.
		loadConfig();
	}
	
	@Override
	protected void onDestroy() {
		// alive is cleared before the Timer is cancelled. Once cancelled, a java.util.Timer throws
		// IllegalStateException on schedule, and focusInput's alive check keeps later calls from
		// reaching it.
		alive = false;
		focusTimer.cancel();
		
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
	
	/**
	 * Parameters are keyed by integers; the keys and values are passed as given to CommonHttp.
	 */
	private void loadConfig() {
		CommonHttp http = new CommonHttp();
		RequestParams params = new RequestParams();
		params.put(-2, "22");
		params.put(0, "1");
		RequestOptions options = new RequestOptions();
		options.type = 2;
		options.showLoading = false;
		http.request(params, options, new RegisterConfigCallback(this));
	}
	
	/**
	 * type uses the same numbering as step. The caret is moved to the end of the existing text,
	 * and a field-specific task is scheduled 500 ms later on the screen's Timer. Any other value does
	 * nothing.
	 */
	final void focusInput(int type) {
		// Skips all work after onDestroy, so nothing is scheduled on the cancelled Timer.
		if (!alive) {
			return;
		}
		switch (type) {
		case 1:
			accountInput.requestFocus();
			// The selection is set to the text length, so for "abc" the caret sits at index 3,
			// after the last character.
			accountInput.setSelection(accountInput.getText().toString().length());
			focusTimer.schedule(new AccountFocusTask(this), 500);
			break;
			
		case 2:
			passwordInput.requestFocus();
			passwordInput.setSelection(passwordInput.getText().toString().length());
			focusTimer.schedule(new PasswordFocusTask(this), 500);
			break;
			
		case 3:
			verifyCodeInput.requestFocus();
			verifyCodeInput.setSelection(verifyCodeInput.getText().toString().length());
			focusTimer.schedule(new VerifyCodeFocusTask(this), 500);
			break;
			
		default:
			break;
		}
	}
	
	private void register(String account, String password) {
		// An empty code is replaced with "-1", so the request always carries a value under key
		// 8000, even when the verification section was hidden.
		String code = verifyCodeInput.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			code = "-1";
		}
		try {
			CommonHttp http = new CommonHttp();
			RequestParams params = new RequestParams();
			params.put(-2, "7");
			params.put(0, "3");
			// The account is URL-encoded as UTF-8 before being put; the password and code go in as
			// they are. The JVM must support UTF-8, so the catch below is not expected to run in
			// practice.
			params.put(1001, URLEncoder.encode(account, "UTF-8"));
			params.put(1002, password);
			params.put(8000, code);
			// Passing null options leaves request behaviour to CommonHttp's defaults. The outcome
			// arrives later in PhoneCodeRegisterCallback, which may call onRegisterSuccess.
			http.request(params, null, new PhoneCodeRegisterCallback(this));
			
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
		
		// This stats event fires at most once for as long as UserSession keeps the flag. It is set
		// right after the request is issued, whatever the server later answers.
		if (!UserSession.isMainEntryReported()) {
			StatsUtils.onEvent("mainin");
			UserSession.setMainEntryReported(true);
		}
	}
	
	/**
	 * Uses the same rules as checkAccountError but only hides the check icon; it does not show it
	 * for valid input.
	 */
	final void updateAccountHint() {
		String input = accountInput.getText().toString().trim();
		if ((input.length() == 0) || input.contains(" ") || StatsUtils.containsIllegalChars(input)
				|| (input.length() > 50)) {
			accountCheckIcon.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Repeats checkPasswordError's rules to toggle the check icon. For example, "abc12" (5 chars)
	 * hides it, while "abcdef" (6 chars) shows it unless StatsUtils.isInvalidPassword rejects it.
	 */
	final void updatePasswordHint() {
		String input = passwordInput.getText().toString().trim();
		if ((input.length() == 0) || input.contains(" ") || (input.length() < 6)
				|| (input.length() > 16) || StatsUtils.isInvalidPassword(input)) {
			passwordCheckIcon.setVisibility(View.GONE);
		} else {
			passwordCheckIcon.setVisibility(View.VISIBLE);
		}
	}
	
	/**Returns the first input error in form order (account, password, verify code) and remembers which field failed.*/
	private String validateInput() {
		// All checks run every time, but only the first error in form order is returned. A hidden
		// verification section counts as no code error.
		String accountError = checkAccountError();
		String passwordError = checkPasswordError();
		String codeError = null;
		if (verifyCodeLayout.getVisibility() == View.VISIBLE) {
			codeError = checkVerifyCodeError();
		}
		String error = null;
		if (accountError != null) {
			error = accountError;
			// step is changed only when an error is found; with valid input it keeps its previous
			// value.
			step = 1;
		} else if (passwordError != null) {
			error = passwordError;
			step = 2;
		} else if (codeError != null) {
			error = codeError;
			step = 3;
		}
		
		return error;
	}
	
	private String checkAccountError() {
		String account = accountInput.getText().toString().trim();
		if (account.length() == 0) {
			return getResources().getString(R.string.empty_account);
		}
		// Input is trimmed first, so this only catches interior spaces: " ab c " becomes "ab c"
		// and is rejected here.
		if (account.contains(" ")) {
			return getResources().getString(R.string.illegal_vacant_account);
		}
		if (StatsUtils.containsIllegalChars(account)) {
			return getResources().getString(R.string.illegal_account_has_char);
		}
		// The limit is measured after trimming, so 51 characters fails even with surrounding
		// spaces added.
		if (account.length() > 50) {
			return getResources().getString(R.string.illegal_account_length);
		}
		return null;
	}
	
	private String checkPasswordError() {
		String password = passwordInput.getText().toString().trim();
		if (password.length() == 0) {
			return getResources().getString(R.string.empty_password);
		}
		if (password.contains(" ")) {
			return getResources().getString(R.string.illegal_vacant_password);
		}
		// Length bounds are inclusive 6 to 16 after trimming. "12345" gets the too-short message;
		// a 17-character value gets the too-long one.
		if (password.length() < 6) {
			return getResources().getString(R.string.illegal_password_length);
		}
		if (password.length() > 16) {
			return getResources().getString(R.string.illegal_password_length_long);
		}
		// Runs last, so the StatsUtils rule is reached only once length and spaces already pass.
		if (StatsUtils.isInvalidPassword(password)) {
			return getResources().getString(R.string.password_not_fixed);
		}
		
		return null;
	}
	
	private String checkVerifyCodeError() {
		// Only emptiness is checked here; format and correctness are left to the server.
		String verifyCode = verifyCodeInput.getText().toString().trim();
		if (verifyCode.length() == 0) {
			return getResources().getString(R.string.verify_code_error);
		}
		return null;
	}
	
	private void setSubmitEnabledStyle() {
		submitText.setBackgroundResource(R.drawable.bg_btn_submit);
		submitText.setTextColor(getResources().getColor(R.color.color_submit_enabled));
	}
	
	private void setSubmitDisabledStyle() {
		submitText.setBackgroundResource(R.drawable.bg_btn_submit_disabled);
		submitText.setTextColor(getResources().getColor(R.color.color_submit_disabled));
	}
	
	final void onRegisterSuccess() {
		ToastUtils.makeText(this, R.string.register_success, Toast.LENGTH_SHORT).show();
		// RESULT_OK is set before finish so the calling activity receives the success result.
		setResult(Activity.RESULT_OK);
		finish();
	}
	
	public void updateSubmitState() {
		// Disabled only when all three flags are false. For example, accountValid true with the
		// other two false still leaves it enabled.
		if (!accountValid && !passwordValid && !verifyCodeValid) {
			submitEnabled = false;
			setSubmitDisabledStyle();
		} else {
			submitEnabled = true;
			setSubmitEnabledStyle();
		}
	}
	
	/**
	 * The view fields below are null until onCreate assigns them, so helpers must not use them
	 * earlier.
	 */
	ImageView tipIcon;
	ImageView clearAccountButton;
	ImageView clearPasswordButton;
	Button submitButton;
	EditText accountInput;
	EditText passwordInput;
	EditText codeInput;
	private TextView submitText;
	TextView sendCodeText;
	EditText verifyCodeInput;
	private TextView verifyCodeHint;
	LinearLayout verifyCodeLayout;
	RelativeLayout accountLayout;
	RelativeLayout passwordLayout;
	TextView codeHint;
	private TextView accountHint;
	private ImageView accountCheckIcon;
	private ImageView passwordCheckIcon;
}
