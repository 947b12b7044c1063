/*
 * Formats walking time and floor labels for display; the floor text comes straight from the
 * engine.
 */
package com.alveno.location.xunjimap.utils;

import com.sails.engine.SAILS;

/**
 * Texts for the navigation panels.
 */
public class IpsUtils {

    /** Walking speed in metres per second. */
    private static final double WALKING_SPEED = 1.2;

    private IpsUtils() {
    }

    /**
     * The walking time for a distance in metres, in whole minutes rounded up, at least 1, e.g.
     * 100 m gives "2分钟".
     */
    public static String getDistanceTime(int meters) {
        // The int metres become a double here, e.g. 73 m is 60.8 s or 1.01 min, which ceils to 2;
        // 72 m is exactly 1.
        int minutes = (int) Math.ceil(meters / WALKING_SPEED / 60);
        // Catches zero and negative distances, whose ceiling is 0 or below.
        if (minutes < 1) {
            minutes = 1;
        }
        return minutes + "分钟";
    }

    /**
     * The engine's description of a floor, e.g. "B1" for its floor name.
     */
    public static String getFloorDescription(SAILS sails, String floorName) {
        return sails.getFloorDescription(floorName);
    }
}
