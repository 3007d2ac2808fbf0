/*
 * Watches one directory for file events and decides when a newly created file counts as a
 * screenshot. A file counts if it lands in the screenshots directory within ten seconds of the
 * last recorded screenshot time, or elsewhere while a running service's class name mentions
 * screenshot or screencap. On such a create it starts the showscreenshot activity with the file
 * path and type. status carries that type to the later close events, which post a delayed task and
 * set status to 3, so only the first close after each create acts.
 */
package com.telvitra.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;
import android.os.Handler;

import java.io.File;

public class ScreenShotsObserver extends FileObserver {

	String path;
	Context context;
	public static int eventMask = 4040;
	/**
	 * Set to 0, 1 or 2 on each create and to 3 once a close event posts its task.
	 */
	private int status = 0; // 0 当前无通知，1.的图片 2.原图 3.正在通知

	private Handler handler = new Handler();

	public ScreenShotsObserver(Context context, String path) {
		// This constructor watches all events. The two-argument one leaves context null, but the
		// create and close branches read it.
		this(path, FileObserver.ALL_EVENTS);
		this.path = path;
		this.context = context;
	}

	public ScreenShotsObserver(String path, int mask) {
		super(path, mask);
		this.path = path;
	}

	/**
	 * Matches running service class names case-insensitively. For example, a class ending in
	 * "ScreenshotService" matches.
	 */
	public boolean isScreenshotServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (service.service.getClassName().toLowerCase()
					.contains("screenshot")
					|| service.service.getClassName().toLowerCase()
							.contains("screencap")) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onEvent(int event, String s) {
		switch (event) {
		case FileObserver.ACCESS:
			break;
		case FileObserver.ATTRIB:
			break;
		case FileObserver.CLOSE_WRITE:
			if (AppUtils.isScreenshotEnabled(context)) {
				Logger.log("CLOSE_WRITE: " + path + File.separator + s);
				if (AppUtils.isPopupEnabled(context)) {
					if (status == 2 || status == 1) {
						// Type 1 waits 1600 ms before the task runs and type 2 runs with no delay.
						int work = status == 1 ? 1600 : 0;
						status = 3;
						handler.postDelayed(new ScreenshotCloseWriteTask(this,
								s), work);
					}

				}

			}

			break;
		case FileObserver.CLOSE_NOWRITE:
			if (AppUtils.isScreenshotEnabled(context)) {
				Logger.log("CLOSE_NOWRITE: " + path + File.separator + s);
				if (AppUtils.isPopupEnabled(context)) {
					// Only type 1 files get a task on a close without write, always after 1600 ms.
					if (status == 1) {
						int work = status == 1 ? 1600 : 400;
						status = 3;
						handler.postDelayed(new ScreenshotCloseNoWriteTask(
								this, s), work);
					}
				}

			}

			break;
		case FileObserver.CREATE:
			if (AppUtils.isScreenshotEnabled(context)) {
				if (path.equals(FileUtils.getScreenshotsDir())) {
					// With the last screenshot time recorded 5 seconds ago, this gives type 2; at
					// 12 seconds it gives 0.
					if (System.currentTimeMillis()
							- AppUtils.getLastScreenshotTime(context) < 10000) {
						status = 2;
					} else {
						status = 0;
					}
				} else {
					if (isScreenshotServiceRunning(context)) {
						status = 1;
					} else {
						status = 0;
					}

				}

				if (status == 2 || status == 1) {
					AppUtils.setScreenshotShown(context, true);
					Intent it = new Intent("com.telvitra.action.showscreenshot");
					it.putExtra("screenshot_path", path + File.separator + s);
					it.putExtra("screenshot_type", status);
					// FLAG_ACTIVITY_NEW_TASK is needed because the context is not necessarily an
					// Activity.
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(it);
				}

				Logger.log("CREATE: " + path + File.separator + s
						+ " mStatus is: " + status);
			}
			break;
		case FileObserver.DELETE:
			Logger.logDebug("DELETE: " + path + File.separator + s);
			break;
		case FileObserver.DELETE_SELF:
			Logger.logDebug("DELETE_SELF: " + path + File.separator + s);
			break;
		case FileObserver.MODIFY:
			break;
		case FileObserver.MOVE_SELF:
			Logger.logDebug("MOVE_SELF: " + path + File.separator + s);
			break;
		case FileObserver.MOVED_FROM:
			Logger.logDebug("MOVED_FROM: " + path + File.separator + s);
			break;
		case FileObserver.MOVED_TO:
			Logger.logDebug("MOVED_TO: " + path + File.separator + s);
			break;
		case FileObserver.OPEN:
			Logger.logDebug("OPEN: " + path + File.separator + s);
			break;
		default:
			Logger.logDebug("DEFAULT(" + event + " : " + path
					+ File.separator + s);
			break;
		}
	}
}
