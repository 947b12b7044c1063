/*
 * Holds one parking stop through a small lifecycle: setStop fills in the position and time and
 * sets hasStop, setFinish(true) marks the car found, and clear resets every field. toJson writes
 * all six fields under fixed keys, and fromJson reads them back with defaults. The keys must
 * therefore not change, or stored text loses its values.
 */
package com.alveno.location.xunjimap.model.bean;

import com.alveno.location.xunjimap.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where the car was parked: the stop's floor, position and time. hasStop is set once a stop is
 * recorded; finish once the car has been found. It is kept as JSON (toJson / fromJson).
 */
public class ParkingRecord {
    private static final String KEY_FLOOR_NAME = "floorName";
    private static final String KEY_LON = "lon";
    private static final String KEY_LAT = "lat";
    private static final String KEY_TIME = "time";
    private static final String KEY_HAS_STOP = "hasStop";
    private static final String KEY_FINISH = "finish";

    private String floorName;
    private double lon;
    private double lat;
    /**
     * Milliseconds since the epoch from System.currentTimeMillis; 0 when cleared or never set.
     */
    private long time;
    private boolean hasStop;
    private boolean finish;

    /**
     * Records a stop at the given place, now, and starts a new search for it.
     */
    public void setStop(String floor, double lon, double lat) {
        this.floorName = floor;
        this.lon = lon;
        this.lat = lat;
        this.time = System.currentTimeMillis();
        this.hasStop = true;
        // Resets finish so a new stop is not reported as already found.
        this.finish = false;
    }

    /**
     * Forgets the stop and the finished flag.
     */
    public void clear() {
        floorName = null;
        // Zero rather than NaN, since toJson fails on a NaN position.
        lon = 0;
        lat = 0;
        time = 0;
        hasStop = false;
        finish = false;
    }

    public String getFloorName() {
        return floorName;
    }

    public double getLongitude() {
        return lon;
    }

    public double getLatitude() {
        return lat;
    }

    public boolean isHasStop() {
        return hasStop;
    }

    public boolean getFinish() {
        return finish;
    }

    /**
     * Marks the car as found: the stop is done with for this visit.
     */
    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null floorName makes put drop the key, which fromJson then reads back as null.
            json.put(KEY_FLOOR_NAME, floorName);
            json.put(KEY_LON, lon);
            json.put(KEY_LAT, lat);
            json.put(KEY_TIME, time);
            json.put(KEY_HAS_STOP, hasStop);
            json.put(KEY_FINISH, finish);
        } catch (JSONException e) {
            // Only a NaN or infinite position gets here.
            throw new IllegalStateException("parking position is not a number: " + lon + ", " + lat, e);
        }
        return json.toString();
    }

    /**
     * Reads a record written by toJson. Nothing stored (null or empty) gives an empty record, and
     * so does unreadable text, which is logged.
     */
    public static ParkingRecord fromJson(String text) {
        ParkingRecord record = new ParkingRecord();
        if (text == null || text.length() == 0) {
            return record;
        }
        try {
            JSONObject json = new JSONObject(text);
            // isNull is true both for a missing key and for JSON null, so an absent floor stays
            // null, whereas optString alone would give a non-null string.
            record.floorName = json.isNull(KEY_FLOOR_NAME) ? null : json.optString(KEY_FLOOR_NAME);
            // Missing or non-numeric values fall back to the defaults, so a partly written record
            // still loads.
            record.lon = json.optDouble(KEY_LON, 0);
            record.lat = json.optDouble(KEY_LAT, 0);
            record.time = json.optLong(KEY_TIME, 0);
            record.hasStop = json.optBoolean(KEY_HAS_STOP, false);
            record.finish = json.optBoolean(KEY_FINISH, false);
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, before any field is assigned, so the
            // record returned is entirely empty.
            L.e("ParkingRecord", "unreadable parking record: " + text);
        }
        return record;
    }
}
