package com.telvitra.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telvitra.R;

/**
 * An image view showing a remote image (default image while loading and on failure).
 */
public class GCDraweeView extends ImageView {
    private static DisplayImageOptions options;

    public GCDraweeView(Context context) {
        super(context);
    }

    public GCDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GCDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImagePath(String path) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getContext().getApplicationContext()));
        }
        if (options == null) {
            options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .showImageOnLoading(R.mipmap.default_image).showImageForEmptyUri(R.mipmap.default_image)
                    .showImageOnFail(R.mipmap.default_image).build();
        }
        imageLoader.displayImage(path, this, options);
    }
}
