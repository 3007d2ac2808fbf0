package com.telvitra.entity;

import com.telvitra.common.base.entity.BaseEntity;

/**
 * Online info of one game.
 */
public class OnlineInfoEntity extends BaseEntity {

    private int id;
    private int download;
    private double rate;
    private int rebate;
    private String rebateurl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDownload() {
        return download;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public int getRebate() {
        return rebate;
    }

    public void setRebate(int rebate) {
        this.rebate = rebate;
    }

    public String getRebateurl() {
        return rebateurl;
    }

    public void setRebateurl(String rebateurl) {
        this.rebateurl = rebateurl;
    }
}
