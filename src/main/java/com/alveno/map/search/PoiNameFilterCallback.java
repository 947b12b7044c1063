/*
 * Merges the server results of a keyword name search with matches from a list of regions the
 * caller already holds. The combined list goes to the view under the first keyword and the
 * category name. Server POIs come first, in the query's floor order, and local matches follow.
 */
package com.alveno.map.search;

import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.model.parse.POI;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.List;

final class PoiNameFilterCallback implements FindCallback<POI> {
    private final PoiRegionPresenter owner;
    /**
     * Regions supplied by the caller; they are matched against the keywords here rather than on
     * the server.
     */
    private final ArrayList<LocationRegionData> filteredRegions;
    private final List<String> keywords;
    private final String firstKeyword;
    private final String categoryName;

    private PoiNameFilterCallback(PoiRegionPresenter presenter, ArrayList<LocationRegionData> filteredLocationRegionDatas, List<String> keywords, String firstKeyword, String categoryName) {
        owner = presenter;
        filteredRegions = filteredLocationRegionDatas;
        this.keywords = keywords;
        this.firstKeyword = firstKeyword;
        this.categoryName = categoryName;
    }

    public void done(List<POI> list, ParseException e) {
        if (e != null) {
            owner.handleError(e);
            return;
        }
        ArrayList<LocationRegionData> regions = new ArrayList<>();
        //server side search results
        if (list.size() > 0) {
            for (POI poi : list) {
                LocationRegionData regionData = new LocationRegionData(poi.getName(), poi.getFloorName(), poi.getLongitude(), poi.getLatitude());
                regions.add(regionData);
            }
        }
        //add local search results
        for (LocationRegionData item : filteredRegions) {
            // Both sides are uppercased, so local matching ignores case. A region whose name
            // contains several keywords is added once for each matching keyword.
            for (String keyword : keywords) {
                String searchName = item.getName().toUpperCase();
                String searchTag = keyword.toUpperCase();
                if (searchName.contains(searchTag)) {
                    regions.add(item);
                }
            }
        }
        if (owner.isViewAttached()) {
            // firstKeyword is keywords.get(0). After a synonym lookup this is the first synonym,
            // not necessarily the typed word.
            owner.getView().onSearchResult(firstKeyword, categoryName, regions);
        }
    }

    public static FindCallback<POI> create(PoiRegionPresenter presenter, ArrayList<LocationRegionData> filteredLocationRegionDatas, List<String> keywords, String firstKeyword, String categoryName) {
        return new PoiNameFilterCallback(presenter, filteredLocationRegionDatas, keywords, firstKeyword, categoryName);
    }
}
