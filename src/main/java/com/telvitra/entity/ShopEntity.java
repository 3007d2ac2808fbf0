package com.telvitra.entity;

import com.telvitra.common.base.entity.BaseEntity;
import java.util.List;

/**
 * One page of shop items (map style, "items").
 */
public class ShopEntity extends BaseEntity {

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
     * One shop item; categoryid "1" Q coins, "2" phone money, "5" game gift.
     */
    public static class ItemsBean extends BaseEntity {
        private String id;
        private String categoryid;
        private String name;
        private String iconurl;
        private String description;
        private String rules;
        private String quantity;
        private String soldcount;
        private String price;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCategoryid() {
            return categoryid;
        }

        public void setCategoryid(String categoryid) {
            this.categoryid = categoryid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIconurl() {
            return iconurl;
        }

        public void setIconurl(String iconurl) {
            this.iconurl = iconurl;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getRules() {
            return rules;
        }

        public void setRules(String rules) {
            this.rules = rules;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getSoldcount() {
            return soldcount;
        }

        public void setSoldcount(String soldcount) {
            this.soldcount = soldcount;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
