/*
 * Groups sign-in state: a list of SignWeekEntity weeks, each holding SignWeekdaysEntity days, plus
 * flags, coin amounts, counts, a mobile-binding string and a time string. Every field is a string
 * or a list tied to a @FieldJsonKey key that matches its field name, and all start null.
 */
package com.telvitra.entity;

import com.telvitra.common.annotation.FieldJsonKey;
import com.telvitra.common.base.entity.BaseEntity;

import java.util.List;

public class SignEntity extends BaseEntity{
    /**
     * weekList starts null, unlike the list fields that some sibling entities initialise, so a
     * caller walking weeks and then days needs two null checks: one here and one on each
     * SignWeekEntity's dataList.
     */
    @FieldJsonKey("weekList")
    private List<SignWeekEntity> weekList;
    @FieldJsonKey("allSignWeekId")
    private String allSignWeekId;
    /**
     * isSign and the status fields are strings, so testing them means comparing text, with a
     * constant string's equals call, which returns false rather than throwing when the field is
     * null.
     */
    @FieldJsonKey("isSign")
    private String isSign;
    /**
     * The coin amounts and counts from here down are all strings; summing them needs parsing
     * first, since "5" + "3" concatenates to "53".
     */
    @FieldJsonKey("signCoins")
    private String signCoins;
    @FieldJsonKey("ySignCoins")
    private String ySignCoins;
    @FieldJsonKey("allSignCoins")
    private String allSignCoins;
    @FieldJsonKey("repairSignCoins")
    private String repairSignCoins;
    @FieldJsonKey("repairSignNum")
    private String repairSignNum;
    @FieldJsonKey("allSignNum")
    private String allSignNum;
    @FieldJsonKey("repairSignNumSum")
    private String repairSignNumSum;
    @FieldJsonKey("allSignStatus")
    private String allSignStatus;
    @FieldJsonKey("userCoins")
    private String userCoins;
    @FieldJsonKey("mobilebind")
    private String mobilebind;
    /**
     * time is kept as an opaque string; no parsing or time zone is applied here.
     */
    @FieldJsonKey("time")
    private String time;



    public List<SignWeekEntity> getWeekList() {
        return weekList;
    }

    public void setWeekList(List<SignWeekEntity> weekList) {
        this.weekList = weekList;
    }

    public String getIsSign() {
        return isSign;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
    }

    public String getSignCoins() {
        return signCoins;
    }

    public void setSignCoins(String signCoins) {
        this.signCoins = signCoins;
    }

    public String getySignCoins() {
        return ySignCoins;
    }

    public void setySignCoins(String ySignCoins) {
        this.ySignCoins = ySignCoins;
    }

    public String getAllSignCoins() {
        return allSignCoins;
    }

    public void setAllSignCoins(String allSignCoins) {
        this.allSignCoins = allSignCoins;
    }

    public String getRepairSignCoins() {
        return repairSignCoins;
    }

    public void setRepairSignCoins(String repairSignCoins) {
        this.repairSignCoins = repairSignCoins;
    }

    public String getRepairSignNum() {
        return repairSignNum;
    }

    public void setRepairSignNum(String repairSignNum) {
        this.repairSignNum = repairSignNum;
    }

    public String getAllSignNum() {
        return allSignNum;
    }

    public void setAllSignNum(String allSignNum) {
        this.allSignNum = allSignNum;
    }

    public String getRepairSignNumSum() {
        return repairSignNumSum;
    }

    public void setRepairSignNumSum(String repairSignNumSum) {
        this.repairSignNumSum = repairSignNumSum;
    }

    public String getAllSignStatus() {
        return allSignStatus;
    }

    public void setAllSignStatus(String allSignStatus) {
        this.allSignStatus = allSignStatus;
    }

    public String getAllSignWeekId() {
        return allSignWeekId;
    }

    public void setAllSignWeekId(String allSignWeekId) {
        this.allSignWeekId = allSignWeekId;
    }

    public String getUserCoins() {
        return userCoins;
    }

    public void setUserCoins(String userCoins) {
        this.userCoins = userCoins;
    }

    public String getMobilebind() {
        return mobilebind;
    }

    public void setMobilebind(String mobilebind) {
        this.mobilebind = mobilebind;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
