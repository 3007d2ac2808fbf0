package com.telvitra.entity;

import com.telvitra.common.base.entity.BaseEntity;
import java.util.List;

/**
 * The user's shop exchanges (map style, "items").
 */
public class ExchangeRecordEntity extends BaseEntity {

    private int error;
    private String msg;
    private List<ItemsBean> items;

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

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One exchange.
     */
    public static class ItemsBean extends BaseEntity {
        private String iconurl;
        private String name;
        private String account;
        private String categoryid;
        private String addtime;

        public String getIconurl() {
            return iconurl;
        }

        public void setIconurl(String iconurl) {
            this.iconurl = iconurl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getCategoryid() {
            return categoryid;
        }

        public void setCategoryid(String categoryid) {
            this.categoryid = categoryid;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }
    }
}
