package com.telvitra.manager;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/** The old screens' activity stack: BaseActivity registers each screen while it lives. */
public class AccountManager {
    private static AccountManager instance;
    private final ArrayList<Activity> activities = new ArrayList<Activity>();

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public synchronized void register(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void unregister(Activity activity) {
        activities.remove(activity);
    }

    /** The most recently registered screen that is not finishing, or null. */
    public synchronized Activity getCurrentActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    public Context getContext() {
        Activity a = getCurrentActivity();
        return a != null ? a : com.telvitra.TelviTra.getAppContext();
    }

    /** 22 while a screen of the old UI is up, 0 otherwise. */
    public int getState() {
        return getCurrentActivity() != null ? 22 : 0;
    }

    public int getCurrentPage() {
        return getState();
    }
}
