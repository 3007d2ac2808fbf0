package com.telvitra.entity;

import com.telvitra.common.base.entity.BaseEntity;
import java.util.List;

/**
 * Recommended search entries (map style, "data").
 */
public class SearchRecommendListEntity extends BaseEntity {

    private List<SearchRecommendEntity> data;

    public List<SearchRecommendEntity> getData() {
        return data;
    }

    public void setData(List<SearchRecommendEntity> data) {
        this.data = data;
    }
}
