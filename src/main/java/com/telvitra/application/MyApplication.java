/*
 * Application startup that, in order, configures the networking layer, the image loader's disk
 * cache and the user session, then initializes SignManager. The user step registers this class as
 * a login listener. Each login change copies the current user's token into the shared network
 * config, so network setup has to run first. The static instance is set before anything else
 * because the image cache path is resolved through it.
 */
package com.telvitra.application;

import android.app.Activity;
import android.app.Application;

import com.telvitra.common.user.OnUserUpdateListener;
import com.telvitra.common.util.FileCacheUtil;
import com.telvitra.networkapi.NetworkAPIManager;
import com.telvitra.networkapi.NetworkConfig;
import com.telvitra.user.UserManager;
import com.telvitra.view.sign.SignManager;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * Does the same network, image-loader, user and sign setup as TelviTra. It has no crash
 * reporting, analytics, screen metrics or font-scale lock.
 */
@Deprecated
public class MyApplication extends Application implements OnUserUpdateListener {

    private static MyApplication instance;
    public static List<Activity> activityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        //初始化网络框架
        initNetwork();
        //初始化图片加载框架
        initImageLoader();
        //初始化用户相关（包括退出登录广播）
        initUser();

        SignManager.getInstance().init(this);

    }

    //初始化网络框架
    private void initNetwork() {
        // Timeouts are in milliseconds: 15 s to connect and 120 s to read.
        NetworkConfig config = new NetworkConfig();
        config.setContext(getApplicationContext());
        config.setConnectTimeout(15 * 1000);
        config.setReadTimeout(120 * 1000);
        NetworkAPIManager.setConfig(config);
        x.Ext.init(this);
        x.Ext.setDebug(true); // 输出debug日志
    }

    //初始化图片加载框架
    private void initImageLoader() {
        File cacheDir = new File(FileCacheUtil.getInstance().getCacheDir(instance, "images"));
        // Cached files expire after 24*60*60 = 86400 seconds (one day) and are named by hash code;
        // LIFO order loads the most recently requested images first.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .diskCache(new LimitedAgeDiskCache(cacheDir, 24 * 60 * 60))
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(configuration);
    }

    private void initUser() {
        // Registering before init lets an update raised during init, if there is one, reach
        // onUserUpdate.
        UserManager.getInstance().registerUserUpdateListener(this);

        UserManager.getInstance().init(this);
    }

    @Override
    public void onUserUpdate(boolean isLogin) {
        // The isLogin argument is not used; UserManager is asked directly, and a logged-out state
        // sets the token back to null.
        String token = null;
        if (UserManager.getInstance().isLogin()) {
            token = UserManager.getInstance().getUser().getToken();
        }

        NetworkAPIManager.getConfig().setToken(token);
    }



}
