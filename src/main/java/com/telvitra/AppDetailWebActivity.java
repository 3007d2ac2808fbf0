/*
 * Shows one app's detail page in a WebView and drives a single bottom action button through the
 * app's status codes. onCreate takes the app record from the intent or saved state, checks whether
 * the installed package matches it, builds the page URL and registers a broadcast receiver.
 * onResume and the package and task callbacks work out the status again and repaint the button
 * through updateActionState. Clicks and dialog callbacks go through handleAction or
 * handleActionByState, which choose between the trial prompt, starting or cancelling a download,
 * running CheckAppMd5Task, and the update, recommend or launch path. launchGame then branches on a
 * result code from AppManager and may fetch a battle plugin first.
 */
package com.telvitra;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitra.download.DownloadManager;
import com.telvitra.download.DownloadTask;
import com.telvitra.thread.GameLaunchThread;
import com.telvitra.ui.GameDVStDialog;
import com.telvitra.ui.KDialog;
import com.telvitra.ui.MyWebChromeClient;
import com.telvitra.ui.ProgressBarView;
import com.telvitra.util.AppChangedObserve;
import com.telvitra.util.AppManager;
import com.telvitra.util.AppQueryHelper;
import com.telvitra.util.AppUtils;
import com.telvitra.util.CardInfo;
import com.telvitra.util.CheckAppMd5Task;
import com.telvitra.util.ConfigManager;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.FileUtils;
import com.telvitra.util.LaunchResult;
import com.telvitra.util.Logger;
import com.telvitra.util.ProgressTracker;
import com.telvitra.util.StatsUtils;
import com.telvitra.util.UserSession;
import com.telvitra.util.WebUtils;

import java.io.File;

import unnamed.BattleInfo;
import unnamed.GameInfo;

/**
 * Serves as the click listener for the bottom bar and the overlay view, and as the callback target
 * of GameDVStDialog, whose four callbacks map to the four status codes.
 */
