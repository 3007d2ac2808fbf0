package com.telvitra.entity;

import com.telvitra.common.annotation.FieldJsonKey;
import com.telvitra.common.base.entity.BaseEntity;

/**
 * One anchor of the anchor list.
 */
public class AnchorEntity extends BaseEntity {

    @FieldJsonKey("anchorId")
    private String anchorId;
    @FieldJsonKey("anchorName")
    private String anchorName;
    @FieldJsonKey("anchorIcon")
    private String anchorIcon;

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public void setAnchorName(String anchorName) {
        this.anchorName = anchorName;
    }

    public String getAnchorIcon() {
        return anchorIcon;
    }

    public void setAnchorIcon(String anchorIcon) {
        this.anchorIcon = anchorIcon;
    }
}
