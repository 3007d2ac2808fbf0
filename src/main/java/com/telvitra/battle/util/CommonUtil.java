package com.telvitra.battle.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.dotgears.flappy.FlappyBird;
import com.telvitra.battle.BattleDialog;
import com.telvitra.battle.BattleFloatViewMgr;
import com.telvitra.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Static helpers of the battle overlay: the HTTP calls (on util.CommonUtils' client), device
 * values, classpath images (/res/raw/*), the avatar cache, the standard dialogs and small tools.
 */
public class CommonUtil {

	public static final Object mInstanceSync = new Object();

	private static final HashMap<String, Bitmap> mExistedUserAvatar = new HashMap<String, Bitmap>();
	private static final ArrayList<String> mNeedGetUserNameList = new ArrayList<String>();
	private static final HashMap<String, Bitmap> mBitmapCache = new HashMap<String, Bitmap>();

	/** Game cheat tools whose presence is reported to the battle server as status -2. */
	private static final String[] CHEAT_TOOLS = { "com.cih.game_cih", "cn.mc1.sq", "org.sbtools.gamehack",
			"com.huluxia.gametools", "cn.maocai.gamekiller" };

	// ---- network ----

	public static String handleGet(String url, int retryTimes) {
		return CommonUtils.handleGet(url, retryTimes);
	}

	public static byte[] handleGet3(String url, int retryTimes) {
		return CommonUtils.handleGet3(url, retryTimes);
	}

	/** POSTs the body and returns the reply text (UTF-8), or null on failure or a non-200 reply. */
	public static String handlePost2(String url, byte[] body) {
		byte[] reply = CommonUtils.handlePost(url, body);
		if (reply == null) {
			return null;
		}
		try {
			return new String(reply, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public static void runHttpReqThread(Thread t) {
		CommonUtils.runHttpReqThread(t);
	}

	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		try {
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isAvailable();
		} catch (Exception e) {
			return false;
		}
	}

	public static String base64Encode(String data) {
		try {
			return Base64.encodeToString(data.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The battle-match request (URL id 0) for "update"/"view": the match's room, ticket, lock type
	 * and battle type with the given score, gift count and status.
	 */
	public static String getBattleMatchnUrl(Context context, String action, MatchInfo mi, int score, int giftNum,
			int status) {
		CommonHttpUrlParams p = new CommonHttpUrlParams();
		p.setParams(0, "3");
		p.setParams(3001, getTelviTraVersionCode(context) + "");
		p.setParams(3000, getChannel(context) + "");
		p.setParams(1000, ConfigManager.getToken());
		p.setParams(1, action);
		p.setParams(4000, mi.gameid + "");
		p.setParams(6005, mi.ticket + "");
		p.setParams(5000, mi.roomid + "");
		p.setParams(6006, score + "");
		p.setParams(6007, giftNum + "");
		p.setParams(6002, status + "");
		p.setParams(6008, mi.locktype + "");
		p.setParams(1001, "-1");
		p.setParams(1008, mi.battletype + "");
		return p.fromURL(context, CommonHttpUrlParams.URL_ID_BATTLE_MATCH);
	}

	// ---- device / app ----

	public static String getPhoneIMEI(Context ctx) {
		return CommonUtils.getPhoneIMEI(ctx);
	}

	public static String getPhoneIMSI(Context ctx) {
		try {
			return CommonUtils.getPhoneIMSI(ctx);
		} catch (Exception e) {
			return "-1";
		}
	}

	public static String getAndroidId(Context ctx) {
		return CommonUtils.getAndroidId(ctx);
	}

	public static String getSimNumber(Context ctx) {
		try {
			return CommonUtils.getSimNumber(ctx);
		} catch (Exception e) {
			return "-1";
		}
	}

	public static int getTelviTraVersionCode(Context ctx) {
		return CommonUtils.getTelviTraVersionCode(ctx);
	}

	/** The channel number from the host's manifest meta-data UMENG_CHANNEL, 0 when absent. */
	public static int getChannel(Context ctx) {
		try {
			ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				Object v = ai.metaData.get("UMENG_CHANNEL");
				if (v != null) {
					return Integer.parseInt(String.valueOf(v).trim());
				}
			}
		} catch (Exception e) {
			// no channel
		}
		return 0;
	}

	/** The package name of an installed cheat tool, "" when there is none. */
	public static String isCheatToolExist(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		for (String pkg : CHEAT_TOOLS) {
			try {
				pm.getPackageInfo(pkg, 0);
				return pkg;
			} catch (Exception e) {
				// not installed
			}
		}
		return "";
	}

	// ---- images ----

	/** A classpath image such as "/res/raw/name.png", loaded next to the owner's class. */
	public static Bitmap getBitmap(Object owner, String path) {
		synchronized (mBitmapCache) {
			Bitmap bm = mBitmapCache.get(path);
			if (bm != null && !bm.isRecycled()) {
				return bm;
			}
		}
		Bitmap bm = null;
		InputStream in = null;
		try {
			in = (owner != null ? owner.getClass() : CommonUtil.class).getResourceAsStream(path);
			if (in != null) {
				bm = BitmapFactory.decodeStream(in);
			}
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
				// ignore
			}
		}
		if (bm != null) {
			synchronized (mBitmapCache) {
				mBitmapCache.put(path, bm);
			}
		}
		return bm;
	}

	/** A ".9.png" classpath image; without a compiled nine-patch chunk it is stretched as a whole. */
	public static Drawable getNinePatchDrawable(Object owner, String path) {
		Bitmap bm = getBitmap(owner, path);
		if (bm == null) {
			return null;
		}
		byte[] chunk = bm.getNinePatchChunk();
		if (chunk != null && android.graphics.NinePatch.isNinePatchChunk(chunk)) {
			return new NinePatchDrawable(bm, chunk, new Rect(), null);
		}
		return new BitmapDrawable(bm);
	}

	public static Drawable getDrawableFromFile(Object owner, String path) {
		Bitmap bm = getBitmap(owner, path);
		return bm == null ? null : new BitmapDrawable(bm);
	}

	public static Bitmap getLoacalBitmap(String path, boolean useCache) {
		if (useCache) {
			synchronized (mBitmapCache) {
				Bitmap bm = mBitmapCache.get(path);
				if (bm != null && !bm.isRecycled()) {
					return bm;
				}
			}
		}
		File f = new File(path);
		if (!f.isFile()) {
			return null;
		}
		Bitmap bm = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(f);
			bm = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
				// ignore
			}
		}
		if (bm != null && useCache) {
			synchronized (mBitmapCache) {
				mBitmapCache.put(path, bm);
			}
		}
		return bm;
	}

	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	public static String getAvatarDir(Context ctx) {
		File dir = new File(ctx.getFilesDir(), "avatar");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/** Draws the view into a PNG file (for sharing) and returns it, or null. */
	public static File getViewBitmapFile(View view) {
		try {
			int w = Math.max(1, view.getWidth());
			int h = Math.max(1, view.getHeight());
			Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bm));
			File dir = view.getContext().getExternalCacheDir();
			if (dir == null) {
				dir = view.getContext().getCacheDir();
			}
			File file = new File(dir, "battle_share.png");
			FileOutputStream out = new FileOutputStream(file);
			try {
				bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			return file;
		} catch (Exception e) {
			return null;
		}
	}

	// ---- avatar cache ----

	public static HashMap<String, Bitmap> getExistedUserAvatar() {
		return mExistedUserAvatar;
	}

	public static void clearExistedUserAvatar() {
		synchronized (mInstanceSync) {
			mExistedUserAvatar.clear();
		}
	}

	public static ArrayList<String> getNeedGetUserNameList() {
		return mNeedGetUserNameList;
	}

	public static void addNeedGetUserName(String userName) {
		synchronized (mInstanceSync) {
			if (!mNeedGetUserNameList.contains(userName) && !mExistedUserAvatar.containsKey(userName)) {
				mNeedGetUserNameList.add(userName);
			}
		}
	}

	public static void clearNeedGetUserName() {
		synchronized (mInstanceSync) {
			mNeedGetUserNameList.clear();
		}
	}

	// ---- dialogs (main thread) ----

	private static void showOneBtnDlg(String title, String content) {
		BattleFloatViewMgr mgr = BattleFloatViewMgr.getInstance();
		if (mgr == null) {
			return;
		}
		BattleDialog dialog = mgr.createDialogWindow(BattleDialog.DLG_TYPE_ONE_BTN);
		if (title != null) {
			dialog.setTitleText(title);
		}
		dialog.setContextText(content);
		dialog.setOkText("确定");
		dialog.setKDialogListener(new BattleDialog.KDialogListener() {
			@Override
			public void onDialogOkClosed() {
				BattleFloatViewMgr.getInstance().removeDialogWindow();
			}

			@Override
			public void onDialogCancelClosed() {
				BattleFloatViewMgr.getInstance().removeDialogWindow();
			}
		});
	}

	public static void showNetworkErrorDlg() {
		showOneBtnDlg(null, "网络不给力，请检查网络后再试");
	}

	public static void showTokenErrDialog() {
		showOneBtnDlg(null, "登录已失效，请重新登录找乐助手");
	}

	public static void showCheatErrorDlg() {
		showOneBtnDlg(null, "检测到作弊工具，本局成绩无效");
	}

	public static void showConnectErrorWithServerDlg() {
		showOneBtnDlg(null, "服务器开小差了，请稍后再试");
	}

	public static void showCommonErrorDlg(String title, String content) {
		showOneBtnDlg(title, content);
	}

	// ---- stats ----

	public static void writePoints(String key) {
		ZLog.e("points", key);
	}

	public static void writePoints(String key, String value) {
		ZLog.e("points", key + "=" + value);
	}

	// ---- misc ----

	public static void shareWithSystem(Activity activity, File file) {
		if (file == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}

	public static void shareWithSystem(Activity activity, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}

	/** True the first time it is called for the key on a given day. */
	public static boolean runningOneTimeOfDay(Context ctx, String key) {
		SharedPreferences sp = ctx.getSharedPreferences("battle_daily", Context.MODE_PRIVATE);
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		if (today.equals(sp.getString(key, ""))) {
			return false;
		}
		sp.edit().putString(key, today).commit();
		return true;
	}

	public static void Vibrate(Context ctx, int ms) {
		try {
			Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
			if (v != null) {
				v.vibrate(ms);
			}
		} catch (Exception e) {
			// no vibrator
		}
	}

	// ---- old screens ----

	private static final Pattern ILLEGAL = Pattern.compile("[^0-9a-zA-Z_\\u4e00-\\u9fa5]");
	private static final Pattern CN = Pattern.compile("[\\u4e00-\\u9fa5]");

	public static boolean hasIllegalChar(String s) {
		return s != null && ILLEGAL.matcher(s).find();
	}

	public static boolean isCN(String s) {
		return s != null && CN.matcher(s).find();
	}

	/** The typed password was accepted: the wrong-password counter is reset. */
	public static void pswCorrect(Context ctx) {
		ctx.getSharedPreferences("battle_psw", Context.MODE_PRIVATE).edit().putInt("errors", 0).commit();
	}

	/** A wrong password: counts it and shows the tip. */
	public static void pswError(Context ctx, TextView tip) {
		SharedPreferences sp = ctx.getSharedPreferences("battle_psw", Context.MODE_PRIVATE);
		int n = sp.getInt("errors", 0) + 1;
		sp.edit().putInt("errors", n).commit();
		if (tip != null) {
			tip.setVisibility(View.VISIBLE);
			tip.setText("密码错误(" + n + ")");
		}
	}

	/** Tells the game the player goes to a battle from the single-player screen. */
	public static void crateFromSingleBattle_() {
		Activity act = BattleFloatViewMgr.getActivity();
		if (act != null) {
			act.sendBroadcast(new Intent("com.telvitra.battle.status").putExtra("GAME_SINGLE_BATTLE", 1));
		}
	}

	/** Tells the game the player starts a single play. */
	public static void crateFromSinglePlay_() {
		Activity act = BattleFloatViewMgr.getActivity();
		if (act != null) {
			act.sendBroadcast(new Intent("com.telvitra.battle.status").putExtra("GAME_SINGLE_PLAY", 1));
		}
	}

	public static void putGiftsCount(Context ctx, int count) {
		FlappyBird.putGiftsCount(ctx, count);
	}
}
