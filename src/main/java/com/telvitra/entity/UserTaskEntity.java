/*
 * Holds an int result, an int allcomplete and two separate TaskEntity lists, missions and
 * missions2, both starting null; the getters return the stored list itself, so a caller's changes
 * to it show up in this entity.
 */
package com.telvitra.entity;

import com.telvitra.common.base.entity.BaseEntity;

import java.util.List;

public class UserTaskEntity extends BaseEntity{

    private int result;
    private int allcomplete;

    private List<TaskEntity> missions;
    private List<TaskEntity> missions2;

    public List<TaskEntity> getMissions2() {
        return missions2;
    }

    public void setMissions2(List<TaskEntity> missions2) {
        this.missions2 = missions2;
    }

    public List<TaskEntity> getMissions() {
        return missions;
    }

    public void setMissions(List<TaskEntity> missions) {
        this.missions = missions;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getAllcomplete() {
        return allcomplete;
    }

    public void setAllcomplete(int allcomplete) {
        this.allcomplete = allcomplete;
    }
}
