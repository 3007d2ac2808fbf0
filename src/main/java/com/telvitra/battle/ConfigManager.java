/*
 * Keeps the login user name, password and token behind static accessors, and keeps two device
 * settings in the default SharedPreferences. Name, password and token are passed to ZNativeCall
 * with type codes 0 to 2 and cached in static fields. Getters return the cache first and otherwise
 * read through ZNativeCall.b2, turning empty results into the string "null". The patches version
 * and the SIM serial are read and written through the given Context's default SharedPreferences.
 */
package com.telvitra.battle;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.telvitra.util.ZNativeCall;

/*
 * APP配置信息管理者
 */
public class ConfigManager {

	/**
	 * Cached values. Null means nothing is cached in this process yet, so the getters fall through
	 * to ZNativeCall.b2.
	 */
	private static String mUserName;
	private static String mUserPsw;
	private static String mToken;
	public static boolean isLogin = false;// 判断是否已经登录
	
	/**
	 * Type codes passed as the first argument to ZNativeCall to select which of the three values a
	 * call refers to.
	 */
	private static final int NATIVE_TYPE_USER_NAME = 0;
	private static final int NATIVE_TYPE_USER_PSW = 1;
	private static final int NATIVE_TYPE_TOKEN = 2;

	public static void putUserName(String uName) {
		ZNativeCall.b1(NATIVE_TYPE_USER_NAME, uName);
		// The cache is set whatever the call returns, unlike the password and token setters.
		mUserName = uName;
	}

	public static String getUserName() {
		if (mUserName != null) {
			return mUserName;
		}
		// The value read here is not cached, so each call before putUserName repeats this read.
		String userName = ZNativeCall.b2(NATIVE_TYPE_USER_NAME);
		// An empty result and the literal "null" both count as unset, and callers then receive the
		// string "null" rather than a Java null.
		if (TextUtils.isEmpty(userName) || userName.equals("null")) {
			if (!TextUtils.isEmpty(mUserName) && !mUserName.equals("null")) {
				putUserName(mUserName);
				return mUserName;
			} else {
				return "null";
			}
		}
		return userName;
	}

	public static void putUserPsw(String uPsw) {
		int code = ZNativeCall.b1(NATIVE_TYPE_USER_PSW, uPsw);
		// Only a nonzero return code updates the cache. On 0, later getters keep reading through
		// ZNativeCall.b2.
		if (code != 0) {
			mUserPsw = uPsw;
		}
	}

	public static String getUserPsw() {
		if (mUserPsw != null) {
			return mUserPsw;
		}
		String uPsw = ZNativeCall.b2(NATIVE_TYPE_USER_PSW);
		// A missing or whitespace-only value is reported as the string "null", as for the user
		// name.
		if (uPsw == null || uPsw.trim().length() == 0) {
			uPsw = "null";
		}
		return uPsw;
	}

	/**
	 * .存储token
	 */
	public static void putToken(String token) {
		int code = ZNativeCall.b1(NATIVE_TYPE_TOKEN, token);
		if (code != 0) {
			mToken = token;
		}
	}
	
	/**
	 * .获取token
	 */
	public static String getToken() {
		if (mToken != null) {
			return mToken;
		}
		String token = ZNativeCall.b2(NATIVE_TYPE_TOKEN);
		if (token == null || token.trim().length() == 0) {
			token = "null";
		}
		return token;
	}

	/**
	 * .退出登录清空token
	 */
	public static void clearToken() {
		// Writes the sentinel string "null" and drops the cache, so the next getToken call goes
		// back to ZNativeCall.b2.
		ZNativeCall.b1(NATIVE_TYPE_TOKEN, "null");
		mToken = null;
	}
	
	/**
	 * 设置patches类版本号
	 * 
	 * @param context
	 * @param versionNo
	 */
	public static void setPatchesVersion(Context context, int versionNo) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("patches_jar_version", versionNo);
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	/**
	 * 获取patches类版本号
	 * 
	 * @param context
	 */
	public static int getPatchesVersion(Context context) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Defaults to 1 when no version has been stored.
		return settings.getInt("patches_jar_version", 1);
	}
	
	/**
	 * 设置手机卡串码
	 * 
	 * @param context
	 * @param simnumber
	 */
	public static void setICCID(Context context, String simnumber) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		if (null != sp) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("ig_iscid", simnumber);
			editor.commit();
		}
	}

	/**
	 * 取得手机卡串码
	 * 
	 * @param context
	 */
	public static String getICCID(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		if (null != sp) {
			// Returns the empty string when no serial has been stored, the same result as when sp
			// is null.
			return sp.getString("ig_iscid", "");
		}
		return "";
	}
}
