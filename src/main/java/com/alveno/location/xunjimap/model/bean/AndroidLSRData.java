/*
 * Mutable holder that keeps values as its setters receive them, with no checks or copies, so the
 * Date and ParseFile stay shared with whoever set them; only the building id and name can be read
 * back.
 */
package com.alveno.location.xunjimap.model.bean;

import com.parse.ParseFile;

import java.util.Date;

/**
 * A positioning data file of a building as listed on the server: name, last update and the file.
 */
public class AndroidLSRData {
    private String buildingId;
    private String name;
    private Date updateAt;
    private ParseFile file;

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdateAt(Date updateAt) {
        this.updateAt = updateAt;
    }

    public void setFile(ParseFile file) {
        this.file = file;
    }
}
