/*
 * Typed accessors for one member's LocationShare record. Every setter only puts a value on the
 * local object, so nothing reaches the server until the object is saved. The project, owner and
 * deviceId fields can be written but not read back here.
 */
package com.alveno.location.xunjimap.model.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * One member's entry in a location-sharing group (server class "LocationShare"): the project, the
 * group id, whether the member created the group, whether they quit, their name and device, and
 * their last position.
 */
@ParseClassName("LocationShare")
public class LocationShare extends ParseObject {

    public void setProject(ParseObject project) {
        put("project", project);
    }

    public String getGroupId() {
        return getString("groupId");
    }

    public void setGroupId(String groupId) {
        put("groupId", groupId);
    }

    public void setOwner(boolean owner) {
        put("owner", owner);
    }

    public boolean isQuit() {
        // Stored under the key "isQuit"; getBoolean gives false when the field is missing, so a
        // new member reads as not quit.
        return getBoolean("isQuit");
    }

    public void setQuit(boolean quit) {
        put("isQuit", quit);
    }

    public String getName() {
        return getString("name");
    }

    public void setName(String name) {
        put("name", name);
    }

    public void setDeviceId(String deviceId) {
        put("deviceId", deviceId);
    }

    public double getLongitude() {
        // getDouble gives 0 when the field is missing, so an unset position reads as 0,0 rather
        // than as absent.
        return getDouble("longitude");
    }

    public void setLongitude(double longitude) {
        put("longitude", longitude);
    }

    public double getLatitude() {
        return getDouble("latitude");
    }

    public void setLatitude(double latitude) {
        put("latitude", latitude);
    }

    public String getFloorName() {
        return getString("floorName");
    }

    public void setFloorName(String floorName) {
        put("floorName", floorName);
    }
}
