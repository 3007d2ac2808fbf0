/*
 * Builds request URLs for three server endpoints from a table of parameter ids and a shared map of
 * parameter values. Callers put values into the map with setParams, then call fromURL with a URL
 * id. The matching row of mUrlConfig gives the flags, the id of the base string, and the order of
 * parameter ids whose values are joined with & and appended, Base64-encoded when the flag is set.
 * The map lives as long as the instance, so a value set for one URL stays in place for later ones.
 * The battle-match URL also writes fresh device and build values into that map before joining.
 */
package com.telvitra.battle.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class CommonHttpUrlParams {

	/**
	 * URL ids double as row indexes into mUrlConfig and as the value at position 1 of each row, so
	 * the row order in the constructor must match these numbers.
	 */
	public static final int URL_ID_BATTLE_MATCH = 0x0;
	public static final int URL_ID_GET_AVATAR = 0x1;
	public static final int URL_ID_FRIEND_ACTION = 0x2;
	public static final int URL_ID_ERROR = -0x1;

	/**
	 * Parameter ids are keys into mUrlParams; only ids listed in a mUrlConfig row ever reach a
	 * URL.
	 */
	public static final int PARAM_PREFIX = -0x1;
	public static final int PARAM_URL_ID = -0x2;
	public static final int PARAM_APIVERSION = 0x0;
	public static final int PARAM_ACTION = 0x1;
	public static final int PARAM_TYPE = 0x2;
	public static final int PARAM_LASTUPDATEVERSION = 0x3;
	public static final int PARAM_EXTDATA = 0x4;
	public static final int PARAM_POINT_ONLINE_STR = 0x5;
	public static final int PARAM_TEXT = 0x6;
	public static final int PARAM_INFO = 0x7;
	public static final int PARAM_COINS_MALL_CONFIRM = 0x8;
	public static final int PARAM_KEY = 0x9;
	public static final int PARAM_JSON_VER = 0xa;
	public static final int PARAM_PAGE = 0xb;
	public static final int PARAM_PAGE_SIZE = 0xc;
	public static final int PARAM_CATEGORY = 0xd;
	public static final int PARAM_AUTOLOGIN = 0xe;
	public static final int PARAM_MISSION_ID = 0xf;
	public static final int PARAM_TOKEN = 0x3e8;
	public static final int PARAM_USERNAME = 0x3e9;
	public static final int PARAM_PASSWORD = 0x3ea;
	public static final int PARAM_NEWUSERNAME = 0x3eb;
	public static final int PARAM_NEWPASSWORD = 0x3ec;
	public static final int PARAM_USER_PHONE_NUMBER = 0x3ed;
	public static final int PARAM_USER_EMAIL = 0x3ee;
	public static final int PARAM_USER_QQ = 0x3ef;
	public static final int PARAM_BATTLE_TYPE = 0x3f0;
	/**
	 * These ids are private because only addSystemInfoParams fills their values.
	 */
	private static final int PARAM_IMSI = 0x7d1;
	private static final int PARAM_IMEI = 0x7d0;
	private static final int PARAM_ANDROID_ID = 0x7d2;
	private static final int PARAM_SIM_NUMBER = 0x7d3;
	private static final int PARAM_SDK = 0x7d4;
	private static final int PARAM_MODEL = 0x7d5;
	private static final int PARAM_MODEL_ID = 0x7d6;
	private static final int PARAM_PROCESSOWN = 0x7d7;
	private static final int PARAM_CPUABI = 0x7d8;
	private static final int PARAM_CPUABI2 = 0x7d9;
	public static final int PARAM_REGISTER_INVITE_CODE = 0x1f40;
	public static final int PARAM_CHANNEL_ID = 0xbb8;
	public static final int PARAM_APPVERSION = 0xbb9;
	public static final int PARAM_BUILDNUM = 0xbba;
	public static final int PARAM_GAMEID = 0xfa0;
	public static final int PARAM_GAMENAME = 0xfa1;
	public static final int PARAM_GAMESCORE = 0xfa2;
	public static final int PARAM_GAMERESULT = 0xfa3;
	public static final int PARAM_GAMEGIFTCOUNT = 0xfa4;
	public static final int PARAM_GAMEPATCHVERSION = 0xfa5;
	public static final int PARAM_AVATAR_SIZE = 0xfa6;
	public static final int PARAM_AVATAR_ID = 0xfa7;
	public static final int PARAM_ROOMID = 0x1388;
	public static final int PARAM_HALLID = 0x1389;
	public static final int PARAM_ROOMPASSWORD = 0x138a;
	public static final int PARAM_MATCHID = 0x1770;
	public static final int PARAM_SPANID = 0x1771;
	public static final int PARAM_STATUS = 0x1772;
	public static final int PARAM_CATEGORY_LIST = 0x1773;
	public static final int PARAM_SEND_MSG_LIST = 0x1774;
	public static final int PARAM_TICKET = 0x1775;
	public static final int PARAM_SCORE = 0x1776;
	public static final int PARAM_GIFTNUM = 0x1777;
	public static final int PARAM_LOCKTYPE = 0x1778;
	public static final int PARAM_FRIENDPAGEINDEX = 0x1b58;
	public static final int PARAM_FRIENDPAGESIZE = 0x1b59;
	public static final int PARAM_FRIENDFUSSY = 0x1b5a;
	public static final int PARAM_FRIENDSTART = 0x1b5b;
	public static final int PARAM_FRIENDNUM = 0x1b5c;
	public static final int PARAM_FRIENDCOIN = 0x1b5d;
	/**
	 * The flags share bits: BASE64 is 0x11 and ADD_SYSTEM_INFO is 0x1100. Each test requires all
	 * bits of its flag, so 0x1111 turns both on and 0x11 turns on only Base64.
	 */
	private static final int FLAG_BASE64_ENCODE = 0x11;
	private static final int FLAG_ADD_SYSTEM_INFO = 0x1100;
	private static final int FLAG_NONE = 0x0;
	/**
	 * Values keyed by parameter id, shared by every URL built from this instance; getParams
	 * returns this same map, so changes made through it show up in later URLs.
	 */
	private HashMap<Integer, String> mUrlParams = new HashMap<Integer, String>();
	private String mImei = "";
	private String mImsi = "";
	private String mAndroidId = "";
	private String mSimNumber = "";
	private int mSDK = 0;
	private String mModel = "";
	private String mModelId = "";
	/**
	 * mProcessOwn and mBuildNum are never assigned in this class, so their keys always carry 0.
	 */
	private int mProcessOwn = 0;
	private String mCpuAbi = "";
	private String mCpuAbi2 = "";
	private int mChannelId = 0;
	private int mAppVersion = 0;
	private int mBuildNum = 0;
	private final int[][] mUrlConfig;

	public CommonHttpUrlParams() {
		// Each row holds the flags, then the URL id, then parameter ids in the order their values
		// are joined.
		mUrlConfig = new int[][] {
				{ FLAG_BASE64_ENCODE | FLAG_ADD_SYSTEM_INFO, URL_ID_BATTLE_MATCH, PARAM_APIVERSION,
						PARAM_APPVERSION, PARAM_CHANNEL_ID, PARAM_TOKEN, PARAM_IMEI, PARAM_IMSI, PARAM_ANDROID_ID,
						PARAM_SIM_NUMBER, PARAM_ACTION, PARAM_GAMEID, PARAM_TICKET, PARAM_ROOMID, PARAM_SCORE,
						PARAM_GIFTNUM, PARAM_STATUS, PARAM_LOCKTYPE, PARAM_USERNAME, PARAM_BATTLE_TYPE },
				{ FLAG_BASE64_ENCODE, URL_ID_GET_AVATAR, PARAM_APIVERSION, PARAM_TOKEN, PARAM_USERNAME, PARAM_AVATAR_SIZE },
				{ FLAG_BASE64_ENCODE, URL_ID_FRIEND_ACTION, PARAM_APIVERSION,
						PARAM_APPVERSION, PARAM_CHANNEL_ID, PARAM_TOKEN, PARAM_ACTION, PARAM_USERNAME } };
	}

	/**
	 * Fills the device ids, build data, channel and app version, then writes them into mUrlParams,
	 * replacing any channel or app version set earlier through setParams.
	 */
	private void addSystemInfoParams(Context context) {
		mImei = CommonUtil.getPhoneIMEI(context);
		mImsi = CommonUtil.getPhoneIMSI(context);
		mAndroidId = CommonUtil.getAndroidId(context);
		mSimNumber = CommonUtil.getSimNumber(context);
		mSDK = android.os.Build.VERSION.SDK_INT;
		// The model keeps the text unknown if URL-encoding the model name throws.
		mModel = "unknown";
		try {
			mModel = URLEncoder.encode(android.os.Build.MODEL, "utf-8");
		} catch (Exception e) {
			// do nothing
		}
		mModelId = android.os.Build.ID;
		mCpuAbi = android.os.Build.CPU_ABI;
		mCpuAbi2 = android.os.Build.CPU_ABI2;
		mChannelId = CommonUtil.getChannel(context);
		mAppVersion = CommonUtil.getTelviTraVersionCode(context);

		mUrlParams.put(PARAM_IMEI, mImei);
		mUrlParams.put(PARAM_IMSI, mImsi);
		mUrlParams.put(PARAM_ANDROID_ID, mAndroidId);
		mUrlParams.put(PARAM_SIM_NUMBER, mSimNumber);

		mUrlParams.put(PARAM_SDK, mSDK + "");
		mUrlParams.put(PARAM_MODEL, mModel);
		mUrlParams.put(PARAM_MODEL_ID, mModelId);
		mUrlParams.put(PARAM_PROCESSOWN, mProcessOwn + "");
		mUrlParams.put(PARAM_CPUABI, mCpuAbi);
		mUrlParams.put(PARAM_CPUABI2, mCpuAbi2);
		mUrlParams.put(PARAM_CHANNEL_ID, mChannelId + "");
		mUrlParams.put(PARAM_APPVERSION, mAppVersion + "");
		mUrlParams.put(PARAM_BUILDNUM, mBuildNum + "");
	}

	public void setParams(int key, String value) {
		mUrlParams.put(key, value);
	}

	public HashMap<Integer, String> getParams() {
		return mUrlParams;
	}

	/**
	 * Turns one byte row of Constant.total_byte back into text by taking the bitwise complement of
	 * each byte as a char; for example, a byte of -98 gives 97. A non-negative byte gives a
	 * negative int, which the char cast wraps into the top of the char range.
	 */
	public String getStringById(int id) {
		byte[] data = Constant.total_byte[id];
		char[] temp = new char[data.length];
		for (int i = 0; i < data.length; i++) {
			// get the complement of the byte[]
			temp[i] = (char) (~data[i]);
		}
		return String.valueOf(temp);
	}

	/**
	 * Returns null for URL_ID_ERROR or for a row with fewer than two entries. It returns only the
	 * base string when the row has no parameter ids.
	 */
	private String getUrlById(Context context, int urlId) {
		if (urlId == URL_ID_ERROR) {
			return null;
		}
		String url = null;
		int[] config = mUrlConfig[urlId];
		if (config == null || config.length <= 1) {
			return null;
		}
		url = getStringById(config[1]);
		if (config.length <= 2) {
			return url;
		}
		if (needSystemInfo(config[0])) {
			addSystemInfoParams(context);
		}
		// Only the values are joined, without names, so the order of ids in the row fixes what
		// each position holds. For the get-avatar row the text is
		// apiVersion&token&username&avatarSize, and a key with no value adds the text null.
		String encodeData = "";
		for (int i = 2; i < config.length; i++) {
			if (i > 2) {
				encodeData += "&";
			}
			encodeData += mUrlParams.get(config[i]);
		}
		// The result is appended straight after the base string with no separator; an empty join
		// is appended unencoded.
		if (needBase64Encode(config[0]) && !TextUtils.isEmpty(encodeData)) {
			url += CommonUtil.base64Encode(encodeData);
		} else {
			url += encodeData;
		}
		return url;
	}

	private boolean needBase64Encode(int config) {
		return (config & FLAG_BASE64_ENCODE) == FLAG_BASE64_ENCODE;
	}

	private boolean needSystemInfo(int config) {
		return (config & FLAG_ADD_SYSTEM_INFO) == FLAG_ADD_SYSTEM_INFO;
	}

	/**
	 * For the battle-match id this also refreshes the device values in the shared map as a side
	 * effect.
	 */
	public String fromURL(Context context, int id) {
		return getUrlById(context, id);
	}

}
