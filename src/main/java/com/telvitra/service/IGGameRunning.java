/*
 * Shows a floating icon and a panel beside it as TYPE_PHONE overlay windows, driven by the
 * "|"-separated string extra "grkeys1", whose first field picks the action: 1 shows the icon and
 * may record a key/value pair, 4 shows the panel, 5 posts a UI runnable to the main-thread
 * handler, 6 starts a timer that slides the icon. The views, their layout params, the
 * WindowManager and the watch thread are static, so they outlive any one service instance.
 * showPanel places itself from the icon's params, so showIcon must run first; onDestroy cancels
 * the timer, removes both overlays and interrupts the watch thread.
 */
package com.telvitra.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Surface;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.telvitra.ui.GameRunningIconView;
import com.telvitra.ui.GameRunningPanelView;
import com.telvitra.util.Logger;

import java.util.ArrayList;
import java.util.Timer;

public class IGGameRunning extends Service {

	private static WindowManager windowManager = null;
	/**
	 * Parallel lists filled only by type 1 commands: field 1 goes to keys and field 2 to values at
	 * the same index.
	 */
	ArrayList keys = new ArrayList();
	ArrayList values = new ArrayList();
	int screenWidth;
	Handler handler = new Handler();
	Timer timer = null;
	boolean enabled = false;
	/**
	 * Caches the first WindowManager obtained in a static field, so later contexts reuse it.
	 */
	final WindowManager getWindowManager(Context context) {
		if (windowManager == null) {
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		return windowManager;
	}

	static GameRunningIconView iconView;
	private int screenHeight;
	/**
	 * Any open panel is closed first; the icon view and its params are built only on the first
	 * call and reused afterwards.
	 */
	private void showIcon(Context context) {
		removePanel(context);
		try {
			WindowManager winMgr = getWindowManager(context);
			int windowWidth = winMgr.getDefaultDisplay().getWidth();
			int windowHeight = winMgr.getDefaultDisplay().getHeight();

			if (iconView == null) {
				iconView = new GameRunningIconView(context, "", "");
				iconParams = new LayoutParams();
				// In landscape x takes the larger display dimension, in portrait the smaller, so
				// the icon starts at the right edge either way; e.g. 1080x1920 portrait gives x =
				// 1080.
				if (winMgr.getDefaultDisplay().getRotation() == Surface.ROTATION_90
						|| winMgr.getDefaultDisplay().getRotation() == Surface.ROTATION_270) {
					iconParams.x = windowHeight <= windowWidth ? windowWidth : windowHeight;
				} else {
					iconParams.x = windowHeight <= windowWidth ? windowHeight : windowWidth;
				}
				iconParams.y = 0;
				iconParams.type = LayoutParams.TYPE_PHONE;
				iconParams.format = PixelFormat.RGBA_8888;
				iconParams.gravity = Gravity.LEFT | Gravity.TOP;
				iconParams.width = GameRunningIconView.iconWidth;
				iconParams.height = GameRunningIconView.iconHeight;
				// Touches outside the icon reach the app beneath, and the overlay never takes key
				// focus.
				iconParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
			}
			iconView.setWindowParams(iconParams);
			winMgr.addView(iconView, iconParams);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// The watch thread is static and started at most once until onDestroy ends it.
		if (iconThread == null) {
			iconThread = new IconWatchThread(this);
			iconThread.start();
		}
	}

	static GameRunningPanelView panelView;
	private static WindowManager.LayoutParams panelParams;
	private void showPanel(Context context) {
		removePanel(context);
		try {
			WindowManager winMgr = getWindowManager(context);
			int windowWidth = winMgr.getDefaultDisplay().getWidth();
			int windowHeight = winMgr.getDefaultDisplay().getHeight();
			panelView = new GameRunningPanelView(context, 1);
			panelParams = new LayoutParams();
			// Needs an icon from showIcon; without one the failure is caught, printed, and no
			// panel is added.
			iconParams = iconView.getWindowParams();
			panelParams.type = LayoutParams.TYPE_PHONE;
			panelParams.format = PixelFormat.RGBA_8888;
			panelParams.gravity = Gravity.LEFT | Gravity.TOP;
			panelParams.width = GameRunningPanelView.panelWidth;
			panelParams.height = GameRunningPanelView.panelHeight;
			// The panel opens on the side facing the screen centre, 10 px from the icon: with
			// width 1080, icon x = 1000 and panel width 400, x = 1000 - 400 - 10 = 590.
			if (iconParams.x > windowWidth / 2) {
				panelParams.x = iconParams.x - panelParams.width - 10;
			} else {
				panelParams.x = iconParams.x + iconParams.width + 10;
			}

			// If the panel would reach within 80 px of the right edge, it is pulled back by its
			// own width plus the icon width.
			if (panelParams.x + panelParams.width > windowWidth - 80) {
				panelParams.x = windowWidth - panelParams.width - iconParams.width;
			}
			// Centres the panel vertically on the icon.
			panelParams.y = iconParams.y + iconParams.height / 2 - panelParams.height / 2;
			panelParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
			winMgr.addView(panelView, panelParams);

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (iconThread == null) {
			iconThread = new IconWatchThread(this);
			iconThread.start();
		}
	}

	/**
	 * Clears panelView even when it was never attached, so the next show starts fresh.
	 */
	public void removePanel(Context context) {
		if (panelView != null) {
			if (panelView.getParent() != null) {
				WindowManager winMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				winMgr.removeView(panelView);
			}
			panelView = null;
		}
	}

	private static IconWatchThread iconThread = null;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String str = intent.getStringExtra("grkeys1");
			Logger.log("service onStartCommand: " + str);
			if (str == null || str.trim().length() == 0) {
				return super.onStartCommand(intent, flags, startId);
			}
			String[] mKeys = str.split("\\|");
			if (mKeys == null || mKeys.length == 0) {
				return super.onStartCommand(intent, flags, startId);
			}
			// An unparsable first field leaves type 0, which matches no branch.
			int type = 0;
			try {
				type = Integer.parseInt(mKeys[0]);
			} catch (Exception e) {
			}
			// Stored statically for use outside this call.
			context = getApplicationContext();
			if (type == 5) {
				handler.post(new UiCommandRunnable(this));
			} else if (type == 1) {
				// Shorter commands still show the icon but record nothing.
				if (mKeys.length >= 3) {
					keys.add(mKeys[1]);
					values.add(mKeys[2]);
				}
				showIcon(context);
			} else if (type == 4) {
				showPanel(context);
			} else if (type == 6) {
				// Type 6 does nothing until an earlier showIcon has set iconParams. Each call
				// replaces the previous Timer with a new one that steps the slide every 30 ms.
				if (iconParams == null) {
					return super.onStartCommand(intent, flags, startId);
				}
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager(context).getDefaultDisplay().getMetrics(dm);
				screenWidth = dm.widthPixels;
				screenHeight = dm.heightPixels;
				// 1 when the icon sits in the left half of the screen, otherwise 2
				int mode = 2;
				// E.g. screenWidth 1080 and x = 300: 780 >= 300, so mode 1.
				if (screenWidth - iconParams.x >= iconParams.x) {
					mode = 1;
				}
				timer.scheduleAtFixedRate(new IconSlideTask(this, 30, 0, mode), 0, 30);
			}
		}
		return super.onStartCommand(intent, flags, startId);

	}

	static WindowManager.LayoutParams iconParams;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		removePanel(this);
		if (iconView != null && iconView.getParent() != null) {
			getWindowManager(this).removeView(iconView);
		}
		if (iconThread != null) {
			iconThread.interrupt();
			iconThread = null;
		}
		super.onDestroy();

	}

	static Context context;

}