public class AppDetailWebActivity extends BaseActivity implements
		View.OnClickListener, GameDVStDialog.ViewCallBack {

	private View overlayView;
	private MyWebChromeClient webChromeClient;
	TextView progressText;
	TextView sizeText;
	WebView webView;
	/**
	 * Static, so one value is shared by every instance; onCreate rebuilds it from launchMode
	 * before each page load.
	 */
	private static String detailUrl = "http://www.appportal.example/app/xrtgujvw?ver=1&id=%d&igver=0&type=3";
	View actionButton;
	private ImageView actionIcon;
	private TextView actionText;
	GameInfo appInfo;
	BattleInfo battleInfo;
	Handler handler;
	/**
	 * Read from the game_type extra or saved state, then overridden from appInfo.appType in
	 * onCreate; the button labels, stats event names and launch branches all read it.
	 */
	int gameType;
	private View progressContainer;
	TextView titleText;
	DownloadManager downloadManager;
	Context appContext;
	/**
	 * Taken from the launch_appdetail_mode extra. Mode 1 keeps the battle info from the intent.
	 * Mode 0 builds the URL from DisplayUtils.getUrl, and any other value formats the fixed battle
	 * template.
	 */
	private int launchMode = 1;
	String packageTag = "";
	DownloadTask.TaskListener downloadListener;
	AppChangedObserve.AppChangedListener appChangedListener;
	private View bottomBar;
	/**
	 * Set by tryDownload: true means the download starts at once, false means the mobile-data
	 * confirm dialog was shown instead and the download waits for its listener.
	 */
	private boolean showingDialog = false;

	private BroadcastReceiver statusReceiver;

	/**
	 * Set whenever updateActionState paints an installed app, and returned to the caller as the
	 * statuschange extra by setResultAndFinish.
	 */
	private boolean statusChanged = false;
	/**
	 * Taken from the game_handle extra. A value of 1 makes onCreate open the update dialog, and
	 * makes the installed-state action show that dialog instead of the recommend or launch path.
	 */
	int gameHandle;

	/**
	 * When true, the next onTaskUpdate that finds a download app for its package starts that
	 * download and clears the flag.
	 */
	boolean pendingDownload = false;
	private ProgressBarView progressDialog;
	protected String errorPageUrl = "file:///android_asset/common_url_error.html";

	/**
	 * All four GameDVStDialog callbacks hand the dialog's app record and a fixed status code to
	 * handleAction, so the chosen dialog button decides the action, not appInfo.status.
	 */
	@Override
	public void onInstall(CardInfo card, GameInfo appinfo) {
		handleAction(appinfo, 3001);
	}

	@Override
	public void onOpen(CardInfo card, GameInfo appinfo) {
		handleAction(appinfo, 3002);
	}

	@Override
	public void onUpdate(CardInfo card, GameInfo appinfo) {
		handleAction(appinfo, 3003);
	}

	@Override
	public void onDelete(CardInfo card, GameInfo appinfo) {
		handleAction(appinfo, 3004);
	}

	/**
	 * Goes back in WebView history only when there is history and the current index is above 1.
	 * Example: with entries A and B and the current index at 1, back leaves the activity instead
	 * of returning to A.
	 */
	@Override
	public void onBackPressed() {
		if (webView != null) {
			WebBackForwardList webList = webView.copyBackForwardList();
			if ((!webView.canGoBack())
					|| (webList == null || webList.getCurrentIndex() <= 1)) {

				super.onBackPressed();
			} else {
				webView.goBack();
			}
		} else {

			super.onBackPressed();
		}
	}

	/**
	 * On the bottom bar, an app that is not installed gets GameDVStDialog, whose callbacks come
	 * back into handleAction; an installed app acts on its current status. The overlay view stores
	 * the result and closes the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_bottom_bar:
			if (!AppManager.getInstance().isInstalled(appInfo)) {
				GameDVStDialog dlg = new GameDVStDialog(this,appInfo,null,this);
				dlg.show();
			} else {
				handleActionByState(this);
			}
			break;
		case R.id.fullScreenView:
			setResultAndFinish();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		layoutCount = 1;
		super.onCreate(savedInstanceState);
		setContentView(2130903042);
		appContext = getApplicationContext();
		handler = new Handler();
		progressDialog = new ProgressBarView(this);
		progressDialog.setCancelable(true);
		progressDialog.setMessageRes(2131296636);

		// Restored values are read first; when the intent is non-null, its extras overwrite
		// appInfo and gameType below.
		if (savedInstanceState != null) {
			AppManager.getInstance().setExtInfo(null);

			appInfo = (GameInfo) savedInstanceState
					.getSerializable("mAppDetailInfo");
			gameType = savedInstanceState.getInt("mGameType");
		}

		launchMode = 1;

		Intent callerIntent = getIntent();
		if (callerIntent != null) {
			launchMode = callerIntent.getIntExtra(
					"launch_appdetail_mode",
					1);
			Logger.d("Launch detail in mode:" + launchMode);
			gameType = callerIntent.getIntExtra(
					"game_type",
					1);
			gameHandle = callerIntent.getIntExtra(
					"game_handle", 0);
			appInfo = (GameInfo) callerIntent
					.getSerializableExtra("appinfo_data");
			if (1 == launchMode) {
				battleInfo = (BattleInfo) callerIntent
						.getSerializableExtra("battleinfo_data");
			} else {
				battleInfo = null;
			}

			// Maps appType 0, 3, 4 and 1 to gameType 1, 2, 7 and 4. Any other appType keeps the
			// game_type extra, whose default is 1.
			if (appInfo.appType == 0) {
				gameType = 1;
			} else if (appInfo.appType == 3) {
				gameType = 2;
			} else if (appInfo.appType == 4) {
				gameType = 7;
			} else if (appInfo.appType == 1) {
				gameType = 4;
			}
		}
		// Sets appInfo.status to 3001, or to 3004 with the launch component when the installed
		// package matches, before the button is painted for the first time.
		resolveLaunchComponent(appInfo);

		downloadManager = DownloadManager.getInstance();
		// Both listeners are removed in onDestroy. downloadListener is also passed to the battle
		// plugin download in launchGame.
		downloadListener = new AutoLoginCallback(this);

		appChangedListener = new AppChangedCallback(this);

		// initViews must run before refreshStatus and loadPageUrl, because both use the views it
		// looks up.
		initViews();
		refreshStatus();
		if (gameHandle == 1) {
			showUpdateDialog(appInfo);
		}

		// Example: in mode 0, with id 12 and versionCode 5, the URL becomes the configured base
		// with line breaks removed plus ?id=12&igkey=5. Any other mode puts the id into the fixed
		// template's %d.
		if (launchMode == 0) {
			detailUrl = DisplayUtils
					.getUrl(53);
			detailUrl = detailUrl.replaceAll("\n", "") + "?id="
					+ appInfo.id + "&igkey=" + appInfo.versionCode;
			Logger.d("Launch normal appdetail:" + detailUrl);
		} else {
			detailUrl = "http://www.appportal.example/app/xrtgujvw?ver=1&id=%d&igver=0&type=3";
			detailUrl = String.format(detailUrl, appInfo.id);
			Logger.d("Launch battle appdetail:" + detailUrl);
		}
		loadPageUrl(detailUrl);

		// The receiver listens for the user-change and login actions. onDestroy unregisters it, so
		// registration and unregistration must stay paired.
		statusReceiver = new StatusBroadcastReceiver(this);
		IntentFilter screenOff = new IntentFilter();
		screenOff.addAction("USER_CHANGE_ACTION");
		screenOff.addAction("LOGIN_SUCCESS_ACTION");
		screenOff.addAction("LOGIN_STATUS_CHANGED");
		registerReceiver(statusReceiver, screenOff);
	}

	/**
	 * Undoes the receiver and listener registrations from onCreate before the base class tears
	 * down.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(statusReceiver);
		DownloadManager.getInstance().removeListener(downloadListener);
		AppManager.getInstance().removeListener(appChangedListener);
		super.onDestroy();
	}

	/**
	 * The back key stores the result first, then runs the WebView-aware back logic. It returns
	 * true, so the default key handling does not also run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResultAndFinish();
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Refreshes the account, then moves the status to downloaded (3003) when the download file
	 * exists on disk, unless the app is already installed (3004), and repaints the button.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		DisplayUtils.refreshAccount(new AccountPrefs(this));

		if (appInfo != null) {
			String localFile = DownloadManager.getInstance().getDownloadedFile(DisplayUtils.getTaskKey(appInfo));
			if (!TextUtils.isEmpty(localFile)) {
				File file = new File(localFile);
				if (file != null && file.exists()) {
					if (appInfo.status != 3004) {
						appInfo.status = 3003;
					}
				}
			}
			updateActionState(appInfo.status);
		}
	}

	/**
	 * These keys must match the ones onCreate reads back when restoring.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mAppDetailInfo", appInfo);
		outState.putInt("mGameType", gameType);
	}

	/**
	 * Both loading helpers check alive, so the dialog is not shown or dismissed once the activity
	 * is no longer alive.
	 */
	final void hideLoading() {
		if (progressDialog != null && alive) {
			progressDialog.dismiss();
		}
	}

	// status: 3001 not downloaded, 3002 downloading, 3003 downloaded, 3004 installed
	void updateActionState(int status) {
		// Clears the progress row first, so only the downloading branch shows it. An app that
		// AppManager does not report as installed always gets the same look and label, whatever
		// the status. For an installed app the download state is read and the code branches on
		// status. Status 3006 shares the 3001 look but uses another label, and any other code
		// keeps the label set just before the branch.
		progressContainer.setVisibility(View.GONE);
		progressText.setText("");
		sizeText.setText("");

		if (!AppManager.getInstance().isInstalled(appInfo)) {
			actionButton.setBackgroundResource(2130837672);
			actionIcon.setBackgroundResource(2130837510);
			actionText.setText(getApplicationContext().getResources().getString(
					2131296341));
		} else {
			actionText.setText(getApplicationContext().getResources().getString(
					2131296340));
			// The refreshed download state matters only in the downloading branch: a value of 1
			// shows a fixed string instead of the formatted progress.
			appInfo.downloadState = downloadManager
					.getTaskState(DisplayUtils.getTaskKey(appInfo));
			if (status == 3001) {
				actionButton.setBackgroundResource(2130837657);
				actionIcon.setBackgroundResource(2130837509);
				if (!AppManager.getInstance().isInstalled(appInfo)) {
					actionText.setText(getApplicationContext().getResources()
							.getString(2131296341));
				} else {
					actionText
							.setText(getApplicationContext().getResources()
									.getString(2131296339));
				}

			} else if (status == 3002) {
				actionButton.setBackgroundColor(appContext.getResources()
						.getColor(2131099745));
				actionIcon.setBackgroundResource(2130837508);
				actionText.setText(getApplicationContext().getResources()
						.getString(2131296343));
				// set progress bar
				actionButton.setBackgroundColor(0x28000000);
				progressContainer.setVisibility(View.VISIBLE);
				if (appInfo.downloadState == 1) {
					sizeText.setText(getString(2131296354));
				}
				else{
					sizeText.setText(DisplayUtils.formatProgress(appInfo.downloadProgress));
				}
				// The downloaded size is shown with an MB suffix beside the progress or the fixed
				// text.
				progressText.setText(DisplayUtils.formatSize(appInfo.downloadedSize)
						+ "MB");
			} else if (status == 3003) {
				actionButton.setBackgroundResource(2130837671);
				actionIcon.setBackgroundResource(2130837508);
				actionText.setText(getApplicationContext().getResources()
						.getString(2131296344));
			} else if (status == 3004) {
				actionButton.setBackgroundResource(2130837672);
				actionIcon.setBackgroundResource(2130837510);
				if (gameType == 1
						|| gameType == 4
						|| gameType == 7) {
					actionText.setText(getApplicationContext().getResources()
							.getString(2131296340));
				} else {
					actionText
							.setText(getApplicationContext().getResources()
									.getString(2131296342));
				}

			} else if (status == 3006) {
				actionButton.setBackgroundResource(2130837657);
				actionIcon.setBackgroundResource(2130837509);
				actionText.setText(getApplicationContext().getResources()
						.getString(2131296339));
			}

			// Only reached for installed apps, so the returned result reports a change once any
			// installed-state repaint has happened.
			statusChanged = true;
		}
	}

	/**
	 * Marks the app installed with the launch package and class that were found and clears
	 * upgradeFlag. Every match branch in resolveLaunchComponent ends here.
	 */
	private void applyLaunchComponent(ComponentName aComponentName, GameInfo app) {
		app.launchPackage = aComponentName.getPackageName();
		app.launchClass = aComponentName.getClassName();
		app.status = 3004;
		app.upgradeFlag = 0;
	}

	private void showConfirmDialog(Context context) {
		KDialog confirm = new KDialog(context);
		confirm.setTitle(2131296369);
		confirm.setMessage(2131296335);
		confirm.setLeftButton(2131296336);
		confirm.setRightButton(2131296337);
		confirm.setOnDialogListener(new ConfirmDialogListener(this));

		confirm.show();
	}

	/**
	 * Resets the status to 3001, and raises it to 3004 only when a launch component exists for the
	 * package and one of four checks ties the installed version to a known record.
	 */
	private void resolveLaunchComponent(GameInfo aApp) {

		ComponentName targetName = AppManager
				.getInstance()
				.getLaunchComponents(TelviTra.getInstance())
				.get(aApp.packageName);
		aApp.status = 3001;
		if (targetName != null) {

			GameInfo launchApp = AppManager.getInstance().findApp(
					aApp.packageName, 1);
			// The checks are tried in order: the managed app with no pending update and the
			// installed versionCode; a patch level above zero with aApp's own versionCode equal to
			// the installed one; a database row matched by signature, version name and patch
			// level; a row matched by patch level and versionCode. Example: installed versionCode
			// 20, aApp.versionCode 20 and patch level 2 pass the second check without any managed
			// record.
			if (launchApp != null && launchApp.pendingUpdate <= 0 && launchApp.versionCode == AppUtils.getVersionCode(aApp.packageName)) {
				applyLaunchComponent(targetName, aApp);
			} else if (AppUtils.getPatchLevel(aApp.packageName) > 0 && aApp.versionCode == AppUtils.getVersionCode(aApp.packageName)) {
				applyLaunchComponent(targetName, aApp);
			} else {
				GameInfo localApp = AppQueryHelper.getInstance().queryBySignature(
						TelviTra.getDatabase(), aApp.packageName,
						DisplayUtils.getSignature(aApp.packageName), AppUtils.getVersionName(aApp.packageName),AppUtils.getPatchLevel(aApp.packageName));
				if (localApp != null && localApp.versionCode == AppUtils.getVersionCode(aApp.packageName)) {
					applyLaunchComponent(targetName, aApp);
				} else {
					localApp = AppQueryHelper.getInstance().queryByVersion(TelviTra.getDatabase(),
							aApp.packageName, AppUtils.getPatchLevel(aApp.packageName),AppUtils.getVersionCode(aApp.packageName));
					if (localApp != null && localApp.versionCode == AppUtils.getVersionCode(aApp.packageName)) {
						applyLaunchComponent(targetName, aApp);
					}
				}
			}
		}
	}

	/**
	 * Replaces appInfo with the dialog's record, then acts on the given code rather than the
	 * record's status. The 3003 path differs from handleActionByState only in its callback class.
	 */
	private void handleAction(GameInfo app, int status) {
		appInfo = app;
		if (status == 3001) {
			showFreeTrialDialog();
		} else if (status == 3002) {
			if (gameType == 4) {
				StatsUtils.logEventValue("crack_detail_dlgame_cancel",appInfo.packageName);
			} else {
				StatsUtils.logEventValue("detail_dlgame_cancel",appInfo.packageName);
			}
			cancelDownload();
		} else if (status == 3003) {
			CheckAppMd5Task task = new CheckAppMd5Task(this, AppQueryHelper.toTile(appInfo),
					new Md5TaskCallback(this), true);
			task.execute(null, null, null);
		} else if (status == 3004) {
			if (gameHandle == 1) {
				showUpdateDialog(appInfo);
			} else {
				showRecommendDialog();
			}
		}
	}

	/**
	 * The app argument only names the stats event; the file that is opened is always the one for
	 * appInfo.
	 */
	void installGame(GameInfo app, Context context) {
		StatsUtils.logEventValue("detail_installgame",app.packageName);
		installDownloadedFile(appContext);
	}

	/**
	 * Does nothing when initViews found no WebView or the activity is not alive, and shows the
	 * loading dialog on every load.
	 */
	void loadPageUrl(String pageurl) {
		if (webView != null && alive) {
			webView.loadUrl(pageurl);
			showLoading();
			webView.requestFocus();
		}
	}

	private void showLoading() {
		if (progressDialog != null && alive) {
			progressDialog.show();
		}
	}

	/**
	 * When which is -1, returns early unless the download hint has already been shown. Otherwise
	 * it marks the app downloading and repaints before queueing the task under the app's task key.
	 */
	private void startDownload(int which) {
		if (which == -1 && !AppUtils.isDownloadHintShown()) {
			return;
		}

		appInfo.status = 3002;
		updateActionState(appInfo.status);
		String fileName = appInfo.fileName;
		downloadManager.addTask(appInfo.id,
				DisplayUtils.getTaskKey(appInfo),
				FileUtils.getDownloadDir(), fileName + ".apk", true, true, false);
	}

	/**
	 * Opens the file only when DownloadManager returns a non-empty path for the task key and the
	 * file still exists; otherwise nothing happens.
	 */
	private void installDownloadedFile(Context context) {
		String downFile = DownloadManager.getInstance().getDownloadedFile(DisplayUtils.getTaskKey(appInfo));
		if (!TextUtils.isEmpty(downFile)) {
			File df = new File(downFile);
			if (df != null && df.exists()) {
				FileUtils.openFile(df, AppDetailWebActivity.this);
			}
		}
	}

	/**
	 * Logs a separate event name for gameType 4 before running the shared download checks in
	 * tryDownload.
	 */
	void downloadGame(GameInfo app) {
		if (gameType == 4) {
			StatsUtils.logEventValue("crack_detail_dlgame",app.packageName);
		} else {
			StatsUtils.logEventValue("detail_dlgame",app.packageName);
		}
		tryDownload(app);
	}

	private void initViews() {
		webView = (WebView) findViewById(R.id.info_webview);
		// The WebView clients and the overlay listener are set only when the layout contains the
		// WebView.
		if (webView != null) {
			webView.setWebViewClient(new PageViewClient(this));
			overlayView = findViewById(R.id.fullScreenView);
			overlayView.setOnClickListener(this);

			webChromeClient = new MyWebChromeClient(
					AppDetailWebActivity.this);
			webView.setWebChromeClient(webChromeClient);
			WebUtils.setupWebView(webView, this);

		}

		actionButton = findViewById(R.id.app_bottom_bar);
		actionButton.setOnClickListener(this);
		actionIcon = (ImageView) findViewById(R.id.app_action_icon);
		actionText = (TextView) findViewById(R.id.app_action_text);
		// Text sizes come from fixed base sizes scaled by DisplayUtils and are applied in sp.
		actionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils
				.scaleTextSize(this, 32.0f));
		bottomBar = findViewById(R.id.bottom_bar);
		if (ConfigManager.getInstance().isBottomBarHidden()) {
			bottomBar.setVisibility(View.GONE);
		} else {
			bottomBar.setVisibility(View.VISIBLE);
		}
		progressContainer = findViewById(R.id.progress_container);
		progressText = (TextView) findViewById(R.id.app_action_progress);
		progressText
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 26.0f));
		sizeText = (TextView) findViewById(R.id.app_action_size);
		sizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 26.0f));
		titleText = (TextView) findViewById(R.id.appdetail_tab_title);
	}

	/**
	 * Handle the button according to status
	 * 
	 * @param aContext
	 */
	private void handleActionByState(Context aContext) {
		// Same dispatch as handleAction, but keyed on appInfo.status, and the 3003 check also
		// passes the caller's context to its callback.
		if (appInfo.status == 3001) {
			showFreeTrialDialog();
		} else if (appInfo.status == 3002) {
			if (gameType == 4) {
				StatsUtils.logEventValue("crack_detail_dlgame_cancel",appInfo.packageName);
			} else {
				StatsUtils.logEventValue("detail_dlgame_cancel",appInfo.packageName);
			}
			cancelDownload();
		} else if (appInfo.status == 3003) {
			CheckAppMd5Task task = new CheckAppMd5Task(this, AppQueryHelper.toTile(appInfo),
					new Md5ActionCallback(this,aContext), true);
			task.execute(null, null, null);
		} else if (appInfo.status == 3004) {
			if (gameHandle == 1) {
				showUpdateDialog(appInfo);
			} else {
				showRecommendDialog();
			}
		}
	}

	/**
	 * Downloads when no launch component exists for the package, or when one exists but the patch
	 * level is above zero; otherwise it shows the unsupported dialog.
	 */
	private void tryDownload(GameInfo app) {
		ComponentName targetName = AppManager
				.getInstance()
				.getLaunchComponents(this)
				.get(app.packageName);
		if (targetName == null
				|| (targetName != null && AppUtils.getPatchLevel(app.packageName) > 0)) {
			app.retryCount = 0;
			// A null downloadUrl logs reason 0. If DisplayUtils.canDownload fails, reason 1 means
			// no network and 2 means no storage; if both checks pass, nothing is logged.
			if (app.downloadUrl != null) {
				if (DisplayUtils.canDownload(this)) {
					// On a mobile network with the prompt enabled, the confirm dialog is shown and
					// its listener decides; otherwise beginDownloadTask runs here.
					if (AppUtils.isMobileDataPromptEnabled(this) && DisplayUtils.isMobileNetwork()) {
						showingDialog = false;
						showConfirmDialog(AppDetailWebActivity.this);
					} else {
						showingDialog = true;
					}
					if (showingDialog)
						beginDownloadTask();
				} else {
					if (!AppUtils.isNetworkAvailable(this)) {
						StatsUtils.logEventValue("dlgame_not_start","1");
					} else if (!AppUtils.hasStorage()) {
						StatsUtils.logEventValue("dlgame_not_start","2");
					}
				}
			} else {
				StatsUtils.logEventValue("dlgame_not_start","0");
			}
		} else {
			showUnsupportedDialog(app);
		}
	}

	/**
	 * Refreshes AppManager's record. If the change is for this app and its versionCode equals the
	 * installed one, the app is marked installed. The first matching entry in AppManager's app
	 * list gets the same launch fields, without the version check. The button is repainted for any
	 * package.
	 */
	void onPackageChanged(String packageName) {
		AppManager.getInstance().refreshPackage(packageName);
		if (packageName.equals(appInfo.packageName)) {
			ComponentName targetName = AppManager
					.getInstance()
					.getLaunchComponents(this)
					.get(packageName);
			if (targetName != null && appInfo.versionCode == AppUtils.getVersionCode(appInfo.packageName)) {
				appInfo.status = 3004;
				appInfo.launchClass = targetName.getClassName();
				appInfo.launchPackage = targetName.getPackageName();
				appInfo.upgradeFlag = 0;
			}
			if (AppManager.getInstance().getAppList() != null) {
				for (GameInfo app : AppManager.getInstance()
						.getAppList()) {
					if (targetName != null && app.packageName.equals(packageName)) {

						app.status = 3004;
						app.launchClass = targetName.getClassName();
						app.launchPackage = targetName.getPackageName();
						app.upgradeFlag = 0;
						break;
					}
				}
			}
		}
		updateActionState(appInfo.status);
	}

	/**
	 * A waiting download starts for the app AppManager finds for the package. Any task update for
	 * this app's package resets it to not downloaded before the repaint.
	 */
	void onTaskUpdate(String packageName) {
		GameInfo temp = AppManager.getInstance().findDownloadApp(packageName);

		if (pendingDownload && temp != null) {
			if (gameType == 4) {
				StatsUtils.logEventValue("crack_detail_dlgame",temp.packageName);
			} else {
				StatsUtils.logEventValue("detail_dlgame",temp.packageName);
			}
			tryDownload(temp);
			pendingDownload = false;
		}
		if (packageName.equals(appInfo.packageName)) {
			appInfo.status = 3001;
		}
		updateActionState(appInfo.status);
	}

	void refreshStatus() {
		if (appInfo != null) {
			updateActionState(appInfo.status);
		}
	}

	/**
	 * The listener gets both the app and the dialog instance, so it can act on the record and
	 * close the dialog.
	 */
	private void showUpdateDialog(final GameInfo info) {
		KDialog confirm = new KDialog(this);
		confirm.setTitle(2131296490);
		confirm.setMessage(2131296499);
		confirm.setLeftButton(2131296501);
		confirm.setRightButton(2131296502);
		confirm.setOnDialogListener(new UpdateDialogListener(this,info,confirm));
		confirm.show();
	}

	/**
	 * Queues the task with the same key and file name pattern as startDownload, shows the download
	 * hint once, then repaints. The logged event keeps the URL from the slash after .com onward,
	 * URI-encoded. Example: with .com/ found at index 20, the substring starts at 24, the slash.
	 */
	void beginDownloadTask() {
		appInfo.status = 3002;
		downloadManager.addTask(appInfo.id, DisplayUtils.getTaskKey(appInfo), FileUtils.getDownloadDir(),
				appInfo.fileName + ".apk", true, true, false);
		if (!AppUtils.isDownloadHintShown()) {
			AppUtils.showDownloadHint(AppDetailWebActivity.this);
		}
		updateActionState(appInfo.status);
		if (appInfo.downloadUrl != null) {
			int indexDot = appInfo.downloadUrl.indexOf(".com/");
			if (indexDot > 0) {
				StatsUtils.logEvent("dlurl_"
						+ Uri.encode(appInfo.downloadUrl.substring(indexDot + 4)));
			} else {
				StatsUtils.logEvent("dlurl_" + Uri.encode(appInfo.downloadUrl));
			}
		}
	}

	/**
	 * The dialog is shown first and its window content replaced afterwards, so both buttons are
	 * looked up in that new layout. btn3 closes the dialog and btn2 gets the app-specific
	 * listener.
	 */
	private void showUnsupportedDialog(final GameInfo app) {
		UserSession.getAccount();
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();

		final Window window = dialog.getWindow();
		window.setContentView(2130903134);
		dialog.setCancelable(true);

		Button ok = (Button) window.findViewById(R.id.btn3);
		Button cancel = (Button) window.findViewById(R.id.btn2);

		ok.setOnClickListener(new NoSupportCancelListener(this,dialog));

		cancel.setOnClickListener(new NoSupportListener(this,app,dialog));
		StatsUtils.logEventValue("no_support_dlg", app.packageName + ":" + AppUtils.getVersionName(app.packageName));
	}

	/**
	 * Repaints as not downloaded at once, and runs the actual cancel on a separate thread through
	 * CancelDownloadTask.
	 */
	private void cancelDownload() {
		appInfo.status = 3001;
		updateActionState(appInfo.status);
		appInfo.retryCount = 0;
		DisplayUtils.startThread(new Thread(new CancelDownloadTask(this)));

	}

	/**
	 * Shows the dialog only while the stored counter is below 30 and the other flags allow it, and
	 * counts each showing. Example: at 29 it shows and stores 30, and from then on the game
	 * launches directly. If any condition fails, launchGame runs at once.
	 */
	private void showRecommendDialog() {
		int counter = UserSession.getRecommendCount();
		if (!UserSession.isRecommendDisabled() && UserSession.isRecommendAllowed()
				&& counter < 30 && DisplayUtils.shouldRecommend()) {
			counter++;
			UserSession.setRecommendCount(counter);
			KDialog confirm = new KDialog(this);
			confirm.setTitle(2131296488);
			confirm.setMessage(2131296457);
			confirm.setSubMessage(2131296458);
			confirm.setLeftButton(2131296459);
			confirm.setRightButton(2131296460);

			confirm.setOnDialogListener(new RecommendDialogListener(this,confirm));
			confirm.show();
		} else {
			launchGame();
		}
	}

	/**
	 * Uses the same gate and the same stored counter as showRecommendDialog, so both share one
	 * budget of 30 showings. When the gate fails, the download path runs instead.
	 */
	private void showFreeTrialDialog() {
		int counter = UserSession.getRecommendCount();
		if (!UserSession.isRecommendDisabled() && UserSession.isRecommendAllowed()
				&& counter < 30 && DisplayUtils.shouldRecommend()) {
			counter++;
			UserSession.setRecommendCount(counter);
			KDialog confirm = new KDialog(this);
			confirm.setTitle(2131296488);
			confirm.setMessage(2131296457);
			confirm.setSubMessage(2131296458);
			confirm.setLeftButton(2131296459);
			confirm.setRightButton(2131296460);

			confirm.setOnDialogListener(new FreeTrialDialogListener(this,confirm));
			confirm.show();
		} else {
			downloadGame(appInfo);
		}
	}

	/**
	 * Shown from startBattle when network error text is present or a network limit applies.
	 */
	private void showNetworkDialog() {
		KDialog confirm = new KDialog(this);
		confirm.setTitle(2131296952);
		confirm.setMessage(2131296953);
		confirm.setLeftButton(2131296954);
		confirm.setOnDialogListener(new NetworkDialogListener(this,confirm));
		confirm.show();
	}

	private void showStorageDialog() {
		KDialog confirm = new KDialog(this);
		confirm.setTitle(2131296955);
		confirm.setMessage(2131296956);
		confirm.setLeftButton(2131296957);
		confirm.setOnDialogListener(new StorageDialogListener(this,confirm));
		confirm.show();
	}

	/**
	 * The battle is launched only with no network error text, no network limit, no content error,
	 * and not both the unsupported and restricted flags at once; each failing check shows its own
	 * dialog.
	 */
	final void startBattle() {
		if (TextUtils.isEmpty(DisplayUtils
				.getNetworkError(this))
				&& !DisplayUtils.hasNetworkLimit(this)) {
			if (DisplayUtils.hasContentError()) {
				showStorageDialog();
			} else if (DisplayUtils.isBattleUnsupported()
					&& UserSession.isBattleRestricted()) {
				AlertDialog dialog = new AlertDialog.Builder(this).create();
				dialog.show();

				final Window window = dialog.getWindow();
				window.setContentView(2130903067);

				Button ok = (Button) window.findViewById(2131428116);
				Button cancel = (Button) window.findViewById(2131428115);

				ok.setOnClickListener(new BattleOkListener(this,dialog));

				cancel.setOnClickListener(new BattleCancelListener(this,dialog));
			} else {
				AppManager.getInstance().launchBattle(handler, this,
						appInfo, gameType, 0);
				StatsUtils.logEventValue("detail_battlegame",
						appInfo.id + "");
			}
		} else {
			showNetworkDialog();
		}
	}

	/**
	 * Replaced by a new tracker on each battle plugin download, with auto start so the plugin runs
	 * once it arrives.
	 */
	ProgressTracker progressTracker = null;

	/**
	 * Records the game key as last played. For gameType 2 with battle info, the plugin jar is
	 * chosen by battle id: 45 and 114 have fixed names, and any other id uses the app id. Example:
	 * app id 7 with battle id 9 looks for apb7.jar. The battle starts only if the jar exists and
	 * the stored plugin version is at least the required one; otherwise the plugin is downloaded.
	 */
	final void launchGame() {
		AppUtils.saveLastPlayed(this,appInfo.gameKey);
		if (gameType == 2 && battleInfo != null) {
			File file = null;
			if (battleInfo.id == 45) {
				file = new File(FileUtils.getFilesDirPath()
						+ "/apb.jar");
			} else if (battleInfo.id == 114) {
				file = new File(FileUtils.getFilesDirPath()
						+ "/apb3.jar");
			} else {
				file = new File(FileUtils.getFilesDirPath()
						+ "/apb" + appInfo.id + ".jar");
			}
			if (file != null && file.exists() && UserSession.getPluginVersion(battleInfo.id) >= battleInfo.version) {
				startBattle();
			} else {
				progressTracker = new ProgressTracker();
				progressTracker.setAutoStart(true);
				progressTracker.setMode(1);
				DisplayUtils.downloadBattlePlugin(this, progressTracker,
						battleInfo, downloadListener);
			}
		} else {
			// Other games follow AppManager.checkLaunch's code: each of 10000 to 10004 picks its
			// own path, and any other code does nothing.
			LaunchResult result = AppManager.getInstance()
					.checkLaunch(this,appInfo);
			if (result.code == 10000) {
				if (gameType == 2 && battleInfo != null) {
					File file = null;
					if (battleInfo.id == 45) {
						file = new File(FileUtils.getFilesDirPath()
								+ "/apb.jar");
					} else if (battleInfo.id == 114) {
						file = new File(FileUtils.getFilesDirPath()
								+ "/apb3.jar");
					}
					if (file != null && file.exists() && UserSession.getPluginVersion(battleInfo.id) >= battleInfo.version) {
						startBattle();
					} else {
						progressTracker = new ProgressTracker();
						progressTracker.setAutoStart(true);
						progressTracker.setMode(1);
						DisplayUtils.downloadBattlePlugin(this, progressTracker, battleInfo, downloadListener);
					}
				} else {
					AppManager.getInstance().launchGame(handler, this,
							appInfo,
							3);
				}
			} else if (result.code == 10001) {
				StatsUtils.logEventValue("detail_launchgame",appInfo.packageName);
				StatsUtils.logEvent("detail_launchgame_"+appInfo.id);
				DisplayUtils.launchApp(this, appInfo);
			} else if (result.code == 10002) {
				showUpdateDialog(appInfo);
			} else if (result.code == 10003) {
				showGreatRecommendDialog(result.app, result.title);
			} else if (result.code == 10004) {
				// Maps gameType 1, 4 and 7 to launch modes 0, 1 and 4; other types start nothing
				// here.
				if(gameType==1){
					new GameLaunchThread().launch(0, appInfo);
				}
				else if(gameType==4){
					new GameLaunchThread().launch(1, appInfo);
				}
				else if(gameType==7){
					new GameLaunchThread().launch(4, appInfo);
				}
			}
		}
	}

	/**
	 * Only sets the result; callers run finish or onBackPressed themselves. When appInfo is null,
	 * no result is set.
	 */
	private void setResultAndFinish() {
		if (appInfo != null) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("statuschange",
					statusChanged);
			setResult(RESULT_OK, returnIntent);
		}
	}

	/**
	 * With an empty title, the message is formatted from the app's display name and formatted
	 * total size; otherwise only the title is used. The stats event is logged after the dialog is
	 * shown.
	 */
	public void showGreatRecommendDialog(final GameInfo curPlayApp, String strTitle) {
		KDialog confirm = new KDialog(this);

		confirm.setTitle(2131296843);
		if(TextUtils.isEmpty(strTitle))
			confirm.setMessageText(String.format(getResources().getString(
				2131296844), curPlayApp.displayName,
				DisplayUtils.formatSize(curPlayApp.totalSize)));
		else confirm.setMessageText(String.format(getResources().getString(
				2131296845), strTitle));
		confirm.setLeftButton(2131296846);
		confirm.setRightButton(2131296847);
		confirm.setOnDialogListener(new GreatRecommendListener(this,curPlayApp,confirm));
		confirm.show();
		StatsUtils.logEventValue("great_recommand_dlg", curPlayApp.id+"");
	}
}
