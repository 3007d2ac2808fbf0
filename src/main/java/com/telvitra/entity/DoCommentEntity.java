/*
 * Carries an int error code, a message string and two contact strings; unlike the annotated
 * entities, no field here carries a key annotation, so the field names themselves are the names
 * tied to the values.
 */
package com.telvitra.entity;

import com.telvitra.common.base.entity.BaseEntity;

public class DoCommentEntity extends BaseEntity{

    private int error;
    private String buyqq;
    private String buymobile;
    private String msg;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getBuyqq() {
        return buyqq;
    }

    public void setBuyqq(String buyqq) {
        this.buyqq = buyqq;
    }

    public String getBuymobile() {
        return buymobile;
    }

    public void setBuymobile(String buymobile) {
        this.buymobile = buymobile;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
