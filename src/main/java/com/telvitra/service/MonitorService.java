/*
 * Runs a sticky background service that draws floating windows over other apps and watches
 * screenshot folders. The windows are an icon, a panel beside it, a full-screen root view, a
 * message editor, a dialog and a non-touchable barrage layer. onCreate sets up message centers,
 * starts a setup thread, starts file observers on configured or default screenshot directories and
 * registers a broadcast receiver, and onDestroy undoes the observers and receiver. Commands arrive
 * as start intents whose "grkeys1" extra is a pipe-separated string; its first field picks a task
 * that is posted to the main-thread handler. Window views, the icon and panel params, and the
 * window manager live in static fields shared with the helper tasks, so the icon and panel
 * positions stay linked.
 */
package com.telvitra.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.telvitra.TelviTra;
import com.telvitra.msg.MessageBinder;
import com.telvitra.msg.MessageCenter;
import com.telvitra.msg.MsgCenter;
import com.telvitra.ui.CommonDialogView;
import com.telvitra.ui.CommonDialogView.CommonDlgCallback;
import com.telvitra.ui.GameFloatBarrageView;
import com.telvitra.ui.GameFloatEditMsgView;
import com.telvitra.ui.GameRunningFreeRootView;
import com.telvitra.ui.GameRunningIconView;
import com.telvitra.ui.GameRunningPanelView;
import com.telvitra.util.AppQueryHelper;
import com.telvitra.util.AppUtils;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.FileUtils;
import com.telvitra.util.JsonUtils;
import com.telvitra.util.Logger;
import com.telvitra.util.ScreenShotsObserver;
import com.telvitra.util.StatsUtils;
import com.telvitra.util.UserSession;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

import unnamed.GameInfo;

public class MonitorService extends Service{
	
	 /**
	  * Set on every onStartCommand; the window methods that read it need at least one start
	  * command to have run first.
	  */
	 static Context appContext;
	 /**
	  * Cached by getWindowManager from whichever context asks first.
	  */
	 static WindowManager windowManager;
	 /**
	  * A null view field means that window is not currently held; the remove methods detach the
	  * view and reset the field to null.
	  */
	 static GameRunningIconView iconView;
	 static GameRunningPanelView panelView;
	 static GameRunningFreeRootView freeRootView;
	 
	 public static MonitorCallback callback = null;
	 
	 private GameFloatBarrageView barrageView;
	 private GameFloatEditMsgView editMsgView;
	 
	 CommonDialogView dialogView;
	 
	 /**
	  * Written only by showIconWindow and read by showPanelWindow and showBarrageView to place
	  * their windows relative to the icon, so the icon must be shown first.
	  */
	 static WindowManager.LayoutParams iconParams;
	 private static WindowManager.LayoutParams freeRootParams;
	 static WindowManager.LayoutParams panelParams;
	 private WindowManager.LayoutParams barrageParams;
	 private WindowManager.LayoutParams editMsgParams;
	 
	 private MessageCenter primaryCenter;
	 private MessageCenter secondCenter1;
	 private MessageCenter secondCenter2;
	 private MessageCenter secondCenter3;
	 MessageBinder messageBinder;
	 
	 private ScreenShotsObserver screenShotsObserver;
	 
	 String lastKey = "";
	 int currentGameId = -1;
	 Timer timer = null;
	 Timer refreshTimer = null;
	 boolean isBarrageHidden = false;
	 boolean isPanelHidden = false;
	 boolean barrageRunning = false;
	
	Handler handler = new Handler();
	
	/**
	 * Values for displayMode; updateBarrage and removeEditMsgView put it back to STATE_ICON.
	 */
	static int STATE_ICON = 1;
	static int STATE_PANEL = 2;
	static int STATE_BARRAGE = 3;
	static int STATE_EDIT = 4;
	int displayMode = STATE_ICON;
	
	/**
	 * Extra observers filled by loadScreenshotDirs; they are started and stopped together with
	 * screenShotsObserver.
	 */
	private ArrayList screenShotsObservers = new ArrayList();
	
