/*
 * Shows the detail screen for one app or game and drives a single action button through its
 * download, install and launch states. onCreate takes an AppInfo from the intent or the saved
 * state, fills in stored fields from AppDbHelper, works out the install status, registers download
 * and package listeners, builds the views and then binds the data. Clicks on the action button
 * dispatch on appInfo.status, while download callbacks, package changes and onResume feed new
 * states back through updateStateView. The shared appInfo object and the statusChanged flag carry
 * state between these paths, and statusChanged is returned to the caller when the screen is left
 * through the back button or back key.
 */
package com.telvitra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.download.DownloadManager;
import com.telvitra.download.DownloadTask;
import com.telvitra.thread.GameLaunchThread;
import com.telvitra.ui.KDialog;
import com.telvitra.util.AppChangedObserve.AppChangedListener;
import com.telvitra.util.AppDbHelper;
import com.telvitra.util.AppState;
import com.telvitra.util.DensityUtils;
import com.telvitra.util.FileUtils;
import com.telvitra.util.LaunchResult;
import com.telvitra.util.NetworkUtils;
import com.telvitra.util.PackageManagerHelper;
import com.telvitra.util.SettingsUtils;
import com.telvitra.util.StatsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppInfo;

/**
 * A single click listener serves the back button, the three thumbnails, the action button and the
 * full-size screenshot pages; any view not matched by id falls to the branch of onClick that
 * closes the full-size pager.
 */
