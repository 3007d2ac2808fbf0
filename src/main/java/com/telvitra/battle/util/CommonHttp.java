/*
 * Runs HTTP GET requests on a separate thread through one lazily built, shared Apache client and
 * hands the bytes to a callback. handleGet wraps the URL and option objects in an HttpGetThread.
 * Its run method shows a waiting window on the main thread, arms a timeout timer, fetches the URL
 * and reports through onGetData. Whichever of the response or the timer reaches onGetData first is
 * delivered and closes the waiting window; the other is dropped.
 */
package com.telvitra.battle.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.telvitra.battle.BattleFloatViewMgr;

import java.util.Timer;
import java.util.TimerTask;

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
import org.apache.http.util.EntityUtils;

public class CommonHttp {
	public static final int LOADING_TIME_OUT_NONE = 60;
	public static final int LOADING_TIME_OUT_DEFAULT = 10;
	/**
	 * Per instance, serialises creating and removing the waiting window on the main thread.
	 */
	private final Object mProgressLock = new Object();

	private static DefaultHttpClient mHttpClient = null;
	/**
	 * Null when constructed without an activity, in which case no waiting window is shown or
	 * removed.
	 */
	private Handler mHandler = null;

	public interface CommonHttpCallBack {
		public void OnHttpData(int urlId, CommonHttpUrlParams param,
				int status, byte[] data);
	}

	public CommonHttp(Activity activity) {
		if (activity != null)
			mHandler = new Handler(activity.getMainLooper());
	}

