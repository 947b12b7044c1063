/*
 * Mutable holder for one stay, filled field by field through its setters and holding no logic of
 * its own. The getters return the stored references, so the regions list and the dates are shared
 * with the caller, not copied.
 */
package com.alveno.location.xunjimap.model.bean;

import java.util.ArrayList;
import java.util.Date;

/**
 * One stay of a device in a place, copied from a Background record. lastOne marks the last stay
 * of its day in the history list.
 */
public class BackgroundData {
    private String locationRegion;
    /**
     * Holds the list given to the setter, not a copy; the type is ArrayList rather than List, so a
     * List from elsewhere must be wrapped before it can be stored.
     */
    private ArrayList<String> locationRegions;
    private String floorName;
    private Date enterAt;
    private Date leaveAt;
    private String lonLat;
    /**
     * Primitive long, so an unset duration reads 0 rather than null.
     */
    private long durationTime;
    private String userDescription;
    private String phoneNumber;
    /**
     * Defaults to false; this class never computes it, so whoever builds the history list has to
     * set it.
     */
    private boolean lastOne;

    public String getLocationRegion() {
        return locationRegion;
    }

    public void setLocationRegion(String locationRegion) {
        this.locationRegion = locationRegion;
    }

    public ArrayList<String> getLocationRegions() {
        return locationRegions;
    }

    public void setLocationRegions(ArrayList<String> locationRegions) {
        this.locationRegions = locationRegions;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public Date getEnterAt() {
        return enterAt;
    }

    public void setEnterAt(Date enterAt) {
        this.enterAt = enterAt;
    }

    public Date getLeaveAt() {
        return leaveAt;
    }

    public void setLeaveAt(Date leaveAt) {
        this.leaveAt = leaveAt;
    }

    public String getLonLat() {
        return lonLat;
    }

    public void setLonLat(String lonLat) {
        this.lonLat = lonLat;
    }

    public long getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(long durationTime) {
        this.durationTime = durationTime;
    }

    public String getUserDescription() {
        return userDescription;
    }

    public void setUserDescription(String userDescription) {
        this.userDescription = userDescription;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isLastOne() {
        return lastOne;
    }

    public void setLastOne(boolean lastOne) {
        this.lastOne = lastOne;
    }
}
