package com.telvitra.util;

import unnamed.AppInfo;
import unnamed.GameInfo;

/** Answer of AppManager.checkLaunch: code 10000 launch, 10002 update first, 10003 not installed. */
public class LaunchResult {
    public int code;
    public AppInfo appInfo;
    public GameInfo app;
    public GameInfo game;
    public String content;
    public String title;
    public String message;
}
