/*
 * Typed view over a MappingProject Parse record. Most getters read one field by key, with doubles
 * and booleans falling back to 0 and false when missing. Only getGpsFloorlayer normalises its
 * value, because that field may be stored as text or as a number.
 */
package com.alveno.location.xunjimap.model.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseRelation;

/**
 * A mapped building (server class "MappingProject"): its name, genres, the zoom used while
 * navigating, the map's rotation angle, the floor layer used for GPS, whether it positions by
 * WiFi, and the building id of its data.
 */
@ParseClassName("MappingProject")
public class Project extends ParseObject {

    public ParseRelation<POIGenre> getGenres() {
        // A relation, not a list: its members have to be fetched with a query on it.
        return getRelation("genres");
    }

    public String getName() {
        return getString("name");
    }

    public double getNavigationZoom() {
        return getDouble("navigationZoom");
    }

    public double getAngle() {
        return getDouble("angle");
    }

    /**
     * The GPS floor layer as text, whether the server holds it as text or as a number (a whole
     * number without ".0"); "" when it is not set.
     */
    public String getGpsFloorlayer() {
        Object value = get("gpsFloorLayer");
        if (value == null) {
            return "";
        }
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            // For example, 3 or 3.0 gives "3" and 2.5 gives "2.5"; NaN fails the rint test and
            // infinities are excluded, so both fall through to toString.
            if (number == Math.rint(number) && !Double.isInfinite(number)) {
                return String.valueOf((long) number);
            }
        }
        return value.toString();
    }

    public boolean isWiFi() {
        return getBoolean("isWiFi");
    }

    public String getBuildingId() {
        return getString("buildingId");
    }
}
