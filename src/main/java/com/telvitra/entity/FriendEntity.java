package com.telvitra.entity;

import com.telvitra.common.annotation.FieldJsonKey;
import com.telvitra.common.base.entity.BaseEntity;

/**
 * One user in a friend list; isFriend "1" = already a friend.
 */
public class FriendEntity extends BaseEntity {

    @FieldJsonKey("userId")
    private String userId;
    @FieldJsonKey("userIcon")
    private String userIcon;
    @FieldJsonKey("userName")
    private String userName;
    @FieldJsonKey("userLevel")
    private String userLevel;
    @FieldJsonKey("userAutograph")
    private String userAutograph;
    @FieldJsonKey("isFriend")
    private String isFriend;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getUserAutograph() {
        return userAutograph;
    }

    public void setUserAutograph(String userAutograph) {
        this.userAutograph = userAutograph;
    }

    public String getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }
}
