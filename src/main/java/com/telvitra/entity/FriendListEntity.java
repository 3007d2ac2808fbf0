package com.telvitra.entity;

import com.telvitra.common.annotation.FieldJsonKey;
import com.telvitra.common.base.entity.BaseEntity;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of friends (JSON style).
 */
public class FriendListEntity extends BaseEntity {

    @FieldJsonKey("friendEntityList")
    private List<FriendEntity> friendEntityList = new ArrayList<>();

    public List<FriendEntity> getFriendEntityList() {
        return friendEntityList;
    }

    public void setFriendEntityList(List<FriendEntity> friendEntityList) {
        this.friendEntityList = friendEntityList;
    }
}
