package com.telvitra.entity;

import com.telvitra.common.annotation.FieldJsonKey;
import com.telvitra.common.base.entity.BaseEntity;

/**
 * One banner: images, title, text, whether a tap opens its page (jump "1") and that page's
 * address; localImg is a local image id (-1 = none).
 */
public class BannerEntity extends BaseEntity {

    @FieldJsonKey("img")
    private String img;
    @FieldJsonKey("middleImg")
    private String middleImg;
    private int localImg = -1;
    @FieldJsonKey("name")
    private String name;
    @FieldJsonKey("content")
    private String content;
    @FieldJsonKey("jump")
    private String jump;
    @FieldJsonKey("url")
    private String url;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getMiddleImg() {
        return middleImg;
    }

    public void setMiddleImg(String middleImg) {
        this.middleImg = middleImg;
    }

    public int getLocalImg() {
        return localImg;
    }

    public void setLocalImg(int localImg) {
        this.localImg = localImg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getJump() {
        return jump;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }

    public String getUrl() {
        return url;
    }
}
