/*
 * Holds the user name, password and token in static fields alongside calls to ZNativeCall, and
 * keeps a few values in the default SharedPreferences. Each setter passes the value to b1 with a
 * type code and may cache it. Each getter returns the cached value if set, otherwise asks b2 and
 * turns an empty result into the text null. The preference helpers write with commit and fall back
 * to defaults when a key is absent.
 */
package com.telvitra.battle.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.telvitra.util.ZNativeCall;

public class ConfigManager {
	/**
	 * Type codes passed with each ZNativeCall call to tell the three values apart.
	 */
	private static final int NATIVE_TYPE_USER_NAME = 0x0;
	private static final int NATIVE_TYPE_USER_PSW = 0x1;
	private static final int NATIVE_TYPE_TOKEN = 0x2;
	private static String mUserName;
	private static String mUserPsw;
	private static String mToken;
	public static boolean isLogin = false;
	/**
	 * Caches the name whatever b1 returns, unlike the password and token setters.
	 */
	public static void putUserName(String userName) {
		ZNativeCall.b1(NATIVE_TYPE_USER_NAME, userName);
		mUserName = userName;
	}

	public static String getUserName() {
		if (mUserName != null) {
			return mUserName;
		} else {
			String username = null;
			// The result of b2 is not cached, so each call while mUserName is null calls b2 again.
			username = ZNativeCall.b2(NATIVE_TYPE_USER_NAME);
			if (TextUtils.isEmpty(username) || username.equals("null")) {
				if (!TextUtils.isEmpty(mUserName) && !mUserName.equals("null")) {
					ConfigManager.putUserName(mUserName);
					return mUserName;
				} else {
					return "null";
				}
			}
			return username;
		}
	}

	public static void putUserPsw(String userPsw) {
		// The cache is set only when b1 returns non-zero; after a zero result, getUserPsw keeps
		// asking b2.
		int r = ZNativeCall.b1(NATIVE_TYPE_USER_PSW, userPsw);
		if (r != 0) {
			mUserPsw = userPsw;
		}
	}

	public static String getUserPsw() {
		if (mUserPsw != null) {
			return mUserPsw;
		} else {
			String userPsw = null;
			userPsw = ZNativeCall.b2(NATIVE_TYPE_USER_PSW);
			// Blank or whitespace-only results come back as the text null rather than a null
			// reference, so callers compare against that string.
			if (userPsw == null || userPsw.trim().length() == 0) {
				userPsw = "null";
			}
			return userPsw;
		}
	}

	public static void putToken(String token) {
		int r = ZNativeCall.b1(NATIVE_TYPE_TOKEN, token);
		if (r != 0) {
			mToken = token;
		}
	}

	public static String getToken() {
		if (mToken != null) {
			return mToken;
		} else {
			String token = null;
			token = ZNativeCall.b2(NATIVE_TYPE_TOKEN);
			if (token == null || token.trim().length() == 0) {
				token = "null";
			}
			return token;
		}
	}

	public static void clearToken() {
		// The stored token becomes "null", and a token already cached in mToken is dropped.
		ZNativeCall.b1(NATIVE_TYPE_TOKEN, "null");
		mToken = null;
	}

	/**
	 * Commits synchronously; getPatchesVersion returns 1 until a value has been stored.
	 */
	public static void setPatchesVersion(Context ctx, int ver) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putInt("patches_jar_version", ver);
		localEditor.commit();
	}

	public static int getPatchesVersion(Context ctx) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		return prefs.getInt("patches_jar_version", 1);
	}

	public static void setICCID(Context ctx, String iccid) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		if(prefs == null) return;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("ig_iscid", iccid);
		editor.commit();
	}
	
	public static String getICCID(Context ctx) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		if(prefs == null) return "";
		return prefs.getString("ig_iscid", "");
	}
	
	/**
	 * Stores the current time in milliseconds under a key built from the given suffix, so login
	 * becomes ig_recordtime_login. getRecordTime reads the same key and returns 0 if it was never
	 * written.
	 */
	public static void setRecordTimes(Context ctx, String key) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		if(prefs == null) return;
		SharedPreferences.Editor editor = prefs.edit();
		long time = System.currentTimeMillis();
		editor.putLong("ig_recordtime_" + key, time);
		editor.commit();
	}
	
	public static long getRecordTime(Context ctx, String key) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		if(prefs == null) return 0;
		return prefs.getLong("ig_recordtime_" + key, 0L);
	}
	
}
