package com.telvitra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telvitra.battle.util.CommonHttpUrlParams;
import com.telvitra.battle.util.CommonUtil;
import com.telvitra.battle.util.ConfigManager;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Fetches the avatars of the users queued in CommonUtil.getNeedGetUserNameList() into
 * CommonUtil.getExistedUserAvatar() while running, and tells the registered listener after each
 * batch.
 */
public class GetUserAvatarMgr extends Thread {

	public interface IGGetUserAvatarListener {
		void onGetAvatarFinish();
	}

	private static GetUserAvatarMgr mInstance = null;
	private volatile boolean mRunning = false;
	private volatile IGGetUserAvatarListener mListener = null;

	public static synchronized GetUserAvatarMgr getInstance() {
		if (mInstance == null) {
			mInstance = new GetUserAvatarMgr();
		}
		return mInstance;
	}

	public void startRunning() {
		mRunning = true;
	}

	public void stopThread() {
		mRunning = false;
		synchronized (GetUserAvatarMgr.class) {
			if (mInstance == this) {
				mInstance = null;
			}
		}
	}

	public void registerGetAvatarListener(IGGetUserAvatarListener listener) {
		mListener = listener;
	}

	public void unregisterGetAvatarListener() {
		mListener = null;
	}

	@Override
	public void run() {
		while (mRunning) {
			ArrayList<String> names;
			synchronized (CommonUtil.mInstanceSync) {
				names = new ArrayList<String>(CommonUtil.getNeedGetUserNameList());
			}
			boolean got = false;
			for (String name : names) {
				if (!mRunning) {
					return;
				}
				Bitmap bm = fetch(name);
				synchronized (CommonUtil.mInstanceSync) {
					CommonUtil.getNeedGetUserNameList().remove(name);
					if (bm != null) {
						CommonUtil.getExistedUserAvatar().put(name, CommonUtil.toRoundCorner(bm, 10));
						got = true;
					}
				}
			}
			IGGetUserAvatarListener l = mListener;
			if (got && l != null) {
				l.onGetAvatarFinish();
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private Bitmap fetch(String userName) {
		try {
			CommonHttpUrlParams p = new CommonHttpUrlParams();
			p.setParams(0, "1");
			p.setParams(1000, ConfigManager.getToken());
			p.setParams(1001, URLEncoder.encode(userName, "UTF-8"));
			p.setParams(4006, "0");
			byte[] data = CommonUtil.handleGet3(p.fromURL(null, CommonHttpUrlParams.URL_ID_GET_AVATAR), 2);
			if (data != null) {
				return BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		} catch (Exception e) {
			// no avatar
		}
		return null;
	}
}
