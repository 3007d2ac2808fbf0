package com.telvitra.entity;

import com.telvitra.common.annotation.FieldJsonKey;
import com.telvitra.common.base.entity.BaseEntity;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of messages (JSON style).
 */
public class MessageListEntity extends BaseEntity {

    @FieldJsonKey("messageEntityList")
    private List<MessageEntity> messageEntityList = new ArrayList<>();

    public List<MessageEntity> getMessageEntityList() {
        return messageEntityList;
    }

    public void setMessageEntityList(List<MessageEntity> messageEntityList) {
        this.messageEntityList = messageEntityList;
    }
}
