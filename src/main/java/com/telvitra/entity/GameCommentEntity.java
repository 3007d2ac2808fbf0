package com.telvitra.entity;

import com.telvitra.common.base.entity.BaseEntity;
import java.util.List;

/**
 * One page of comments of a game (map style, "items").
 */
public class GameCommentEntity extends BaseEntity {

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
     * One comment.
     */
    public static class ItemsBean extends BaseEntity {
        private String avatar;
        private String username;
        private String addtime;
        private String rating;
        private String comment;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getRating() {
            return rating;
        }

        public void setRating(String rating) {
            this.rating = rating;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }
    }
}
