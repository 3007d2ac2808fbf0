package com.telvitra.util;

/** Whether the screenshot features are on (setting "screenshot_enabled"). */
public class ShotConfig {
    private static final ShotConfig instance = new ShotConfig();

    public static ShotConfig getInstance() {
        return instance;
    }

    public boolean isScreenshotEnabled() {
        return AppUtils.isScreenshotEnabled(null);
    }
}
