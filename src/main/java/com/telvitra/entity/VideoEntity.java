package com.telvitra.entity;

import com.telvitra.common.annotation.FieldJsonKey;
import com.telvitra.common.base.entity.BaseEntity;

/**
 * One video of the video list.
 */
public class VideoEntity extends BaseEntity {

    @FieldJsonKey("id")
    private String id;
    @FieldJsonKey("title")
    private String title;
    @FieldJsonKey("url")
    private String url;
    @FieldJsonKey("coverUrl")
    private String coverUrl;
    @FieldJsonKey("videoTime")
    private String videoTime;
    @FieldJsonKey("playNum")
    private String playNum;
    @FieldJsonKey("praiseNum")
    private String praiseNum;
    @FieldJsonKey("isPraise")
    private String isPraise;
    @FieldJsonKey("source")
    private String source;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public String getPlayNum() {
        return playNum;
    }

    public void setPlayNum(String playNum) {
        this.playNum = playNum;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
