package com.telvitra.entity;

import com.telvitra.common.annotation.FieldJsonKey;

/**
 * One coin record (a friend with the record status).
 */
public class CoinsEntity extends FriendEntity {

    @FieldJsonKey("status")
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
