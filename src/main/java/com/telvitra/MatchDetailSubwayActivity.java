/*
 * Shows one game's detail page in a web view, with a download bar under it whose look follows the
 * shared `downloadState` code. onCreate scales the views and reads a source code and a `GameInfo`
 * from the intent. It then picks the starting state, may open a confirm or unsupported-game
 * dialog, loads the page, and registers download and app-change listeners. `hideProgress` starts
 * the download task and moves the state to downloading. onResume forces the finished state
 * whenever the game file is on disk, and onDestroy removes both listeners again.
 */
package com.telvitra;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.download.DownloadManager;
import com.telvitra.download.DownloadTask;
import com.telvitra.ui.KDialog;
import com.telvitra.util.AppChangedObserve.AppChangedListener;
import com.telvitra.util.AppManager;
import com.telvitra.util.AppUtils;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.FileUtils;
import com.telvitra.util.StatsUtils;
import com.telvitra.util.UserSession;

import java.io.File;

import unnamed.GameInfo;

public class MatchDetailSubwayActivity extends BaseWebviewActivity {

	TextView progressView;
	RelativeLayout.LayoutParams progressLayoutParams;
	private TextView statusText;

	RelativeLayout progressContainer;

	ImageView coverImage;
	DownloadTask.TaskListener taskListener;
	DownloadManager downloadManager;
	Handler handler = new Handler();
	int downloadState;
	
	AppChangedListener appChangedListener;
	
	GameInfo gameInfo;
	private boolean pendingDownload = false;
	
	private int source;

	/**
	 * Maps the four state codes to the bar's look: 3001 paused, 3002 downloading (progress shown),
	 * 3003 finished and 3004 error. Any other value, such as the default 0, leaves every view as
	 * it was. The "play" background is used for every state except 3002, which gets the "pause"
	 * background.
	 */
	void updateViewState(int downloadState) {
		if(downloadState == 3001){
			progressView.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(getResources().getString(R.string.detail_state_pause));
			progressContainer.setBackgroundResource(R.drawable.subway_bar_play);
		}else if(downloadState == 3002){
			progressView.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(getResources().getString(R.string.detail_state_downing));
			progressContainer.setBackgroundResource(R.drawable.subway_bar_pause);
		}else if(downloadState == 3003){
			progressView.setVisibility(View.GONE);
			// Finishing also shrinks the progress strip back to zero width, so a later download
			// starts from an empty bar.
			progressLayoutParams.width = 0;
			progressView.setLayoutParams(progressLayoutParams);
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(getResources().getString(R.string.detail_state_finish));
			progressContainer.setBackgroundResource(R.drawable.subway_bar_play);
		}else if(downloadState == 3004){
			progressView.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(getResources().getString(R.string.detail_state_error));
			progressContainer.setBackgroundResource(R.drawable.subway_bar_play);
		}
	}
	
	private void showWifiDialog(Context context){
		KDialog kDialog = new KDialog(context);
		kDialog.setTitle(R.string.info);
		kDialog.setSubMessage(R.string.waiting_for_wifi);
		kDialog.setPositiveButton(R.string.continue_down);
		kDialog.setNegativeButton(R.string.continue_down_when_wifi);
		// Both buttons of this dialog are handled by `WifiDialogListener`, which gets this
		// activity to act on.
		kDialog.setOnDialogListener(new WifiDialogListener(this));
	    kDialog.show();
	} 
	
	void checkDownloadState(GameInfo gameInfo){
		// Each path that does not start a download logs a `dlgame_not_start` reason. It logs "0"
		// for no URL, "1" for no network and "2" for network but no storage. If `canDownload`
		// fails for some other reason, nothing is logged.
		if(gameInfo.downloadUrl != null){
	    	if(DisplayUtils.canDownload(this)){
	    		// On a mobile network with confirmation required, the start is left to the Wi-Fi
	    		// dialog. Otherwise `pendingDownload` becomes true and the download starts at once
	    		// below.
	    		if (AppUtils.isMobileNetwork(this) && DisplayUtils.shouldConfirmDownload() ) {
	    			pendingDownload = false;
	    			showWifiDialog(MatchDetailSubwayActivity.this);
	    		} else {
	    			pendingDownload = true;
	    		}
	    		if(pendingDownload){
	    			hideProgress();
	    		}
	    	}else{
	    		if(!AppUtils.isNetworkAvailable(this)){
					StatsUtils.logEvent("dlgame_not_start", "1");
				}else{
					if(!AppUtils.isStorageAvailable()){
						StatsUtils.logEvent("dlgame_not_start", "2");
					}
				}
	    	}
		} else {
			StatsUtils.logEvent("dlgame_not_start", "0");
		}
	}
	
	private void hideProgress() {
		downloadState = 3002;
		// Starts the task keyed by the game id and its download key, writing into the root
		// directory under the game file's name. The state is set to 3002 before the view refresh
		// so the bar shows "downloading".
		downloadManager.startTask(gameInfo.id,
				DisplayUtils.getDownloadKey(gameInfo), FileUtils.getRootDir(),
				FileUtils.getGameFile(gameInfo).getName(), true, true, false);
		updateViewState(downloadState);
	}

