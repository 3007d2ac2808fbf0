/*
 * Holds four string fields, each tied to a @FieldJsonKey key equal to its own name, including both
 * a gameId and a separate id.
 */
package com.telvitra.entity;

import com.telvitra.common.annotation.FieldJsonKey;
import com.telvitra.common.base.entity.BaseEntity;

public class GameGoodEntity extends BaseEntity{

    @FieldJsonKey("descriptor")
    private String descriptor;
    @FieldJsonKey("gameId")
    private String gameId;
    @FieldJsonKey("downloadNum")
    private String downloadNum;
    /**
     * id and gameId are independent strings; setting one leaves the other untouched, and both
     * start null.
     */
    @FieldJsonKey("id")
    private String id;
    public String getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(String descriptor) {
        this.descriptor = descriptor;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * downloadNum is text, so it must be parsed before use as a count.
     */
    public String getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(String downloadNum) {
        this.downloadNum = downloadNum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
