/*
 * Shared lifecycle base: it registers with AccountManager on create and on every resume, and each
 * resume also reports to MobclickAgent and starts a SessionCheckTask thread. A subclass that sets
 * msgType above zero before calling super.onCreate gets a MessageBinder registered with MsgCenter.
 * That binder is started on resume only when the network is up and autoRefresh is on, set to state
 * 0 on pause and stopped on destroy.
 */
package com.telvitra;

import android.app.Activity;
import android.os.Bundle;

import com.telvitra.manager.AccountManager;
import com.telvitra.msg.MessageBinder;
import com.telvitra.msg.MsgCenter;
import com.telvitra.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {

    protected int layoutCount = 0;
    /**
     * Cleared in onDestroy; subclasses check it to skip UI work once the activity is gone.
     */
    protected boolean alive = true;
    protected MessageBinder msgReceiver;

    protected boolean autoRefresh = true;
    protected int msgType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AccountManager.getInstance().register(this);
        // Only positive msgType values get a binder; the default -1 leaves msgReceiver null, and
        // every later use checks for null.
        if (msgType > 0) {
            msgReceiver = new MessageBinder(this, msgType);
            MsgCenter.getInstance().register(msgReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        AccountManager.getInstance().unregister(this);
        alive = false;
        if (msgReceiver != null) {
            msgReceiver.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

        if (msgReceiver != null) {
            msgReceiver.setState(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        AccountManager.getInstance().register(this);
        new Thread(new SessionCheckTask(this)).start();
        if (AppUtils.isNetworkAvailable(this)) {
            if (autoRefresh) {
                if (msgReceiver != null) {
                    msgReceiver.start();
                }
            }
        }
    }
}
