/*
 * Offers login, register and exit buttons, starts the chosen screen for a result and finishes once
 * a sign-in is seen, either as RESULT_OK in onActivityResult or as a logged-in session in
 * onResume. onCreate only inflates the layout and resizes its views through DisplayUtils, and
 * onClick routes each button. The launchedLogin flag is shared by onClick, onActivityResult and
 * onResume so that the session check runs only after a child screen was opened.
 */
package com.telvitra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.manager.AccountManager;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.UserSession;

/**
 * Login or register choice screen. It reports the outcome with a LOGIN_FINISH_ACTION broadcast: 0
 * means signed in, 1 means the user backed out.
 */
public class EntranceSelectionActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Set once login or register has been started, so onResume only checks the session after the
	 * user has been through one of those screens.
	 */
	private boolean launchedLogin = false;

	/**
	 * The status travels in the LOGIN_FINISH_EXTRA int extra, so any receiver must read that key.
	 */
	private void sendLoginFinished(int status) {
		Intent intent = new Intent("LOGIN_FINISH_ACTION");
		intent.putExtra("LOGIN_FINISH_EXTRA", status);
		AccountManager.getInstance().getContext().sendBroadcast(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK keeps this screen open, so the user can try again.
		if (resultCode == RESULT_OK) {
			// Android calls onActivityResult just before onResume, so clearing the flag here stops
			// onResume from sending a second status 0 broadcast.
			this.launchedLogin = false;
			sendLoginFinished(0);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// The exit button also comes through here, so every way out without signing in sends
		// status 1.
		sendLoginFinished(1);
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login:
			Intent loginIntent = new Intent(this, LoginActivity.class);
			// Both buttons use request code 0, and onActivityResult never checks requestCode, so
			// RESULT_OK from either screen ends this one.
			startActivityForResult(loginIntent, 0);
			this.launchedLogin = true;
			break;
		case R.id.register:
			Intent registerIntent = new Intent(this, RegisterActivity.class);
			startActivityForResult(registerIntent, 0);
			this.launchedLogin = true;
			break;
		case R.id.exit:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ua_coin_users_select);

		LinearLayout buttonContainer = (LinearLayout) findViewById(R.id.entrance_all_bt);
		DisplayUtils.applyBackground(buttonContainer, R.drawable.blue_bg,
				-8532760);

		ImageView logoView = (ImageView) findViewById(R.id.logo);
		// Each cast needs the view's parent in ua_coin_users_select to be a LinearLayout, or a
		// ClassCastException is thrown; the params are read, changed and set back so the new sizes
		// apply.
		LinearLayout.LayoutParams logoParams = (LinearLayout.LayoutParams) logoView
				.getLayoutParams();
		// For example, dp(this, 515.0F) gives the logo width from 515 design units, scaled by
		// DisplayUtils for the current screen.
		logoParams.width = DisplayUtils.dp(this, 515.0F);
		logoParams.height = DisplayUtils.dp(this, 482.0F);
		logoParams.topMargin = DisplayUtils.dp(this, 118.0F);
		logoView.setLayoutParams(logoParams);

		TextView loginView = (TextView) findViewById(R.id.login);
		LinearLayout.LayoutParams loginParams = (LinearLayout.LayoutParams) loginView
				.getLayoutParams();
		loginParams.width = DisplayUtils.dp(this, 464.0F);
		loginParams.height = DisplayUtils.dp(this, 97.0F);
		loginView.setLayoutParams(loginParams);
		// Unit 2 is TypedValue.COMPLEX_UNIT_SP.
		loginView.setTextSize(2, DisplayUtils.sp(this, 50.0F));
		loginView.setOnClickListener(this);

		TextView registerView = (TextView) findViewById(R.id.register);
		LinearLayout.LayoutParams registerParams = (LinearLayout.LayoutParams) registerView
				.getLayoutParams();
		registerParams.width = DisplayUtils.dp(this, 464.0F);
		registerParams.height = DisplayUtils.dp(this, 97.0F);
		registerParams.topMargin = DisplayUtils.dp(this, 30.0F);
		registerView.setLayoutParams(registerParams);
		registerView.setTextSize(2, DisplayUtils.sp(this, 50.0F));
		registerView.setOnClickListener(this);

		TextView exitView = (TextView) this.findViewById(R.id.exit);
		LinearLayout.LayoutParams exitParams = (LinearLayout.LayoutParams) exitView
				.getLayoutParams();
		exitParams.width = DisplayUtils.dp(this, 464.0F);
		exitParams.height = DisplayUtils.dp(this, 97.0F);
		exitParams.topMargin = DisplayUtils.dp(this, 30.0F);
		exitView.setLayoutParams(exitParams);
		exitView.setTextSize(2, DisplayUtils.sp(this, 50.0F));
		exitView.setOnClickListener(this);

		RelativeLayout otherLayout = (RelativeLayout) findViewById(R.id.other_layout);
		LinearLayout.LayoutParams otherParams = (LinearLayout.LayoutParams) otherLayout
				.getLayoutParams();
		otherParams.width = DisplayUtils.dp(this, 464.0F);
		otherParams.topMargin = DisplayUtils.dp(this, 44.0F);
		otherLayout.setLayoutParams(otherParams);

		TextView textView = (TextView) findViewById(R.id.text);
		// This text sits inside other_layout, a RelativeLayout, so its params are cast to
		// RelativeLayout.LayoutParams instead.
		RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) textView
				.getLayoutParams();
		textParams.rightMargin = DisplayUtils.dp(this, 10.0F);
		textView.setLayoutParams(textParams);
		textView.setTextSize(2, DisplayUtils.sp(this, 36.0F));

		View bottomLine = findViewById(R.id.bottom_line);
		RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) bottomLine
				.getLayoutParams();
		lineParams.height = DisplayUtils.dp(this, 1.0F);
		bottomLine.setLayoutParams(lineParams);
		// The listener goes on the whole row rather than on the text, so a tap anywhere in
		// other_layout reaches it.
		otherLayout.setOnClickListener(new AgreementClickListener(
				this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also finishes when the child screen did not return RESULT_OK but the session is now
		// logged in.
		if ((this.launchedLogin) && (UserSession.isLoggedIn())) {
			sendLoginFinished(0);
			finish();
		}
	}
}
