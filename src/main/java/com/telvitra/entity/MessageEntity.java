package com.telvitra.entity;

import com.telvitra.common.annotation.FieldJsonKey;
import com.telvitra.common.base.entity.BaseEntity;

/**
 * One message; status "1" = read.
 */
public class MessageEntity extends BaseEntity {

    @FieldJsonKey("messageId")
    private String messageId;
    @FieldJsonKey("status")
    private String status;
    @FieldJsonKey("time")
    private String time;
    @FieldJsonKey("content")
    private String content;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