	/**
	 * Synchronized so concurrent first calls build a single client, which every instance then
	 * shares for the life of the process. It waits at most 1 s for a pooled connection, 5 s to
	 * connect and 5 s between reads. It allows up to 20 connections per host and 50 in all.
	 */
	private static synchronized DefaultHttpClient getHttpClientInstance() {
		if (mHttpClient == null) {
			HttpParams params = new BasicHttpParams();

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			HttpProtocolParams.setUseExpectContinue(params, false);

			ConnManagerParams.setTimeout(params, 1000);
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 5000);

			ConnManagerParams.setMaxConnectionsPerRoute(params,
					new ConnPerRouteBean(20));
			ConnManagerParams.setMaxTotalConnections(params, 50);

			SchemeRegistry schreg = new SchemeRegistry();
			schreg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schreg.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));
			ClientConnectionManager cm = new ThreadSafeClientConnManager(
					params, schreg);
			mHttpClient = new DefaultHttpClient(cm, params);
		}
		return mHttpClient;
	}

	/**
	 * retryTimes counts total attempts: each exception recurses with one fewer, so 1 means a
	 * single try and 2 means one retry. Returns null for a null URL, a count of 0 or less, or a
	 * non-200 status (whose body is drained so the connection goes back to the pool). Also returns
	 * null when every attempt throws.
	 */
	private static byte[] httpGet(String strUrl, int retryTimes) {
		int attempt = 0;
		byte[] result = null;
		if (strUrl != null && retryTimes > 0) {
			// Newlines are stripped from the URL before HttpGet parses it.
			strUrl = strUrl.replaceAll("\n", "");
			try {
				HttpGet request = new HttpGet(strUrl);
				HttpResponse response = getHttpClientInstance().execute(request);
				int retCode = response.getStatusLine().getStatusCode();
				if (retCode == HttpStatus.SC_OK)
					result = EntityUtils.toByteArray(response.getEntity());
				else if (response.getEntity() != null)
					response.getEntity().consumeContent();
			} catch (Exception e) {
				System.out.print(e.toString());
				if (attempt == 0) {
					result = httpGet(strUrl, retryTimes - 1);
				}
			}
		}

		return result;
	}

	/**
	 * Either param object may be null; HttpGetThread substitutes default instances.
	 */
	public void handleGet(Context context, CommonHttpUrlParams urlParams,
			CommonHttpFuncParams funcParams, CommonHttpCallBack callBack) {
		HttpGetThread hgt = new HttpGetThread(context, urlParams, funcParams,
				callBack);
		CommonUtil.runHttpReqThread(hgt);
	}

	// Runs one GET request off the UI thread.
	class HttpGetThread extends Thread {
		/**
		 * Taken from URL parameter key -2 and passed back to the callback so one callback can tell
		 * requests apart; when the key is missing it is -1.
		 */
		private int mUrlID = -1;
		private CommonHttpUrlParams mUrlParam = null;
		private CommonHttpCallBack mCallBack = null;
		private int mRetry = 0;
		private int mTimeOut = -1;
		private Timer mTimer = null;
		private String mScreenText = "";
		private boolean mCancelable = false;
		/**
		 * 0 while waiting, 1 once the response was delivered, -1 once the timer fired; it only
		 * changes inside the synchronized onGetData.
		 */
		private volatile int mTimeOutStatus = 0;
		private boolean mShowLoading = true;
		private Context mContext = null;

		public HttpGetThread(Context context, CommonHttpUrlParams urlParams,
				CommonHttpFuncParams funcParams, CommonHttpCallBack callback) {
			if (urlParams == null)
				urlParams = new CommonHttpUrlParams();
			if (funcParams == null)
				funcParams = new CommonHttpFuncParams();

			String url_id = urlParams.getParams().get(-2);
			if (url_id == null)
				url_id = "-1";
			// A non-numeric value under key -2 makes Integer.parseInt throw here, on the thread
			// calling handleGet.
			mUrlID = Integer.parseInt(url_id);

			mUrlParam = urlParams;
			mCallBack = callback;

			mRetry = funcParams.retry;
			mTimeOut = funcParams.timeout;
			mTimer = new Timer();

			mContext = context;

			if (funcParams.loadingTextId < 0) {
				mScreenText = "";
			}

			mCancelable = funcParams.loadingCancelable;
			mShowLoading = funcParams.showLoading;
		}

		private String formUrl(Context context, int UrlID,
				CommonHttpUrlParams param) {
			if (param == null)
				param = new CommonHttpUrlParams();
			String full_url = param.fromURL(context, UrlID);
			return full_url;
		}

		private void beginProcess() {
			if (mHandler != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (mProgressLock) {
							BattleFloatViewMgr.getInstance()
									.createWaitingWindow();
						}
					}
				});
			}
		}

		private void endProcess() {
			if (mHandler != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (mProgressLock) {
							BattleFloatViewMgr.getInstance()
									.removeWaitingWindow(mContext);
						}
					}
				});
			}
		}

		/**
		 * Synchronized so the timer thread and the request thread cannot both deliver. The
		 * callback runs on whichever thread calls this. Status is 0 with data, -1 when the fetch
		 * returned nothing, and -2 for a timeout.
		 */
		private synchronized void onGetData(int status, byte[] data) {
			if (status == 0) {
				if (mTimeOutStatus == 0) {
					mTimeOutStatus = 1;
					mTimer.cancel();
					if (mCallBack != null)
						mCallBack.OnHttpData(mUrlID, mUrlParam,
								data != null ? 0 : -1, data);

					if (mShowLoading)
						endProcess();
				}
			} else {
				if (mTimeOutStatus == 0) {
					mTimeOutStatus = -1;
					mTimer.cancel();
					if (mCallBack != null)
						mCallBack.OnHttpData(mUrlID, mUrlParam, -2, null);

					if (mShowLoading)
						endProcess();
				}
			}
		}

		@Override
		public void run() {
			if (mShowLoading)
				beginProcess();
			mTimeOutStatus = 0;
			// timeout is in seconds: the default of 10 arms a 10000 ms timer, and 0 or less arms
			// none.
			if (mTimeOut > 0) {
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						onGetData(-1, null);
					}
				}, mTimeOut * 1000);
			}

			String url = formUrl(mContext, mUrlID, mUrlParam);
		    ZLog.e("**** telvitra url: "+url);
			// Blocks this thread; if the timer has already fired, the result passed to onGetData
			// is discarded.
			byte[] data = httpGet(url, mRetry);
			onGetData(0, data);
		}
	}
}
