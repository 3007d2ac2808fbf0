/*
 * Request options read by CommonHttp's worker thread: attempt count, timeout seconds and
 * waiting-window behaviour.
 */
package com.telvitra.battle.util;

public class CommonHttpFuncParams {
	public int retry = 1;
	public int timeout = CommonHttp.LOADING_TIME_OUT_DEFAULT;
	public int loadingScreenId;
	public int loadingTextId;
	public boolean loadingCancelable = false;
	public boolean showLoading = true;
}
