/*
 * Wraps a list of GameGoodEntity under key list; it starts as an empty ArrayList, though setList
 * can still replace it with null.
 */
package com.telvitra.entity;

import com.telvitra.common.annotation.FieldJsonKey;
import com.telvitra.common.base.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class GameGoodListEntity extends BaseEntity{
    @FieldJsonKey("list")
    private List<GameGoodEntity> list = new ArrayList<>();

    public List<GameGoodEntity> getList() {
        return list;
    }

    public void setList(List<GameGoodEntity> list) {
        this.list = list;
    }
}
