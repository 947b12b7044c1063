package com.sails.engine;

/**
 * Stands in for the SAILS indoor engine, which is not available: a named circular region of a
 * building floor (shop, parking, elevator, the building itself, ...).
 */
public class LocationRegion {
    public String label;
    public String type;
    public String subtype;
    public String floorName;
    public double longitude;
    public double latitude;
    /** Radius in metres. */
    public double radius;
    private final int floorNumber;
    private final String floorDescription;

    public LocationRegion(String label, String floorName, int floorNumber, String floorDescription, double lon, double lat,
                          String type, String subtype, double radius) {
        this.label = label;
        this.floorName = floorName;
        this.floorNumber = floorNumber;
        this.floorDescription = floorDescription;
        this.longitude = lon;
        this.latitude = lat;
        this.type = type;
        this.subtype = subtype;
        this.radius = radius;
    }

    public String getName() {
        return label;
    }

    public String getFloorName() {
        return floorName;
    }

    public int getFloorNumber() {
        return floorNumber;
    }

    public String getFloorDescription() {
        return floorDescription;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }

    /** True when the point lies within the region's radius. */
    public boolean contains(double lon, double lat) {
        return SAILS.distance(longitude, latitude, lon, lat) <= radius;
    }
}
