package com.telvitra.common.emptyview;

import com.telvitra.common.base.entity.BaseEntity;

/**
 * What a list shows when it has nothing to show: the empty state or the error state.
 */
public class EmptyViewEntity extends BaseEntity {
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_ERROR = 1;

    private int type;
    private int icon;
    private String message;

    public EmptyViewEntity(int type, int icon, String message) {
        this.type = type;
        this.icon = icon;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public String getMessage() {
        return message;
    }
}
