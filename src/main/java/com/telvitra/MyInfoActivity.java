/*
 * Shows the signed-in user's profile screen and lets the user change avatar, name, password or
 * login state, or open the friends, coins and discount screens. onCreate sizes every view through
 * DisplayUtils, reads the optional launcher target from the Intent and registers the avatar
 * broadcast receiver. onResume decides between closing the screen, a guest view and a logged-in
 * view, then refreshes user info from the server. Avatar changes run as a chain of activity
 * results: gallery (1000) or camera (1001) feeds the crop screen (1002), whose bitmap is saved and
 * handed to a background upload. The loginState field ties the resumes together, so a guest who
 * comes back still logged out closes the screen.
 */
package com.telvitra;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.manager.LoginManager;
import com.telvitra.thread.AvatarDownloadTask;
import com.telvitra.ui.KDialog;
import com.telvitra.ui.ProgressBarView;
import com.telvitra.util.AppUtils;
import com.telvitra.util.CommonHttp;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.FileUtils;
import com.telvitra.util.RequestOptions;
import com.telvitra.util.RequestParams;
import com.telvitra.util.StatsUtils;
import com.telvitra.util.UserSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Implements View.OnClickListener so the screen's buttons and the avatar-dialog choices can all
 * pass this to setOnClickListener and be dispatched by view id in onClick.
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener{
	Handler handler = new Handler();
	private ImageView arrowIcon;
	private TextView tvUserName;
	TextView tvNicknameLabel;
	TextView tvGender;
	TextView tvAccount;
	TextView tvBirthday;
	TextView tvRegion;
	TextView tvEmail;
	TextView tvPhone;
	TextView tvSignature;
	ImageView levelBadge;
	TextView tvPoints;
	TextView tvDiscount;
	TextView tvTitle;
	TextView tvRowSix;
	Context appContext;
	private TextView tvLevel;
	ImageView ivAvatar;
    ProgressBarView progressBar;
	private AlertDialog avatarDialog;
	private File tempPhotoFile;
	private ImageView logoutIcon;
	/**
	 * Records the last avatar choice in the picker dialog: 0 for the default-avatar screen, 1 for
	 * the gallery and 2 for the camera; each is set just before its activity is started.
	 */
	int avatarSource = 0;
	/**
	 * Guest-return guard read in onResume; the code here sets 0 in onCreate and 1 on the first
	 * logged-out resume, and a logged-out resume that finds 1 or 2 finishes the activity.
	 */
	int loginState = 0;
	private int appMode;
	/**
	 * Taken from the "grkeys2" extra; when it is 1 and launcherComponent is not null, every back
	 * path starts that component before this activity closes.
	 */
	private int returnToLauncher = 0;
	private ComponentName launcherComponent = null;
	/**
	 * Created and registered in onCreate and unregistered in onDestroy, so exactly one
	 * registration exists per activity instance.
	 */
	private BroadcastReceiver avatarSizeReceiver;
	/**
	 * Read once in onCreate to choose the discount button's visibility; with any value other than
	 * 1 the button is GONE.
	 */
	int showDiscount = 0;
	
	/**
	 * Starts cp in the same way a home-screen icon would, with an ACTION_MAIN Intent in
	 * CATEGORY_LAUNCHER made explicit by setComponent.
	 */
	private void launchComponent(Activity activity, ComponentName cp)
	{
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// NEW_TASK with RESET_TASK_IF_NEEDED brings the target's task to the front, or starts it,
		// instead of stacking the target on top of this screen's task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
				        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.setComponent(cp);
		activity.startActivity(intent);
	}
	 
	/**
	 * Builds a RequestParams from fixed keys plus the current user id and hands it to CommonHttp
	 * with UserInfoCallback bound to this activity; onResume calls it on every resume that does
	 * not finish the screen.
	 */
	private void loadUserInfo()
	{
	  CommonHttp hp = new CommonHttp();
	  
	  RequestParams params = new RequestParams();
	  params.put(-2,
		       "38");
	  params.put(0,
			   "1");
	  params.put(1000,
			   UserSession.getUserId());

	  RequestOptions opts = new RequestOptions();
	  // No progress indicator for this request, because it runs on each resume and would otherwise
	  // flash over the screen every time the user returns.
	  opts.showProgress = false;
	  
	  hp.request(params, 
			     opts,
			     new UserInfoCallback(this));
	}
	
	/**
	 * Sends the image at uri to the system crop action and expects the cropped bitmap back under
	 * request code 1002, where onActivityResult saves and uploads it.
	 */
	public void cropAvatar(Uri uri){
		Intent intent = new Intent("com.android.camera.action.CROP");		
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true"); 
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// Together with aspectX/aspectY of 1:1, this asks for a square 160 by 160 result, the same
		// size onCreate gives the avatar view in scaled units.
		intent.putExtra("outputX", 160);
		intent.putExtra("outputY", 160);
		intent.putExtra("scale", true);
		// return-data true makes the crop screen return the bitmap itself in the "data" extra,
		// which case 1002 reads, instead of writing it to a file.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 1002);
	}
	
	/**
	 * Sends a logout request for the current user id and leaves the result to LogoutCallback,
	 * which gets this activity and the investigate flag; onClick passes true.
	 */
	public void logout(final boolean investigate) {
		final String userId = UserSession.getUserId();
		// With no user id there is nothing to log out; only a stats event with value "0" is
		// recorded, and no loading indicator or request is started.
		if (TextUtils.isEmpty(userId)) {
			StatsUtils.onEventValue("go_logout", "0");
			
			return;
		}		
		
		// The loading indicator is shown before the request is sent, and this method does nothing
		// to close it afterwards.
		DisplayUtils.showLoading(this);
		CommonHttp ch = new CommonHttp();
		RequestParams params = new RequestParams();
		
		params.put(-2,
				"12");
		params.put(1000,
			     userId);	
		
		// Null options, unlike loadUserInfo which passes showProgress false, so CommonHttp runs
		// with whatever its defaults are.
		ch.request(params,
				   null,
				   new LogoutCallback(this, investigate));
	}

	@Override
	public void onBackPressed() {
		// Relaunches the configured component first, when one was passed in, so the caller's
		// screen comes up as this activity finishes.
		if (1 == returnToLauncher &&
			null != launcherComponent) {
			launchComponent(this, launcherComponent);
		}
		
		super.onBackPressed();
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		// All click targets route through here by view id; the avatar-dialog ids only reach this
		// switch after info_icon_pic has built the dialog and set this as their listener.
		switch (v.getId()) {
		// The title's back area takes the same path as the hardware back key, relaunch first and
		// then super.onBackPressed.
		case R.id.info_icon_back: {
			if (1 == returnToLauncher &&
				null != launcherComponent) {
				launchComponent(this, launcherComponent);
			}
			
			super.onBackPressed();
			break;
		}
		
		// avatarDialog is only created in the info_icon_pic case, so this and the other dialog
		// cases assume that dialog has been shown.
		case R.id.info_avatar_btn_cancel: {
			avatarDialog.dismiss();
			break;
		}
		// Opens the built-in avatar chooser under request code 0; onActivityResult has no case for
		// 0, so its result is not handled here.
		case R.id.info_avatar_default: {
			avatarSource = 0;
			StatsUtils.onEventValue("set_headicon_select", "0");
			
			Intent intent = new Intent(this, DefaultAvatarActivity.class);			
			// The dialog is dismissed after the activity start is requested, so the dialog closes
			// while the new screen comes up.
			startActivityForResult(intent, 0);
			avatarDialog.dismiss();			
			break;
		}
		// Any openable image lands in case 1000, which turns it into a Uri for cropAvatar.
		case R.id.info_avatar_galary: {
			avatarSource = 1;
			StatsUtils.onEventValue("set_headicon_select", "1");
			
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(intent, 1000);
			avatarDialog.dismiss();
			break;
		}
		// Changing name or password needs a logged-in user; for a guest the tap records nothing
		// and does nothing.
		case R.id.info_set_change_usrname: {
			if (UserSession.isLoggedIn()) {
			  StatsUtils.onEvent("go_change_usrname");
			  
			  Intent intent = new Intent(this, SetUserNameActivity.class);
			  startActivity(intent);
			}
			
			break;
		}
		case R.id.info_set_change_psw: {
			if (UserSession.isLoggedIn()) {
			  StatsUtils.onEvent("go_change_psw");
			  
			  Intent intent = new Intent(this, SetUserPswActivity.class);
			  startActivity(intent);
			}
			
			break;
		}
		// Acts as a toggle: logs out a logged-in user and opens the login screen for a guest,
		// after first checking the network.
		case R.id.info_set_changelogin: {
			// Offline, a dialog is shown and the method returns at once, so neither logout nor the
			// login screen is reached.
			if (!AppUtils.isNetworkAvailable(this)) {
				KDialog kd = new KDialog(this);
				kd.setTitle(R.string.net_disabled_dialog_title);
				kd.setMessage(R.string.net_disabled_dialog_content);
				kd.setButtonText(R.string.action_cancel);
				kd.setOnDialogListener(new LoginPromptListener(this, kd));
				kd.show();				
				
				return;
			}
			
			// Logging out goes through the server request in logout; the screen's guest state is
			// applied later by onResume, not here.
			if (UserSession.isLoggedIn()) {
				logout(true);
			} else {
		      StatsUtils.onEvent("go_login");		
				
			  Intent intent = new Intent(this, LoginActivity.class);
			  startActivity(intent);
			}
			
			break;
		}
		// The "src" extra of "setting" tells SetLostPswActivity which screen opened it; this case
		// needs no login.
		case R.id.info_set_lostpsw: {
			StatsUtils.onEvent("go_pswback");
			
			Intent intent = new Intent(this, SetLostPswActivity.class);
			intent = intent.putExtra("src",
					                 "setting");
			startActivity(intent);
			break;
		}
		// Builds the avatar picker dialog for logged-in users only; a guest's tap records the
		// stats event but opens nothing.
		case R.id.info_icon_pic: {
			StatsUtils.onEvent("headicon_clk");
			
			if (UserSession.isLoggedIn()) {
			  // show() is called before setContentView so the dialog's window is set up before its
			  // content is replaced by the inflated layout.
			  avatarDialog = new AlertDialog.Builder(this).create();
			  avatarDialog.show();
			  Window wd = avatarDialog.getWindow();
			  // Inflated with no parent because the view becomes the window's whole content; that
			  // is what the InflateParams suppression covers.
			  View view = LayoutInflater.from(this).inflate(R.layout.info_select_avatar_dialog, null);
			  wd.setContentView(view);
			  
			  TextView tv1 = (TextView) view.findViewById(R.id.info_avatar_default_label);
			  tv1.setTextColor(0xFF737476);
			  tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 25.0F));
			  
			  TextView tv2 = (TextView) view.findViewById(R.id.info_avatar_galary_label);
			  tv2.setTextColor(0xFF737476);
			  tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 25.0F));
			  
			  TextView tv3 = (TextView) view.findViewById(R.id.info_avatar_takephoto_label);
			  tv3.setTextColor(0xFF737476);
			  tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 25.0F));
			  
			  Button cancel = (Button) view.findViewById(R.id.info_avatar_btn_cancel);
			  cancel.setOnClickListener(this);
			  
			  ImageView iv = (ImageView) view.findViewById(R.id.info_avatar_default);
			  // The cast requires the three option images to sit directly inside a LinearLayout in
			  // info_select_avatar_dialog; a different parent type would throw ClassCastException.
			  LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
			  params.width = DisplayUtils.scaleSize(this, 130.0F);
			  params.height = DisplayUtils.scaleSize(this, 130.0F);
			  iv.setLayoutParams(params);
			  iv.setOnClickListener(this);
			  
			  ImageView galaryiv = (ImageView) view.findViewById(R.id.info_avatar_galary);
			  LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) galaryiv.getLayoutParams();
			  params1.width = DisplayUtils.scaleSize(this, 130.0F);
			  params1.height = DisplayUtils.scaleSize(this, 130.0F);
			  galaryiv.setLayoutParams(params1);
			  galaryiv.setOnClickListener(this);	
			  
			  ImageView takephotoiv = (ImageView) view.findViewById(R.id.info_avatar_takephoto);
			  LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) takephotoiv.getLayoutParams();
			  params2.width = DisplayUtils.scaleSize(this, 130.0F);
			  params2.height = DisplayUtils.scaleSize(this, 130.0F);
			  takephotoiv.setLayoutParams(params2);
			  takephotoiv.setOnClickListener(this);
			}
			
			break;
		}
		// The photo is written to a fixed temporary path, and case 1001 rebuilds the same path if
		// tempPhotoFile has been lost.
		case R.id.info_avatar_takephoto: {
			avatarSource = 2;
			StatsUtils.onEventValue("set_headicon_select", "2");
			
			// Example: a temp dir of /x/tmp gives /x/tmp/avatar_tmp.jpg; each new photo overwrites
			// the previous one.
			tempPhotoFile = new File(FileUtils.getTempDir() + "/" + "avatar_tmp.jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write the full image to this file, which is why case
			// 1001 reads the file rather than the returned Intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, 
							Uri.fromFile(tempPhotoFile));
			startActivityForResult(intent, 1001);
			avatarDialog.dismiss();			
			break;
		}
		case R.id.info_friend_btn: {
			Intent intent = new Intent(this, MyFriendsActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.info_coins_btn: {
			StatsUtils.onEvent("info_icon_center");
			
			Intent intent = new Intent(this, CoinsMallActivity.class);
			startActivity(intent);
			break;
		}
		
		// Opens the shared web-view screen with a page address under "intent_params" and a local
		// asset page under "keys391".
		case R.id.info_discount_btn: {
			  Intent intent = new Intent(this, CommonWebViewActivity.class);
			  intent.putExtra("intent_params",
					          "http://portal.example/a/mydiscount.html");
			  intent.putExtra("keys391",
					          "file:///android_asset/questions/frequently_asked_questions.html");
			  startActivity(intent);
			break;
		}
		
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already in place when BaseActivity's onCreate
		// runs.
		msgType = 2000000;
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_activity_layout);
		
		// Both extras are optional: a missing "grkeys2" leaves returnToLauncher at 0 and a missing
		// "grkeys3" leaves launcherComponent null, and either one turns the relaunch off.
		Intent intent = getIntent();
		if (intent != null) {
		  returnToLauncher = 
			  intent.getIntExtra("grkeys2",
						  0);
		  
		  launcherComponent = 
			  intent.getParcelableExtra("grkeys3");
		}
		
		// Stores the screen width from the application object.
		appMode = TelviTra.getInstance().getScreenWidth();
		// Created once and shown only in case 1002 once the cropped avatar has been saved; the
		// message resource is set once here.
		progressBar = new ProgressBarView(this);
        progressBar.setMessageRes(R.string.uploading_avatar_title_msg);
		
		RelativeLayout title = (RelativeLayout) findViewById(R.id.info_title_layout);
		// From here on each view's size and margins come from DisplayUtils.scaleSize of fixed
		// design values; every cast must match the view's parent type in the XML,
		// LinearLayout.LayoutParams or RelativeLayout.LayoutParams, or it throws
		// ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) title.getLayoutParams();
		params.height = DisplayUtils.scaleSize(this, 94.0F);
		title.setLayoutParams(params);
		
		RelativeLayout backlayout = (RelativeLayout) findViewById(R.id.info_icon_back);
		backlayout.setOnClickListener(this);
		RelativeLayout.LayoutParams blParams = (RelativeLayout.LayoutParams)backlayout.getLayoutParams();
		blParams.width = DisplayUtils.scaleSize(this, 140.0F);
		blParams.height = DisplayUtils.scaleSize(this, 94.0F);
		backlayout.setLayoutParams(blParams);
		backlayout.setOnClickListener(this);
		
		ImageView back = (ImageView) findViewById(R.id.info_icon_back_image);
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) back.getLayoutParams();
		params1.width = DisplayUtils.scaleSize(this, 98.0F);
		params1.height = DisplayUtils.scaleSize(this, 41.0F);
		params1.rightMargin = DisplayUtils.scaleSize(this, 12.0F);
		params1.leftMargin = DisplayUtils.scaleSize(this, 30.0F);
		params1.addRule(RelativeLayout.CENTER_VERTICAL);
		back.setLayoutParams(params1);
		
		ImageView topicon = (ImageView) findViewById(R.id.info_banner);
		params1 = (RelativeLayout.LayoutParams) topicon.getLayoutParams();
		params1.height = DisplayUtils.scaleSize(this, 443.0F);
		topicon.setLayoutParams(params1);
		DisplayUtils.setBackgroundImage(topicon,
					   R.drawable.myinfo_top_bkg,
					   0xFF7DCCE8);
		
		RelativeLayout content = (RelativeLayout) findViewById(R.id.info_content);
		params1 = (RelativeLayout.LayoutParams) content.getLayoutParams();
		content.setLayoutParams(params1);
		
		LinearLayout contentl = (LinearLayout) findViewById(R.id.info_contentl);
		params1 = (RelativeLayout.LayoutParams) contentl.getLayoutParams();
		params1.rightMargin = DisplayUtils.scaleSize(this, 30.0F);
		params1.topMargin = DisplayUtils.scaleSize(this, 45.0F);
		contentl.setLayoutParams(params1);
		
		ImageView iv = (ImageView) findViewById(R.id.info_title_icon);
		LinearLayout.LayoutParams iParams = (LinearLayout.LayoutParams) iv.getLayoutParams();
		iParams.width = DisplayUtils.scaleSize(this, 60.0F);
		iParams.height = DisplayUtils.scaleSize(this, 60.0F);
		iv.setLayoutParams(iParams);
		
		tvTitle = (TextView) findViewById(R.id.info_title_label);
		params = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
		params.leftMargin = DisplayUtils.scaleSize(this, 8.0F);
		tvTitle.setLayoutParams(params);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 35.0F));
		
		tvLevel = (TextView) findViewById(R.id.info_title_level);
		params1 = (RelativeLayout.LayoutParams) tvLevel.getLayoutParams();
		params1.rightMargin = DisplayUtils.scaleSize(this, 40.0F);
		tvLevel.setLayoutParams(params1);
		tvLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 20.0F));
		tvLevel.setPadding(DisplayUtils.scaleSize(this, 10.0F),
				           DisplayUtils.scaleSize(this, 3.0F),
				           DisplayUtils.scaleSize(this, 10.0F),
				           DisplayUtils.scaleSize(this, 3.0F));
		
		ivAvatar = (ImageView) findViewById(R.id.info_avatar);
		params = (LinearLayout.LayoutParams) ivAvatar.getLayoutParams();
		params.width = DisplayUtils.scaleSize(this, 160.0F);;
		params.height = DisplayUtils.scaleSize(this, 160.0F);
		ivAvatar.setLayoutParams(params);
		
		// Registered on the "GET_AVATAR_SIZE_1_DONE_ACTION" broadcast; AvatarSizeReceiver holds
		// this activity, which is why onDestroy must unregister it.
		avatarSizeReceiver = new AvatarSizeReceiver(this);
		registerReceiver(avatarSizeReceiver,
				         new IntentFilter("GET_AVATAR_SIZE_1_DONE_ACTION"));
		
		logoutIcon = (ImageView) findViewById(R.id.info_icon_exist);
		params = (LinearLayout.LayoutParams) logoutIcon.getLayoutParams();
		params.width = DisplayUtils.scaleSize(this, 133.0F);
		params.height = DisplayUtils.scaleSize(this, 28.0F);
		logoutIcon.setLayoutParams(params);
		
		LinearLayout iconPic = (LinearLayout) findViewById(R.id.info_icon_pic);
		params1 = (RelativeLayout.LayoutParams) iconPic.getLayoutParams();
		params1.leftMargin = DisplayUtils.scaleSize(this, 34.0F);
		iconPic.setLayoutParams(params1);
		iconPic.setOnClickListener(this);
		
		RelativeLayout nickName = (RelativeLayout) findViewById(R.id.info_nickname_arrow);
		params1 = (RelativeLayout.LayoutParams) nickName.getLayoutParams();
		params1.topMargin = DisplayUtils.scaleSize(this, 25.0F);
		nickName.setLayoutParams(params1);
		
		tvUserName = (TextView) findViewById(R.id.info_nickname);
		params1 = (RelativeLayout.LayoutParams) tvUserName.getLayoutParams();
		params1.leftMargin = DisplayUtils.scaleSize(this, 13.0F);
		tvUserName.setLayoutParams(params1);
		tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 38.0F));
		
		levelBadge = (ImageView) findViewById(R.id.info_lv_pic);
		params1 = (RelativeLayout.LayoutParams) levelBadge.getLayoutParams();
		params1.width = DisplayUtils.scaleSize(this, 114.0F);
		params1.height = DisplayUtils.scaleSize(this, 42.0F);
		params1.leftMargin = DisplayUtils.scaleSize(this, 13.0F);
		levelBadge.setLayoutParams(params1);
		
		tvNicknameLabel = (TextView) findViewById(R.id.info_nickname_label);
		params1 = (RelativeLayout.LayoutParams) tvNicknameLabel.getLayoutParams();
		params1.leftMargin = DisplayUtils.scaleSize(this, 37.0F);
		params1.topMargin = DisplayUtils.scaleSize(this, 23.0F);
		tvNicknameLabel.setLayoutParams(params1);
		tvNicknameLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 26.0F));
		
		RelativeLayout genderArrow = (RelativeLayout) findViewById(R.id.info_gender_arrow);
		params1 = (RelativeLayout.LayoutParams) genderArrow.getLayoutParams();
		params1.leftMargin = DisplayUtils.scaleSize(this, 13.0F);
		params1.topMargin = DisplayUtils.scaleSize(this, 23.0F);
		genderArrow.setLayoutParams(params1);
		genderArrow.setOnClickListener(new UserNameClickListener(this));
		
		TextView genderLabel = (TextView) findViewById(R.id.info_gender_label);
		params1 = (RelativeLayout.LayoutParams) genderLabel.getLayoutParams();
		genderLabel.setLayoutParams(params1);
		genderLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				                DisplayUtils.scaleTextSize(this, 26.0F));
		
		View horizontalLine1 = findViewById(R.id.info_horizontal_line_1);
		params1 = (RelativeLayout.LayoutParams) horizontalLine1.getLayoutParams();
		params1.height = DisplayUtils.scaleSize(this, 1.0F);
		horizontalLine1.setLayoutParams(params1);
		
		arrowIcon = (ImageView) findViewById(R.id.info_arrow_icon);
		params1 = (RelativeLayout.LayoutParams) arrowIcon.getLayoutParams();
		params1.topMargin = DisplayUtils.scaleSize(this, 20.0F);
		params1.leftMargin = DisplayUtils.scaleSize(this, 20.0F);
		params1.width = DisplayUtils.scaleSize(this, 13.0F);
		params1.height = DisplayUtils.scaleSize(this, 20.0F);
		arrowIcon.setLayoutParams(params1);
		
		tvAccount = (TextView) findViewById(R.id.info_account_account);
		params1 = (RelativeLayout.LayoutParams) tvAccount.getLayoutParams();
		params1.leftMargin = DisplayUtils.scaleSize(this, 9.0F);
		params1.topMargin = DisplayUtils.scaleSize(this, 20.0F);
		tvAccount.setLayoutParams(params1);
		tvAccount.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 20.0F));
		
		tvGender = (TextView) findViewById(R.id.info_gender_gender);
		params1 = (RelativeLayout.LayoutParams) tvGender.getLayoutParams();
		params1.leftMargin = DisplayUtils.scaleSize(this, 37.0F);
		tvGender.setLayoutParams(params1);
		tvGender.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 26.0F));
		tvGender.setPadding(DisplayUtils.scaleSize(this, 10.0F),
				            DisplayUtils.scaleSize(this, 3.0F),
				            DisplayUtils.scaleSize(this, 10.0F),
				            DisplayUtils.scaleSize(this, 3.0F));
		
		TextView regionLabel = (TextView) findViewById(R.id.info_gender_region_label);
		params1 = (RelativeLayout.LayoutParams) regionLabel.getLayoutParams();
		params1.topMargin = DisplayUtils.scaleSize(this, 54.0F);
		params1.leftMargin = DisplayUtils.scaleSize(this, 37.0F);
		regionLabel.setLayoutParams(params1);
		regionLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 30.0F));
		
		tvRegion = (TextView) findViewById(R.id.info_gender_region_txt);
		params1 = (RelativeLayout.LayoutParams) tvRegion.getLayoutParams();
		params1.topMargin = DisplayUtils.scaleSize(this, 54.0F);
		params1.leftMargin = DisplayUtils.scaleSize(this, 5.0F);
		tvRegion.setLayoutParams(params1);
		tvRegion.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 30.0F));
		
		tvBirthday = (TextView) findViewById(R.id.info_gender_age);
		params1 = (RelativeLayout.LayoutParams) tvBirthday.getLayoutParams();
		params1.leftMargin = DisplayUtils.scaleSize(this, 230.0F);
		params1.topMargin = DisplayUtils.scaleSize(this, 60.0F);
		tvBirthday.setLayoutParams(params1);
		tvBirthday.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 26.0F));
		
		TextView emailLabel = (TextView) findViewById(R.id.info_contact_email_label);
		params1 = (RelativeLayout.LayoutParams) emailLabel.getLayoutParams();
		params1.leftMargin = DisplayUtils.scaleSize(this, 37.0F);
		params1.topMargin = DisplayUtils.scaleSize(this, 18.0F);
		params1.width = DisplayUtils.scaleSize(this, 500.0F);
		params1.height = DisplayUtils.scaleSize(this, 32.0F);
		emailLabel.setLayoutParams(params1);
		
		tvEmail = (TextView) findViewById(R.id.info_contact_email);
		params1 = (RelativeLayout.LayoutParams) tvEmail.getLayoutParams();
		params1.leftMargin = DisplayUtils.scaleSize(this, 37.0F);
		params1.topMargin = DisplayUtils.scaleSize(this, 18.0F);
		params1.height = DisplayUtils.scaleSize(this, 32.0F);
		tvEmail.setLayoutParams(params1);
		
		tvSignature = (TextView) findViewById(R.id.info_contact_reginterest);
		params1 = (RelativeLayout.LayoutParams) tvSignature.getLayoutParams();
		params1.leftMargin = DisplayUtils.scaleSize(this, 37.0F);
		params1.topMargin = DisplayUtils.scaleSize(this, 18.0F);
		params1.width = DisplayUtils.scaleSize(this, 500.0F);
		params1.height = DisplayUtils.scaleSize(this, 32.0F);
		tvSignature.setLayoutParams(params1);
		tvSignature.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 30.0F));
		
		tvPoints = (TextView) findViewById(R.id.info_points_points);
		params1 = (RelativeLayout.LayoutParams) tvPoints.getLayoutParams();
		params1.leftMargin = DisplayUtils.scaleSize(this, 37.0F);
		params1.topMargin = DisplayUtils.scaleSize(this, 18.0F);
		tvPoints.setLayoutParams(params1);
		tvPoints.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 30.0F));
		
		tvPhone = (TextView) findViewById(R.id.info_contact_phone);
		params1 = (RelativeLayout.LayoutParams) tvPhone.getLayoutParams();
		params1.topMargin = DisplayUtils.scaleSize(this, 18.0F);
		tvPhone.setLayoutParams(params1);
		tvPhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 30.0F));
		
		tvRowSix = (TextView) findViewById(R.id.info_access_token);
		params1 = (RelativeLayout.LayoutParams) tvRowSix.getLayoutParams();
		params1.topMargin = DisplayUtils.scaleSize(this, 18.0F);
		tvRowSix.setLayoutParams(params1);
		tvRowSix.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 30.0F));
		
		RelativeLayout relation = (RelativeLayout) findViewById(R.id.info_relation);
		params1 = (RelativeLayout.LayoutParams) relation.getLayoutParams();
		params1.leftMargin = DisplayUtils.scaleSize(this, 190.0F);
		params1.topMargin = DisplayUtils.scaleSize(this, 18.0F);
		relation.setLayoutParams(params1);
		relation.setOnClickListener(new RelationClickListener(this));
		
		TextView relationLabel = (TextView) findViewById(R.id.info_relation_label);
		params1 = (RelativeLayout.LayoutParams) relationLabel.getLayoutParams();
		relationLabel.setLayoutParams(params1);
		relationLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 26.0F));
		
		View horizontalLine2 = findViewById(R.id.info_horizontal_line_2);
		params1 = (RelativeLayout.LayoutParams) horizontalLine2.getLayoutParams();
		params1.height = DisplayUtils.scaleSize(this, 1.0F);;
		horizontalLine2.setLayoutParams(params1);
		
		TextView myFriends = (TextView) findViewById(R.id.info_friend_btn);
		params1 = (RelativeLayout.LayoutParams) myFriends.getLayoutParams();
		params1.width = DisplayUtils.scaleSize(this, 207.0F);;
		params1.height = DisplayUtils.scaleSize(this, 65.0F);
		params1.leftMargin = DisplayUtils.scaleSize(this, 34.0F);
		params1.topMargin = DisplayUtils.scaleSize(this, 32.0F);
		myFriends.setLayoutParams(params1);
		myFriends.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 32.0F));
		myFriends.setOnClickListener(this);
		
		TextView coinsmall = (TextView) findViewById(R.id.info_coins_btn);
		params1 = (RelativeLayout.LayoutParams) coinsmall.getLayoutParams();
		params1.width = DisplayUtils.scaleSize(this, 207.0F);;
		params1.height = DisplayUtils.scaleSize(this, 65.0F);
		params1.topMargin = DisplayUtils.scaleSize(this, 32.0F);
		params1.leftMargin = DisplayUtils.scaleSize(this, 15.0F);
		coinsmall.setLayoutParams(params1);
		coinsmall.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 32.0F));
		coinsmall.setOnClickListener(this);
		
		tvDiscount = (TextView) findViewById(R.id.info_discount_btn);
		params1 = (RelativeLayout.LayoutParams) tvDiscount.getLayoutParams();
		params1.width = DisplayUtils.scaleSize(this, 207.0F);
		params1.height = DisplayUtils.scaleSize(this, 65.0F);
		params1.topMargin = DisplayUtils.scaleSize(this, 32.0F);
		params1.leftMargin = DisplayUtils.scaleSize(this, 15.0F);
		tvDiscount.setLayoutParams(params1);
		tvDiscount.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 32.0F));
		tvDiscount.setOnClickListener(this);
		
		// Checked once at creation; the button shows only if showDiscount is 1 and a user is
		// logged in at that moment, and onResume does not repeat the check.
		if (1 == showDiscount && UserSession.isLoggedIn()) {
			tvDiscount.setVisibility(View.VISIBLE);
		} else {
			tvDiscount.setVisibility(View.GONE);
		}
		
		LinearLayout set = (LinearLayout) findViewById(R.id.info_set_ly);
		set.setPadding(DisplayUtils.scaleSize(this, 30.0F), DisplayUtils.scaleSize(this, 30.0F),
				       DisplayUtils.scaleSize(this, 30.0F), DisplayUtils.scaleSize(this, 30.0F));
		
		TextView tv7 = (TextView) findViewById(R.id.info_set_change_usrname);
		LinearLayout.LayoutParams nParams = (LinearLayout.LayoutParams) tv7.getLayoutParams();
		nParams.height = DisplayUtils.scaleSize(this, 80.0F);
		tv7.setLayoutParams(nParams);
		tv7.setPadding(DisplayUtils.scaleSize(this, 20.0F), 0, 0, 0);
		tv7.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 32.0F));
		
		TextView tv2 = (TextView) findViewById(R.id.info_set_change_psw);
		nParams = (LinearLayout.LayoutParams) tv2.getLayoutParams();
		nParams.height = DisplayUtils.scaleSize(this, 80.0F);
		nParams.topMargin = DisplayUtils.scaleSize(this, 10.0F);
		tv2.setLayoutParams(nParams);
		tv2.setPadding(DisplayUtils.scaleSize(this, 20.0F), 0, 0, 0);
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 32.0F));
				
		TextView tv3 = (TextView) findViewById(R.id.info_set_changelogin);
		nParams = (LinearLayout.LayoutParams) tv3.getLayoutParams();
		nParams.height = DisplayUtils.scaleSize(this, 80.0F);
		nParams.topMargin = DisplayUtils.scaleSize(this, 10.0F);
		tv3.setLayoutParams(nParams);
		tv3.setPadding(DisplayUtils.scaleSize(this, 20.0F), 0, 0, 0);
		tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 32.0F));
		
		TextView tv8 = (TextView) findViewById(R.id.info_set_lostpsw);
		nParams = (LinearLayout.LayoutParams) tv8.getLayoutParams();
		nParams.height = DisplayUtils.scaleSize(this, 80.0F);
		nParams.topMargin = DisplayUtils.scaleSize(this, 10.0F);
		tv8.setLayoutParams(nParams);
		tv8.setPadding(DisplayUtils.scaleSize(this, 20.0F), 0, 0, 0);
		tv8.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 32.0F));
		
		tv7.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		tv8.setOnClickListener(this);
		// Reset on each creation so a recreated screen starts as if it had not yet been resumed as
		// a guest.
		loginState = 0;
	}

	@Override
	protected void onDestroy() {
		// alive is cleared before the receiver is unregistered and the base class is torn down.
		alive = false;
		
		// Must be paired with the registration in onCreate; skipping it would leave the receiver,
		// and this activity through it, held after destruction.
		unregisterReceiver(avatarSizeReceiver);
		
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Handles the avatar chain: 1000 (gallery) and 1001 (camera) both lead to cropAvatar, and
		// 1002 (crop) saves and uploads the result; resultCode is checked only for the camera.
		switch (requestCode) {
		case 1000: {
			if (data == null) { break; }
			
		    // From KitKat on, the picker may return a document Uri, so FileUtils.getPath turns it
		    // into a file path and a file Uri is built from that for the crop screen.
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		       String path = FileUtils.getPath(this, data.getData());
               // When no path can be found the image is dropped without any message, and no crop
               // is started.
               if (path != null) {
                 File file = new File(path);	             
                 Uri uri = Uri.fromFile(file);					             
                 cropAvatar(uri);             
               }
            } else {		        	
               // Older versions pass the returned Uri straight to the crop screen.
               Uri uri = data.getData();	            
               cropAvatar(uri);				            
            }				
			
			break;
		}
		case 1001: {
			// The camera was told to write to tempPhotoFile through EXTRA_OUTPUT, so the result
			// Intent is ignored and the file is read instead. If the activity was recreated,
			// tempPhotoFile is rebuilt from the same fixed path the take-photo click uses.
			if (resultCode == RESULT_OK)
			{
				if (tempPhotoFile == null) {
					tempPhotoFile = new File(FileUtils.getTempDir() + "/" + "avatar_tmp.jpg");
				}
				// Registers the new photo with the media scanner; a null MIME type lets the
				// scanner infer it from the .jpg name, and no completion callback is asked for.
				MediaScannerConnection.scanFile(this,
						                        new String[]{tempPhotoFile.getAbsolutePath()},
						                        new String[]{null},
						                        null);
				
				// Cropping starts right after the scan request without waiting for it, since the
				// crop gets a file Uri rather than a media-store entry.
				cropAvatar(Uri.fromFile(tempPhotoFile));
			}
			
			break;
		}

		case 1002: {
			// A cancelled crop can return no Intent; then nothing is saved and the progress bar is
			// never shown.
			if (data == null) { break;}
			
			// Holds the bitmap because cropAvatar asked for return-data; at 160 by 160 it is small
			// enough to pass through the Intent.
			Bitmap bitmap = data.getParcelableExtra("data");
			if (bitmap != null) {
				try {
					// Overwrites the same avatar_crop_tmp.jpg in the avatar dir on each crop;
					// FileNotFoundException from opening it is an IOException and is caught below.
					FileOutputStream foStream = new FileOutputStream(new File(FileUtils.getAvatarDir() + "/" +
					    "avatar_crop_tmp.jpg"));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, foStream);
					foStream.close();
					
					// The stream is closed before the progress bar shows and the upload is
					// scheduled, so the JPEG is fully written by then.
					progressBar.show();
				    DisplayUtils.runAsync(new AvatarUploadCallback(this));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			break;
		}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		
		// Example: a guest opens the screen (loginState 0, guest branch sets 1), taps login, and
		// comes back still logged out; this resume sees 1, relaunches the launcher target if set,
		// and finishes.
		if (!UserSession.isLoggedIn() &&
		    (2 == loginState || 1 == loginState)) {
		    if (1 == returnToLauncher &&
				null != launcherComponent) {
				launchComponent(this, launcherComponent);
			}
			
			this.finish();
			return;
		} else if (!UserSession.isLoggedIn()) {
	      tvUserName.setText(getResources().getString(R.string.guest_name));
	      ivAvatar.setBackgroundResource(R.drawable.default_avatar_1);
	      
	      // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
	      // between the guest and logged-in views.
	      logoutIcon.setVisibility(View.INVISIBLE);
	      loginState = 1;
	      
	      // Reached only while loginState is neither 1 nor 2, which in the code here means the
	      // first guest resume after onCreate.
	      LoginManager.getInstance().handleEntranceAction(2, 0);
		} else {
			logoutIcon.setVisibility(View.VISIBLE);
			
			String user = UserSession.getUserName();
			// A literal "null" name is treated like an empty one and shows the guest name.
			if (!TextUtils.isEmpty(user) &&
				!user.equals("null")) {
				tvUserName.setText(user);
			} else {
				tvUserName.setText(getResources().getString(R.string.guest_name));
			}
			
		    Bitmap bitmap = 
		        FileUtils.loadBitmap(FileUtils.getAvatarDir() + "/" + UserSession.getUserName() + "_size_1", true);
		    if (bitmap != null) {
		      // The cached bitmap is drawn with corners rounded at radius 25 and set as the view's
		      // background, not its image.
		      BitmapDrawable bd = new BitmapDrawable(FileUtils.getRoundedBitmap(bitmap, 25));
			  ivAvatar.setBackgroundDrawable(bd);
		    } else if (AppUtils.isNetworkAvailable(this)) {
		      final String baseurl = UserSession.getUserName();
		      final String uid = UserSession.getUserId();
		      (new AvatarDownloadTask(this, uid, baseurl, 2)).start();
		    }
		}
		
		// Runs on every resume that does not finish the screen, for guests as well, after the
		// local view has been filled from UserSession.
		loadUserInfo();
	}
}
