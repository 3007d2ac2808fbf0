package com.telvitra.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class CommonUtils {
	public static final String INSTALL_SHORT_CUT_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT";
	public static final String UNINSTALL_SHORT_CUT_ACTION = "com.android.launcher.action.UNINSTALL_SHORTCUT";

	/** 内存大小常量 */
	public static final long sz1GB = 1024L * 1024L * 1024L;
	public static final long sz1MB = 1024L * 1024L;
	public static final long sz1KB = 1024L;
	public static final long sz1B = 1L;


	public static void informUserChanged(Context ctx) {
		// Receivers must register for exactly this action string.
		Intent myIntent = new Intent(
				"USER_CHANGE_ACTION");
		ctx.sendBroadcast(myIntent);
	}

	/**
	 * 显示已安装的app详情
	 * 
	 * @param ctx
	 * @param packageName
	 */
	public static void showInstalledAppDetailsInTask(Context ctx,
			String packageName) {
		if (packageName != null) {
			final int apiLevel = Build.VERSION.SDK_INT;
			Intent intent = new Intent();
			// API 9 and above use the public settings action. Older releases open the settings
			// activity directly, and API 8 expects the extra key "pkg". A null package does
			// nothing.
			if (apiLevel >= 9) { // 2.3（ApiLevel 9）以上，使用SDK提供的接口
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.parse("package:" + packageName);
				intent.setData(uri);
			} else { // 2.3以下，使用非公开的接口（查看InstalledAppDetails源码）
						// 2.2和2.1中，InstalledAppDetails使用的APP_PKG_NAME不同。
				final String appPkgName = (apiLevel == 8 ? "pkg"
						: "com.android.settings.ApplicationPkgName");
				intent.setAction(Intent.ACTION_VIEW);
				intent.setClassName("com.android.settings",
						"com.android.settings.InstalledAppDetails");
				intent.putExtra(appPkgName, packageName);
			}

			ctx.startActivity(intent);
		}

	}

	
	private static DefaultHttpClient mHttpClient = null;
	/**
	 * 获取http连接实例
	 */
	public static synchronized DefaultHttpClient getHttpClientInstance() {
			if (mHttpClient == null) {
				HttpParams httpParams = new BasicHttpParams();
				HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(httpParams,"UTF-8");
				// Expect-continue is disabled so a POST body is sent at once instead of waiting
				// for an extra server round trip.
				HttpProtocolParams.setUseExpectContinue(httpParams, false);
				// Waits at most 1 s for a free pooled connection. The connect and read timeouts
				// are 5 s each. The pool allows 20 connections per host and 50 in total.
				ConnManagerParams.setTimeout(httpParams, 1000);
				HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
				HttpConnectionParams.setSoTimeout(httpParams, 5 * 1000);

				ConnPerRouteBean connPerRoute = new ConnPerRouteBean(20);
				ConnManagerParams.setMaxConnectionsPerRoute(httpParams,connPerRoute);
				ConnManagerParams.setMaxTotalConnections(httpParams, 50);

				SchemeRegistry schreg = new SchemeRegistry();
				schreg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				schreg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

				ClientConnectionManager conMgr = new ThreadSafeClientConnManager(httpParams, schreg);
				mHttpClient = new DefaultHttpClient(conMgr, httpParams);
			}
		return mHttpClient;

	}

	public static String handleGet(String url, int retryTimes) {
		String result = null;
		if (url != null && retryTimes > 0) {
			String strUrl = url.replaceAll("\n", "");

			try {
				HttpGet get = new HttpGet(strUrl);
				HttpResponse response = getHttpClientInstance().execute(get);
				if (response.getStatusLine().getStatusCode() != 200) {
					return null;
				}
				
				result = EntityUtils.toString(response.getEntity());

			} catch (Exception e) {
				System.out.print(e.toString());
			}

			// Recursion handles the retries, so the depth is at most retryTimes. Only an exception
			// or a null body triggers another try. A non-200 status returns null immediately
			// without retrying.
			if (result == null) {
				return handleGet(strUrl, retryTimes - 1);
			}
		}
		return result;
	}

	
	
	public static InputStream handleGet2(String url, int retryTimes) {
		InputStream result = null;
		if (url != null && retryTimes > 0) {
			String strUrl = url.replaceAll("\n", "");

			try {
				HttpGet get = new HttpGet(strUrl);
				HttpResponse response = getHttpClientInstance().execute(get);
				if (response.getStatusLine().getStatusCode() != 200) {
					return null;
				}
				// The caller owns the returned stream and must consume and close it, otherwise its
				// pooled connection is not released. Here a retry happens only when execute
				// throws.
				result = response.getEntity().getContent();

			} catch (Exception e) {
				System.out.print(e.toString());
				if (result == null) {
					return handleGet2(strUrl, retryTimes - 1);
				}
			}
		}
		return result;
	}

	public static byte[] handleGet3(String url, int retryTimes) {
		byte[] result = null;
		if (url != null && retryTimes > 0) {
			String strUrl = url.replaceAll("\n", "");

			try {
				HttpGet get = new HttpGet(strUrl);
				HttpResponse response = getHttpClientInstance().execute(get);
				if (response.getStatusLine().getStatusCode() != 200) {
					get.abort(); // gives the pooled connection back
					return null;
				}
				result = EntityUtils.toByteArray(response.getEntity());

			} catch (Exception e) {
				System.out.print(e.toString());
				if (result == null) {
					return handleGet3(strUrl, retryTimes - 1);
				}
			}
		}
		return result;
	}

	public static byte[] handlePost(String reportUrl, byte[] param) {
		try {

			HttpPost httpRequest = new HttpPost(reportUrl);
			httpRequest.setHeader("Charsert", "utf-8");
			httpRequest.setHeader("Connection", "Keep-Alive");
			// The body is decoded as UTF-8 text and re-encoded as UTF-8, so the bytes must already
			// be a valid UTF-8 form-encoded string. Any failure, including a null param, returns
			// null.
			StringEntity reqEntity = new StringEntity(new String(param,"UTF-8"), "UTF-8");
			reqEntity.setContentType("application/x-www-form-urlencoded");

			httpRequest.setEntity(reqEntity);

			HttpResponse httpResponse = getHttpClientInstance().execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toByteArray(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 获取屏幕密度
	 * 
	 * @param ctx
	 * @return
	 */
	public static float screenDensity(Context ctx) {
		WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metric);
		return metric.density;
	}

	public static boolean isSysApp(Context context, String pkgName) {// 判断是否是系统应用
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
			ApplicationInfo ai = pi.applicationInfo;
			if (ai != null) {
				// Counts both original and updated system apps as system. An unknown package
				// returns false.
				boolean isUpdatedSys = (ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0;
				boolean isSys = (ai.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
				return isSys || isUpdatedSys;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}
	
	public static ApplicationInfo getAppInfo(Context context, String pkgName) {
		ApplicationInfo ai =null;
		PackageManager pm = context.getPackageManager();
		try {
				PackageInfo pi = pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES );
				ai = pi.applicationInfo;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ai;
	}

	/**
	 * 获取已安装应用的包名
	 * 
	 * @param context
	 * @return
	 */
	public static List<String> getInstalledPackage(Context context) {
		List<String> appList = new ArrayList<String>();
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);
		for (int i = 0; i < pinfo.size(); i++) {
			PackageInfo pInfo = pinfo.get(i);
			String packageName = pInfo.packageName;
			appList.add(packageName);
		}
		return appList;
	}

	
	/**
	 * 获取正在运行的APP
	 * @param context
	 * @return
	 */
	public static List<String> getRunningPackage(Context context) {
		List<String> appList = new ArrayList<String>();
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);        
		// Process names are looked up as package names. Processes whose names differ from their
		// package fail the lookup and are skipped. Apps with FLAG_SYSTEM are excluded, and updated
		// system apps also keep that flag.
		List<ActivityManager.RunningAppProcessInfo> processInfos= am.getRunningAppProcesses();  
		PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
		for(ActivityManager.RunningAppProcessInfo info : processInfos) { 
			
		try {
		    packageInfo = pm.getPackageInfo( info.processName, PackageManager.GET_ACTIVITIES);
		    ApplicationInfo applicationInfo =packageInfo.applicationInfo;
		    if((applicationInfo != null) && ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) !=ApplicationInfo.FLAG_SYSTEM)){
		        appList.add(applicationInfo.packageName);
		    }
		} catch (PackageManager.NameNotFoundException e) {
		}
		
	   }
		return appList;
	}
	
	private static boolean isNotSystemApp(ApplicationInfo ai) {
		return (ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 || (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
	}
			
	 public static ComponentName getRootToolAppAtLauncher(Context context,String pkgname){ 	 
		 ComponentName com=null;	
	       PackageManager pm=context.getPackageManager();
	        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
	        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	        List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
	        // Sorting by display label makes the first matching launcher activity, in label order,
	        // the one returned. null means the package has no launcher entry.
	        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
			  	   
	        if (apps != null) {
	            final int count = apps.size();
	            for (int i = 0; i < count; i++) {
	                ResolveInfo info = apps.get(i);
	                if (info.activityInfo.applicationInfo.packageName.equals(pkgname)) {
	                	com =new ComponentName(info.activityInfo.applicationInfo.packageName,
                                info.activityInfo.name);
	                	break;
	                };	                
				}
	        }
	        return com;
	 }
	 
	 
	 public static void setWifi(Context context,boolean isWifi){
		 WifiManager wm =  (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		 wm.setWifiEnabled(isWifi);
	 }
	 public static boolean getWifi(Context context){
		 WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		 return (wifiManager.getWifiState()==WifiManager.WIFI_STATE_ENABLED);
	 }
	 
	 public static String getWifiMac(Context context) {
		  WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		  WifiInfo info = wifi.getConnectionInfo();
		  return info.getMacAddress();
	 }
	 
    public static boolean getScreenRorate(ContentResolver resolver) {
        // A missing setting reads as 0, which means rotation is off.
        int isRorate = android.provider.Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
        return isRorate ==1;
    }
    
    public static void setScreenRorate(ContentResolver resolver,boolean screenRorate) {
    	android.provider.Settings.System.putInt(resolver,
    			Settings.System.ACCELEROMETER_ROTATION,screenRorate?1:0);   
    }
    
    
    
	public static void copyFile(File tempFile, String dst) throws Exception {
		int byteread = 0; // 读取的字节数
		InputStream in = null;
		OutputStream out = null;

		in = new FileInputStream(tempFile);
		out = new FileOutputStream(dst);
		// Copies in 1 KB chunks and overwrites any existing file at dst.
		byte[] buffer = new byte[1024];
		while ((byteread = in.read(buffer)) > 0) {
			out.write(buffer, 0, byteread);
		}
		out.flush();
		out.close();
		in.close();
	}
	
    public static boolean isVaildMd5(String md5){
    	// Checks only the length of 32 and that the value is not all zeros. The characters are not
    	// checked to be hex.
    	return !((md5==null) || (md5.length()!=32) || (md5.equals("00000000000000000000000000000000")));
    }
    
    
    public static String getDisplay(Context ctx)
    {
        DisplayMetrics  dm  =   new  DisplayMetrics();   
        dm = ctx.getApplicationContext().getResources().getDisplayMetrics(); 
       // Formats the size as "width*height" in pixels, for example "720*1280".
       return ""+dm.widthPixels + "*" + dm.heightPixels;
    }
    
    public static float getDensity(Context ctx){
        DisplayMetrics  dm  =   new  DisplayMetrics();   
        dm = ctx.getApplicationContext().getResources().getDisplayMetrics(); 
        return dm.density ;
    }
    
	/**
	 * Divides by density and rounds half up, with a floor of 1 so small values never vanish.
	 * Example: 31 px at density 2.0 gives 16, and 0.5 px gives 1.
	 */
	public static int px2sp(Context context,float pxValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    int px = (int) (pxValue / scale + 0.5f);
	    if(px==0)px=1;
	    return px;
	}
    

    /**
     * Builds "k=v&k=v" from two-element pairs. Null pairs, null entries and pairs of any other
     * length are skipped. Spaces become '+', but nothing else is escaped. Example: {{"a","b
     * c"},{"d","e"}} gives "a=b+c&d=e". No usable pairs gives "".
     */
    public static String parse2String(String[][] params){
    
    	StringBuilder param =new StringBuilder();
    	for(String[] p:params){
    		if(p==null || p.length !=2 || p[0]==null || p[1]==null)continue;
    		param.append(p[0]).append('=').append(p[1]).append('&');	 
    	}
    	if(param.length()>0){
    		int pos =param.length();
       		// Drops the trailing '&' left by the last appended pair.
       		param.delete(pos-1, pos);
       		pos = param.length();
    		for(int i=0;i<pos;i++){
    			if(param.charAt(i)==' '){
    				param.setCharAt(i, '+');
    			}
    		}
    	}	
    	
    	return param.toString();
    	
    }
    
	public static String getAndroidId(Context context){
		String android_id = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
		// "-1" stands in for a missing ID, and the IMEI, IMSI and SIM serial methods use the same
		// sentinel.
		if(TextUtils.isEmpty(android_id))android_id="-1";
		return android_id;
	}
	
	
	public static String getPhoneIMEI(Context ctx){
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = null;
		try {
				 deviceId = tm.getDeviceId();
				if (!TextUtils.isEmpty(deviceId))
					return deviceId;
				
				return "-1";	
			} catch (Exception e) {
				return "-1";
			}							
		
	}
	
	public static String getPhoneIMSI(Context ctx){
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		
		String imsi = tm.getSubscriberId();
		if(TextUtils.isEmpty(imsi))imsi="-1";
		return imsi;
	}
	
	
	public static String getSimNumber(Context ctx){
		
		
		
		try{
		
			String mode = URLEncoder.encode(Build.MODEL,"utf-8");
			boolean isMG8007Q = false;
			if (!TextUtils.isEmpty(mode)) {
				isMG8007Q = mode.toUpperCase().startsWith("SYD");
			}
		
		}catch(Exception e){
			
		}
		
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String simNum = tm.getSimSerialNumber();
		if(TextUtils.isEmpty(simNum))simNum="-1";
		return simNum;
	}
	
	/**
	 * 判断当前应用是否装到/system中
	 * @param ctx
	 * @return
	 */
	public static boolean isThisAppInRom(Context ctx) {
		boolean isRom = false;
		Context appCtx = ctx.getApplicationContext();
		// 得到包名 
		ComponentName cn = new ComponentName(ctx, appCtx.getClass());
		try {
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(
					cn.getPackageName(), 0);
			if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				isRom = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			isRom = false;
		}
		return isRom;
	}
	
	public static boolean isDebug(Context context){
		boolean isDebug = false;
		Context appContext = context.getApplicationContext();
		ComponentName cn = new ComponentName(context, appContext.getClass());
		try {
			PackageInfo info = appContext.getPackageManager().getPackageInfo(cn.getPackageName(), 0);			
			if((info.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE)!=0){				
				isDebug = true;			    			    
	      	 }
		
		} catch (Exception e) {
		}
		return isDebug;
	}
    
    
	public static boolean isScreenLock(Context context) {  
		KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);   
		    return  mKeyguardManager.inKeyguardRestrictedInputMode();  
	}  
	
	/**
	 * 判断用户所使用的手机是否为小米
	 * @return 如果是小米手机返回true 
	 */
	public static boolean isMIUI() {
		// Before API 14 the model only has to contain the marker. From API 14 it has to start with
		// it.
		if (("MIUI".equals(Build.ID) || Build.MODEL.contains("MI-ONE")) && Build.VERSION.SDK_INT < 14) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 判断用户所使用的手机是否为小米
	 * @return 如果是小米手机返回true 
	 */
	public static boolean isMIUIV4() {
		if (("MIUI".equals(Build.ID) || Build.MODEL.startsWith("MI-ONE")) && Build.VERSION.SDK_INT >= 14) {
			return true;
		} else {
			return false;
		}
	}
	
	
	public static boolean isMIUIAll() {
		return Build.MANUFACTURER.contains("MIUI")
				|| Build.ID.contains("MIUI")
				|| Build.MODEL.contains("MIUI")
				|| Build.MODEL.startsWith("MI-ONE");
	}
	
	public static boolean isXiaoMi(){
		// Each build field is null-checked and compared without regard to case.
		if (Build.MODEL != null && Build.MODEL.toUpperCase().contains("MI-ONE")) {
			return true;
		} else if (Build.DEVICE != null && Build.DEVICE.toUpperCase().contains("MIONE")) {
			return true;
		} else if (Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
			return true;
		}  else if (Build.PRODUCT != null && Build.PRODUCT.toUpperCase().contains("MIONE")) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Returns a value in the inclusive range [minVal, maxVal]; note that the maximum comes first.
	 * maxVal below minVal makes nextInt throw IllegalArgumentException. Example: (6, 1) gives 1
	 * through 6.
	 */
	public static int getRandom(final int maxVal,int minVal){
		Random rand = new Random();
		int val = maxVal - minVal + 1;
		
		int seed = rand.nextInt(val);
		return seed + minVal;
	}
	
	
	
    private static boolean isShortCutInstalled(Context context, int stringId){ 
        boolean isInstalled = false;  
        
        //com.android.launcher  
        ContentResolver cr = context.getContentResolver();  
        // Matching is by shortcut title only. The older launcher provider is checked first, then
        // the launcher2 provider.
        Uri CONTENT_URI = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");  
        Cursor c = cr.query(CONTENT_URI, new String[] {"title", "iconResource" }, "title=?",  
            new String[] {context.getString(stringId) }, null);  
    
        if (c != null && c.getCount() > 0) {    
            isInstalled = true;  
        } else {  
            //com.android.launcher2  
            CONTENT_URI = Uri.parse("content://com.android.launcher2.settings/favorites?notify=true");  
            c = cr.query(CONTENT_URI, new String[] {"title", "iconResource" }, "title=?",   
                new String[] {context.getString(stringId) }, null);  
            
            if (c != null && c.getCount()>0) {    
                isInstalled = true;  
            }  
        }  
          
        return isInstalled;   
    }  
    
    
    /**
	 * 格式化内存大小，四舍五入保留一位小数，单位为MB（不带单位后缀）
	 * 
	 * 
	 * @param sz
	 *            原始数据
	 * @return 格式化后的字符串，若 sz 小于0，直接返回 ""+sz
	 */
	public static String formatSizeMb(long sz) {
		String formattedSz = "";
		// Negative sizes are returned unformatted, for example "-5".
		if (sz < 0) {
			formattedSz = sz + "";
		} else {
			long left = sz % sz1MB;
			long left2 = left * 10 % sz1MB;
			long left3 = left2 * 10 % sz1MB;
			// Three truncated decimal digits are built by long division of the remainder, then
			// rounded half up to one place. Example: 1100000 bytes gives "1.049", which rounds to
			// "1.0"; 1572864 bytes gives "1.500", which rounds to "1.5".
			formattedSz = sz / sz1MB + "." + left * 10 / sz1MB + left2 * 10 / sz1MB + left3 * 10 / sz1MB;
			BigDecimal   b   =   new   BigDecimal(formattedSz);   		
			formattedSz = String.format("%s", b.setScale(1, BigDecimal.ROUND_HALF_UP).toString());  		
					
		}
		return formattedSz;
	}

	/**
	 * 获取输入法的包名
	 * @param ctx
	 * @return
	 */
	public static List<String> getInputMethods(Context ctx) {
        List<String> methods = new ArrayList<String>();
        InputMethodManager manager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> inputs = manager.getInputMethodList();
        for (InputMethodInfo input : inputs) {
            String pkgName = input.getPackageName();
            methods.add(pkgName);         
        }
        return methods;
    }
    
    public static boolean isInputMethodApp(Context context, String pkgName) {
    	PackageManager pm = context.getPackageManager();
    	boolean isInputMethod = false;
    	try {
    		PackageInfo pkgInfo = pm.getPackageInfo(pkgName,PackageManager.GET_SERVICES);
    		ServiceInfo[] sInfo = pkgInfo.services;
    		if (sInfo != null) {
    			for (int i = 0; i < sInfo.length; i++) {
    				ServiceInfo srv = sInfo[i];
    				if (srv.permission != null) {
    					// An app counts as an input method when any of its services requires the
    					// input-method binding permission. Lookup failures return false.
    					if (srv.permission.equals("android.permission.BIND_INPUT_METHOD")) {
    						return true;
    					}
    				}
    			}
    		}
    		
    	} catch(Exception e) {
    		
    	}
    	return isInputMethod;
    }
    
    /**
     * return the names of all home apps in the system
     * @param ctx
     * @return
     */
    public static List<String> getHomes(Context ctx) {
        List<String> names = new ArrayList<String>();
        PackageManager packageManager = ctx.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY keeps only home activities that also declare CATEGORY_DEFAULT. A
        // package with several such activities appears more than once.
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }
    
    public static boolean isHomeApp(Context ctx, String pkgName) {
    	return getHomes(ctx).contains(pkgName);
    }
    
    
    public static void cleanBackgroundProcess(final Handler handler,final Context context,final String launchPkg){
    }
    
    /**
     * 把Bitmap转Byte
     * @param bm
     * @param needRecycle
     * @return
     */
    public static byte[] bmpToByteArray(final Bitmap bm, final boolean needRecycle) {
    	ByteArrayOutputStream output = new ByteArrayOutputStream();  
        // PNG is lossless, so the quality argument has no effect. When needRecycle is true the
        // bitmap is recycled here and the caller must not use it again.
        bm.compress(Bitmap.CompressFormat.PNG, 100, output);  
        if (needRecycle) {  
            bm.recycle();  
        }  
        
        byte[] result = output.toByteArray();  
        try {  
            output.close();  
        } catch (Exception e) {  
            e.printStackTrace();  
        } 
        return result;
    }    
    
    
	public static long getAvailMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();  
		am.getMemoryInfo(mi);  
		return mi.availMem;
	}
	
	    private static String total_memory = null;
		public static String getTotalMemory() {
		
			// The result is cached for the life of the process. A failed read caches "0.0".
			if (total_memory != null) {
				return total_memory;
			}
			
			String path = "/proc/meminfo";
			long initial_memory = 0;
			try {
				FileReader fileReader = new FileReader(path);
				BufferedReader bufferedReader = new BufferedReader(fileReader,8192);
				// Reads only the first line of /proc/meminfo. Its second token is a kB count,
				// which is multiplied by 1024 to get bytes before formatting in MB.
				String[] arrayOfString = bufferedReader.readLine().split("\\s+");
				initial_memory = Integer.valueOf(arrayOfString[1]).intValue() * 1024;
				bufferedReader.close();
			} catch (IOException e) {
			}
	
			total_memory = CommonUtils.formatSizeMb(initial_memory);
			return total_memory;
		
		}
   
    public static String getReadableSpeed(long speed) {
		// Below 1 KB the value is shown in bytes, and below 1 MB in whole KB, truncated. Above
		// that it is shown in MB with two decimals using the default locale. Example: 1572864
		// gives "1.50 M/s".
		if(speed<1024) {
			return String.format("%d B/s", speed);
		}else if(speed<(1024*1024)){
			long val = speed /1024;
			return String.format("%d K/s", val);
		}else {
			float val = speed / 1024.0f;
			val /= 1024;
			return String.format("%.2f M/s", val);
		}
		
	}
    
    /**
     * Network tasks run in parallel on an unbounded pool. Local tasks share one thread, so they
     * run one at a time in submission order. A Thread passed in is used only as a Runnable and is
     * never started itself.
     */
    private static  ExecutorService mExecutor = Executors.newCachedThreadPool();
    private static  ExecutorService mLocalExecutor = Executors.newSingleThreadExecutor();
  
    public static void runHttpReqThread(Thread t){
    	mExecutor.execute(t);
    }
    
    public static void runLocalThread(Thread t){
    	mLocalExecutor.execute(t);
    }

    public static String diffMatchTime(final long curServerTime,final long curLocalTime,final long desTime){
    	
    	// A zero in any argument means the time is unknown, so no text is produced.
    	if(curServerTime == 0l || curLocalTime == 0l || desTime ==0l){
    		return null;
    	}
    	long per_day = 24l * 3600l * 1000l;
    	long per_hour =3600l * 1000l;
    	long per_min = 60l * 1000l;
    	
    	long cur = System.currentTimeMillis();
    	
    	// Remaining time is the target minus the current server time, where server time is
    	// estimated as the last server time plus the local time elapsed since then. One extra
    	// minute is added so the truncated minute count does not read one low. Example: target
    	// minus server time of 90,000,000 ms with no elapsed time gives 90,060,000 ms, which is
    	// "1天1时1分".
    	long dis = desTime - curServerTime - (cur -curLocalTime)+60*1000 ;
    	int day = (int)(dis/per_day);
    	int hour = (int)((dis - day * per_day)/per_hour);
    	int min = (int)((dis -day *per_day -hour * per_hour)/per_min);
     
    	String text = day+"天"+hour+"时"+min+"分";
    	
    	// Only a remaining time whose day, hour and minute all truncate to zero is reported as
    	// "end".
    	if(day == 0 && hour==0 && min==0){
    		text = "end";
    	}
    	return text;
    }
 
    /**
     * 
     * @param context
     * @return -1:failed
     */
   
	public static int getTelviTraUID(Context context) {
		// -1 is returned when the package lookup fails.
		int uid = -1;
		ComponentName cn = new ComponentName(context, context.getClass());
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					cn.getPackageName(), 0);
			if (info != null) {
				uid = info.applicationInfo.uid;
			}

		} catch (PackageManager.NameNotFoundException e) {
		}

		return uid;
	}
	/**
	 * 获取当前应用的版本号
	 * @param context
	 * @return
	 */
	public static int getTelviTraVersionCode(Context context) {
		// -1 is returned when the package lookup fails.
		int versionCode= -1;
		ComponentName cn = new ComponentName(context, context.getClass());
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					cn.getPackageName(), 0);
			if (info != null) {
				versionCode = info.versionCode;
			}

		} catch (PackageManager.NameNotFoundException e) {

		}

		return versionCode;
	}
	
	public static String getStringById(final int id){
		byte[ ] tmpbyte =  Constant.total_byte[id];
		char[]	result = new char[tmpbyte.length]  ;
		for(int k=0;k<tmpbyte.length;k++) {
		    	// Each stored byte is bitwise inverted and widened to a char. For example, byte
		    	// -66 becomes 65, which is 'A'. Non-negative bytes invert to negative ints and
		    	// wrap to chars at 0xFF80 and above. An id outside the table throws
		    	// ArrayIndexOutOfBoundsException.
		    	result[k] = (char) (~tmpbyte[k]) ;
		     }
		return String.valueOf(result);
	}
	
	public static String getMsgFetchTimeKey(final int category){
		// Builds one key per category. Example: 3 gives "IGMSG_LTIME_3".
		return "IGMSG_LTIME_"+category ;
		
	}
	
	 public static boolean isNumeric(final String str){  
	   // The pattern matches the empty string, so "" counts as numeric. Signs and decimal points
	   // do not.
	   Pattern pattern = Pattern.compile("[0-9]*");   
	   Matcher isNum = pattern.matcher(str);  
	   return isNum.matches();   
	 } 
	 
	 
	public static String getPatchName(final int gameid){
		
		// The id is shifted into two byte positions and ORed, then the decimal id is appended.
		// Example: 1 gives 65536|256 = 65792, then "1", so the name is "657921".
		return ((gameid<<16)|(gameid<<8))+""+gameid;
	}
}
