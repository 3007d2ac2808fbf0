/*
 * Runs HTTP GET requests through one shared Apache client and ties each CommonHttp object to a
 * loading spinner over the current activity. fetchBytes returns a response body only for status
 * 200 and calls itself again after an exception until its attempt count runs out. request passes
 * this object, the params, options and callback to a CommonHttpRequestTask run through
 * DisplayUtils.execute. The constructor builds a main-looper handler when an activity is current,
 * and the spinner methods post their work through it.
 */
package com.telvitra.util;

import android.app.Activity;
import android.os.Handler;

import com.telvitra.manager.AccountManager;
import com.telvitra.ui.ProgressBarView;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class CommonHttp {

	private static DefaultHttpClient httpClient = null;
	final Object lock = new Object();
	
	/**
	 * Builds the client once and returns the same one to every caller; synchronized so two first
	 * calls cannot build two clients. A pooled connection is waited for at most 1 s, and connect
	 * and read each time out after 5 s, with up to 20 connections per host and 50 in all.
	 */
	private static synchronized DefaultHttpClient getHttpClient() {
		
		if (null == httpClient) {
			
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpProtocolParams.setUseExpectContinue(params, false);
			
			ConnManagerParams.setTimeout(params, 1000);
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 5000);
			
			ConnPerRouteBean connPerRoute = new ConnPerRouteBean(20);
			ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
			ConnManagerParams.setMaxTotalConnections(params, 50);
			
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			
			ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
			
			httpClient = new DefaultHttpClient(manager, params);
		};
		
		return httpClient;
	}
	
	/**
	 * count is the number of attempts left: with count 3, exceptions on every try lead to calls
	 * with 2 and 1, and the call with 0 returns null. A null URL also returns null.
	 */
	static byte[] fetchBytes(String url, int count) {
		
		if (url == null || count <= 0) {
			
			return null;
		}
		
		byte[] bytes = null;
		// Newlines are removed so the string can parse as a URI.
		url = url.replaceAll("\n", "");
		String uri = url;
		try {
			
			HttpGet request = new HttpGet(uri);
			
			HttpResponse httpResponess = getHttpClient().execute(request);
			
			// Any other status leaves bytes null and is not retried, since no exception is thrown.
			if (httpResponess.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				
				bytes = EntityUtils.toByteArray(httpResponess.getEntity());
			} else if (httpResponess.getEntity() != null) {
				// gives the pooled connection back
				httpResponess.getEntity().consumeContent();
			}
			
		} catch (Exception e) {
			
			System.out.print(e.toString());
			
			if (null == bytes) {
				
				// retry with one attempt less
				bytes = fetchBytes(url, count - 1);
			}
		}
		
		return bytes;
	}
	
	public interface CommonHttpCallBack {
		
		public void onResult(int status, RequestParams requestParams, int category, byte[] bytes);
	}
	
	int status = -1;
	/**
	 * Returns at once; the callback receives the outcome.
	 */
	public void request(final RequestParams params, final RequestOptions options, final CommonHttpCallBack callBack) {
		
		DisplayUtils.execute(new CommonHttpRequestTask(this, params, options, callBack));
	}
	
	ProgressBarView progressBar = null;
	/**
	 * The handler exists only if an activity is current here; without it, no start task is posted
	 * and showProgress does nothing.
	 */
	public CommonHttp() {
		
		Activity activity = AccountManager.getInstance().getCurrentActivity();
		if (activity != null) {

			handler = new Handler(activity.getMainLooper());
		}

		if (handler != null) {

			handler.post(new CommonHttpStartTask(this));
		}
	}

	Handler handler = null;

	/** Creates the loading spinner over the current activity, if there is one. */
	void prepareProgress() {
		Activity activity = AccountManager.getInstance().getCurrentActivity();
		// At most one spinner per object, and only over an activity that is not finishing.
		if (progressBar == null && activity != null && !activity.isFinishing()) {
			progressBar = new ProgressBarView(activity);
		}
	}

	/** Shows or hides the loading spinner on the main thread. */
	void showProgress(final boolean show) {
		if (handler == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// Dismisses only a spinner that is showing; runtime errors are logged so they
					// do not escape on the main thread.
					if (show && progressBar != null) {
						progressBar.show();
					} else if (!show && progressBar != null && progressBar.isShowing()) {
						progressBar.dismiss();
					}
				} catch (RuntimeException e) {
					Logger.log("CommonHttp progress: " + e);
				}
			}
		});
	}
}
