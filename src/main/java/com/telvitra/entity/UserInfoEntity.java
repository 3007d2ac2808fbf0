package com.telvitra.entity;

import com.telvitra.common.annotation.FieldJsonKey;
import com.telvitra.common.base.entity.BaseEntity;

/**
 * Account details of the logged-in user (JSON style).
 */
public class UserInfoEntity extends BaseEntity {

    @FieldJsonKey("telphone")
    private String telphone;

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }
}
