/*
 * Checks for app updates and game patches and walks the user through installing them. checkUpdate
 * runs on a background thread: it posts a JSON description of the device to the update server,
 * saves the reply as update.json, and parses it into the download URL, md5, title and info fields.
 * Outcomes are sent as message codes to mUpdateHandler on the main looper, which shows KDialog
 * prompts and starts downloads through DownloadManager. This object also listens to those
 * downloads, so finished downloads come back here to install the APK or unpack a patch zip. On
 * automatic checks it moves app startup forward through MainActivity's static ready flags and
 * nextStep, and the worker, timer and main threads all share its instance fields.
 */
package com.telvitra.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.telvitra.MainActivity;
import com.telvitra.R;
import com.telvitra.activity.MainFragmentActivity;
import com.telvitra.application.TelviTra;
import com.telvitra.cool.AppChangedObserve;
import com.telvitra.cool.AppChangedObserve.AppChangedListener;
import com.telvitra.cool.AppInfoDao;
import com.telvitra.cool.AppPrefs;
import com.telvitra.cool.AppUtils;
import com.telvitra.cool.CoolUtils;
import com.telvitra.cool.FileUtils;
import com.telvitra.cool.GameDbHelper;
import com.telvitra.cool.GameListManager;
import com.telvitra.cool.JsonUtils;
import com.telvitra.cool.Reporter;
import com.telvitra.download.DownloadManager;
import com.telvitra.download.DownloadTask;
import com.telvitra.download.DownloadTask.TaskListener;
import com.telvitra.networkapi.NetworkAPIConstant;
import com.telvitra.view.KDialog;
import com.telvitra.view.KDialog.KDialogListener;
import com.telvitra.view.LoadingDialogHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Single shared instance that is also a DownloadManager TaskListener. Download callbacks only
 * reach it after addListener, which downloadApk and the patch case of mUpdateHandler call before
 * they start a task.
 */
public class UpdateManager implements TaskListener{

	final public static String KEY_DOWNLOAD_URL 			= "download_url";
	final public static String KEY_DOWNLOAD_FILE_PATH 		= "download_file_path";
	
	/**
	 * Message codes handled by mUpdateHandler. handleMessage switches on these values, so each one
	 * must stay distinct from the others and from MSG_REGISTER_APP_CHANGE_LISTENER and
	 * MSG_UPDATE_GAME_PATCH below.
	 */
	final public static int MSG_SHOW_UPGRADE_FORCE 	= 0;  		// 弹出强制升级
	final public static int MSG_SHOW_UPGRADE_SUGGEST	= 1;		// 弹出建议升级
	final public static int MSG_SHOW_NONEED_DLG		= 2;		// 弹出无需升级
	final public static int MSG_IS_UPGRADE_LOADING		= 3;		// 正在更新
	final public static int MSG_NO_NETWORK				= 4;		// 无网络
	final public static int MSG_NETWORK_TIMEOUT		= 5;		// 网络超时
	final public static int MSG_JSON_OK				= 6;		// 解析json ok
	final public static int MSG_NO_NETWORK_NEED_FORCE_UPDATE = 7;  // 强制升级，但是本地获取不到升级包
	
	/**
	 * The check type decides who reacts to each outcome. AUTO moves MainActivity startup forward,
	 * while MANUAL shows a dialog even when there is no update, no network or a timeout.
	 */
	final public static int CHECK_UPDATE_AUTO			= 0;		// 自动检查更新
	final public static int CHECK_UPDATE_MANUAL			= 1;		// 手动检查更新
	
	final public static int MSG_REGISTER_APP_CHANGE_LISTENER = 8;	//注册app安装监听
	
	// 下载补丁
	final public static int MSG_UPDATE_GAME_PATCH		= 9;		// 更新补丁
	public static final String ACTION_LAUNCH_FROM_ASSIST = "com.telvitra.launch";
	
	private int mCheckType 			= UpdateManager.CHECK_UPDATE_AUTO; // 0表示自动检查更新，1表示手动检查更新
	private boolean mForce 			= false;					// 是否强制升级
	/**
	 * Copied from the server's "update" field. 1 leads to the suggest dialog, 2 to the force
	 * dialog, and any other value counts as no update.
	 */
	private int mUpdateFlag 		= 0; 					// 0:不需要升级, 1:建议升级, 2:强制升级
	private String mDownloadURL 	= ""; 					// 下载URL
	private String mBanner 			= "";					// banner
	private String mGames 			= "";					// 游戏	
	private int mPatchVersion 		= 0;					// 补丁版本
	private String mMd5 			= "";					// MD5
	private String mInfoTitle 		= "";					// 升级信息标题
	private String mInfoContent 	= "";					// 升级内容
	private String mPatchesUrl 		= "";					// 修复包url
	/**
	 * The server's patch_version, compared against the patch version stored locally through
	 * AppInfoDao.
	 */
	private int mUpdatePatchFlag	= 0;					// 补丁更新标志
	/**
	 * Sent to the server as the "forcepatch" string each time sendHttpRequest builds a request.
	 */
	private int mForcePatchUpdate	= 0;					// 是否强更 1表示强更
	/**
	 * Set by the worker thread while a request is in flight, so a second checkUpdate call does not
	 * start another request.
	 */
	private boolean mIsUpdating 	= false;				// 是否正在更新
	/**
	 * Written by the 8-second timer and read after the HTTP call, both under lock1. A reply that
	 * arrives after the timeout has already moved startup forward is then thrown away.
	 */
	private boolean mIsCancelUpdate = false;				// 标志是否取消更新
	/**
	 * Keeps the install-finished listener to one registration across checkApkExistAndSpace and
	 * onStopped.
	 */
	private boolean mInstallListenerAdded = false;			// 是否已注册安装监听
	/**
	 * Static and shared by every caller. It stays null until setCurrentActivity is called, and it
	 * is the context the force dialog uses for its loading progress.
	 */
	private static Activity mActivity 	= null;
	
	/**
	 * Dialog supplied by the caller of checkUpdate; it is dismissed as soon as any message reaches
	 * mUpdateHandler.
	 */
	private Dialog mDlg;
	
