/*
 * Mutable holder that pairs a genre's display fields with the list of places belonging to it. The
 * list is stored by reference, and only order takes part in comparison.
 */
package com.alveno.location.xunjimap.model.bean;

import java.util.List;

/**
 * A genre shown as a tag on the search screen, with the places of that genre. Tags sort by order.
 */
public class LocationRegionTagData implements Comparable<LocationRegionTagData> {
    private String name;
    private String type;
    private boolean useMap;
    private int order;
    private String iconUrl;
    /**
     * Null until set; the getter returns the stored list itself, so changes made through it affect
     * this tag.
     */
    private List<LocationRegionData> locationRegionDatas;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isUseMap() {
        return useMap;
    }

    public void setUseMap(boolean useMap) {
        this.useMap = useMap;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public List<LocationRegionData> getLocationRegionDatas() {
        return locationRegionDatas;
    }

    public void setLocationRegionDatas(List<LocationRegionData> locationRegionDatas) {
        this.locationRegionDatas = locationRegionDatas;
    }

    @Override
    public int compareTo(LocationRegionTagData other) {
        // Integer.compare avoids subtraction overflow; equal orders compare as 0, so a stable sort
        // such as Collections.sort keeps them in input order, e.g. orders 2,1,1 put the two 1s
        // first in their original order.
        return Integer.compare(order, other.order);
    }
}
