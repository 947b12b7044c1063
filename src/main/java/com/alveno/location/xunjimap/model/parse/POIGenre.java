/*
 * Read-only typed view over a POIGenre Parse record. Strings are null when missing, while useMap
 * reads false and order reads 0, so an unconfigured genre has the lowest order and takes its
 * places from the server.
 */
package com.alveno.location.xunjimap.model.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * A genre of POIs (server class "POIGenre"): name, type/subtype matched against map regions,
 * icon and sort order. useMap means its places come from the map's own regions.
 */
@ParseClassName("POIGenre")
public class POIGenre extends ParseObject {

    public String getName() {
        return getString("name");
    }

    public String getType() {
        return getString("type");
    }

    public String getSubtype() {
        return getString("subtype");
    }

    public boolean useMap() {
        return getBoolean("useMap");
    }

    public int getOrder() {
        return getInt("order");
    }

    public String getIconUrl() {
        return getString("iconUrl");
    }
}