	final private static Object lock1 = new Object();
	
	private static UpdateManager mInstance = null;
	
	/**
	 * Created only in the force-upgrade case. Progress updates check it for null, and onStopped
	 * uses null versus non-null to pick the force or suggest event names.
	 */
	private LoadingDialogHelper loadingDialog = null;
	
	/**
	 * 是否是从配置助手启动
	 */
	private boolean mLaunchFromAssist = false;
	
	/**
	 * 是否已经显示安装配置助手
	 */
	private boolean mHasShowInstallAssist = false;

	/**
	 * Creates the single instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static UpdateManager getInstance() {
		if (mInstance == null) {
			mInstance = new UpdateManager();
		}

		return mInstance;
	}

	public void setCurrentActivity(Activity activity) {
		UpdateManager.mActivity = activity;
	}

	/**
	 * Only takes effect on the next request, when sendHttpRequest reads the value.
	 */
	public void setForcePatchUpdate(int forcePatchUpdate) {
		this.mForcePatchUpdate = forcePatchUpdate;
	}

	
	/**
	 * 检查是否延时显示
	 */
	public boolean checkDeleyShow() {
		
		
		// Returns true only when a delay timestamp (stored values above 1) has passed by less than
		// 86400000 ms, one day. Example: stored 1,000,000 and now 1,050,000 gives 50,000 ms past,
		// so true. If now is before the stored time, or more than a day after it, the result is
		// false.
		long currentTime  = System.currentTimeMillis();
		long delayTime = AppPrefs.getDelayShowTime();
		
		// 有标志位才进行检查
		if ( delayTime > 1 ) {
			// 超时了
			if ( currentTime > delayTime  ) {
				if ( ( currentTime - delayTime )< 86400000 ) {
					return true;
				}
				// 不在一天以内的话，则不检查了
				else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * 获取市场号
	 */
	public int getMarket() {
		
		// Strips the channel type from the channel id. Example: channel 300090001 with type 3
		// leaves 90001, so the method returns 0. Only other results defer to the market that
		// analyzeServerReturnedValue stored from the server.
		int ver = AppUtils.getChannel() - AppUtils.getChannelType() * 100000000;
		
		// 如果不是初始版本，则根据后台处理
		if ( ver != 0 && ver != 90001 ) {
			return AppPrefs.getMarket();
		} else {
			return 0;
		}
	}

	public boolean isLaunchFromAssist() {
		return mLaunchFromAssist;
	}

	public void setLaunchFromAssist(boolean launchFromAssist) {
		this.mLaunchFromAssist = launchFromAssist;
	}

	public boolean hasShowInstallAssist() {
		return mHasShowInstallAssist;
	}

	public void setHasShowInstallAssist(boolean hasShowInstallAssist) {
		this.mHasShowInstallAssist = hasShowInstallAssist;
	}

	/**
	 * 是否显示安装启动助手
	 */
	public boolean shouldShowInstallAssist() {
		// Requires market 2, a launch that did not come through the assist path, and no prompt
		// shown yet. showInstallAssist sets that last flag, so the prompt appears at most once for
		// this instance.
		return 2 == getMarket() 
				&& !isLaunchFromAssist() 
				&& !hasShowInstallAssist();
	}
	
	private void handleInstallAssist(Activity activity) {
		// Writes the bundled raw APK into the download directory and then hands it to openFile if
		// the write produced a file. An IOException is only printed, so the user sees nothing
		// happen.
		File file = new File(FileUtils.getDownloadDir() + File.separator + "igspsp001.apk");
		if (file != null) {
			try {
				FileUtils.copyRawResource(R.raw.hig007, file.getAbsolutePath(), activity);
				if (file.exists()){
					FileUtils.openFile(file, activity);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 显示安装配置助手
	 * @param activity
	 */
	public void showInstallAssist(final Activity activity) {
		
		// Set before the dialog appears, so shouldShowInstallAssist returns false even if the user
		// cancels.
		setHasShowInstallAssist(true);
		
		KDialog dlg = new KDialog(activity);
		dlg.setTitle(R.string.install_assist_title);
		dlg.setMessage(R.string.install_assist_context);
		dlg.setPositiveButton(R.string.install_assist_submit);
		dlg.setNegativeButton(R.string.install_assist_cancel);

		final KDialog d = dlg;
		dlg.setDialogListener(new KDialogListener() {

			@Override
			public void onDialogClosed(boolean isPositiveClick, int actionId,
					boolean[] checkedItems) {
				if (isPositiveClick){//点击了安装配置助手
					// The positive button launches a fixed external activity with a launcher
					// intent and an extra. If that activity is not installed,
					// ActivityNotFoundException leads to installing the bundled APK instead. The
					// app exits in both cases.
					Intent intent = new Intent(Intent.ACTION_MAIN);   
					intent.addCategory(Intent.CATEGORY_LAUNCHER);  
					intent.putExtra("com.telvitra.launchb", "1.0");  
					intent.setComponent(new ComponentName("com.obrenia.telvitra","com.obrenia.telvitra.MainActivity"));
					try{
						activity.startActivity(intent);
					}catch(ActivityNotFoundException e){//未安装，安装apk
						handleInstallAssist(activity);
					}
					TelviTra.getInstance().exit();
				}else{//点击了取消
					d.dismiss();
				}
			}
			
		});

		dlg.show();
}
	

	/**
	 * 是否应该显示临时界面
	 */
	public boolean shouldShowTempView() {
		// True for market 1, or for market 2 when the app was not launched from the assist. Unlike
		// shouldShowInstallAssist, this does not depend on whether the prompt was already shown.
		return  1 == getMarket() 
				|| 
				( 
					2 == getMarket() 
					&& 
					!isLaunchFromAssist()
				);
	}
	
	public String getUpdateInfoContent() {
		return this.mInfoContent;
	}
	
	public String getUpdateInfoTitle() { 
		return this.mInfoTitle;
	}
	
	/**
	 * 获取补丁的md5
	 */
	public String getPatchUpdateMd5(String filePath) {
		
		// Reads the whole file as UTF-8, joins the lines without separators and parses the result
		// as JSON. It returns patch_md5 only when patch_version is exactly 1. A missing file, any
		// other version, or any read or parse error gives null, and the stream is closed in
		// finally.
		String md5 = null;
		File inFile = null;
		FileInputStream ifile = null;
	
		try
		{
			// 首先读取文件
			inFile = new File(filePath);
			
			if ( inFile.exists()) {
				ifile = new FileInputStream(inFile);
				
				BufferedReader reader = 
						new BufferedReader(new InputStreamReader(ifile, Charset.forName("UTF-8")), 1024 * 8);
				// 读取文件
				StringBuilder sb = new StringBuilder();
				String tmp = null;      
				while((tmp = reader.readLine()) != null) {
					sb.append(tmp);
				}
				// 解析
				JSONObject jb = new JSONObject(sb.toString());
				int version = jb.getInt("patch_version");
				
				if ( version == 1) {
					md5 = jb.getString("patch_md5");
				}
			}
			return md5;
			
		}catch(Exception e){
			return md5;
		}finally {
			if (ifile != null ) {
				try {
					ifile.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * 获取强制更新的md5
	 * @param filePath
	 */
	private String getForceMd5(String filePath){
		
		// Parses a saved server reply the same way as getPatchUpdateMd5. Only when "update" is 2
		// does it return "md5"; in that case it also overwrites mInfoTitle and mInfoContent, with
		// "|" turned into line breaks. Otherwise, and on any error, it returns null.
		String md5 = null;
		File inFile = null;
		FileInputStream ifile = null;
	
		try
		{
			// 首先读取文件
			inFile = new File(filePath);
			
			if ( inFile.exists()) {
				ifile = new FileInputStream(inFile);
				
				BufferedReader reader = 
						new BufferedReader(new InputStreamReader(ifile, Charset.forName("UTF-8")), 1024 * 8);
				// 读取文件
				StringBuilder sb = new StringBuilder();
				String tmp = null;      
				while((tmp = reader.readLine()) != null) {
					sb.append(tmp);
				}
				// 解析
				JSONObject jb = new JSONObject(sb.toString());
				int update = jb.getInt("update");//2：强制升级；1：普通升级
				
				if ( update == 2) {
					String forceMd5 = jb.getString("md5");
					mInfoTitle = jb.getString("title");
					mInfoContent = jb.getString("info");
					mInfoContent = mInfoContent.replace("|", "\n");
					md5 = forceMd5;
				}
			}
			return md5;
			
		}catch(Exception e){
			return md5;
		}finally {
			if (ifile != null ) {
				try {
					ifile.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Saves the caller's dialog and check type, then does the rest on a new thread. Results come
	 * back either as messages to mUpdateHandler or as direct MainActivity calls made from the
	 * worker thread.
	 */
	public void checkUpdate(Activity activity, final Dialog dlg, final int checkType){
		
		mDlg = dlg;
		mCheckType = checkType;
	    
		CoolUtils.startThread(new Thread(new Runnable() {
			
			@Override
			public void run() {
				// A check is already running: a manual check is told an update is in progress, and
				// an automatic one does nothing.
				if(mIsUpdating) {
			        // 如果是手动检查更新，需要提示正在更新，而自动更新则不用处理
			        if (checkType == CHECK_UPDATE_MANUAL) {
			          mUpdateHandler.sendEmptyMessage(MSG_IS_UPGRADE_LOADING);
			        }
			    } else {
			    	// Offline path. The reply saved by an earlier check decides whether a forced
			    	// update is still owed.
			    	if(!AppUtils.isNetworkAvailable(TelviTra.getInstance())) {
			    		// 无网络时比对本地已下载的强制升级包
			    		String md5 = getForceMd5(FileUtils.getDataDir() + "/update.json");
			    		if(!TextUtils.isEmpty(md5)) {
			    			// If the downloaded APK's md5 differs from the saved forced md5, the
			    			// app is blocked. If it matches, the APK is opened for install,
			    			// force-installing is flagged, and the install listener is registered
			    			// through the handler so that happens on the main thread.
			    			if(!md5.equalsIgnoreCase(FileUtils.getFileMd5(FileUtils.getDownloadDir() + "/TelviTra.apk"))) {
			    				mUpdateHandler.sendEmptyMessage(MSG_NO_NETWORK_NEED_FORCE_UPDATE);
			    			} else {
			    				FileUtils.openFile(new File(FileUtils.getDownloadDir() + "/TelviTra.apk"), TelviTra.getInstance());
			    				MainActivity.setForceInstalling(true);
			    				
			    				// 注册安装完成后的广播
			    				mUpdateHandler.sendEmptyMessage(MSG_REGISTER_APP_CHANGE_LISTENER);
			    			}
			    		} else {
			    			// Offline with no forced update owed: a manual check reports no
			    			// network, and an automatic one feeds null game data and marks every
			    			// startup step ready so launch goes on.
			    			if(checkType == CHECK_UPDATE_MANUAL){
			    				mUpdateHandler.sendEmptyMessage(MSG_NO_NETWORK);
			    			} else {
			    				GameListManager.getInstance().updateGames((JSONObject)null);
			    				MainActivity.setGameListReady(true);
			    				MainActivity.setPatchReady(true);
			    				MainActivity.setHasUpdate(false);
			    				MainActivity.nextStep();
			    			}
			    		}
			    		// Returns before mIsUpdating is set, so the offline path never blocks a
			    		// later check.
			    		return;
			    	}
			    	
			    	// The cancel flag is reset here because an earlier timeout may have left it
			    	// true, which would discard this reply.
			    	mIsUpdating = true;
			    	mIsCancelUpdate = false;
			    	// 添加定时器
			    	Timer timer = new Timer(true);

			        // 设置取消更新标志
			        TimerTask task = new TimerTask() {

			          @Override
			          public void run() {
			        	  
			            // Runs 8000 ms after scheduling. It marks the check cancelled and
			            // continues startup with null game data, whatever the check type.
			            synchronized (lock1) {
			              mIsCancelUpdate = true;
			            }

			            GameListManager.getInstance().updateGames((JSONObject)null);
  	    				MainActivity.setGameListReady(true);
  	    				MainActivity.setPatchReady(true);
  	    				MainActivity.setHasUpdate(false);
  	    				MainActivity.nextStep();
			          }
			        };  
			        
			        timer.schedule(task, 8 * 1000);
			        
			        // check update
			        int type = 0;
			        if (checkType == CHECK_UPDATE_AUTO) {
			        	type = 1;
			        }
			        byte[] body = sendHttpRequest(type);
			        // Cancelling stops the timer only if the reply came in time. Example: if the
			        // reply lands at 9 s, the task has already run, so the check below sees the
			        // flag, clears mIsUpdating and returns, and nextStep is not called a second
			        // time.
			        timer.cancel();
			        
			        synchronized (lock1) {
			        	if(mIsCancelUpdate == true) {
			        		mIsUpdating = false;
			        		return;
			        	}
					}
			        
			        // A null body means the request failed. A manual check reports a timeout, and
			        // an automatic one continues startup with null data.
			        if (body != null) {
			        	analyzeServerReturnedValue(body);
			        } else {
			        	 if (mCheckType == CHECK_UPDATE_MANUAL) {
						      mUpdateHandler.sendEmptyMessage(MSG_NETWORK_TIMEOUT);
			        	 } else {
			        		 GameListManager.getInstance().updateGames((JSONObject)null);
		     	    				MainActivity.setGameListReady(true);
		     	    				MainActivity.setPatchReady(true);
		     	    				MainActivity.setHasUpdate(false);
		     	    				MainActivity.nextStep();
			        	 }
			        }
			        
			        // Cleared only after the reply has been fully processed, so an overlapping
			        // check stays blocked until then.
			        mIsUpdating = false;
			    }
				
			}
		}));
	}
	
	/**
	 * The keys update, url, md5, title, info, patch_version, patches_url and market are read with
	 * getX and are required; a missing one throws into the catch below. The de_url keys are
	 * optional, with defaults.
	 */
	private void analyzeServerReturnedValue(byte[] body) {
		if (body != null) {
			try {
				String value = new String(body,"utf-8");
				JSONObject json = new JSONObject(value);
				if ( json != null ) {
					mUpdateFlag = json.getInt("update");
					// The has-update flag is only touched on automatic checks.
					if ( mUpdateFlag != 0 && mCheckType == CHECK_UPDATE_AUTO ) {
						// 表示有更新
						MainActivity.setHasUpdate(true);
					} else if ( mCheckType == CHECK_UPDATE_AUTO ) {
						MainActivity.setHasUpdate(false);
					}
					
					mDownloadURL 	= 	json.getString("url");
					mMd5 			= 	json.getString("md5");
					mInfoTitle 		= 	json.getString("title");
					mInfoContent 	=	json.getString("info");
					// "|" in the server text becomes a line break, so "Fix A|Fix B" shows as two
					// lines.
					mInfoContent = mInfoContent.replace("|", "\n");
					
					// 补丁升级json
					mUpdatePatchFlag =  json.getInt("patch_version");
					mPatchesUrl = json.getString("patches_url");
					// 市场号
					AppPrefs.setMarket(json.getInt("market"));
					
					// 延时检查
					AppPrefs.setDeUrl(json.optString("de_url",""));
					
					AppPrefs.setDeUrlC(json.optInt("de_url_c", 0));
					AppPrefs.setDeUrlX(json.optInt("de_url_x", 0));
					AppPrefs.setDeUrlY(json.optInt("de_url_y", 0));
					
					// Only automatic checks feed the reply to the game list. When updateGames
					// returns false, the patch step is simply marked ready.
					if (mCheckType == CHECK_UPDATE_AUTO) {
						if ( GameListManager.getInstance().updateGames(json) ) {

							// 有新补丁
							if ( mUpdatePatchFlag > AppInfoDao.getInstance().getPatchVersion(TelviTra.getPackageKey()) ) {
								 mUpdateHandler.sendEmptyMessage(MSG_UPDATE_GAME_PATCH);
								 // 覆盖本地补丁版本的标志
								 AppInfoDao.getInstance().setPatchVersion(TelviTra.getPackageKey(), mUpdatePatchFlag - 1);
							}
							// 补丁不用升级
							else {
								// 直接抛出到下一步
								MainActivity.setPatchReady(true);
							}
							
						} else {
							
							// 补丁不用升级
							MainActivity.setPatchReady(true);
						}
					}
					
					// Picks the upgrade prompt. On automatic checks, the patch step set above is
					// separate from this one.
					if (mUpdateFlag == 1) {
						// there is a new version application
						mUpdateHandler.sendEmptyMessage(MSG_SHOW_UPGRADE_SUGGEST);
					} else if (mUpdateFlag == 2) {
						// there is a new version application
						mUpdateHandler.sendEmptyMessage(MSG_SHOW_UPGRADE_FORCE);
					} else {
						// there is no new version application
						if (mCheckType == CHECK_UPDATE_MANUAL) {
							mUpdateHandler.sendEmptyMessage(MSG_SHOW_NONEED_DLG);
						} else {
							// Automatic check with no upgrade: startup moves straight to the next
							// step.
							MainActivity.nextStep();
						}
					}
				}
			} catch (Exception e) {
				// Any parse or field error counts as no update: a manual check shows that dialog,
				// and an automatic one continues startup with null data.
				if (mCheckType == CHECK_UPDATE_MANUAL) {
					mUpdateHandler.sendEmptyMessage(MSG_SHOW_NONEED_DLG);
				} else {
					GameListManager.getInstance().updateGames((JSONObject)null);
     				MainActivity.setGameListReady(true);
     				MainActivity.setPatchReady(true);
     				MainActivity.setHasUpdate(false);
     				MainActivity.nextStep();
				}
			}
		}
	}
	
	/**
	 * Returns true when an APK matching mMd5 already exists in the download directory, and then
	 * offers to install it instead of downloading. If there is no current activity it still
	 * returns true, but shows no dialog. It returns false otherwise, so the caller shows the
	 * download prompt.
	 */
	private boolean checkApkExistAndSpace(){
		boolean apkExist = false;
		final File inFile = new File(FileUtils.getDownloadDir() + File.separator + "TelviTra.apk");
		if (inFile.exists()){
			final String md5 = FileUtils.getFileMd5(inFile.getAbsolutePath());
			if (mMd5.equalsIgnoreCase(md5)){
				apkExist = true;
				final Activity activity = TelviTra.getInstance().getCurrentActivity();
				if (activity == null)
					return apkExist;
				final KDialog dlg = new KDialog(activity);
				dlg.setTitle(mInfoTitle);
				dlg.setMessage(mInfoContent);
				dlg.setPositiveButton(R.string.update_install);
				// The handler sets mForce before calling this, so the button reads exit for forced
				// updates and ignore otherwise.
				if (mForce) {
					dlg.setNegativeButton(R.string.update_exit);
				}else{
					dlg.setNegativeButton(R.string.update_ignore);
				}
				dlg.setDialogListener(new KDialogListener() {
					
					@Override
					public void onDialogClosed(boolean isPositiveClick, int actionId,
							boolean[] checkedItems) {
						// Install opens the APK. For forced updates it flags force-installing
						// (automatic) or update-available (manual) and registers the install
						// listener once. For non-forced updates it continues startup whatever the
						// check type.
						if (isPositiveClick) {
							Reporter.logEvent("install_dlg_pos");
							FileUtils.openFile(inFile, TelviTra.getInstance());
							if (mForce){
								if (mCheckType == CHECK_UPDATE_AUTO){
									MainActivity.setForceInstalling(true);
								}else if (mCheckType == CHECK_UPDATE_MANUAL){
									MainFragmentActivity.setUpdateAvailable(true);
								}
								
								//注册安装完成后的广播
								if (!mInstallListenerAdded) {
								mInstallListenerAdded = true;
								AppChangedObserve.getInstance().addListener(new AppChangedListener() {
									public void onRemoved(String pkgName) {
										
									}
									public void onAdded(String pkgName) {
										// Runs for any added package whose name starts with the
										// app's prefix. It drops the download task and
										// update.json, so the offline path stops demanding the
										// update, and it exits after an automatic forced install.
										if (pkgName.startsWith("com.telvitra")){
											
											// 成功安装后删除安装包
											DownloadManager.getInstance().removeTask(
													mDownloadURL);
											
											// 删除升级json
											new File(FileUtils.getDataDir() 
													+ "/update.json").delete();
											
											if (mCheckType == CHECK_UPDATE_AUTO && mForce) {
												TelviTra.getInstance().exit();
											}
										}
									}
								});
								}
							}else{
								MainActivity.setHasUpdate(false);
								MainActivity.nextStep();
							}
						} else {
							// Declining a forced update exits the app. Declining a suggested one
							// only dismisses the dialog, and startup continues on automatic
							// checks.
							if (mForce){
								TelviTra.getInstance().exit();
							}else{
								dlg.dismiss();
								if (mCheckType == CHECK_UPDATE_AUTO){
									MainActivity.setHasUpdate(false);
									MainActivity.nextStep();
								}
							}
						}
					}
				});
				dlg.show();
				Reporter.logEvent("install_dlg");
			}
		}
		return apkExist;
	}

	/**
	 * The positive button shows a non-cancelable loading dialog in progress style 1 and starts the
	 * download; onProgressChanged then fills in that dialog. The negative button exits the app.
	 * The context passed in is the static mActivity.
	 */
	private void showDlgForce(final Context context, final LoadingDialogHelper loadingDialog) {
		
		// The has-update flag stays true while the prompt is open, so automatic startup waits for
		// the user.
		if (mCheckType == CHECK_UPDATE_AUTO){
			MainActivity.setHasUpdate(true);
		}
		final Activity activity = TelviTra.getInstance().getCurrentActivity();
		if (activity == null)
			return;
		final KDialog dlg = new KDialog(activity);

		dlg.setTitle(mInfoTitle);
		dlg.setMessage(mInfoContent);
		dlg.setPositiveButton(R.string.update_update);
		dlg.setNegativeButton(R.string.update_exit);

		dlg.setDialogListener(new KDialogListener() {

			@Override
			public void onDialogClosed(boolean isPositiveClick, int actionId,
					boolean[] checkedItems) {
				if (isPositiveClick) {

					// 开始下载安装包
					loadingDialog.setCancelable(false);
					loadingDialog.setProgressStyle(1);
					loadingDialog.show(context, 0, context.getString(R.string.update_wait_pkg));
					downloadApk();
					Reporter.logEvent("forupdate_dlg_pos");
				} else {
					dlg.dismiss();
					TelviTra.getInstance().exit();
				}

			}
		});
		Reporter.logEvent("forupdate_dlg");
		dlg.show();
	}

	/**
	 * Either button continues startup on automatic checks. The positive button also starts the
	 * download, with no loading dialog created here, so it runs in the background.
	 */
	private void showDlgSuggest() {
		if (mCheckType == CHECK_UPDATE_AUTO){
			MainActivity.setHasUpdate(true);
		}
		final Activity activity = TelviTra.getInstance().getCurrentActivity();
		if (activity == null){
			return;
		}
		final KDialog dlg = new KDialog(activity);
		dlg.setTitle(mInfoTitle);
		dlg.setMessage(mInfoContent);
		dlg.setPositiveButton(R.string.update_suggest_pos);
		dlg.setNegativeButton(R.string.update_suggest_neg);
		dlg.setDialogListener(new KDialogListener() {

			@Override
			public void onDialogClosed(boolean isPositiveClick, int actionId,
					boolean[] checkedItems) {
				if (isPositiveClick) {
					downloadApk();
					Reporter.logEvent("update_dlg_pos");
					if (mCheckType == CHECK_UPDATE_AUTO){
						MainActivity.setHasUpdate(false);
						MainActivity.nextStep();
					}
				} else {
					if (mCheckType == CHECK_UPDATE_AUTO){
						MainActivity.setHasUpdate(false);
						MainActivity.nextStep();
					}
				}
			}
		});
		Reporter.logEvent("update_dlg");
		dlg.show();
	}

	/**
	 * Single-button message dialog. Closing it continues startup when the check type is AUTO.
	 */
	private void showDlgInfo(String message) {
		if (mCheckType == CHECK_UPDATE_AUTO) {
			MainActivity.setHasUpdate(true);
		}
		final Activity activity = TelviTra.getInstance().getCurrentActivity();
		if (activity == null){
			return;
		}
		final KDialog dlg = new KDialog(activity);
		dlg.setTitle(R.string.show_floatview_dlg_title);
		dlg.setMessage(message);
		dlg.setPositiveButton(R.string.update_known);
		dlg.setDialogListener(new KDialogListener() {

			@Override
			public void onDialogClosed(boolean isPositiveClick, int actionId, boolean[] checkedItems) {
				if (mCheckType == CHECK_UPDATE_AUTO){
					MainActivity.setHasUpdate(false);
					MainActivity.nextStep();
				}
				dlg.dismiss();
			}
		});
		Reporter.logEvent("noupdate_dlg");
		dlg.show();
	}

	/**
	 * Builds the request JSON and posts it to the test or production URL chosen by
	 * NetworkAPIConstant. On success it overwrites update.json with the raw reply bytes, which the
	 * offline path reads later. It returns the reply bytes, or null on failure.
	 */
	public byte[] sendHttpRequest(int autoCheck) {

		byte[] value = null;

		try {
			JSONObject json = new JSONObject();
			json.put("userdata", Reporter.getUserData());

			json.put("processown", AppUtils.getProcessOwn());
			
			json.put("ver", 2);
			// Several values are sent as strings through "" + concatenation, while ver, width,
			// height, games and autocheck are sent as numbers.
			json.put("channel", "" + AppUtils.getChannel()); // 渠道id
			
			json.put("version", "" + AppUtils.getAppVersionName()); // 用户当前版本名
			json.put("buildno", "" + AppUtils.getAppVersionCode()); // 用户当前版本build号
			json.put("model", Build.MODEL); // 系统型号
			json.put("display", Build.DISPLAY); // 系统版本
			json.put("sdk", "" + Build.VERSION.SDK_INT);
			json.put("rom", Build.ID);

			//手机CPU架构
			json.put("cpu_abi", Build.CPU_ABI); 
			//次要的架构
			json.put("cpu_abi2", Build.CPU_ABI2);  
			json.put("network", "" + AppUtils.getNetworkType(TelviTra.getInstance())); // 联网方式
			json.put("root", "" + TelviTra.getInstance().isRooted());
			json.put("width", TelviTra.getInstance().getScreenWidth());
			json.put("height", TelviTra.getInstance().getScreenHeight());
			json.put("forcepatch", "" + mForcePatchUpdate); // 是否强更
			
			// 获取banner版本
			int ver = JsonUtils.readJsonVersion(FileUtils.getDataDir() + "/banner.json");
			if ( ver == 0 ) {
				FileUtils.copyRawResource(R.raw.banner,
						FileUtils.getDataDir() + "/banner.json",
						TelviTra.getInstance());
				
				ver = JsonUtils.readJsonVersion(FileUtils.getDataDir() + "/banner.json");
			}
			json.put("banner", "" + ver);
			json.put("patches", new JSONArray("[]"));
			long games = AppInfoDao.getInstance().getLastModified();
			// A negative last-modified value is replaced by GameDbHelper.DEFAULT_GAMES.
			games = games<0?GameDbHelper.DEFAULT_GAMES:games;
			json.put("games", games);
			// 游戏补丁版本
			json.put("patchVer", AppInfoDao.getInstance().getDataVersion());
			// 自动检查更新
			json.put("autocheck", autoCheck);
			
			// HTTP errors are swallowed, leaving value null.
			if ( NetworkAPIConstant.Server.isTest() ) {
				// 发送请求
				try {
					value = CoolUtils.httpPost(
							"http://test-server.example:8082/app/aquipqwk",
							json.toString().getBytes());
				} catch (Exception e) {
				} 
			} else {
				// 发送请求
				try {
					value = CoolUtils.httpPost(CoolUtils.getServerUrl(3),
							json.toString().getBytes());
				} catch (Exception e) {
				} 
			}
			
			// 写出json
			if ( value == null ) {
				return value;
			}

		} catch (Exception e) {
			return value;
		}

		// After a successful write fos is set to null, so the close below is skipped. A failed
		// write still returns the body, but a failing close in the fallback returns null.
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(FileUtils.getDataDir() + "/update.json", false);
			fos.write(value);
			fos.close();
			fos = null;
		} catch (Exception e) {
		}
		if (fos != null) {
			try {
				fos.close();
			} catch (Exception e) {
				return null;
			}
		}

		return value;
	}
	
	/**
	 * Does nothing when the URL is empty. Any existing task for the URL is removed first, so the
	 * APK is always downloaded again into TelviTra.apk in the download directory.
	 */
	private void downloadApk() {
		if (!TextUtils.isEmpty(mDownloadURL)) {
			DownloadManager.getInstance().addListener(this);
			DownloadTask task = DownloadManager.getInstance().getTask(mDownloadURL);
			if (task != null) {
				DownloadManager.getInstance().removeTask(mDownloadURL);
			}
			DownloadManager.getInstance().startTask(-1, mDownloadURL, FileUtils.getDownloadDir(), "TelviTra.apk", true, false, true);
		}
	}

	/**
	 * Posts to the main thread before touching the dialog. The percentage multiplies before
	 * dividing to keep integer precision: 2,500,000 of 10,000,000 bytes gives 25.
	 */
	@Override
	public void onProgressChanged(final String url, final long done,
			final long total, final long speed) {
		
		mUpdateHandler.post(new Runnable() {

			@Override
			public void run() {
				if (loadingDialog != null) {
					loadingDialog.updateProgress((int)(done * 100 / total));
				}
			}
		});

	}

	/**
	 * Tells the patch download from the APK download by URL. In both branches only state 3 leads
	 * to extracting or installing; any other state takes the other path.
	 */
	@Override
	public void onStopped(final String url, final int state) {
		mUpdateHandler.post(new Runnable() {

			@Override
			public void run() {
				
				// 补丁下载结束
				if ( url.equals(mPatchesUrl)) {
					// 解压补丁
					if ( state == 3 ) {
						DownloadTask task = DownloadManager.getInstance()
								.getTask(url);
						
						File zipFile = task.getFile();
						
						if (zipFile.exists()) {
							String zipPath = zipFile.getAbsolutePath();
							
							FileUtils.getFileMd5(zipPath);
							// 解压
							if ( FileUtils.extractZip(zipPath, FileUtils.getPatchDir() )) {
								// 覆盖掉版本号
								try {
									AppInfoDao.getInstance().setPatchVersion(TelviTra.getPackageKey(), 
											AppInfoDao.getInstance().getPatchVersion(TelviTra.getPackageKey()) + 1);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
							// 删除补丁包
							zipFile.delete();
						}
					}
					// The task and the listener are removed whether or not extraction worked.
					// Clearing mPatchesUrl afterward stops later callbacks from matching the patch
					// branch.
					DownloadManager.getInstance().removeTask(url);
					// 删除监听
					DownloadManager.getInstance().removeListener(UpdateManager.this);
					
					if ( mCheckType == CHECK_UPDATE_AUTO ) {
						MainActivity.setPatchReady(true);
						MainActivity.nextStep();
					}
					// 下载完毕了，就应该还原
					mPatchesUrl = "";
				} else if(!TextUtils.isEmpty(mDownloadURL) && mDownloadURL.equals(url)){
					if (state == 3){
						
						// A non-null loadingDialog means the download came from the force path,
						// which selects the event names and closes the progress dialog.
						if (loadingDialog != null) {
							Reporter.logEvent("forupdate_dl_finish");
							Reporter.sendEvent("forupdate_dl_finish");
							loadingDialog.dismiss();
						}else{
							Reporter.logEvent("update_dl_finish");
							Reporter.sendEvent("update_dl_finish");
						}
						DownloadTask task = DownloadManager.getInstance()
								.getTask(url);
						if (task != null){
							final String md5 = FileUtils.getFileMd5(task.getFile().getAbsolutePath());
							// An md5 mismatch shows a damaged-file dialog. Redownloading shows the
							// loading dialog again when the update is forced; declining exits
							// (forced) or continues startup (suggested, automatic check).
							if (!mMd5.equalsIgnoreCase(md5)){
								final Activity activity = TelviTra.getInstance().getCurrentActivity();
								if (activity == null){
									return;
								}
								final KDialog dlg = new KDialog(activity);
								dlg.setTitle(R.string.app_gprs_title);
								dlg.setMessage(R.string.update_auto_file_damage);
								dlg.setPositiveButton(R.string.update_redownload);
								if (mForce){
									dlg.setNegativeButton(R.string.update_exit);
								}else{
									dlg.setNegativeButton(R.string.update_cancel);
								}
								dlg.setDialogListener(new KDialogListener() {
									
									@Override
									public void onDialogClosed(boolean isPositiveClick, int actionId,
											boolean[] checkedItems) {
										if (isPositiveClick) {
											if (mForce){
												// 开始下载安装包
												loadingDialog.setCancelable(false);
												loadingDialog.setProgressStyle(1);
												loadingDialog.show(activity, 0, activity.getString(R.string.update_wait_pkg));
											}
											downloadApk();
										}else{
											if (mForce){
												TelviTra.getInstance().exit();
											}else{
												dlg.dismiss();
												if (mCheckType == CHECK_UPDATE_AUTO){
													MainActivity.setHasUpdate(false);
													MainActivity.nextStep();
												}
											}
										}
									}
								});
								dlg.show();
							}else{
								// A matching file is opened for install. Flags are set by check
								// type and force, non-forced automatic checks continue startup,
								// and the install listener is registered once.
								FileUtils.openFile(task.getFile(), TelviTra.getInstance());
								if (mCheckType == CHECK_UPDATE_AUTO && mForce){
									MainActivity.setForceInstalling(true);
								}else if (mCheckType == CHECK_UPDATE_MANUAL && mForce){
									MainFragmentActivity.setUpdateAvailable(true);
								}
								
								if (mCheckType == CHECK_UPDATE_AUTO && !mForce){
									MainActivity.setHasUpdate(false);
									MainActivity.nextStep();
								}
								//注册安装完成后的广播
								if (!mInstallListenerAdded) {
								mInstallListenerAdded = true;
								AppChangedObserve.getInstance().addListener(new AppChangedListener() {
								
									public void onRemoved(String pkgName) {
									
									}
									
									public void onAdded(String pkgName) {
										if (pkgName.startsWith("com.telvitra")){
											
											// 成功安装后删除安装包
											DownloadManager.getInstance().removeTask(
													mDownloadURL);
											
											// 删除升级json
											new File(FileUtils.getDataDir() 
													+ "/update.json").delete();
											
											if (mCheckType == CHECK_UPDATE_AUTO && mForce) {
												TelviTra.getInstance().exit();
											}
										}
									}
								});
								}
							}
						}
					}else{
						// 移除监听，方便下次
						DownloadManager.getInstance().removeTask(url);
						DownloadManager.getInstance().removeListener(UpdateManager.this);
						// 提示错误
						dealWithDownloadErr();
						Reporter.logEvent("update_err");
					}
				}
				
			}
		});
	}

	/**
	 * Posts to the main thread. The task and listener are always removed, but the retry dialog
	 * appears only for the APK URL, not the patch URL.
	 */
	@Override
	public void onException(final String url, String msg, long error, long value) {
		
		mUpdateHandler.post(new Runnable() {

			@Override
			public void run() {
				Reporter.logEvent("update_err");
				
				// 移除监听，方便下次
				DownloadManager.getInstance().removeTask(url);
				DownloadManager.getInstance().removeListener(UpdateManager.this);
				if(!url.equals(mPatchesUrl)){
					dealWithDownloadErr();
				}
			}});
	}

	/**
	 * Bound to the main looper, so dialogs are built on the UI thread no matter which thread sent
	 * the message.
	 */
	public Handler mUpdateHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {

			if ( mDlg != null ) {
				mDlg.dismiss();
			}

			switch (msg.what) {
			case MSG_SHOW_UPGRADE_FORCE:
				// mForce is set before checkApkExistAndSpace because the dialog's button labels
				// depend on it. Each force prompt gets a new LoadingDialogHelper.
				mForce = true;
				if (!checkApkExistAndSpace()){
					loadingDialog = new LoadingDialogHelper();
					showDlgForce(mActivity, loadingDialog);
				}
				break;
			case MSG_SHOW_UPGRADE_SUGGEST:
				mForce = false;
				if (!checkApkExistAndSpace()){
					showDlgSuggest();
				}
				break;
			case MSG_SHOW_NONEED_DLG:
				// The info cases reset mForce and show a dialog only on manual checks.
				mForce = false;
				if (mCheckType == CHECK_UPDATE_MANUAL) {
					Activity activity = TelviTra.getInstance().getCurrentActivity();
					if (activity == null){
						return;
					}
					showDlgInfo(String.format(activity.getString(R.string.update_manual_no_update), 
							AppUtils.getAppVersionName()));
				}
				break;
			case MSG_NO_NETWORK:
				mForce = false;
				if (mCheckType == CHECK_UPDATE_MANUAL) {
					Activity activity = TelviTra.getInstance().getCurrentActivity();
					if (activity == null){
						return;
					}
					showDlgInfo(activity.getString(R.string.update_manual_no_network));
				}
				break;
			case MSG_NETWORK_TIMEOUT:
				mForce = false;
				if (mCheckType == CHECK_UPDATE_MANUAL) {
					Activity activity = TelviTra.getInstance().getCurrentActivity();
					if (activity == null){
						return;
					}
					showDlgInfo(activity.getString(R.string.update_manual_bad_netork));
				}
				break;
			case MSG_NO_NETWORK_NEED_FORCE_UPDATE:
				// Offline with a forced update owed but no matching APK: the only button exits the
				// app.
				Activity activity = TelviTra.getInstance().getCurrentActivity();
				if (activity == null){
					return;
				}
				KDialog dlg = new KDialog(activity);
				dlg.setTitle(R.string.show_floatview_dlg_title);
				dlg.setMessage(R.string.force_update_information_show);
				dlg.setPositiveButton(R.string.force_update_exit);
				dlg.setDialogListener(new KDialogListener() {
					
					@Override
					public void onDialogClosed(boolean isPositiveClick, int actionId,
							boolean[] checkedItems) {
						TelviTra.getInstance().exit();
					}
				});
				dlg.show();
				break;
			case MSG_REGISTER_APP_CHANGE_LISTENER:
				//注册安装完成后的广播
				AppChangedObserve.getInstance().addListener(new AppChangedListener() {
				
					public void onRemoved(String pkgName) {
					
					}
					
					public void onAdded(String pkgName) {
						if (pkgName.startsWith("com.telvitra")){
							
							// 成功安装后删除安装包
							new File( FileUtils.getDownloadDir()
									+ "/TelviTra.apk" ).delete();
							
							// 删除升级json
							new File(FileUtils.getDataDir() 
									+ "/update.json").delete();
							
							TelviTra.getInstance().exit();
						}
					}
				});
				break;
				
				// 补丁更新
			case MSG_UPDATE_GAME_PATCH:
				
				// Same remove-then-start pattern as downloadApk, saving the patch as GamePatch.zip
				// in the data directory.
				if ( !TextUtils.isEmpty(mPatchesUrl)) {
					DownloadManager.getInstance().addListener(UpdateManager.this);
					
					DownloadTask task = DownloadManager.getInstance()
							.getTask(mPatchesUrl);
					if (task != null) {
						DownloadManager.getInstance().removeTask(mPatchesUrl);
					}
					DownloadManager.getInstance().startTask(
			        		-1,
			        		mPatchesUrl,
			        		FileUtils.getDataDir(), "GamePatch.zip", false, false, true);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Shows no dialog when there is no current activity. The positive button redownloads, showing
	 * the loading dialog again for forced updates.
	 */
	private void dealWithDownloadErr(){
		final Activity activity = TelviTra.getInstance().getCurrentActivity();
		if (activity == null){
			
		}else{
			final KDialog dlg = new KDialog(activity);
			dlg.setTitle(R.string.show_floatview_dlg_title);
			dlg.setMessage(R.string.update_manual_download_fail);
			dlg.setPositiveButton(R.string.update_redownload);
			if (mForce){
				dlg.setNegativeButton(R.string.update_exit);
			}else{
				dlg.setNegativeButton(R.string.update_cancel);
			}
			dlg.setDialogListener(new KDialogListener() {
				
				@Override
				public void onDialogClosed(boolean isPositiveClick, int actionId,
						boolean[] checkedItems) {
					if (isPositiveClick) {
						if (mForce){
							// 开始下载安装包
							loadingDialog.setCancelable(false);
							loadingDialog.setProgressStyle(1);
							loadingDialog.show(activity, 0, activity.getString(R.string.update_wait_pkg));
						}
						downloadApk();
					}else{
						if (mForce){
							TelviTra.getInstance().exit();
						}else{
							dlg.dismiss();
							if (mCheckType == CHECK_UPDATE_AUTO){
								MainActivity.setHasUpdate(false);
								MainActivity.nextStep();
							}
						}
					}
				}
			});
			dlg.show();
		}
	}

	/**
	 * Within the same year, compares the day-of-year difference to Days; for example, day 60 to
	 * day 63 with Days 3 gives true. An earlier from-year always gives true, even Dec 31 to Jan 1,
	 * and a later from-year gives false.
	 */
	private static boolean isDaysPassed(long from, long to, int Days) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(from);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(to);
		if ((c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR))) {
			int day = c2.get(Calendar.DAY_OF_YEAR) - c1.get(Calendar.DAY_OF_YEAR);
			if (day >= Days){
				return true;
			}
		}else{
			if (c1.get(Calendar.YEAR) < c2.get(Calendar.YEAR)){
				return true;
			}
		}
		return false;
	}

}