public class AppDetailActivity extends BaseActivity implements View.OnClickListener{
	private TextView mAppTitleView;
	private TextView mAppVersionView;
	private TextView mAppSizeView, mGiftsView;
	private TextView mDescriptionView;
	private ImageView mAppIconView;
	/**
	 * Holds exactly MAX_SCREENSHOT_NUM slots, filled by three fixed ids in initViews.
	 */
	private ImageView[] mScreenshotViews;
	private View mBackButton;
	private final int MAX_SCREENSHOT_NUM = 3;
	Context mContext;
	Handler mHandler;
	/**
	 * Derived from appInfo.appType in onCreate (0 gives 1, 3 gives 2, 4 gives 7, 1 gives 4); it
	 * picks the gift title, the stats event names and the GameLaunchThread mode.
	 */
	int gameType;
	/**
	 * Read from the "game_handle" extra with default 0; when it is 1, the update dialog is shown
	 * on open and in place of launching.
	 */
	int gameHandle;
	AppInfo appInfo;
	private View contentView;
	View mProgressLayout;
	private TextView mDownloadTxt;
	private ImageView mDownloadFlagIcon;
	private View mDownloadItem;
	//download
	DownloadTask.TaskListener downloadListener;
	TextView mDownloadAppSizeView;
	TextView mDownloadSpeedView;
	TextView mDownloadProgressView;
	private View mDownloadLayout;
	private DownloadManager downloadManager;
	AppChangedListener appChangedListener;
	/**
	 * When true, the next onPackageRemoved call logs a download event, runs handleAppAction for
	 * the removed package and then resets the flag.
	 */
	boolean pendingDownloadConfirm = false;
	private LargeImageAdapter largeImageAdapter;
	/**
	 * Page views for the full-size pager, inflated once in showLargeImages and handed to
	 * LargeImageAdapter.
	 */
	private List largeImageViews;
	private ViewPager largeImagePager;
	/**
	 * True while the full-size pager covers the detail layout; the back key and onClick's default
	 * branch check and clear it.
	 */
	private boolean isLargeImageShown = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the base class already sees 1 during its own setup.
		msgType = 1;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_detail);
		mContext = getApplicationContext();
		mHandler = new Handler();
		// Restores appInfo and gameType from the keys written in onSaveInstanceState; when an
		// intent is present, the block below overwrites both values.
		if(savedInstanceState!=null){
			PackageManagerHelper.getInstance().setAppData((JSONObject) null);
			appInfo = (AppInfo)savedInstanceState.getSerializable("mAppDetailInfo");
			gameType = savedInstanceState.getInt("mGameType");
		}

		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to 1 when the extra is missing; the appType mapping below replaces it for
			// the four known types.
			gameType = intent.getIntExtra("game_type", 1);
			gameHandle = intent.getIntExtra("game_handle", 0);
			appInfo = (AppInfo) intent.getSerializableExtra("appinfo_data");

			// Holds the stored record from the table that matches appType; any other appType
			// leaves it null and keeps the gameType from the intent.
			AppInfo tmp = null;
			if (appInfo.appType == 0) {
				gameType = 1;
				tmp = AppDbHelper.getInstance().queryApp(TelviTra.getAppContext(), appInfo.id);
			} else if (appInfo.appType == 3) {
				gameType = 2;
				tmp = AppDbHelper.getInstance().queryGame(TelviTra.getAppContext(), appInfo.id);
			} else if (appInfo.appType == 4) {
				gameType = 7;
				tmp = AppDbHelper.getInstance().queryOnlineGame(TelviTra.getAppContext(), appInfo.id);
			} else if (appInfo.appType == 1) {
				gameType = 4;
				tmp = AppDbHelper.getInstance().queryCrackGame(TelviTra.getAppContext(), appInfo.id);
			}
			if (appInfo == null && tmp != null) {
				appInfo = tmp;
			} else if (tmp != null) {
				appInfo.gifts = tmp.gifts;
				appInfo.screenshotsJson = tmp.screenshotsJson;
				appInfo.description = tmp.description;
			}
		}
		// Must run before bindAppInfo, which passes appInfo.status to updateStateView.
		refreshInstallState(appInfo);
		downloadListener = new DownloadListenerImpl(this);
		downloadManager = DownloadManager.getInstance();
		appChangedListener = new AppChangedHandler(this);
		// Each registration here has a matching removal in onDestroy.
		downloadManager.addTaskListener(downloadListener);
		PackageManagerHelper.getInstance().addAppChangedListener(this, appChangedListener);
		// initViews assigns the view fields that bindAppInfo writes into, so it has to come first.
		initViews();
		bindAppInfo();
		if (gameHandle == 1) {
			showUpdateDialog(appInfo);
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the same two listener objects that onCreate registered, before the base class
		// tears down.
		DownloadManager.getInstance().removeTaskListener(downloadListener);
		PackageManagerHelper.getInstance().removeAppChangedListener(appChangedListener);
		super.onDestroy();
	}

	/**
	 * Looks up every view, applies sizes and margins from DensityUtils dip and text-size values,
	 * and wires the click listeners that onClick dispatches on.
	 */
	private void initViews() {
		contentView = findViewById(R.id.app_detail_content);
		mScreenshotViews = new ImageView[MAX_SCREENSHOT_NUM];
		mScreenshotViews[0] = (ImageView) findViewById(R.id.app_img_0);
		mScreenshotViews[1] = (ImageView) findViewById(R.id.app_img_1);
		mScreenshotViews[2] = (ImageView) findViewById(R.id.app_img_2);
		mBackButton = findViewById(R.id.settings_back);
		
		mAppIconView = (ImageView) findViewById(R.id.app_detail_app_icon);
		RelativeLayout.LayoutParams param=(RelativeLayout.LayoutParams)mAppIconView.getLayoutParams();
		param.width=DensityUtils.dipToPx(this, 140);
		param.height=DensityUtils.dipToPx(this, 140);
		param.leftMargin=DensityUtils.dipToPx(this, 20);
		param.topMargin=DensityUtils.dipToPx(this, 26);
		mAppIconView.setLayoutParams(param);
		
		RelativeLayout param1=(RelativeLayout)findViewById(R.id.app_detail_app_content);
		RelativeLayout.LayoutParams paramLayout=(RelativeLayout.LayoutParams)param1.getLayoutParams();
		paramLayout.topMargin = DensityUtils.dipToPx(this, 8);
		paramLayout.leftMargin = DensityUtils.dipToPx(this, 26);
		param1.setLayoutParams(paramLayout);
		
		mAppTitleView = (TextView) findViewById(R.id.app_detail_app_title);
		RelativeLayout.LayoutParams param2=(RelativeLayout.LayoutParams)mAppTitleView.getLayoutParams();
		// The title's layout params are set back without changes; only its text size is adjusted.
		mAppTitleView.setLayoutParams(param2);
		mAppTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtils.scaleTextSize(this, 44));
		
		mAppVersionView = (TextView) findViewById(R.id.app_detail_app_version);
		mAppVersionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtils.scaleTextSize(this, 26));
		mAppSizeView = (TextView) findViewById(R.id.app_detail_app_users);
		mAppSizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtils.scaleTextSize(this, 26));
		
		TextView title=(TextView)findViewById(R.id.app_detail_game_gifts_info);
		RelativeLayout.LayoutParams param3=(RelativeLayout.LayoutParams)title.getLayoutParams();
		param3.width = DensityUtils.dipToPx(this, 199);
		param3.height = DensityUtils.dipToPx(this, 48);
		param3.leftMargin = DensityUtils.dipToPx(this, 48);
		title.setLayoutParams(param3);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtils.scaleTextSize(this, 38));
		// giftFlag 1 or gameType 1 gives the default gift title, otherwise gameType 4 or 7 gives
		// its own title; for example gameType 2 with giftFlag 0 keeps the layout's text.
		if(appInfo != null){
			if (  appInfo.giftFlag == 1||gameType == 1) {
				title.setText(getResources().getString(R.string.app_detail_gifts_title));
			}else if(gameType == 4){
				title.setText(getResources().getString(R.string.app_detail_gifts_title_third_party));
			}else if(gameType == 7){
				title.setText(getResources().getString(R.string.app_detail_gifts_title_online));
			}
		}
		
		ImageView descriptionIcon=(ImageView)findViewById(R.id.app_detail_fulldesc_icon);
		// param2 is reused here for the description icon's params.
		param2=(RelativeLayout.LayoutParams)descriptionIcon.getLayoutParams();
		param2.width = DensityUtils.dipToPx(this, 73);
		param2.height = DensityUtils.dipToPx(this, 73);
		descriptionIcon.setLayoutParams(param2);
		mDescriptionView = (TextView) findViewById(R.id.app_detail_description);
		mDescriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtils.scaleTextSize(this, 24));
		mGiftsView = (TextView) findViewById(R.id.app_detail_game_gifts);
		mGiftsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtils.scaleTextSize(this, 36));
		TextView lable =(TextView)findViewById(R.id.app_detail_game_gifts_lable1);
		lable.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtils.scaleTextSize(this, 32));
		
		
		mProgressLayout = findViewById(R.id.app_detail_progress_layout);
		mProgressLayout.setOnClickListener(this);
		mDownloadFlagIcon = (ImageView) findViewById(R.id.app_detail_download_type_icon);		
		mDownloadTxt = (TextView) findViewById(R.id.app_detail_download_txt);
		mDownloadTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtils.scaleTextSize(this, 32));
		mDownloadItem = findViewById(R.id.app_detail_download_item);
		// Only the download item is hidden; mProgressLayout keeps its click listener either way.
		if (NetworkUtils.getInstance().isDownloadHidden()) {
			mDownloadItem.setVisibility(View.GONE);
		} else {
			mDownloadItem.setVisibility(View.VISIBLE);
		}
		mDownloadLayout = findViewById(R.id.app_detail_download_layout);
		mDownloadAppSizeView = (TextView) findViewById(R.id.app_detail_download_app_size);
		mDownloadAppSizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtils.scaleTextSize(this, 26));
		mDownloadSpeedView = (TextView) findViewById(R.id.app_detail_download_speed);
		mDownloadSpeedView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtils.scaleTextSize(this, 26));
		mDownloadProgressView = (TextView) findViewById(R.id.app_detail_download_progress_view);

		mBackButton.setOnClickListener(this);
		// Every thumbnail uses this activity as listener, so onClick maps each id to a pager page.
		for (int i = 0; i < MAX_SCREENSHOT_NUM; i++) {
			mScreenshotViews[i].setOnClickListener(this);
		}
		
		TextView mEvaluation = (TextView)findViewById(R.id.app_detail_evaluation_txt);
		mEvaluation.setOnClickListener(new EvaluationClickListener(this));
	}
	
	// status: 3001 not installed, 3002 downloading, 3003 downloaded, 3004 installed, 3006 download again
	void updateStateView(int status) {	// 刷新状态
		mDownloadLayout.setVisibility(View.GONE);
		mDownloadAppSizeView.setText("");
		mDownloadSpeedView.setText("");
		// Must be refreshed before the branch, because the 3002 case shows the pending text when
		// downloadState is 1 and the formatted speed otherwise.
		appInfo.downloadState = downloadManager.getTaskState((DensityUtils.toDownloadTask(appInfo)));
		if (status == 3001) {
			mProgressLayout.setBackgroundResource(R.drawable.btn_add_mode_selector);
			mDownloadFlagIcon.setBackgroundResource(R.drawable.app_detail_download_download);
			mDownloadTxt.setText(getApplicationContext().getResources().getString(R.string.item_list_action_download));
		} else if (status == 3002) {
			// Two background colors are set in this branch; the later call with 0x28000000, a
			// translucent black, is the one left on the view.
			mProgressLayout.setBackgroundColor(mContext.getResources().getColor(R.color.app_download_bg_color));
			mDownloadFlagIcon.setBackgroundResource(R.drawable.app_detail_download_cancel);
			mDownloadTxt.setText(getApplicationContext().getResources().getString(R.string.item_list_action_cancle));
			mProgressLayout.setBackgroundColor(0x28000000);

			mDownloadLayout.setVisibility(View.VISIBLE);
			if (appInfo.downloadState == 1) {
				mDownloadSpeedView.setText(getString(R.string.app_download_pedding_txt));
			} else {
				mDownloadSpeedView.setText(DensityUtils.formatSpeed(appInfo.downloadSpeed));
			}
			// Shows the downloaded size as formatted by DensityUtils.formatSize, with "MB"
			// appended.
			mDownloadAppSizeView.setText(DensityUtils.formatSize(appInfo.downloadedSize) + "MB");
		} else if (status == 3003) {
			mProgressLayout.setBackgroundResource(R.drawable.btn_install_selector);
			mDownloadFlagIcon.setBackgroundResource(R.drawable.app_detail_download_cancel);
			mDownloadTxt.setText(getApplicationContext().getResources().getString(R.string.item_list_action_install));
		} else if (status == 3004) {
			mProgressLayout.setBackgroundResource(R.drawable.btn_launch_selector);
			mDownloadFlagIcon.setBackgroundResource(R.drawable.app_detail_download_start);
			mDownloadTxt.setText(getApplicationContext().getResources().getString(R.string.item_list_action_lunch));
		} else if (status == 3006) {
			mProgressLayout.setBackgroundResource(R.drawable.btn_add_mode_selector);
			mDownloadFlagIcon.setBackgroundResource(R.drawable.app_detail_download_download);
			mDownloadTxt.setText(getApplicationContext().getResources().getString(R.string.item_list_action_download));
		}
		statusChanged = true;
	}

	/**
	 * Returned to the caller as the "statuschange" extra by setStatusResult.
	 */
	private boolean statusChanged = false;
	private void bindAppInfo() {
		if(appInfo!=null){
			mAppTitleView.setText(appInfo.name);
			mAppVersionView.setText(String.format(mContext.getString(R.string.app_detail_app_version), appInfo.version));
			mAppSizeView.setText(String.format(mContext.getString(R.string.app_detail_app_size), DensityUtils.formatSize(appInfo.size)));
			mGiftsView.setText(appInfo.gifts);
			loadImage(mAppIconView, appInfo.iconUrl, appInfo.name, 1);
			// The list is rebuilt from screenshotsJson only when it is missing or empty; a bad or
			// null JSON string is printed and leaves the old value, while a failure inside the
			// loop leaves a partly filled list.
			if(appInfo.screenshots==null||appInfo.screenshots.size()<=0)
			{
				try {
					JSONArray ja=new JSONArray(appInfo.screenshotsJson);
					appInfo.screenshots=new ArrayList<String>();
					for (int j = 0; j < ja.length(); j++) {
						appInfo.screenshots.add(ja.getString(j));
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			ArrayList<String> temps=appInfo.screenshots;
			if(temps!=null)
			{
				int length = temps.size();
				// At most three thumbnails are loaded; with 5 screenshots only 0 to 2 are shown,
				// with 2 the third slot keeps its layout visibility.
				for (int i = 0; i < MAX_SCREENSHOT_NUM; i++) {
					if(i<length)
					{
						// The cache key joins name, gameType and index, for example "Chess" with
						// gameType 2 and index 1 gives "Chess2_1".
						loadImage(mScreenshotViews[i],temps.get(i), appInfo.name + gameType + "_" + i,2);
						mScreenshotViews[i].setVisibility(View.VISIBLE);
					}
				}
			}
			mDescriptionView.setText(appInfo.description);
			// Runs last so the action button reflects the status set by refreshInstallState.
			updateStateView(appInfo.status);
		}
	}

	/**
	 * Sets status 3004 with launch fields when the package is installed and is either a local
	 * record with serverId of 0 or less, carries the IKEY_001 meta-data, matches a stored record
	 * by package, version, code and signature, or at least by package and signature. An installed
	 * package that matches none of these stays 3001.
	 */
	void refreshInstallState(AppInfo aInfo) {
		Map<String, ComponentName> installedMap = PackageManagerHelper.getInstance().getInstalledApps(TelviTra.getInstance());
		ComponentName appObject = installedMap.get(aInfo.packageName);
		// Set before the checks so that every path without a match leaves 3001.
		aInfo.status = 3001;
		if (appObject == null) {
			aInfo.status = 3001;
		} else {
			AppInfo tmp = PackageManagerHelper.getInstance().getLocalApp(aInfo.packageName, 1);
			if (tmp != null && tmp.serverId <= 0) {
				setLaunchInfo(appObject, aInfo);
			} else if (SettingsUtils.getMetaData(aInfo.packageName, "PRIVATE_IGKEY").equals("IKEY_001")) {
				setLaunchInfo(appObject, aInfo);
			} else if (AppDbHelper.getInstance().queryByPackageAndVersion(TelviTra.getAppContext(), aInfo.packageName,
					DensityUtils.getVersionName(aInfo.packageName),
					SettingsUtils.getVersionCode(aInfo.packageName), SettingsUtils.getSignature(aInfo.packageName)) == null) {
				if (AppDbHelper.getInstance().queryByPackageAndSignature(TelviTra.getAppContext(), aInfo.packageName,
						SettingsUtils.getSignature(aInfo.packageName)) != null) {
					setLaunchInfo(appObject, aInfo);
				}
			}else{
				setLaunchInfo(appObject, aInfo);
			}
		}
	}

	/**
	 * Copies the installed component into the launch fields and resets installProgress alongside
	 * the 3004 status.
	 */
	private void setLaunchInfo(ComponentName appObject, AppInfo aInfo) {
		aInfo.launchPackage = appObject.getPackageName();
		aInfo.launchClass = appObject.getClassName();
		aInfo.status = 3004;
		aInfo.installProgress = 0;
	}

	private void onDownloadPermissionResult(int result) {
		if (result != Activity.RESULT_OK || SettingsUtils.hasDownloadPermission()) {
			appInfo.status = 3002;
			updateStateView(appInfo.status);
			downloadManager.addTask(DensityUtils.toDownloadTask(appInfo),
					FileUtils.getDownloadDir(), appInfo.name + ".apk", true);
		}
	}

	/**
	 * Chooses the action from the current status: start a download, cancel it, install the file or
	 * launch; any other status, such as 3006, does nothing.
	 */
	private void onProgressClick(Context aContext) {
		if (appInfo.status == 3001) {
			checkLoginThenDownload();
		} else if (appInfo.status == 3002) {
			if (gameType == 4) {
				StatsUtils.logEvent("crack_detail_dlgame_cancel", appInfo.packageName);
			} else {
				StatsUtils.logEvent("detail_dlgame_cancel", appInfo.packageName);
			}
			cancelDownload();
		} else if (appInfo.status == 3003) {
			// An invalid file puts the button back to 3001, so the next click starts a new
			// download.
			if (FileUtils.isApkValid(appInfo, true, aContext)) {
				// gameType 4 opens the file at once; other types first show the install notice
				// dialog.
				if (gameType == 4) {
					installApk(mContext);
				} else {
					showInstallGameDialog(appInfo, aContext);
				}
			} else {
				appInfo.status = 3001;
				updateStateView(appInfo.status);
			}
		} else if (appInfo.status == 3004) {
			if (gameHandle == 1) {
				showUpdateDialog(appInfo);
			} else {
				checkLoginThenLaunch();
			}
		}
	}

	/**
	 * The button is reset on the UI thread first; the cancellation itself runs on a separate
	 * thread through CancelDownloadRunnable.
	 */
	void cancelDownload() {
		appInfo.status = 3001;
		updateStateView(appInfo.status);
		appInfo.downloadProgress = 0;
		// 取消下载
		DensityUtils.startThread(new Thread(new CancelDownloadRunnable(this)));
	}

	/**
	 * The task is queued before the permission check, so the permission request does not hold back
	 * the queueing; the button then shows 3002.
	 */
	void startDownload() {
		appInfo.status = 3002;
		downloadManager.addTask(DensityUtils.toDownloadTask(appInfo),
				FileUtils.getDownloadDir(), appInfo.name + ".apk", true);
		if (!SettingsUtils.hasDownloadPermission()) {
			SettingsUtils.requestDownloadPermission(this);
		}
		updateStateView(appInfo.status);
	}

	/**
	 * Clears the cached entry for the package before reading the installed map again; only a
	 * change to this screen's package updates appInfo, but the button is refreshed in every case.
	 */
	void onPackageChanged(String packageName) {
		PackageManagerHelper.getInstance().clearInstalledCache(packageName);
		if (packageName.equals(appInfo.packageName)) {
			String key = packageName;
			Map<String, ComponentName> installedMap = PackageManagerHelper.getInstance().getInstalledApps(this);
			ComponentName appObject = installedMap.get(key);
			if (appObject != null) {
				appInfo.status = 3004;
				appInfo.launchClass = appObject.getClassName();
				appInfo.launchPackage = appObject.getPackageName();
				appInfo.installProgress = 0;
				DensityUtils.clearNotification(appInfo.name);
			}
			// Mirrors the new launch fields into the first entry of the shared app list with the
			// same package, then stops.
			if (appObject != null && PackageManagerHelper.getInstance().getAppList() != null) {
				Iterator<AppInfo> iter = PackageManagerHelper.getInstance().getAppList().iterator();
				while (iter.hasNext()) {
					AppInfo aInfo = iter.next();
					if (aInfo.packageName.equals(packageName)) {
						aInfo.status = 3004;
						aInfo.status = 3004;
						aInfo.launchClass = appObject.getClassName();
						aInfo.launchPackage = appObject.getPackageName();
						aInfo.installProgress = 0;
						break;
					}
				}
			}
		}
		updateStateView(appInfo.status);
	}

	/**
	 * Handles a package removal by first running any pending download for that package, then
	 * resetting this screen's status if the package is the one shown.
	 */
	void onPackageRemoved(String packageName) {
		AppInfo tmpInfo = PackageManagerHelper.getInstance().findAppByPackage(packageName);
		if (pendingDownloadConfirm) {
			if (gameType == 4) {
				StatsUtils.logEvent("crack_detail_dlgame", tmpInfo.packageName);
			} else {
				StatsUtils.logEvent("detail_dlgame", tmpInfo.packageName);
			}
			handleAppAction(tmpInfo);
			pendingDownloadConfirm = false;
		}
		if (packageName.equals(appInfo.packageName)) {
			// Only this screen's package goes back to 3001; other removals just refresh the
			// button.
			appInfo.status = 3001;
		}
		updateStateView(appInfo.status);
	}

	/**
	 * Shows the login prompt only when not logged in, the tip is enabled, the stored count is
	 * below 30 and a network is available; the count goes up on each prompt, so at a stored 29 the
	 * prompt shows and saves 30, and later clicks skip straight to startDownloadClick.
	 */
	void checkLoginThenDownload() {
		int notLoginCount = AppState.getNotLoginCount();
		if (!AppState.isLoggedIn()
				&& AppState.isNotLoginTipEnabled()
				&& notLoginCount < 30
				&& DensityUtils.isNetworkAvailable()) {
			AppState.setNotLoginCount(++notLoginCount);
			KDialog builder = new KDialog(this);
			builder.setTitle(R.string.download_game_dlg_title);
			builder.setMessage(R.string.dlg_notlogin_msg);
			builder.setCheckBoxText(R.string.dlg_notlogin_checkbox);
			builder.setPositiveText(R.string.dlg_notlogin_btn1);
			builder.setNegativeText(R.string.dlg_notlogin_btn2);
			builder.setDialogListener(new LoginDialogListener(this, builder));
			builder.show();
		} else {
			startDownloadClick(appInfo);
		}
	}

	/**
	 * Uses the same gate and counter as checkLoginThenDownload, but LoginDialogCancelListener
	 * continues to a launch instead of a download.
	 */
	private void checkLoginThenLaunch() {
		int notLoginCount = AppState.getNotLoginCount();
		if (!AppState.isLoggedIn()
				&& AppState.isNotLoginTipEnabled()
				&& notLoginCount < 30
				&& DensityUtils.isNetworkAvailable()) {
			AppState.setNotLoginCount(++notLoginCount);
			KDialog builder = new KDialog(this);
			builder.setTitle(R.string.download_game_dlg_title);
			builder.setMessage(R.string.dlg_notlogin_msg);
			builder.setCheckBoxText(R.string.dlg_notlogin_checkbox);
			builder.setPositiveText(R.string.dlg_notlogin_btn1);
			builder.setNegativeText(R.string.dlg_notlogin_btn2);
			builder.setDialogListener(new LoginDialogCancelListener(this, builder));
			builder.show();
		} else {
			launchOrInstallGame();
		}
	}

	private void showUpdateDialog(final AppInfo aInfo) {
		KDialog builder = new KDialog(this);
		builder.setTitle(R.string.install_game_dlg_title);
		builder.setMessage(R.string.need_update_new_game_info);
		builder.setPositiveText(R.string.need_update_new_game_confirm);
		builder.setNegativeText(R.string.need_update_new_game_cancel);
		builder.setDialogListener(new UpdateDialogListener(this, aInfo, builder));
		builder.show();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings_back:
			setStatusResult();
			finish();
			break;
		// Each thumbnail goes full screen, builds or reveals the pager and opens the page with the
		// same index.
		case R.id.app_img_0:
			enterFullScreen();
			showLargeImages();
			largeImagePager.setCurrentItem(0);
			break;
		case R.id.app_img_1:
			enterFullScreen();
			showLargeImages();
			largeImagePager.setCurrentItem(1);
			break;
		case R.id.app_img_2:
			enterFullScreen();
			showLargeImages();
			largeImagePager.setCurrentItem(2);
			break;
		case R.id.app_detail_progress_layout:
			onProgressClick(this);
			break;
		// Reached by the full-size page images, which share this listener; it leaves full screen
		// and brings back the detail layout.
		default:
			exitFullScreen();
			isLargeImageShown = false;
			if(largeImagePager!=null){
				largeImagePager.setVisibility(View.GONE);
			}
			findViewById(R.id.app_detail).setVisibility(View.VISIBLE);
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isLargeImageShown){
				isLargeImageShown = false;				
				exitFullScreen();
				largeImagePager.setVisibility(View.GONE);
				findViewById(R.id.app_detail).setVisibility(View.VISIBLE);
			}else {
				setStatusResult();
				finish();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * An installed package that is not supported and lacks the IKEY_001 meta-data gets the
	 * no-support dialog. Otherwise a URL and canStartDownload are needed, and on mobile data with
	 * the notice on, the GPRS dialog comes first. Failures are logged as "0" for no URL, "1" for
	 * no SD card and "2" for low storage.
	 */
	void handleAppAction(AppInfo aInfo) {
		ComponentName cache = PackageManagerHelper
				.getInstance().getInstalledApps(this).get(aInfo.packageName);
		if (cache != null && !DensityUtils.isPackageSupported(aInfo.packageName) && !SettingsUtils
				.getMetaData(aInfo.packageName, "PRIVATE_IGKEY").equals("IKEY_001")) {
			showNoSupportDialog(aInfo);
		} else {
			aInfo.downloadProgress = 0;

			if (aInfo.downloadUrl != null) {
				if (DensityUtils.canStartDownload(this)) {
					boolean notice = SettingsUtils.isMobileNoticeEnabled(this) && DensityUtils.isMobileNetwork();
					// Starts false and becomes true only when no mobile-data notice is shown, so a
					// download begins here only in that case.
					boolean pendingDownload = false;
					if (notice) {
						pendingDownload = false;
						showGprsDialog(this);
					} else {
						pendingDownload = true;
					}
					if (pendingDownload) {
						startDownload();
					}
				} else if (!SettingsUtils.isSdCardMounted(this)) {
					StatsUtils.logEvent("dlgame_not_start", "1");
				} else if (!SettingsUtils.hasEnoughStorage()) {
					StatsUtils.logEvent("dlgame_not_start", "2");
				}
			} else {
				StatsUtils.logEvent("dlgame_not_start", "0");
			}
		}
	}

	private void showGprsDialog(Context aContext) {
		KDialog builder = new KDialog(aContext);
		builder.setTitle(R.string.app_gprs_title);
		builder.setMessage(R.string.app_gprs_content);
		builder.setPositiveText(R.string.app_gprs_pos_tips);
		builder.setNegativeText(R.string.app_gprs_neg_tips);
		builder.setDialogListener(new GprsDialogListener(this));
		builder.show();
	}

	private void showInstallGameDialog(final AppInfo aInfo, Context aContext) {
		KDialog builder = new KDialog(this);
		builder.setTitle(R.string.install_game_dlg_title);
		builder.setMessage(R.string.install_game_dlg_info);
		builder.setPositiveText(R.string.update_known);
		builder.setDialogListener(new InstallDialogListener(this, aInfo, builder));
		builder.show();
	}

	/**
	 * Records the launch and then acts on the LaunchResult code: 10000 requests permission, 10001
	 * launches and logs, 10002 shows the update dialog, 10003 shows the replace dialog, and 10004
	 * starts GameLaunchThread with mode 0, 1 or 4 for gameType 1, 4 or 7.
	 */
	final void launchOrInstallGame() {
		SettingsUtils.saveLaunchRecord(this, appInfo.id);
		LaunchResult result = PackageManagerHelper.getInstance().prepareLaunch(this, appInfo);
		if (result.code == 10000) {
			PackageManagerHelper.getInstance().requestLaunchPermission(mHandler, this, appInfo, 3);
		} else if (result.code == 10001) {
			StatsUtils.logEvent("detail_launchgame", appInfo.packageName);
			StatsUtils.countEvent("detail_launchgame_" + appInfo.appId);
			DensityUtils.launchApp(this, appInfo);
		} else if (result.code == 10002) {
			showUpdateDialog(appInfo);
		} else if (result.code == 10003) {
			showReplaceApkDialog(result.appInfo, result.content);
		} else if (result.code == 10004) {
			if (gameType == 1) {
				new GameLaunchThread().launch(0,appInfo);
				
			} else if (gameType == 4) {
				new GameLaunchThread().launch(1,appInfo);
			}else if (gameType == 7) {
				new GameLaunchThread().launch(4,appInfo);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		DensityUtils.runAsync(new ResumeRunnable(this));
		if(appInfo!=null){
			String apkPath = FileUtils.getDownloadDir() + File.separator+appInfo.name+".apk";
			File tmpFile = new File(apkPath);
			if(tmpFile.exists()){
				appInfo.status=3003;
			}
			updateStateView(appInfo.status);
		}
	}
	/**
	 * An empty content string fills the message with the app's version and formatted size;
	 * otherwise the content is placed in the other message format.
	 */
	public void showReplaceApkDialog(AppInfo app, String content) {
		KDialog dialog = new KDialog(this);
		dialog.setTitle(R.string.show_replace_apk_title);

		if (TextUtils.isEmpty(content)) {
			dialog.setMessageText(String.format(getResources().getString(
					R.string.show_replace_apk_content), app.version,
					DensityUtils.formatSize(app.size)));
		} else {
			dialog.setMessageText(String.format(getResources().getString(
					R.string.show_replace_apk_content_zhaole), content));
		}
		dialog.setPositiveText(R.string.show_replace_apk_submit);
		dialog.setNegativeText(R.string.show_replace_apk_cancel);
		dialog.setDialogListener(new ReplaceApkListener(this, app, dialog));
		dialog.show();
		StatsUtils.logEvent("great_recommand_dlg", app.appId + "");
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mAppDetailInfo", appInfo);
		outState.putInt("mGameType", gameType);
	}
	
	/**
	 * Opens the file at the same download path that onResume checks for.
	 */
	void installApk(Context aContext) {
		String apkPath = FileUtils.getDownloadDir() + File.separator+appInfo.name+".apk";
		File tmpFile = new File(apkPath);
		FileUtils.openFile(tmpFile, this);
	}
	/**
	 * While fewer than three reminders have been shown, a notice dialog appears and the count goes
	 * up; for example, counts 0, 1 and 2 each show it, and from 3 on, or whenever gameType is 4,
	 * the click goes straight to handleAppAction.
	 */
	void startDownloadClick(AppInfo aInfo) {
		int downloadRemindCount = AppState.getDownloadRemindCount();
		if (downloadRemindCount >= 3 || gameType == 4) {
			if (gameType == 4) {
				StatsUtils.logEvent("crack_detail_dlgame", aInfo.packageName);
			} else {
				StatsUtils.logEvent("detail_dlgame", aInfo.packageName);
			}
			handleAppAction(aInfo);
		} else {
			AppState.increaseDownloadRemindCount();
			KDialog downloadDialog = new KDialog(this);
			downloadDialog.setTitle(R.string.download_game_dlg_title);
			downloadDialog.setMessage(R.string.download_game_dlg_info);
			downloadDialog.setPositiveText(R.string.update_known);
			downloadDialog.setDialogListener(new DownloadDialogListener(this, aInfo, downloadDialog));
			downloadDialog.show();
		}
	}
	
	/**
	 * Sets FLAG_FULLSCREEN through the window attributes and adds FLAG_LAYOUT_NO_LIMITS;
	 * exitFullScreen clears both.
	 */
	private void enterFullScreen() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.flags |= (WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(params);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}
	
	private void exitFullScreen() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(params);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}
	
	/**
	 * The pager, its pages and its adapter are built only on the first call, while largeImagePager
	 * is null; later calls only switch visibility. It reads appInfo.screenshots as filled by
	 * bindAppInfo and makes at most three pages.
	 */
	private void showLargeImages(){
		if(largeImagePager==null){
			largeImagePager = (ViewPager)findViewById(R.id.app_detail_img_large);
			findViewById(R.id.app_picture).setVisibility(View.VISIBLE);
			if(largeImageViews==null){
				largeImageViews = new ArrayList();
			}
			LayoutInflater inflater = getLayoutInflater();	
			ArrayList<String> temps=appInfo.screenshots;
			int len = temps.size();
			for(int i=0; i<len; i++){
				if(i<MAX_SCREENSHOT_NUM){
					View va = inflater.inflate(R.layout.theme_item_layout, null);
					ImageView imageView = (ImageView)va.findViewById(R.id.head_item_list_image);
					imageView.setOnClickListener(this);
					// The "_large" key keeps the full-size bitmaps apart from the thumbnail cache
					// entries.
					loadImage(imageView,temps.get(i), appInfo.name + gameType + "_large" + i,2);
					largeImageViews.add(va);
				}
			}
			
			if(largeImageAdapter==null){
				largeImageAdapter = new LargeImageAdapter(this, largeImageViews);
				largeImagePager.setAdapter(largeImageAdapter);
			}
		}		
		findViewById(R.id.app_picture).setVisibility(View.VISIBLE);
		largeImagePager.setVisibility(View.VISIBLE);
		findViewById(R.id.app_detail).setVisibility(View.GONE);
		isLargeImageShown = true;
	}
	
	/**
	 * The dialog is shown before its window gets the custom layout, and the two buttons are then
	 * looked up in that window.
	 */
	private void showNoSupportDialog(AppInfo aInfo) {
		AppState.markNoSupportDialogShown();
		AlertDialog noSupportDialog = new AlertDialog.Builder(this).create();
		noSupportDialog.show();
		Window window = noSupportDialog.getWindow();
		window.setContentView(R.layout.zhaole_uninstall_download_dialog);

		Button cancel = (Button) window.findViewById(R.id.uninstall_download_dlg_cancel);
		Button ok = (Button) window.findViewById(R.id.uninstall_download_dlg_set);

		cancel.setOnClickListener(new UninstallDialogCancelListener(this, noSupportDialog));
		ok.setOnClickListener(new UninstallDialogSetListener(this, aInfo, noSupportDialog));
		StatsUtils.logEvent("no_support_dlg", aInfo.packageName + ":"
				+ SettingsUtils.getVersionCode(aInfo.packageName));
	}
	
	/**
	 * Uses a bitmap returned at once by the loader; otherwise it sets a placeholder, game_default
	 * for type 1 icons and app_img_default for screenshots. ImageLoadCallback gets the view and
	 * type.
	 */
	private void loadImage(ImageView aImageView, String image, String key, int imgType) {

     	Bitmap bmp = FileUtils.loadBitmapAsync(image, key, false, true, new ImageLoadCallback(this, imgType, aImageView));
     	if(bmp == null) {
     		if (imgType == 1) {
     			aImageView.setImageResource(R.drawable.game_default);
     		} else {
     			aImageView.setImageResource(R.drawable.app_img_default);
     		}
         } else {
         	aImageView.setImageBitmap(bmp);
         }
    }
	
	/**
	 * Sets a result only when appInfo exists; it carries statusChanged back to the calling screen.
	 */
	private void setStatusResult(){
		if(appInfo!=null){
			Intent intent = new Intent();
			intent.putExtra("statuschange", statusChanged);
			setResult(Activity.RESULT_OK, intent);
		}
	}
}