	void retryDownload(int code) {
		// Only a code of -1 combined with downloads not being allowed returns without starting.
		// Every other code starts the download through `hideProgress`.
		if (code == -1 && !AppUtils.isDownloadAllowed()){
    		return;
		}else{
			hideProgress();
			return;
    	}
	}
	
	//显示确认下载对话框
	void showConfirmDialog(GameInfo gameInfo){
		KDialog kDialog = new KDialog(this);
		kDialog.setTitle(R.string.download);
		kDialog.setSubMessage(R.string.download_confirm);
		kDialog.setPositiveButton(R.string.downloadnow);
		kDialog.setNegativeButton(R.string.cancel);
		// The listener is handed the dialog itself as well as the game, so it can act on that
		// dialog.
		kDialog.setOnDialogListener(new DownloadConfirmListener(this, gameInfo, kDialog));
	    kDialog.show();
	}
	
	//显示不支持该游戏的对话框
	final void showNotSupportedDialog(GameInfo gameInfo) {
		// The unsupported prompt is recorded in the session before the dialog appears.
		UserSession.recordUnsupportedPrompt();
		
		AlertDialog builder = new AlertDialog.Builder(this).create();
		
		// The dialog is shown first so its window exists and AlertDialog's own content is
		// installed. The custom layout set next replaces that content.
		builder.show();
		
		Window window = builder.getWindow();  
		window.setContentView(R.layout.game_download_tip_dlg);
		
		// The buttons come from the custom layout, so they are found through the window rather
		// than the activity.
		Button btnCancel = (Button)window.findViewById(R.id.dlg_btnCancel);
		Button btnOK = (Button)window.findViewById(R.id.dlg_btnOK);
		
		btnCancel.setOnClickListener(new DismissDialogClickListener(this, builder));
		
		btnOK.setOnClickListener(new UnsupportedGameDownloadClickListener(this, gameInfo, builder));
		
		// The event value is the package name and its description joined by a colon.
		StatsUtils.logEvent("no_support_dlg", gameInfo.packageName+":"+AppUtils.describePackage(gameInfo.packageName));
	}
	
