package com.telvitra.entity;

import com.telvitra.common.annotation.FieldJsonKey;
import com.telvitra.common.base.entity.BaseEntity;

/**
 * Unread count of one message type ("2" messages, "3" friend requests).
 */
public class MessageRedPointEntity extends BaseEntity {

    @FieldJsonKey("type")
    private String type;
    @FieldJsonKey("count")
    private int count;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
