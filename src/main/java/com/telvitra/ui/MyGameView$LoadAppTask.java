/*
 * Runs one game query for MyGameView off the UI thread. doInBackground passes the stored type and
 * keyword to the owner's synchronized queryApps, and onPostExecute hands the status to
 * handleResult on the UI thread. It then ends the list's load-more and refresh indicators.
 */
package com.telvitra.ui;

import android.os.AsyncTask;

import com.telvitra.util.Logger;

public class MyGameView$LoadAppTask extends AsyncTask {
	final MyGameView owner;
	int appType;
	String keyword;

	MyGameView$LoadAppTask(MyGameView owner, int appType, String keyword) {
		super();
		this.owner = owner;
		Logger.info("LoadAppTask: " + appType);
		this.appType = appType;
		this.keyword = keyword;
	}

	protected Integer queryApps(Void... params) {
		int result = this.owner.queryApps(this.appType, this.keyword);
		return new Integer(result);
	}

	protected void onQueryResult(Integer result) {
		int status = result;
		this.owner.handleResult(status, this.appType);
		this.owner.appList.finishLoadMore();
		this.owner.appList.stopRefresh(status);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return queryApps((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onQueryResult((Integer) result);
	}
}
