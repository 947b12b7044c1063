/*
 * Value object for a map place. Its position is fixed at construction, and only name and floor
 * have setters afterwards; order, genre and a selection flag are added later. Serializable lets it
 * ride in intent extras, and Comparable lets lists of places be sorted.
 */
package com.alveno.location.xunjimap.model.bean;

import java.io.Serializable;

/**
 * One place on the map (a POI or a building region): name, floor, position and genre. It travels
 * between screens inside intents, and sorts by order, then by name.
 */
public class LocationRegionData implements Serializable, Comparable<LocationRegionData> {
    /**
     * Kept fixed, so a serialized copy reads back as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String floorName;
    private double lon;
    private double lat;
    private int order;
    private String type;
    private String subtype;
    /**
     * UI state carried with the place; compareTo ignores it, just as it ignores type, subtype and
     * position.
     */
    private boolean selected;

    /**
     * Order stays 0 with this constructor, so such places sort before any with a positive order.
     */
    public LocationRegionData(String name, String floorName, double lon, double lat) {
        this.name = name;
        this.floorName = floorName;
        this.lon = lon;
        this.lat = lat;
    }

    public LocationRegionData(String name, String floorName, double lon, double lat, int order) {
        this(name, floorName, lon, lat);
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Smaller order first; equal orders by name, a missing name first.
     */
    @Override
    public int compareTo(LocationRegionData other) {
        // Compares rather than subtracts, so orders near Integer.MIN_VALUE and MAX_VALUE cannot
        // overflow; e.g. order 1 against 2 gives -1 whatever the names.
        if (order != other.order) {
            return order < other.order ? -1 : 1;
        }
        if (name == null) {
            return other.name == null ? 0 : -1;
        }
        if (other.name == null) {
            return 1;
        }
        // With equal orders, "Gate A" against "Gate B" is negative, by String.compareTo's
        // case-sensitive comparison of UTF-16 units.
        return name.compareTo(other.name);
    }
}
