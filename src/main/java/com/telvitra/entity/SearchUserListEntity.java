/*
 * Wraps SearchUserEntity results under key userList, which differs from the field name; the list
 * starts as an empty ArrayList, so an unfilled instance yields zero users rather than null.
 */
package com.telvitra.entity;

import com.telvitra.common.annotation.FieldJsonKey;
import com.telvitra.common.base.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchUserListEntity extends BaseEntity{

    @FieldJsonKey("userList")
    private List<SearchUserEntity> searchUserEntityList = new ArrayList<>();

    public List<SearchUserEntity> getSearchUserEntityList() {
        return searchUserEntityList;
    }

    public void setSearchUserEntityList(List<SearchUserEntity> searchUserEntityList) {
        this.searchUserEntityList = searchUserEntityList;
    }
}
