package com.telvitra.util;

import android.app.Activity;

import com.telvitra.battle.BattleFloatViewMgr;
import com.telvitra.battle.util.CommonHttp;
import com.telvitra.battle.util.CommonHttpUrlParams;
import com.telvitra.battle.util.CommonUtil;
import com.telvitra.battle.util.ConfigManager;

/**
 * Asks the battle server whether the player may enter the passion zone of the current battle type
 * (coins and level), and hands the reply to the registered callback.
 */
public class BattleConnHelper {

	public interface BattleEnterCallback {
		void onEnterCallback(int code, byte[] body);
	}

	private static BattleConnHelper mInstance = null;
	private BattleEnterCallback mEnterCallback = null;

	public static synchronized BattleConnHelper getInstance() {
		if (mInstance == null) {
			mInstance = new BattleConnHelper();
		}
		return mInstance;
	}

	public void registerEnterCallback(BattleEnterCallback callback) {
		mEnterCallback = callback;
	}

	public void unregisterEnterCallback() {
		mEnterCallback = null;
	}

	public void handleEnterInfo(Activity activity) {
		CommonHttp http = new CommonHttp(activity);
		CommonHttpUrlParams url_param = new CommonHttpUrlParams();
		url_param.setParams(-2, "0");
		url_param.setParams(0, "3");
		url_param.setParams(3001, CommonUtil.getTelviTraVersionCode(activity) + "");
		url_param.setParams(3000, CommonUtil.getChannel(activity) + "");
		url_param.setParams(1000, ConfigManager.getToken());
		url_param.setParams(1, "enter");
		url_param.setParams(4000, BattleFloatViewMgr.mMatchInfo.gameid + "");
		url_param.setParams(6005, "-1");
		url_param.setParams(5000, "-1");
		url_param.setParams(6006, "-1");
		url_param.setParams(6007, "-1");
		url_param.setParams(6002, "-1");
		url_param.setParams(6008, "0");
		url_param.setParams(1001, "-1");
		url_param.setParams(1008, BattleFloatViewMgr.mMatchInfo.battletype + "");
		http.handleGet(activity, url_param, null, new CommonHttp.CommonHttpCallBack() {
			@Override
			public void OnHttpData(int urlId, CommonHttpUrlParams param, int status, byte[] data) {
				BattleEnterCallback cb = mEnterCallback;
				if (cb != null) {
					cb.onEnterCallback(status, data);
				}
			}
		});
	}
}
