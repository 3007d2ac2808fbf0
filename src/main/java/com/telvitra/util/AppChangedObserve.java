/*
 * Keeps one shared observer that turns app-added and app-removed notices into handler messages and
 * holds a list of listeners for those two events. Each notify call wraps the package string in a
 * Message tagged with one of the two codes and sends it to a handler built with this observer.
 */
package com.telvitra.util;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class AppChangedObserve {

	public static final int APP_ADDED_MSG = 0x1001;
	public static final int APP_REMOVED_MSG = 0x1002;
	
	static private AppChangedObserve instance;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	static public AppChangedObserve getInstance() {
		
		if (instance == null) {
			instance = new AppChangedObserve();
		}
		
		return instance;
	}
	
	private AppChangedHandler handler = new AppChangedHandler(this);
	
	public AppChangedObserve() {
		
	}
	
	public void notifyAppAdded(String data) {
		
		Message msg = new Message();
		msg.what = APP_ADDED_MSG;
		msg.obj = data;
		handler.sendMessage(msg);
	}
	
	public void notifyAppRemoved(String data) {
		
		Message msg = new Message();
		msg.what = APP_REMOVED_MSG;
		msg.obj = data;
		handler.sendMessage(msg);
	}
	
	public interface AppChangedListener {
		
		void onAppAdded(String packageName);
		
		void onAppRemoved(String packageName);
	}
	
	/**
	 * Stays null until the first addListener call creates it, which is why removeListener checks
	 * for null.
	 */
	List listeners;
	
	public boolean addListener(AppChangedListener listener) {
		
		if (listeners == null) {
			listeners = new ArrayList<AppChangedListener>();
		}
		
		// A listener already in the list is not added twice, and the call returns false.
		if (!listeners.contains(listener)) {
			return listeners.add(listener);
		}
		
		return false;
	}
	
	public boolean removeListener(AppChangedListener listener) {
		
		if (listeners != null && listeners.contains(listener)) {
			return listeners.remove(listener);
		}
		
		return false;
	}
	
}
