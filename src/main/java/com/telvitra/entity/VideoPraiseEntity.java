/*
 * Holds a single praise count as a string under key praiseNum; parse it before doing arithmetic.
 */
package com.telvitra.entity;

import com.telvitra.common.annotation.FieldJsonKey;
import com.telvitra.common.base.entity.BaseEntity;

public class VideoPraiseEntity extends BaseEntity{
    @FieldJsonKey("praiseNum")
    private String praiseNum;

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }
}
