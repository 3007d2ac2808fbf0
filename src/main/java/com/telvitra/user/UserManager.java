package com.telvitra.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.telvitra.R;
import com.telvitra.common.user.OnUserUpdateListener;
import com.telvitra.cool.AppPrefs;
import com.telvitra.entity.UserEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user: kept in memory and in the "user" preferences (so it survives a restart),
 * with listeners told of every login, update and logout.
 */
public class UserManager {
    private static final String PREFS = "user";
    private static final String KEY_USER = "user";

    private static UserManager instance;

    private Context context;
    private UserEntity user;
    private final List<OnUserUpdateListener> listeners = new ArrayList<>();

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * Loads the saved user and tells the listeners.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        String json = prefs().getString(KEY_USER, null);
        user = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                user = JSON.parseObject(json, UserEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        notifyUserUpdate();
    }

    public UserEntity getUser() {
        return user;
    }

    public boolean isLogin() {
        return user != null && !TextUtils.isEmpty(user.getToken());
    }

    /**
     * Keeps the user as the logged-in one (also in the native store, see AppPrefs) and tells the listeners.
     */
    public void saveUser(UserEntity user) {
        this.user = user;
        if (context != null) {
            prefs().edit().putString(KEY_USER, user != null ? JSON.toJSONString(user) : null).apply();
        }
        if (user != null) {
            AppPrefs.saveNativeValues(user.getUsername(), user.getPassword(), user.getToken());
        }
        notifyUserUpdate();
    }

    /**
     * Logs out: forgets the user, clears the stored token and tells the listeners.
     */
    public void clearUser() {
        user = null;
        if (context != null) {
            prefs().edit().remove(KEY_USER).apply();
        }
        AppPrefs.clearSecondNativeValue();
        notifyUserUpdate();
    }

    /**
     * The user's avatar; accounts carry no picture, so this is the default avatar.
     */
    public String getUserIcon() {
        return "drawable://" + R.mipmap.icon_user_default;
    }

    public void registerUserUpdateListener(OnUserUpdateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterUserUpdateListener(OnUserUpdateListener listener) {
        listeners.remove(listener);
    }

    private void notifyUserUpdate() {
        boolean login = isLogin();
        for (OnUserUpdateListener listener : new ArrayList<>(listeners)) {
            listener.onUserUpdate(login);
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
