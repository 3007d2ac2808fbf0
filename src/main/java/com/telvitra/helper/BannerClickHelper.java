package com.telvitra.helper;

import android.content.Context;
import android.text.TextUtils;

import com.telvitra.common.util.ActivityUtil;
import com.telvitra.entity.BannerEntity;

/**
 * Banner taps: a banner with jump "1" opens its page (its url) in the market page (the WebView
 * with the app's JS bridge). Also builds local banners shown with a bundled image.
 */
public class BannerClickHelper {

    public void openBanner(Context context, BannerEntity banner) {
        if (context == null || banner == null) {
            return;
        }
        if ("1".equals(banner.getJump()) && !TextUtils.isEmpty(banner.getUrl())) {
            ActivityUtil.nextMarket(context, banner.getUrl());
        }
    }

    /**
     * A banner showing the bundled image (mipmap id) and leading nowhere.
     */
    public BannerEntity createBanner(int mipmap) {
        BannerEntity banner = new BannerEntity();
        banner.setLocalImg(mipmap);
        return banner;
    }
}
