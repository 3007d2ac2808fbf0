package com.telvitra.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.telvitra.cool.AppChangedObserve;

/**
 * Turns the system's package added / removed broadcasts into notifications of both
 * AppChangedObserve classes (cool for the new screens, util for the older ones).
 * An update (removed then added again with EXTRA_REPLACING) only reports the add.
 */
public class AppChangedReceiver extends BroadcastReceiver {

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        String pkgName = data == null ? null : data.getSchemeSpecificPart();
        if (pkgName == null) {
            return;
        }
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            AppChangedObserve.getInstance().notifyAppAdded(pkgName);
            com.telvitra.util.AppChangedObserve.getInstance().notifyAppAdded(pkgName);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            AppChangedObserve.getInstance().notifyAppRemoved(pkgName);
            com.telvitra.util.AppChangedObserve.getInstance().notifyAppRemoved(pkgName);
        }
    }
}
