/*
 * Wraps a list of MessageRedPointEntity whose annotation key messageShow differs from the field
 * name; the list starts empty, so iteration needs no null check until setMessageRedPointEntityList
 * is handed null.
 */
package com.telvitra.entity;

import com.telvitra.common.annotation.FieldJsonKey;
import com.telvitra.common.base.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class MessageRedPointListEntity extends BaseEntity{

    @FieldJsonKey("messageShow")
    private List<MessageRedPointEntity> messageRedPointEntityList = new ArrayList<>();

    public List<MessageRedPointEntity> getMessageRedPointEntityList() {
        return messageRedPointEntityList;
    }

    public void setMessageRedPointEntityList(List<MessageRedPointEntity> messageRedPointEntityList) {
        this.messageRedPointEntityList = messageRedPointEntityList;
    }
}
