package com.telvitra.entity;

import com.telvitra.common.base.entity.BaseEntity;

/**
 * One cell of the "me" page grid.
 */
public class UserGridEntity extends BaseEntity {

    private int icon;
    private String text;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
