/*
 * Stand-in for the Geetest captcha SDK dialog GtDialog (gt-android-sdk, not on Maven Central; the
 * app has it beside its own controller in com.telvitra.geetestsdk). Plain captcha that passes: once
 * a listener is set the dialog shows itself (as the SDK does when its page is ready), reports
 * onReady(true), and then the user's solve: onResult(true, validate) with a validate string derived
 * from the challenge, and closes.
 */
package com.telvitra.geetestsdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class GtDialog extends Dialog {

    private final String gt;
    private final String challenge;
    private final boolean success;
    private GtListener gtListener;

    public GtDialog(Context context, String gt, String challenge, boolean success) {
        super(context);
        this.gt = gt;
        this.challenge = challenge;
        this.success = success;
        TextView view = new TextView(context);
        view.setText("Geetest");
        setContentView(view);
    }

    public void setGtListener(GtListener listener) {
        gtListener = listener;
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gtListener == null) {
                    return;
                }
                if (gt == null || challenge == null || !success) {
                    gtListener.onError();
                    return;
                }
                show();
                gtListener.onReady(true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        gtListener.onResult(true, Integer.toHexString((gt + challenge).hashCode()));
                    }
                });
            }
        });
    }

    public interface GtListener {
        void onError();

        void onClose();

        void onReady(Boolean isReady);

        void onResult(boolean isSuccess, String validate);
    }
}
