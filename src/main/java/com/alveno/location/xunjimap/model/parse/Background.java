/*
 * Read-only typed accessors over a Background Parse record, each reading one field by its server
 * key. Nothing here writes, so these values come only from fetched records.
 */
package com.alveno.location.xunjimap.model.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.Date;
import java.util.List;

/**
 * One stay of a device in a place, recorded in the background (server class "Background"): the
 * place and the places around it, floor, enter and leave times, position, duration and the user's
 * note and phone number.
 */
@ParseClassName("Background")
public class Background extends ParseObject {

    public String getLocationRegion() {
        return getString("locationRegion");
    }

    public List<String> getLocationRegions() {
        // getList gives null when the field is missing, so callers must check before iterating.
        return getList("locationRegions");
    }

    public String getFloorName() {
        return getString("floorName");
    }

    public Date getEnterAt() {
        // The dates are null when missing, unlike durationTime, which falls back to 0.
        return getDate("enterAt");
    }

    public Date getLeaveAt() {
        return getDate("leaveAt");
    }

    public String getLonLat() {
        return getString("lonLat");
    }

    /**
     * How long the stay lasted, as stored (0 when missing).
     */
    public long getDurationTime() {
        return getLong("durationTime");
    }

    public String getUserDescription() {
        return getString("userDescription");
    }

    public String getPhoneNumber() {
        return getString("phoneNumber");
    }
}
