/*
 * Bundles three count strings with a list of CoinsEntity records; the list field's annotation key
 * recordList differs from its field name, and the list starts empty rather than null.
 */
package com.telvitra.entity;

import com.telvitra.common.annotation.FieldJsonKey;
import com.telvitra.common.base.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class CoinsListEntity extends BaseEntity{

    /**
     * The coin amount and both counts are kept as strings, so arithmetic needs parsing first, and
     * Integer.parseInt throws NumberFormatException on null or non-digit text.
     */
    @FieldJsonKey("giveCoins")
    private String giveCoins;
    @FieldJsonKey("receiveNum")
    private String receiveNum;
    @FieldJsonKey("giveNum")
    private String giveNum;
    @FieldJsonKey("recordList")
    private List<CoinsEntity> coinsEntityList = new ArrayList<>();

    public List<CoinsEntity> getCoinsEntityList() {
        return coinsEntityList;
    }

    public void setCoinsEntityList(List<CoinsEntity> coinsEntityList) {
        this.coinsEntityList = coinsEntityList;
    }

    public String getGiveCoins() {
        return giveCoins;
    }

    public void setGiveCoins(String giveCoins) {
        this.giveCoins = giveCoins;
    }

    public String getReceiveNum() {
        return receiveNum;
    }

    public void setReceiveNum(String receiveNum) {
        this.receiveNum = receiveNum;
    }

    public String getGiveNum() {
        return giveNum;
    }

    public void setGiveNum(String giveNum) {
        this.giveNum = giveNum;
    }
}
