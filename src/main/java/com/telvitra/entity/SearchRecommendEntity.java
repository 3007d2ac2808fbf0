package com.telvitra.entity;

import com.telvitra.common.base.entity.BaseEntity;

/**
 * One recommended search entry; type 3 = keyword.
 */
public class SearchRecommendEntity extends BaseEntity {

    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
