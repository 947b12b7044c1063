/*
 * Plain mutable holder for one navigation photo, with a getter and a setter per field and no
 * checks; every field is a String and is null until set.
 */
package com.alveno.location.xunjimap.model.bean;

/**
 * A navigation photo of a building: its picture url, comment and the ids that tie it to the
 * building and to a place in it.
 */
public class PhotoData {
    private String url;
    private String buildingId;
    private String comment;
    /**
     * objectId and selfId are two distinct ids: objectId takes the name of a Parse record's own
     * id, and selfId the name of NavigationPhoto's place id.
     */
    private String objectId;
    private String selfId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getSelfId() {
        return selfId;
    }

    public void setSelfId(String selfId) {
        this.selfId = selfId;
    }
}
