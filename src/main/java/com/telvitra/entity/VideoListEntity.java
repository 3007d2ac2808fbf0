package com.telvitra.entity;

import com.telvitra.common.annotation.FieldJsonKey;
import com.telvitra.common.base.entity.BaseEntity;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of videos and the time key for the next page (JSON style).
 */
public class VideoListEntity extends BaseEntity {

    @FieldJsonKey("list")
    private List<VideoEntity> list = new ArrayList<>();
    @FieldJsonKey("timeKey")
    private String timeKey;

    public List<VideoEntity> getList() {
        return list;
    }

    public void setList(List<VideoEntity> list) {
        this.list = list;
    }

    public String getTimeKey() {
        return timeKey;
    }

    public void setTimeKey(String timeKey) {
        this.timeKey = timeKey;
    }
}
