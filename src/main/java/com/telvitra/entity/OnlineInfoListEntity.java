package com.telvitra.entity;

import com.telvitra.common.base.entity.BaseEntity;
import java.util.List;

/**
 * Online/download counts of games (map style, "data").
 */
public class OnlineInfoListEntity extends BaseEntity {

    private List<OnlineInfoEntity> data;

    public List<OnlineInfoEntity> getData() {
        return data;
    }

    public void setData(List<OnlineInfoEntity> data) {
        this.data = data;
    }
}
