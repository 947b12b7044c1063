/*
 * Eager singleton created when the class loads, with one shared mutable field and no
 * synchronisation.
 */
package com.alveno.location.xunjimap.model.bean;

import java.util.ArrayList;

/**
 * Process-wide holder for the regions of the building shown on the map screen, so that the search
 * screen can match them locally. The list is empty until the map screen stores one.
 */
public class DataHolder {
    private static final DataHolder INSTANCE = new DataHolder();

    private ArrayList<LocationRegionData> locationRegions;

    private DataHolder() {
    }

    public static DataHolder getInstance() {
        return INSTANCE;
    }

    /**
     * When nothing is stored, it hands back a fresh empty list that is not kept, so items added to
     * it are lost; once a list is set, the caller gets that list itself.
     */
    public ArrayList<LocationRegionData> getLocationRegions() {
        return locationRegions == null ? new ArrayList<LocationRegionData>() : locationRegions;
    }

    public void setLocationRegions(ArrayList<LocationRegionData> locationRegions) {
        this.locationRegions = locationRegions;
    }
}
