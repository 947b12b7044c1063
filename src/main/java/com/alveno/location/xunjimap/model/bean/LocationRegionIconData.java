/*
 * Mutable, Serializable holder for one genre's display data, so it can be passed in intents;
 * unlike LocationRegionTagData it has no ordering of its own.
 */
package com.alveno.location.xunjimap.model.bean;

import java.io.Serializable;

/**
 * A POI genre shown as an icon on the search screen. useMap means its places are taken from the
 * map's own regions (matched by type and subtype) rather than asked from the server.
 */
public class LocationRegionIconData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String objectId;
    private String name;
    /**
     * When useMap is true, type and subtype are the keys matched against a LocationRegionData's
     * getType and getSubtype.
     */
    private String type;
    private String subtype;
    private String iconUrl;
    /**
     * Primitive, so an unset order is 0; this class does not sort by it itself.
     */
    private int order;
    private boolean useMap;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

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

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isUseMap() {
        return useMap;
    }

    public void setUseMap(boolean useMap) {
        this.useMap = useMap;
    }
}
