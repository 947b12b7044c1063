/*
 * Read-only typed view over a NavigationPhoto Parse record; each getter reads one string field by
 * its server key and returns null when that field is absent.
 */
package com.alveno.location.xunjimap.model.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * A photo shown during navigation (server class "NavigationPhoto"): picture url, building id,
 * comment and the id of the place it shows.
 */
@ParseClassName("NavigationPhoto")
public class NavigationPhoto extends ParseObject {

    public String getUrl() {
        return getString("url");
    }

    public String getBuildingId() {
        return getString("buildingId");
    }

    public String getComment() {
        return getString("comment");
    }

    public String getSelfId() {
        return getString("selfId");
    }
}
