/*
 * Models one week: a name, an id, a status string and a list of SignWeekdaysEntity days, each
 * field tied to a matching @FieldJsonKey key.
 */
package com.telvitra.entity;

import com.telvitra.common.annotation.FieldJsonKey;
import com.telvitra.common.base.entity.BaseEntity;

import java.util.List;

public class SignWeekEntity extends BaseEntity{
    /**
     * dataList starts null, and nothing here checks its size, so a week may hold any number of
     * days, including none.
     */
    @FieldJsonKey("dataList")
    private List<SignWeekdaysEntity> dataList;
    /**
     * The status is text, so compare it with equals.
     */
    @FieldJsonKey("weekStatus")
    private String weekStatus;
    @FieldJsonKey("weekName")
    private String weekName;
    @FieldJsonKey("weekId")
    private String weekId;

    public String getWeekName() {
        return weekName;
    }

    public void setWeekName(String weekName) {
        this.weekName = weekName;
    }

    public List<SignWeekdaysEntity> getDataList() {
        return dataList;
    }

    public void setDataList(List<SignWeekdaysEntity> dataList) {
        this.dataList = dataList;
    }

    public String getWeekStatus() {
        return weekStatus;
    }

    public void setWeekStatus(String weekStatus) {
        this.weekStatus = weekStatus;
    }

    public String getWeekId() {
        return weekId;
    }

    public void setWeekId(String weekId) {
        this.weekId = weekId;
    }
}
