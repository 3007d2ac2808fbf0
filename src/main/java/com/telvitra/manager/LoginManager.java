/*
 * Drives the app's login entry points. It starts the registration or entrance screen from the top
 * activity, or retries login with the stored credentials. autoLogin sends those credentials as a
 * request whose reply goes to AutoLoginCallback, and falls back to the entrance screen when no
 * usable credentials exist. The instance is created on first use and keeps a main-looper Handler
 * and a list of auto-login listeners.
 */
package com.telvitra.manager;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.telvitra.EntranceSelectionActivity;
import com.telvitra.RegisterActivity;
import com.telvitra.util.CommonHttp;
import com.telvitra.util.Logger;
import com.telvitra.util.RequestOptions;
import com.telvitra.util.RequestParams;
import com.telvitra.util.StatsUtils;
import com.telvitra.util.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class LoginManager {
	
	private static final Object LOCK = new Object();
	private static LoginManager instance = null;
	private Handler handler = null;
	ArrayList<OnAutoLoginFinishedListener> autoLoginListeners = new ArrayList<OnAutoLoginFinishedListener>();
	
	public static LoginManager getInstance() {
		if(instance==null){
			instance = new LoginManager();
		}
		return instance;
	}	
	
	public LoginManager(){
		// A top activity must exist when the instance is built, since the main looper is read from
		// it.
		handler = new Handler(AppInstance.getInstance().getTopActivity().getMainLooper());;
	}
	
	private void autoLogin() {
		try { 
			CommonHttp loginHttp = new CommonHttp();
			RequestParams loginParams = new RequestParams();
			String userName = UserSession.getUsername();
			String passWord = UserSession.getPassword();
			Logger.log("**** telvitra auto login username: " + userName);
			Logger.log("**** telvitra auto login password: ******");
			// Credentials stored as the text "null" count as missing, as do empty ones; either way
			// the user is sent to the entrance screen and no request is made.
			if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)
					|| userName.equals("null") || passWord.equals("null")) {
				showEntranceSelection();
				return;
			}
			// Login request: method, user name, password and system
			loginParams.add(-2, "8");
			// Both credentials are URL-encoded as UTF-8 before they go into the request.
			loginParams.add(1001, URLEncoder.encode(userName, "UTF-8"));
			loginParams.add(1002, URLEncoder.encode(passWord, "UTF-8"));
			loginParams.add(14, "1");
			RequestOptions loginOption = new RequestOptions();
			loginOption.type = 3;
			// The reply is handled by AutoLoginCallback, which is given this manager.
			loginHttp.request(loginParams, loginOption, new AutoLoginCallback(this));
			return;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			// An encoding failure leads to the same entrance screen as missing credentials.
			showEntranceSelection();
		}
	}
	
	public void handleEntranceAction(int actionId, int entranceId) {
		// Action 0 opens registration, action 2 opens the entrance screen, and action 1 retries
		// login only while the login state is 22; any other action does nothing.
		if (0 == actionId) {
			AppInstance.getInstance().getTopActivity()
					.startActivity(new Intent(AppInstance.getInstance().getTopActivity(), RegisterActivity.class));
		} else if (1 == actionId) {
			if (AppInstance.getInstance().getLoginState() == 22) {
				autoLogin();
			}
		} else if (2 == actionId) {
			AppInstance.getInstance().getTopActivity()
					.startActivity(new Intent(AppInstance.getInstance().getTopActivity(), EntranceSelectionActivity.class));
		}
	}
	
	public void addAutoLoginListener(OnAutoLoginFinishedListener item) {
		// The list is rebuilt if it was set to null; there is no duplicate check, so adding the
		// same listener twice registers it twice.
		if (autoLoginListeners == null)
			autoLoginListeners = new ArrayList<OnAutoLoginFinishedListener>();
		autoLoginListeners.add(item);
	}
	
	public void showEntranceSelection() {
		// With no top activity nothing is started and no stat is recorded; auto_login is recorded
		// as "0" only when the screen is actually opened.
		if (AppInstance.getInstance().getTopActivity() != null) {
			AppInstance.getInstance().getTopActivity()
					.startActivity(new Intent(AppInstance.getInstance().getTopActivity(), EntranceSelectionActivity.class));
			StatsUtils.put("auto_login", "0");
		}
	}

	public interface OnAutoLoginFinishedListener {
		public void onAutoLoginFinished();
	}
}
