/*
 * Holds one list of AnchorEntity values under the key string anchorList; the list starts null, so
 * callers must null-check before iterating.
 */
package com.telvitra.entity;

import com.telvitra.common.annotation.FieldJsonKey;
import com.telvitra.common.base.entity.BaseEntity;

import java.util.List;

public class AnchorListEntity extends BaseEntity{

    @FieldJsonKey("anchorList")
    private List<AnchorEntity> anchorList;

    public List<AnchorEntity> getAnchorList() {
        return anchorList;
    }

    public void setAnchorList(List<AnchorEntity> anchorList) {
        this.anchorList = anchorList;
    }
}
