/*
 * Holds one user's account record: ids, name, password fields, two token strings, invite data,
 * payment type, and a run of progress numbers such as coins, experience, level and con with their
 * next-level targets. It implements Serializable with a fixed serialVersionUID of 1. The int
 * fields read 0 until set, while userid, invited and token get explicit initial values. No field
 * carries a key annotation.
 */
package com.telvitra.entity;

import com.telvitra.common.base.entity.BaseEntity;

import java.io.Serializable;

/**
 * 用户的信息类
 */
public class UserEntity extends BaseEntity implements Serializable {

    //用户Id
    private int userid = 0;

    /**
     * userid is separate from id below; the two are never synchronised here, so setting one leaves
     * the other at its previous value (0 by default).
     */
    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    /**
     * Fixed at 1, so Java serialization does not reject a stream only because the class gained or
     * lost a field; a field whose type changes still fails to read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * result is an int that reads 0 until set, so a never-filled entity looks the same as one
     * whose result was 0.
     */
    private int result;

    private int id;
    private String userstrid;
    private String username;
    private String password;
    private String password_tip;
    /**
     * token starts as an empty string rather than null, so calls such as isEmpty() work on a fresh
     * instance, while stoken starts null and needs a check.
     */
    private String token="";
    private String stoken;
    private String invitecode;
    private int invited=0;
    private String paytype;
    /**
     * paytips points to PaytipsBean, which declares no fields, so it carries nothing beyond being
     * present or null.
     */
    private PaytipsBean paytips;
    private int coins;
    private int experience;
    private int level;
    private String levelname;
    /**
     * nextlevelexp and nextlevelcon are stored values, not computed from experience or con;
     * setting experience never updates them, so they stay consistent only if set together.
     */
    private int nextlevelexp;
    private int con;
    private int conlevel;
    private String conname;
    private int nextlevelcon;
    /**
     * coinboost and experienceboost are strings, unlike the int counters, so any arithmetic with
     * them needs a parse step first.
     */
    private String coinboost;
    // exp boost
    private String experienceboost;
    private int discount;
    private int extrareward;
    private int vip;
    private int close_rebate_button;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getUserstrid() {
        return userstrid;
    }

    public void setUserstrid(String userstrid) {
        this.userstrid = userstrid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword_tip() {
        return password_tip;
    }

    public void setPassword_tip(String password_tip) {
        this.password_tip = password_tip;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getStoken() {
        return stoken;
    }

    public void setStoken(String stoken) {
        this.stoken = stoken;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public int getInvited() {
        return invited;
    }

    public void setInvited(int invited) {
        this.invited = invited;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public PaytipsBean getPaytips() {
        return paytips;
    }

    public void setPaytips(PaytipsBean paytips) {
        this.paytips = paytips;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevelname() {
        return levelname;
    }

    public void setLevelname(String levelname) {
        this.levelname = levelname;
    }

    public int getNextlevelexp() {
        return nextlevelexp;
    }

    public void setNextlevelexp(int nextlevelexp) {
        this.nextlevelexp = nextlevelexp;
    }

    public String getExperienceboost() {
        return experienceboost;
    }

    public void setExperienceboost(String experienceboost) {
        this.experienceboost = experienceboost;
    }

    public String getCoinboost() {
        return coinboost;
    }

    public void setCoinboost(String coinboost) {
        this.coinboost = coinboost;
    }

    public int getCon() {
        return con;
    }

    public void setCon(int con) {
        this.con = con;
    }

    public int getConlevel() {
        return conlevel;
    }

    public void setConlevel(int conlevel) {
        this.conlevel = conlevel;
    }

    public String getConname() {
        return conname;
    }

    public void setConname(String conname) {
        this.conname = conname;
    }

    public int getNextlevelcon() {
        return nextlevelcon;
    }

    public void setNextlevelcon(int nextlevelcon) {
        this.nextlevelcon = nextlevelcon;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public int getExtrareward() {
        return extrareward;
    }

    public void setExtrareward(int extrareward) {
        this.extrareward = extrareward;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getClose_rebate_button() {
        return close_rebate_button;
    }

    public void setClose_rebate_button(int close_rebate_button) {
        this.close_rebate_button = close_rebate_button;
    }

    public static class PaytipsBean {
    }
}
