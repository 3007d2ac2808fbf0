package com.telvitra.entity;

import com.telvitra.common.base.entity.BaseEntity;

/**
 * Result of buying a shop item, with the user's new coin count.
 */
public class ShopExchangeEntity extends BaseEntity {

    private int error;
    private String msg;
    private UserinfoBean userinfo;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserinfoBean userinfo) {
        this.userinfo = userinfo;
    }

    /**
     * The buyer after the purchase.
     */
    public static class UserinfoBean extends BaseEntity {
        private String coins;

        public String getCoins() {
            return coins;
        }

        public void setCoins(String coins) {
            this.coins = coins;
        }
    }
}
