/*
 * Lazily created singleton that passes package-added and package-removed events to the registered
 * listeners. The notify methods post a message to a Handler, so each listener is called later on
 * that Handler's thread, not on the caller's. The listener list is created on the first
 * addListener; until then events are only logged.
 */
package com.telvitra.cool;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用是被的监听:1.添加 2.删除的去通知
 * 
 * @field 监听器,消息处理器,本身保持抽象成为单例,监听器的集
 * 
 */
public class AppChangedObserve {
	/**
	 * 监听器
	 * 
	 */
	public interface AppChangedListener {

		public void onRemoved(String pkgName);

		public void onAdded(String pkgName);
	}

	/**
	 * 消息处理器
	 * 
	 */
	class ChangeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			String pkgName = (String) msg.obj;
			switch (msg.what) {
			// 4097 marks an added package and 4098 a removed one, matching the two notify methods.
			case 4097:
				if (mListeners != null) {
					Stats.info("mListeners:" + String.valueOf(mListeners) + "/size:"
							+ mListeners.size());
					// Listeners run in the order they were added.
					for (AppChangedListener listener : mListeners) {
						listener.onAdded(pkgName);
					}
				} else {
					Stats.info("onAdded mListeners is null");
				}
				break;
			case 4098:
				if (mListeners != null) {
					Stats.info("mListeners:" + String.valueOf(mListeners) + "/size:"
							+ mListeners.size());
					for (AppChangedListener listener : mListeners) {
						listener.onRemoved(pkgName);
					}
				} else {
					Stats.info("onRemoved mListeners is null");
				}
				break;

			default:
				break;
			}
		}
	}

	private static AppChangedObserve instance;

	private List<AppChangedListener> mListeners;

	/**
	 * Built with the singleton, so it is bound to the Looper of the thread that first calls
	 * getInstance.
	 */
	private ChangeHandler mHandler = new ChangeHandler();

	/**
	 * Creation is not locked; the first caller creates the instance and, with it, the Handler.
	 */
	public static AppChangedObserve getInstance() {
		if (instance == null) {
			instance = new AppChangedObserve();
		}
		return instance;
	}

	// //////////////////////Public methods////////////////////////////

	/**
	 * 添加一个监听
	 */
	public boolean addListener(AppChangedListener listener) {
		if (mListeners == null) {
			mListeners = new ArrayList<AppChangedListener>();
		}
		// Returns false for a listener that is already registered.
		return !mListeners.contains(listener) ? mListeners.add(listener)
				: false;
	}

	/**
	 * 删除一个监听器
	 */
	public boolean removeListener(AppChangedListener listener) {
		// Returns false if no list exists yet or the listener is not in it.
		return mListeners != null && mListeners.contains(listener) ? mListeners
				.remove(listener) : false;
	}

	/*
	 * 处理器发送一个信号
	 */
	public void notifyAppAdded(String pkgName) {
		Message msg = new Message();
		msg.what = 4097;
		msg.obj = pkgName;
		// Safe to call from any thread with a Looper-backed handler; delivery happens when that
		// thread handles the message.
		mHandler.sendMessage(msg);
	}

	public void notifyAppRemoved(String pkgName) {
		Message msg = new Message();
		msg.what = 4098;
		msg.obj = pkgName;
		mHandler.sendMessage(msg);
	}

}
