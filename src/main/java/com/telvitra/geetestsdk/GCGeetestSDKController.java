/*
 * Runs a captcha request on a background task, then either passes the returned gt and challenge
 * values to a GtDialog or reports failure. prepare stores the listener, shows the loader and
 * starts GeetestTask. The task's result and the shared geetest object decide the branch in
 * onPostExecute. The dialog's callbacks close the loader and forward the final outcome to the
 * listener.
 */
package com.telvitra.geetestsdk;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.telvitra.common.base.activity.BaseActivity;
import com.telvitra.common.base.controller.BaseController;

public class GCGeetestSDKController extends BaseController {

    /**
     * Shared between the task and onPostExecute: requestCaptcha fills it off the main thread, and
     * onPostExecute later reads gt, challenge and isSuccess from it.
     */
    private Geetest geetest = new Geetest("http://api.apiapp.cc/gtcap/start-mobile-captcha/",
                                          "http://api.apiapp.cc/gtcap/gt-server-validate/");
    private GeetestTask task;

    private      GtDialog                  dialog;
    /**
     * Set only by prepare and read in onPostExecute and onResult, so prepare must run first or
     * those calls hit a null listener.
     */
    public       OnPrepareGeetestSDKListener listener;

    public GCGeetestSDKController(Context context) {
        super(context);
    }

    public void prepare(OnPrepareGeetestSDKListener listener) {
        this.listener = listener;
        // The cast assumes the context is a BaseActivity. If that activity is finishing, no
        // request starts and the listener is never called.
        if (!((BaseActivity) context).isFinishing()) {
            ((BaseActivity) context).showLoader();
            task = new GeetestTask();
            task.execute();
        }
    }

    class GeetestTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean isSuccess = geetest.requestCaptcha();
            return isSuccess;
        }

        protected void onPostExecute(Boolean result) {
            // Both the task's result and geetest.isSuccess() must be true. Otherwise the loader is
            // closed and onFailure fires once.
            if (result && geetest.isSuccess()) // 打开验证码
                showDialog(context, geetest.getGt(), geetest.getChallenge(), geetest.isSuccess());
            else {
                ((BaseActivity) context).closeLoader();
                listener.onFailure();
            }
        }
    }

    /**
     * The dialog is kept in a field so onDestroy can dismiss it later.
     */
    public void showDialog(Context context, String gt, String challenge, boolean success) {
        dialog = new GtDialog(context, gt, challenge, success);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {}
        });
        dialog.setGtListener(new GtDialog.GtListener() {
            @Override public void onError() {
                // Unlike prepare's unconditional cast, every dialog callback checks the context
                // type before closing the loader.
                if (GCGeetestSDKController.this.context instanceof BaseActivity) {
                    ((BaseActivity) GCGeetestSDKController.this.context).closeLoader();
                }
                showToast("发生未知错误");
            }

            @Override public void onClose() {

            }

            @Override public void onReady(Boolean isReady) {
                // Both branches post closeLoader to the main looper, so it runs on the UI thread
                // whichever thread calls onReady.
                if (isReady)
                // Once the captcha view is ready, dismiss the loader on the main thread
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override public void run() {
                            if(GCGeetestSDKController.this.context instanceof BaseActivity) {
                                ((BaseActivity) GCGeetestSDKController.this.context).closeLoader();
                            }
                        }
                    });
                else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override public void run() {
                            if(GCGeetestSDKController.this.context instanceof BaseActivity) {
                                ((BaseActivity) GCGeetestSDKController.this.context).closeLoader();
                            }
                        }
                    });
                    showToast("网络超时");
                }
            }

            // The validate string is dropped; the listener only learns success or failure.
            @Override public void onResult(boolean isSuccess, String validate) {
                if (isSuccess)
                    listener.onSuccess();
                else
                    listener.onFailure();
            }
        });
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // A dialog that was never created or is no longer showing is left alone.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    public interface OnPrepareGeetestSDKListener {

        void onSuccess();
        void onFailure();
    }

}
