/*
 * Base for platform share and login helpers: it holds the activity, runs the subclass setup hook,
 * exposes login and share listener fields that subclasses fire, and shows errors as short toasts
 * of the exception message.
 */
package com.telvitra.socialize;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.widget.Toast;

public abstract class BaseSocialize {
    protected Activity activity;
    public BaseSocialize.OnLoginSocializeListener loginListener;
    public OnShareSocializeListener shareListener;

    public BaseSocialize(Activity activity) {
        this.activity = activity;
        // init runs before subclass field initializers, so a subclass's init must not rely on its
        // own initialized fields.
        init();
    }

    public abstract void init();

    public interface OnLoginSocializeListener {

        public void onLoginSuccess(SocialUser u);

        public void onLoginFailed();
    }

    public interface OnShareSocializeListener {
        void onShareComplete();

        void onShareCancel();
    }

    public void showToast(@Nullable CharSequence text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    public void showError(Throwable e) {
        showToast(e.getMessage());
    }

}
