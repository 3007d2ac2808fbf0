/*
 * Shows a user info screen with a back button in the title bar, an avatar image sized from the
 * screen width, and name and psw text taken from the launching Intent's extras. onCreate registers
 * a receiver for the GET_AVATAR_SIZE_1_DONE_ACTION broadcast, then starts an AvatarDownloadTask
 * only when AppUtils reports the network as available. onDestroy unregisters that same receiver.
 */
package com.telvitra;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.thread.AvatarDownloadTask;
import com.telvitra.util.AppUtils;
import com.telvitra.util.UserSession;

public class UserInfoActivity extends BaseActivity implements OnClickListener {
	ImageView avatarView;
	/**
	 * Kept so onDestroy can unregister the exact instance registered in onCreate; unregistering a
	 * receiver that was never registered throws IllegalArgumentException.
	 */
	private BroadcastReceiver avatarReceiver;

	@Override
	public void onClick(View v) {
		// Only the title bar's left container is handled; any other view id does nothing.
		switch (v.getId()) {
		case R.id.title_left_container:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);

		int screenWidth = TelviTra.getInstance().getScreenWidth();
		RelativeLayout titleLeftLayout = (RelativeLayout) findViewById(R.id.title_left_container);
		titleLeftLayout.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.text_title);
		title.setText(getResources().getString(R.string.title_user_info_activity));
		title.setVisibility(View.VISIBLE);

		avatarView = (ImageView) findViewById(R.id.user_info_avatar);
		// The side scales 160 units against a 720-wide reference, so a 1080 px screen gives
		// 1080*160/720 = 240 px and a top margin of 1080*50/720 = 75 px. Multiplying before
		// dividing keeps integer precision.
		RelativeLayout.LayoutParams avatarParams = new RelativeLayout.LayoutParams(
				screenWidth * 160 / 720, screenWidth * 160 / 720);
		avatarParams.topMargin = screenWidth * 50 / 720;
		avatarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		avatarView.setLayoutParams(avatarParams);
		avatarReceiver = new UserInfoAvatarSizeReceiver(this);
		registerReceiver(avatarReceiver, new IntentFilter("GET_AVATAR_SIZE_1_DONE_ACTION"));

		TextView name = (TextView) findViewById(R.id.user_info_name);
		TextView psw = (TextView) findViewById(R.id.user_info_psw);

		Intent intent = getIntent();
		String nameStr = intent.getStringExtra("name");
		String pswStr = intent.getStringExtra("psw");
		// A missing extra leaves the layout's default text in place.
		if (nameStr != null) {
			name.setText(nameStr);
		}
		if (pswStr != null) {
			psw.setText(pswStr);
		}

		if (AppUtils.isNetworkAvailable(this)) {
			new AvatarDownloadTask(this, UserSession.getToken(), UserSession.getUserName(), 1).execute();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(avatarReceiver);
		super.onDestroy();
	}
}
