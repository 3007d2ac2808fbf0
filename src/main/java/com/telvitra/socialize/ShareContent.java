/*
 * Holds the fields of one share request, passed from callers to a platform helper, including the
 * target that QQSocialize reads as friend (0) or Qzone (otherwise). Two setters normalize input:
 * the summary is truncated and the bitmap replaced by a compressed copy from BitmapUtil.
 */
package com.telvitra.socialize;

import android.graphics.Bitmap;

import com.telvitra.util.BitmapUtil;

public class ShareContent {
    private String title;
    private String targetUrl;
    private String summary;
    private String imageUrl;
    private String appName;
    private Bitmap bitmap;
    private int shareTarget;
    private String extraText = "";
    private String tag;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        // Example: a 60-character summary keeps its first 50 characters plus "...", 53 in all; 50
        // or fewer stay as given and null is stored as null.
        if (summary != null && summary.length() > 50) {
            summary = summary.substring(0, 50) + "...";
        }
        this.summary = summary;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        // A null bitmap leaves the previous value in place; otherwise what BitmapUtil.comp returns
        // is stored.
        if (bitmap != null) {
            this.bitmap = BitmapUtil.comp(bitmap);
        }
    }

    public int getShareTarget() {
        return shareTarget;
    }

    public ShareContent setShareTarget(int shareTarget) {
        this.shareTarget = shareTarget;
        return this;
    }
}
