/*
 * An ImageView that loads remote images through Universal Image Loader with a few preset display
 * options. Each preset starts from getBuilder, which sets RGB_565 bitmaps and memory and disk
 * caching. Presets are built on first request and reused for later calls on the same view. The
 * user-avatar and big-banner presets show a fixed placeholder while loading, for an empty URI and
 * on failure.
 */
package com.telvitra.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telvitra.R;
import com.telvitra.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GCImageView extends ImageView {

    /** 用户头像，显示的参数设置。 */
    private DisplayImageOptions userHeaderOptions;
    /** 游戏图片的显示参数。 */
    private DisplayImageOptions gamerOptions;
    /** 活动大图的显示参数。 */
    private DisplayImageOptions activityBigImageOptions;

    public GCImageView(Context context) {
        super(context);
    }

    public GCImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GCImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 加载用户头像。
     *
     * @param userHeaderUrl 用户头像的URL。
     */
    public void loadUserHeader(String userHeaderUrl) {
        // The image is displayed into this view itself, with the cached avatar preset.
        ImageLoader.getInstance().displayImage(userHeaderUrl, this, getUserHeaderOptions());
    }

    /**
     * 加载游戏图片。
     *
     * @param gamerImageUrl 游戏图片的URL。
     */
    public void loadGamerImage(String gamerImageUrl) {
        ImageLoader.getInstance().displayImage(gamerImageUrl, this, getGamerOptions());
    }

    /**
     * 加载随机图片。
     */
    public void loadRandomImage() {
        // No options are passed, so the loader's configured default options apply.
        ImageLoader.getInstance().displayImage(ImageUtil.getRandomUrl(), this);
    }

    private DisplayImageOptions.Builder getBuilder() {
        // RGB_565 uses two bytes per pixel instead of four and has no alpha channel, so a 100x100
        // image takes 20,000 bytes.
        return new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true);
    }

    /** 获取用户头像的图片显示参数。 */
    public DisplayImageOptions getUserHeaderOptions() {
        // Built on the first call and kept in the field, so later calls return the same object.
        if (userHeaderOptions == null) {
            userHeaderOptions = getBuilder().showImageOnLoading(R.mipmap.icon_user_default).showImageForEmptyUri(R.mipmap.icon_user_default).showImageOnFail(R.mipmap.icon_user_default).build();
        }
        return userHeaderOptions;
    }

    /** 获取游戏显示图片的显示方式。 */
    public DisplayImageOptions getGamerOptions() {
        if (gamerOptions == null) {
            // No placeholder images are set for this preset.
            gamerOptions = getBuilder().build();
        }
        return gamerOptions;
    }

    /**
     * 得到活动大图的显示参数。
     */
    public DisplayImageOptions getActivityBigImageOptions() {
        if (activityBigImageOptions == null) {
            activityBigImageOptions = getBuilder().showImageOnLoading(R.mipmap.icon_default_banner_big).showImageForEmptyUri(R.mipmap.icon_default_banner_big).showImageOnFail(R.mipmap.icon_default_banner_big).build();
        }
        return activityBigImageOptions;
    }

    /**
     * 通用的图片加载设置。
     */
    public DisplayImageOptions getImageOptions() {
        // Unlike the other presets, this builds a new options object on each call instead of
        // caching it.
        return getBuilder().build();
    }
}