	@Override
	protected void onCreate(Bundle onSavedInstance) {
		// `layoutId` is assigned before `super.onCreate`, so it is already set for whatever the
		// base class does during its own onCreate.
		layoutId = R.layout.activity_subway_details;
		super.onCreate(onSavedInstance);
		Intent intent = this.getIntent();
		
		
		RelativeLayout top_plate = (RelativeLayout) findViewById(R.id.top_plate);
		RelativeLayout plateSplit = (RelativeLayout) findViewById(R.id.top);
		RelativeLayout.LayoutParams plateSplitParams = (RelativeLayout.LayoutParams) plateSplit.getLayoutParams();
		// Every size below is a design value passed through `DisplayUtils.scaleSize`, not a raw
		// pixel count.
		plateSplitParams.height = DisplayUtils.scaleSize(this, 94);
		plateSplit.setLayoutParams(plateSplitParams);
		
		RelativeLayout topLeftContiner = (RelativeLayout) findViewById(R.id.ibtnLeft);
		RelativeLayout.LayoutParams topLeftContinerParams = (RelativeLayout.LayoutParams) topLeftContiner.getLayoutParams();
		topLeftContinerParams.width = DisplayUtils.scaleSize(this, 140);
		topLeftContinerParams.height = DisplayUtils.scaleSize(this, 94);
		topLeftContiner.setLayoutParams(topLeftContinerParams);
		
		ImageView leftIBtn = (ImageView) findViewById(R.id.ibtnLeftIcon);
		RelativeLayout.LayoutParams leftIBtnParams = (RelativeLayout.LayoutParams) leftIBtn.getLayoutParams();
		leftIBtnParams.width = DisplayUtils.scaleSize(this, 98);
		leftIBtnParams.height = DisplayUtils.scaleSize(this, 41);
		leftIBtnParams.rightMargin = DisplayUtils.scaleSize(this, 12);
		leftIBtnParams.leftMargin = DisplayUtils.scaleSize(this, 30);
		leftIBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
		leftIBtn.setLayoutParams(leftIBtnParams);
		leftIBtn.setBackgroundResource(R.drawable.subway_back_btn);
		
		RelativeLayout plateRight = (RelativeLayout) findViewById(R.id.topMiddleSplit);
		plateRight.setVisibility(View.GONE);
		
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 36));
		tvTitle.setText(getResources().getString(R.string.detail_title));
		tvTitle.setTextColor(getResources().getColor(R.color.subway_font_blue));
		tvTitle.setVisibility(View.VISIBLE);
		
		coverImage = (ImageView)findViewById(R.id.image);
		RelativeLayout.LayoutParams coverImageParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
		coverImageParams.width = DisplayUtils.scaleSize(this, 576);
		coverImageParams.height = DisplayUtils.scaleSize(this, 163);
		coverImageParams.topMargin = DisplayUtils.scaleSize(this, 13);
		coverImage.setLayoutParams(coverImageParams);
		
		LinearLayout webviewContiner =(LinearLayout) findViewById(R.id.ll_continer);
		RelativeLayout.LayoutParams webviewContinerParams = (RelativeLayout.LayoutParams) webviewContiner.getLayoutParams();
		webviewContinerParams.width = DisplayUtils.scaleSize(this, 606);
		webviewContinerParams.bottomMargin = DisplayUtils.scaleSize(this, 34);
		webviewContiner.setLayoutParams(webviewContinerParams);
		webviewContiner.setPadding(DisplayUtils.scaleSize(this, 10), DisplayUtils.scaleSize(this, 10), DisplayUtils.scaleSize(this, 10), DisplayUtils.scaleSize(this, 10));
		
		// 屏蔽缩放栏
    	if (webView != null) {
    		// Hides the zoom controls, turns off overscroll and bypasses the cache on every load.
    		// With the wide viewport off, the page lays out at the view's own width.
    		webView.getSettings().setBuiltInZoomControls(false);
    		webView.getSettings().setSupportZoom(false);
    		webView.getSettings().setDisplayZoomControls(false);
    		webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
    		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    		webView.getSettings().setUseWideViewPort(false);
    		webView.setHorizontalScrollBarEnabled(false);
    	}
		
		progressContainer = (RelativeLayout) findViewById(R.id.progress_continer);
		RelativeLayout.LayoutParams progressContainerParams = (RelativeLayout.LayoutParams) progressContainer.getLayoutParams();
		progressContainerParams.width = DisplayUtils.scaleSize(this, 480);
		progressContainerParams.height = DisplayUtils.scaleSize(this, 76);
		progressContainerParams.bottomMargin = DisplayUtils.scaleSize(this, 103);
		progressContainer.setLayoutParams(progressContainerParams);
		
		statusText = (TextView) findViewById(R.id.detail_statis_text);
		statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 36));
		
		progressView = (TextView) findViewById(R.id.detail_progress);
		progressLayoutParams = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
		// The progress strip starts at zero width and the height is fixed.
		progressLayoutParams.width = 0;
		progressLayoutParams.height = DisplayUtils.scaleSize(this, 38);
		progressView.setLayoutParams(progressLayoutParams);
		
		if(intent != null){
			source = intent.getIntExtra("keys26", 0);
			GameInfo gameInfo = (GameInfo) intent.getSerializableExtra("keys27");
			this.gameInfo = gameInfo;
			// Only game ids 73 and 82 get their own top-plate drawable. Every other game keeps the
			// layout's default.
			if(gameInfo.id == 73){
				DisplayUtils.setBackground(top_plate, R.drawable.f_top_plate, -1389419);
			}else if(gameInfo.id == 82){
				DisplayUtils.setBackground(top_plate, R.drawable.f_top_plate2, -10389);
			}
			url = gameInfo.detailUrl;
			if (url != null) {
				// Every ".htm" in the URL is rewritten, so "game/12.htm" loads "game/12_s.htm".
				url = url.replace(".htm", "_s.htm");
			}
			
			// Source 2 or 3 starts in the error state and opens the confirm or the unsupported
			// dialog. Source 1 starts finished if the file exists, otherwise paused. Any other
			// source leaves `downloadState` at 0, which `updateViewState` ignores.
			if (source == 2) {
				downloadState = 3004;
				showConfirmDialog(gameInfo);
			} else if (source == 3) {
				downloadState = 3004;
				showNotSupportedDialog(gameInfo);
			} else if (source == 1) {
				File destFile = FileUtils.getGameFile(gameInfo);
				if (destFile.exists()) {
	    			downloadState = 3003;
				} else {
					downloadState = 3001;
				}
			}
			new DownloadCheckThread(this).start();
			super.loadPage();
		}
		// The download and app-change listeners are created even when there is no intent.
		// onDestroy removes each of them.
		taskListener = new DownloadTaskListener(this);
		downloadManager = DownloadManager.getInstance();
		downloadManager.addTaskListener(taskListener);
		
		//app安装、删除监听
		appChangedListener = new SubwayAppChangeListener(this);
		AppManager.getInstance().registerListener(this, appChangedListener);
		
		progressContainer.setOnClickListener(new ProgressClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DownloadManager.getInstance().removeTaskListener(taskListener);
		//移除app安装、删除监听
		AppManager.getInstance().removeAppChangedListener(appChangedListener);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A file that completed while the activity was away shows as finished here. The state is
		// never moved back from 3003 if the file has since gone.
		File destFile = FileUtils.getGameFile(gameInfo);
		if (destFile.exists()) {
			downloadState = 3003;
		}
		updateViewState(downloadState);
		if (source == 4) {
			// INVISIBLE hides the bar for source 4 but keeps its space in the layout.
			progressContainer.setVisibility(View.INVISIBLE);
		}
		DisplayUtils.post(new DelayedRefreshTask(this));
	}
}