	private int pushInterval = -1;
	private ScreenReceiver screenReceiver = null;
	
	/**
	 * Holds the second field of a type 20 command.
	 */
	int extraValue = 0;
	
	CommonDlgCallback dialogCallback = new DialogCallbackImpl(this);
	
	/**
	 * Refreshed from the default display each time the free-root or icon window is shown.
	 */
	int screenWidth;
	int screenHeight;
	
	/**
	 * Static so that only one listener thread is started across all the show methods; nothing in
	 * this class clears it once set.
	 */
	static FirstActionListener firstActionThread = null;

	/**
	 * Returns null, so the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug(" MonitorService onCreate.......");
		
		//接收消息服务
		pushInterval = 18000000;
		if (pushInterval > 0) {
			// The binder is bound to the primary center and registered globally; a type 15 command
			// later calls its dispatch.
			messageBinder = new MessageBinder(this, pushInterval);
			
			primaryCenter = new MessageCenter(this, 18000000);
			primaryCenter.setStatus(1);
			
			if (messageBinder != null) {
				messageBinder.bind(primaryCenter);
			}
			
			MsgCenter.getInstance().register(messageBinder);
		}
		
		// Each child center is given status 1 and attached under the primary center.
		secondCenter1 = new MessageCenter(this, 18001000);
		secondCenter1.setStatus(1);
		primaryCenter.addChild(secondCenter1);
		
		secondCenter2 = new MessageCenter(this, 18002000);
		secondCenter2.setStatus(1);
		primaryCenter.addChild(secondCenter2);
		
		secondCenter3 = new MessageCenter(this, 180030000);
		secondCenter3.setStatus(1);
		primaryCenter.addChild(secondCenter3);
		
		// SetupTask runs on its own thread, so onCreate does not wait for it.
		new Thread(new SetupTask(this)).start();
		
		screenShotsObserver = new ScreenShotsObserver(getApplicationContext(), FileUtils.getScreenshotPath());
		// Fills screenShotsObservers; this has to run before the loop below or no extra folders
		// would be watched.
		loadScreenshotDirs();
		
		screenShotsObserver.startWatching();
		
		for (Iterator localIterator = screenShotsObservers.iterator(); localIterator.hasNext();) {
			ScreenShotsObserver o = (ScreenShotsObserver)localIterator.next();
			o.startWatching();
		}
		
		StatsUtils.onEvent("self_starting_dropzone");
		// Besides the screen and system-dialog broadcasts, the filter takes two app actions for
		// starting and stopping the floating view.
		if(screenReceiver == null)
		{
			IntentFilter screenFilter = new IntentFilter();
			screenReceiver = new ScreenReceiver(this);
			screenFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
			screenFilter.addAction("android.intent.action.SCREEN_ON");
			screenFilter.addAction("android.intent.action.SCREEN_OFF");
			screenFilter.addAction("android.intent.action.USER_PRESENT");
			screenFilter.addAction("com.telvitra.action.start.floatview");
			screenFilter.addAction("com.telvitra.action.stop.floatview");
			registerReceiver(screenReceiver, screenFilter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops every observer and unregisters the receiver; clearing the field keeps a repeated
		// call from unregistering twice.
		if (screenShotsObserver != null) {
			screenShotsObserver.stopWatching();
		}
		for (Iterator localIterator = screenShotsObservers.iterator(); localIterator.hasNext();) {
			((ScreenShotsObserver)localIterator.next()).stopWatching();
		}
		if (screenReceiver != null)
		{
			unregisterReceiver(screenReceiver);
		}
		screenReceiver = null;
		Logger.debug(" MonitorService onDestroy.......");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug("####### MonitorService onStartCommand....... intent is: " + intent);
	    // Set before any task is posted, so the tasks and window methods see a context.
	    appContext = this.getApplicationContext();	
		if(intent != null){
			// "grkeys1" carries the command as "type|field|..."; the "grkeys2" list is passed only
			// to the type 17 task.
			String grkeys = intent.getStringExtra("grkeys1");
			ArrayList keys2 = (ArrayList)intent.getSerializableExtra("grkeys2");
			
			Logger.debug("service onStartCommand: " + grkeys);
			if(grkeys != null && grkeys.trim().length() != 0){
				// The bar is escaped because split takes a regex. "11|abc" becomes ["11","abc"]
				// and selects type 11, while a string made only of bars, such as "||", splits to
				// an empty array and is retried after 5000 ms.
				String[] keyItems = grkeys.split("\\|");
				if(keyItems == null || keyItems.length == 0){
					handler.postDelayed(new RetryDelayedTask(this), 5000);
				}
				else
				{
					int type = 0;
					//以下根据type来区分调用
					try{
						// On a parse failure type stays 0, which matches no branch, so the command
						// is dropped.
						type = Integer.parseInt(keyItems[0]);
					}catch(Exception e){
							//avoid to crash
					}
					// Each branch posts its work to the handler so window changes happen on the
					// main thread. Types 8 and 9 set barrageRunning before posting, and type 10
					// clears it.
					if(type == 5){
						handler.post(new DismissTask(this));
					} else if(type == 1){
						handler.post(new RefreshTask(this, keyItems));
					} else if(type == 4){
						handler.post(new ShowMainTask(this));
					} else if(type == 17){
						handler.post(new FriendClickListener(this, keys2));
					} else if(type == 19){
						handler.post(new ShowFriendsTask(this));
					} else if(type == 7){
						handler.post(new ScreenshotDirTask(this, keyItems));
					} else if(type == 8){
						barrageRunning = true;
						handler.post(new BarrageStartTask(this));
					} else if(type == 16){
						handler.post(new BarrageStopTask(this));
					} else if(type == 9){
						barrageRunning = true;
						handler.post(new BarrageShowTask(this));
					} else if(type == 18){
						handler.post(new BarrageHideTask(this));
					} else if(type == 21){
						handler.post(new IconTask(this));
					} else if(type == 12){
						handler.post(new ReloadTask(this));
					} else if(type == 11){
						handler.post(new ClearDialogTask(this, keyItems));
					} else if(type == 10){
						barrageRunning = false;
						handler.post(new BarrageCloseTask(this));
					} else if(type == 20){
						// Type 20 only stores a value and posts nothing.
						if (keyItems.length > 1)
						{
							extraValue = Integer.parseInt(keyItems[1]);
						}
					} else if(type == 6){
						handler.post(new ViewUpdateTask(this));
					} else if(type == 13){
						// Types 13 and 14 start or stop every screenshot observer directly,
						// without posting.
						screenShotsObserver.startWatching();			
						for (Iterator localIterator2 = screenShotsObservers.iterator(); localIterator2.hasNext();){
							ScreenShotsObserver o = (ScreenShotsObserver)localIterator2.next();
			      			o.startWatching();
			      		}
					} else if(type == 14){
						screenShotsObserver.stopWatching();
						for (Iterator localIterator3 = screenShotsObservers.iterator(); localIterator3.hasNext();){
							((ScreenShotsObserver)localIterator3.next()).stopWatching();
						}
					} else if(type == 15){
			      		// Type 15 starts a watch thread and then dispatches message 1 through the
			      		// binder.
			      		new Thread(new ScreenWatchTask(this)).start();
			      		messageBinder.dispatch(1, null);
				    }
				}
			} else{
				// A blank "grkeys1" is retried after 5000 ms. A null intent, which the system
				// passes when it restarts a START_STICKY service, falls to the default start task.
				handler.postDelayed(new RetryTask(this), 5000);
			}
		}
		else{
			handler.post(new DefaultStartTask(this));
	    }

	    return START_STICKY;
	}
	 
	 /**
	  * Walks the running processes and looks only at foreground ones, using the process name as
	  * the package name. If one of them contains "com.telvitra" the scan stops and -1 is returned.
	  * For any other foreground process four lookups run in order: the PRIVATE_IGKEY_ID meta-data,
	  * then findByBackKey by name and version, then findGame by uppercase MD5 and signature, then
	  * findGame by label and version. The first hit wins, so a process whose meta-data gives 42
	  * returns 42 without any database lookup.
	  */
	 public int getRunningGameId(){
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> list = am.getRunningAppProcesses();
		Iterator<RunningAppProcessInfo> iterator = list.iterator();
		String myProcess = "com.telvitra".toLowerCase();
		
		int gameId = -1;
		while (iterator.hasNext()) {
			RunningAppProcessInfo appProcessInfo = iterator.next();

			if (appProcessInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				String rPName = appProcessInfo.processName.toLowerCase();

				if (rPName.contains(myProcess)) {
					break;
				}
				// A name that is not an installed package throws here; the exception is swallowed
				// and the lookups continue.
				try {
					PackageManager packageManager = getPackageManager();
					ApplicationInfo applicationInfo;
					applicationInfo = packageManager.getApplicationInfo(rPName, PackageManager.GET_META_DATA);
					if (applicationInfo.metaData != null) {
						gameId = applicationInfo.metaData.getInt("PRIVATE_IGKEY_ID", -1);
					}
				} catch (Exception e) {

				}
				if (gameId > 0) {
					return gameId;
				}
				GameInfo info = AppQueryHelper.getInstance().findByBackKey(TelviTra.getAppContext(), "0", rPName, AppUtils.getVersionName(rPName));
				if (info != null) {
					return info.gameId;
				}
				
				info = AppQueryHelper.getInstance().findGame(TelviTra.getAppContext(), rPName, DisplayUtils.md5(rPName).toUpperCase(),
						AppUtils.getSignature(rPName));
				if (info != null) {
					return info.gameId;
				}

				info = AppQueryHelper.getInstance().findGame(TelviTra.getAppContext(), rPName, AppUtils.getAppLabel(rPName), AppUtils.getVersionName(rPName));
				if (info != null) {
					return info.gameId;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Removes the panel first, then adds an editor window that is full width and as tall as the
	 * screen minus the status bar. For example, a 1920 px screen with a 63 px bar gives a 1857 px
	 * window.
	 */
	final void showEditMsgView() {
		removePanelView(appContext);
		try {
			WindowManager wm = getWindowManager(appContext);
			int windowWidth = wm.getDefaultDisplay().getWidth();
			int windowHeight = wm.getDefaultDisplay().getHeight();

			int currentOrientation = appContext.getResources().getConfiguration().orientation;

			editMsgView = new GameFloatEditMsgView(appContext);
			editMsgParams = new WindowManager.LayoutParams();
			editMsgParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			editMsgParams.format = 1;
			editMsgParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			editMsgParams.width = windowWidth;
			editMsgParams.height = windowHeight -getStatusBarHeight();
			
			// FLAG_NOT_FOCUSABLE is left out so the editor can take keyboard input; the soft-input
			// mode pans the content and keeps the keyboard closed at first.
			editMsgParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			editMsgParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
					| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;

			wm.addView(editMsgView, editMsgParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	 
	/**
	 * Covers the whole display, centered. Unlike the other show methods, addView is not wrapped in
	 * a try, so failures reach the caller.
	 */
	public void showCommonDialog(String title, String extra, String okStrId, String cancelStrId,
			CommonDlgCallback callback) {
		removePanelView(appContext);
		DisplayMetrics metrics = new DisplayMetrics();
		metrics = appContext.getResources().getDisplayMetrics();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.gravity = Gravity.CENTER;
		params.format = 1;
		
		params.width = metrics.widthPixels;
		params.height = metrics.heightPixels;
		
		dialogView = new CommonDialogView(appContext, extra, title, okStrId, cancelStrId, callback);
		WindowManager wm = getWindowManager(appContext);
		wm.addView(dialogView, params);
	}
	
	/**
	 * Only toggles visibility; windows stay attached, so the remove methods are still what frees
	 * them.
	 */
	final void hideAllViews() {
		if (iconView != null) {
			iconView.setVisibility(View.GONE);
		}
		if (panelView != null) {
			panelView.setVisibility(View.GONE);
		}
		if (freeRootView != null) {
			freeRootView.setVisibility(View.GONE);
		}
		if (editMsgView != null) {
			editMsgView.setVisibility(View.GONE);
		}
		if(barrageView != null){
			barrageView.setVisibility(View.GONE);
		}
		if(dialogView != null){
			dialogView.setVisibility(View.GONE);
		}
	}
	
	final void showAllViews(){
		if(iconView != null){
			iconView.setVisibility(View.VISIBLE);
		}
		if(panelView != null){
			panelView.setVisibility(View.VISIBLE);
		}
		if(freeRootView != null){
			freeRootView.setVisibility(View.VISIBLE);
		}
		if(editMsgView != null){
			editMsgView.setVisibility(View.VISIBLE);
		}
		if(barrageView != null){
			barrageView.setVisibility(View.VISIBLE);
		}
		if(dialogView != null){
			dialogView.setVisibility(View.VISIBLE);
		}
	}
	 
	 /**
	  * Looks up the system dimension by name and returns 0 when the resource is not found.
	  */
	 public int getStatusBarHeight() { 
		    int result = 0;
		    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		    if (resourceId > 0) {
		        result = getResources().getDimensionPixelSize(resourceId);
		    } 
		    return result;
	  }
	 
	 /**
	  * Replaces any existing free-root view with a full-screen one at 0,0. It is not focusable, so
	  * keys still go to the app underneath.
	  */
	 final void showFreeRootWindow(Context paramContext, String paramString){
		 	
		 removeFreeRootView(paramContext);
		 try {

			WindowManager wm = getWindowManager(paramContext);

			screenWidth = wm.getDefaultDisplay().getWidth();
			screenHeight = wm.getDefaultDisplay().getHeight();
			
			freeRootView = new GameRunningFreeRootView(paramContext, paramString);
			
			freeRootParams = new WindowManager.LayoutParams();
			freeRootParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			freeRootParams.format = PixelFormat.RGBA_8888;
			freeRootParams.gravity = Gravity.TOP | Gravity.LEFT;
			freeRootParams.width = screenWidth;
			freeRootParams.height = screenHeight;
			freeRootParams.x = 0;
			freeRootParams.y = 0;
			freeRootParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

			wm.addView(freeRootView, freeRootParams);

		} catch (Exception e) {
			e.printStackTrace();
			// Returning here on failure also skips starting the listener thread.
			return;
		}
		
		// The listener starts at most once, and only when the feature is enabled.
		if(firstActionThread == null 
			&& AppUtils.isFeatureEnabled(paramContext)){
			firstActionThread = new FirstActionListener(this, appContext);
			firstActionThread.start();
		}
    }
	
	 /**
	  * Creates the icon only when none exists, then hides every overlay, the new icon included,
	  * until a later call shows them.
	  */
	 final void showIconWindow(Context paramContext, String paramString){
	
		 try {

				WindowManager wm = getWindowManager(paramContext);

				screenWidth = getWindowManager(appContext).getDefaultDisplay().getWidth();
				screenHeight = getWindowManager(appContext).getDefaultDisplay().getHeight();
				
				// icon
				if (iconView == null) {
					iconParams = new WindowManager.LayoutParams();
					int windowX = 0;
					int windowY = UserSession.getIconY();
					
					int barrageCount = UserSession.getShowCount();
					int f = wm.getDefaultDisplay().getRotation();

					// Rotations 1 and 3 are the sideways ones; there the longer screen side is
					// used, otherwise the shorter. On a 1080x1920 portrait screen x becomes 1080
					// with "|right".
					if (f != 1 && f != 3) {
						windowX = screenHeight > screenWidth ? screenWidth
								: screenHeight;
					} else {
						windowX = screenHeight > screenWidth ? screenHeight
								: screenWidth;
					}
					String extra = "|right";
					// A show count from 0 to 9 moves the icon to x 0 and tells the view it is on
					// the left.
					if(barrageCount >=0 && barrageCount < 10){
						windowX = 0;
						extra = "|left";
					}
					// -1 means no stored position, so the icon falls back to 270 dp converted to
					// pixels.
					if(windowY == -1){
						windowY = DisplayUtils.dip2px(appContext, 270.0F);
					}
					iconParams.x = windowX;
					iconParams.y = windowY;

					iconView = new GameRunningIconView(paramContext, paramString, extra);
					iconParams.type = WindowManager.LayoutParams.TYPE_PHONE; // 系统提示类型
					iconParams.format = 1;
					iconParams.gravity = Gravity.TOP | Gravity.LEFT;

					iconParams.width = GameRunningIconView.iconWidth;
					iconParams.height = GameRunningIconView.iconHeight;
					iconParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
					iconView.setWindowParams(iconParams);
					wm.addView(iconView, iconParams);
					StatsUtils.onEvent("start_dropzone");
				}
				
				hideAllViews();
				
				if(AppUtils.isFeatureEnabled(paramContext)){
					// Only on the first start with the feature on, StartupTask runs once 3000 ms
					// later on a Timer thread, not on the handler.
					if(UserSession.getStartCount(paramContext) == 1){
						new Timer().schedule(new StartupTask(this, paramContext), 3000);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			
			if(firstActionThread == null 
				&& AppUtils.isFeatureEnabled(paramContext)){
				firstActionThread = new FirstActionListener(this, appContext);
				firstActionThread.start();
			}
		
	 }
	 
	 /**
	  * Posts through the handler, so it may be called from any thread.
	  */
	 public void postReload(){
		 handler.post(new RefreshTaskRunnable(this));
	 }
	 
	 /**
	  * Joins the URL-encoded user name, user id, key, device identifiers, channel and client
	  * version with "&" around fixed -1 and 1 fields. It encodes the result with StatsUtils and
	  * strips line breaks from the encoded text before appending it to the base URL. If the
	  * encoding exception is thrown, the empty string is returned.
	  */
	 private String buildRequestUrl(String key) {
		 String url = "";
		 String deviceId = DisplayUtils.getDeviceId(this);
		 String subscriberId = DisplayUtils.getSubscriberId(this);
		 String macAddress = DisplayUtils.getMacAddress(this);
		 String channelId = DisplayUtils.getChannelId(this);
		 try {
			 String encoded = StatsUtils.encode(URLEncoder.encode(UserSession.getUserName(), "UTF-8") + "&-1&"
					 + UserSession.getUserId() + "&" + key + "&-1&-1&" + deviceId + "&" + subscriberId + "&" + macAddress + "&" + channelId + "&1&"
					 + AppUtils.getClientVersion());
			 url = DisplayUtils.getUrl(41) + encoded.replaceAll("\n", "");
		 } catch (UnsupportedEncodingException e) {
		 }
		 return url;
	 }
	 
	 // asks the service itself to handle the key as a type 11 command
	 private void sendKeyCommand(String key) {
		 // The intent goes through onStartCommand, which splits the string and posts a
		 // ClearDialogTask.
		 Intent intent = new Intent(appContext, MonitorService.class);
		 intent.putExtra("grkeys1", "11|" + key);
		 appContext.startService(intent);
	 }
	 
	 /**
	  * Acts only when the icon exists. It collapses the icon first, then shows the barrage or
	  * queues the new items into it.
	  */
	 public void updateBarrage(ArrayList barrageList) {
			
		 if(iconView != null){
			displayMode = STATE_ICON;
			iconView.setExpanded(false);
			showBarrageView(barrageList);
		 }
	 }
	 
	 /**
	  * An existing barrage only receives the new items. Otherwise a full-screen system overlay is
	  * added that cannot be touched, so input passes to the app beneath. It reads iconParams, so
	  * the icon must have been shown.
	  */
	 private void showBarrageView(ArrayList barrageList) {
		 WindowManager wm = getWindowManager(appContext);

		 if (barrageView != null) {
				barrageView.enqueue(barrageList);
		 }else{				
			try {
				int windowX = 0;
				int windowY = 0;
				windowX = wm.getDefaultDisplay().getWidth();
				windowY = wm.getDefaultDisplay().getHeight();

				if (iconParams.x > windowX / 2) {
					
				}

				barrageView = new GameFloatBarrageView(appContext, barrageList);
				
				Logger.debug("========= infoList  in GameFloatBarrageView ========="+ barrageList.size());
				barrageParams = new WindowManager.LayoutParams();
				barrageParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY; // 系统提示类型
				barrageParams.format = 1;
				barrageParams.gravity = Gravity.TOP ;
				barrageParams.width = windowX;
				barrageParams.height = windowY;

				barrageParams.y = 0;

				barrageParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
				wm.addView(barrageView, barrageParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		 }
	}
	 
	/**
	 * The panel's hide timer is cancelled before the view is detached. removeView is called only
	 * when the view still has a parent, and the field is cleared either way.
	 */
	public void removePanelView(Context paramContext){
		if(panelView != null){
			panelView.cancelHideTimer();
			if(panelView.getParent() != null){
				WindowManager wm = (WindowManager) paramContext.getSystemService(WINDOW_SERVICE);
				wm.removeView(panelView);
			}
			panelView = null;
		}
	}
	
	public void removeFreeRootView(Context paramContext)
	{
		if(freeRootView != null)
		{ 
			if(freeRootView.getParent() != null)
			{
				WindowManager wm = (WindowManager)paramContext.getSystemService("window");
				wm.removeView(freeRootView);
			}
			freeRootView = null;
		}
	}	
	
	/**
	 * Also resets the static shownCount, so the next barrage starts counting from zero.
	 */
	void removeBarrageView() {
		if (barrageView != null) {
			if (barrageView.getParent() != null) {
				WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
				wm.removeView(barrageView);
			}
			barrageView = null;
			GameFloatBarrageView.shownCount = 0;
		}
	}
	
	/**
	 * Only a detached editor returns the display to icon mode and collapses the icon.
	 */
	final void removeEditMsgView() {
		if (editMsgView != null) {
			if (editMsgView.getParent() != null) {
				WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
				wm.removeView(editMsgView);
				displayMode = STATE_ICON;
				iconView.setExpanded(false);
			}
			editMsgView = null;
		}
	}
	
	/**
	 * Once cached, the manager from the first context is reused and later contexts are ignored.
	 */
	final WindowManager getWindowManager(Context paramContext){
		if (windowManager == null) {
			windowManager = (WindowManager) paramContext
					.getSystemService(Context.WINDOW_SERVICE);
		}
		return windowManager;
	}
	
	/**
	 * Replaces any panel and puts it beside the icon. It reads iconParams, so the icon window must
	 * exist first.
	 */
	final void showPanelWindow(Context paramContext){
		
		 removePanelView(paramContext);
		 
			try {
				int windowX = 0;
				int windowY = 0;
				WindowManager wm = getWindowManager(paramContext);
				windowX = wm.getDefaultDisplay().getWidth();
				windowY = wm.getDefaultDisplay().getHeight();
				boolean isOnRight = true;
				// With a 1080 px wide display, an icon at x above 540 counts as right-side and the
				// panel arrow is expanded.
				if (iconParams.x <= windowX / 2) { // 靠左边显示
					isOnRight = false;
				}

				panelView = new GameRunningPanelView(paramContext, isOnRight ? 1
						: 0);
				panelParams = new WindowManager.LayoutParams();
				panelParams.type = WindowManager.LayoutParams.TYPE_PHONE; // 系统提示类型
				panelParams.format = 1;
				panelParams.gravity = Gravity.TOP | Gravity.LEFT;

				panelParams.width = GameRunningPanelView.panelWidth;
				panelParams.height = GameRunningPanelView.panelHeight;

				if (iconParams.x > windowX / 2) {
					// On the right the panel's x is the width minus the icon width, the panel
					// width and a 10 px gap; on the left it starts 10 px past the icon.
					panelParams.x = windowX - iconParams.width
							- panelParams.width - 10;
					panelView.setArrowExpanded(true);
				} else {
					panelParams.x = iconParams.width + 10;
					panelView.setArrowExpanded(false);
				}
				
				Logger.debug("iconWindowParams.x: " + iconParams.x + " iconWindowParams.width: " + iconParams.width);
				Logger.debug("panelWindowParams.x: " + panelParams.x + " panelWindowParams.width: " + panelParams.width);
				
				// Centers the panel vertically on the icon. An icon at y 500 with height 100 and a
				// 300 px panel gives 500 + 50 - 150 = 400.
				panelParams.y = iconParams.y + iconParams.height / 2
						- panelParams.height / 2;
				panelParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				wm.addView(panelView, panelParams);
				
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			
			if(firstActionThread == null){
				if(AppUtils.isFeatureEnabled(paramContext)){
					firstActionThread = new FirstActionListener(this, appContext);
					firstActionThread.start();
				}
			}
			
	}

	 /**
	  * Reads the HTTP config JSON. When "result" is 0 and info.savepath is non-empty, one observer
	  * per storage root is added for root/savepath, followed by the defaults. Every other case,
	  * including a parse failure or missing keys, adds only the defaults. Observers are created
	  * here but started by the caller.
	  */
	 private void loadScreenshotDirs()
	 {
		  JSONObject jsonObject = JsonUtils.parse(FileUtils.getHttpConfigPath());
		   if (jsonObject == null)
		   {
		      addDefaultScreenshotDirs();
		   }
		   else
		   {
		      try
		      {
		    	int result = jsonObject.getInt("result");
		    	if (result == 0)
		    	{
		    		String savePath = jsonObject.getJSONObject("info").getString("savepath");
					if (!TextUtils.isEmpty(savePath))
					{
						String []userInstalledStorage = FileUtils.getStoragePaths();
					    if(userInstalledStorage != null && userInstalledStorage.length > 0){
					      for (int i=0;i<userInstalledStorage.length;i++) {
					    	  String fName = userInstalledStorage[i] + File.separator+ savePath;
					    	  ScreenShotsObserver observer = new ScreenShotsObserver(getApplicationContext(), fName);
					    	  screenShotsObservers.add(observer);
					      }
					      
					    }
						addDefaultScreenshotDirs();
					}
					else
					{
						addDefaultScreenshotDirs();
					}
		    	}
		    	else
		    	{
		    		addDefaultScreenshotDirs();
		    	}
		    	
		      }
		      catch (Exception ex)
		      {
		    	 addDefaultScreenshotDirs();
		      }
		   }
	}
	   
	/**
	 * Adds five observers per storage root. A root of "/storage/emulated/0" yields
	 * "/storage/emulated/0/DCIM/Screenshots" and so on. Two of the folders differ only in letter
	 * case, and both are watched.
	 */
	private void addDefaultScreenshotDirs()
	{
	   String []userInstalledStorage = FileUtils.getStoragePaths();
	    if(userInstalledStorage != null && userInstalledStorage.length > 0){
	      for (int i=0;i<userInstalledStorage.length;i++){
	    	  ScreenShotsObserver observer = null;
	         String fName = userInstalledStorage[i];
	         observer = new ScreenShotsObserver(getApplicationContext(), fName + "/DCIM/Screenshots");
	         screenShotsObservers.add(observer);
	         observer = new ScreenShotsObserver(getApplicationContext(),fName + "/Screenshots");
	         screenShotsObservers.add(observer);
	         observer = new ScreenShotsObserver(getApplicationContext(), fName + "/Pictures/Screenshots");
	         screenShotsObservers.add(observer);
	         observer = new ScreenShotsObserver(getApplicationContext(), fName + "/coolpad/Screenshots");
	         screenShotsObservers.add(observer);
	         observer = new ScreenShotsObserver(getApplicationContext(), fName + "/Coolpad/Screenshots");
	         screenShotsObservers.add(observer);
	      }
	   }
   }
	
}
