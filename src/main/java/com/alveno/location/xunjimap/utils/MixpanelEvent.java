/*
 * Each method turns one usage event into an info-level log line under the single tag
 * MixpanelEvent, with its values concatenated as key=value pairs. Nothing is sent or stored, and
 * no state is kept between calls.
 */
package com.alveno.location.xunjimap.utils;

/**
 * Usage events. There is no analytics service: each event is written to the log with its values.
 */
public class MixpanelEvent {
    private static final String TAG = "MixpanelEvent";

    private MixpanelEvent() {
    }

    /** A search finished: what was searched, how many results, and from where. */
    public static void search(String content, int resultCount, String category) {
        // Concatenation prints null values as "null", so no argument check is needed, e.g.
        // search("gate", 3, null) logs category=null.
        L.i(TAG, "Search content=" + content + " results=" + resultCount + " category=" + category);
    }

    /** Loading the map finished, successfully or not. */
    public static void timeLoadMapTrack(boolean success) {
        L.i(TAG, "Load Map success=" + success);
    }

    /** The position moved into or out of the shown map. */
    public static void isInThisMap(boolean inThisMap) {
        L.i(TAG, "In This Map inMap=" + inThisMap);
    }

    /** The first position fix arrived. */
    public static void timeLocationFixTrack() {
        L.i(TAG, "Location Fix");
    }

    /** The user shared their own location. */
    public static void locShareMyLocation() {
        L.i(TAG, "Share My Location");
    }

    /** Something was shared through a channel. */
    public static void locShare(String channel, String type) {
        L.i(TAG, "Location Share channel=" + channel + " type=" + type);
    }

    /** A navigation started in the given mode. */
    public static void navigation(String mode) {
        L.i(TAG, "Navigation mode=" + mode);
    }

    /** A navigation was rated. */
    public static void rate(int score) {
        // The score is logged as given; no range is checked.
        L.i(TAG, "Rate score=" + score);
    }
}
