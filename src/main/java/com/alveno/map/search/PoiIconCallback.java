/*
 * Hands the POIs of one genre, fetched by filterPoisByIcon, to the view together with the icon
 * entry the search was made for. On error, only handleError runs.
 */
package com.alveno.map.search;

import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.model.bean.LocationRegionIconData;
import com.alveno.location.xunjimap.model.parse.POI;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.List;

final class PoiIconCallback implements FindCallback<POI> {
    private final PoiRegionPresenter owner;
    /**
     * Passed back unchanged with the results so the view can tell which genre they belong to.
     */
    private final LocationRegionIconData iconData;

    private PoiIconCallback(PoiRegionPresenter presenter, LocationRegionIconData iconData) {
        owner = presenter;
        this.iconData = iconData;
    }

    public void done(List<POI> list, ParseException e) {
        if (e != null) {
            owner.handleError(e);
            return;
        }
        ArrayList<LocationRegionData> searchResults = new ArrayList<>();
        for (POI poi : list) {
            // Uses the four-argument constructor, so unlike GenrePoiCallback no order value is
            // carried into the regions.
            LocationRegionData regionData = new LocationRegionData(poi.getName(), poi.getFloorName(), poi.getLongitude(), poi.getLatitude());
            searchResults.add(regionData);
        }
        if (owner.isViewAttached()) {
            owner.getView().onGenreResult(iconData, searchResults);
        }
    }

    public static FindCallback<POI> create(PoiRegionPresenter presenter, LocationRegionIconData iconData) {
        return new PoiIconCallback(presenter, iconData);
    }
}
