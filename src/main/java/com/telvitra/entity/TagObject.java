package com.telvitra.entity;

import com.telvitra.common.base.entity.BaseEntity;

/**
 * A whole reply text, handed on as is (toString gives the JSON).
 */
public class TagObject extends BaseEntity {
    private final String json;

    public TagObject(String json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json;
    }
}
