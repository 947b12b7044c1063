/*
 * Read-only typed view over a POI Parse record: name and floor as strings, position as doubles,
 * order and floor number as ints, and the genre as a pointer.
 */
package com.alveno.location.xunjimap.model.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * A point of interest of a mapping project (server class "POI"): name, floor, position, sort order
 * and genre. Missing numbers read as 0.
 */
@ParseClassName("POI")
public class POI extends ParseObject {

    public String getName() {
        return getString("name");
    }

    public String getFloorName() {
        return getString("floorName");
    }

    public double getLongitude() {
        return getDouble("longitude");
    }

    public double getLatitude() {
        return getDouble("latitude");
    }

    public int getOrder() {
        return getInt("order");
    }

    /**
     * The genre pointer; a POIGenre with its fields only when the query included "genre".
     */
    public ParseObject getGenre() {
        return getParseObject("genre");
    }

    /**
     * The floor number the queries sort by.
     */
    public int getFloor() {
        // Distinct from getFloorName: an int, 0 when missing.
        return getInt("floor");
    }

}
