package com.telvitra.entity;

import com.telvitra.common.annotation.FieldJsonKey;
import com.telvitra.common.base.entity.BaseEntity;

public class SignWeekdaysEntity extends BaseEntity{
    @FieldJsonKey("dataName")
    private String dataName;
    /**
     * A string like SignEntity's isSign; compare it as text, not as a boolean.
     */
    @FieldJsonKey("isSign")
    private String isSign;

    public String getDataName() {
        return dataName;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public String getIsSign() {
        return isSign;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
    }
}
