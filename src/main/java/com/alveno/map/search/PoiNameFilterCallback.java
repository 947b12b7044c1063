package com.alveno.map.search;

import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.model.parse.POI;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.List;

/**
 * Merges server matches with local matches from filteredRegions and passes firstKeyword to the
 * view.
 */
final class PoiNameFilterCallback implements FindCallback<POI> {
    private final PoiRegionPresenter owner;
    private final ArrayList filteredRegions;
    private final List keywords;
    private final String firstKeyword;
    private final String categoryName;

    private PoiNameFilterCallback(PoiRegionPresenter presenter, ArrayList filteredLocationRegionDatas, List keywords, String firstKeyword, String categoryName) {
        owner = presenter;
        filteredRegions = filteredLocationRegionDatas;
        this.keywords = keywords;
        this.firstKeyword = firstKeyword;
        this.categoryName = categoryName;
    }

    public void done(List list, ParseException e) {
        if (e != null) {
            owner.handleError(e);
            return;
        }
        // Server results come first, then local ones. Duplicates between the two are not removed.
        // A local item is added once for every keyword it contains.
        ArrayList<LocationRegionData> regions = new ArrayList<>();
        //server side search results
        if (list.size() > 0) {
            for (Object obj : list) {
                POI poi = (POI) obj;
                LocationRegionData regionData = new LocationRegionData(poi.getName(), poi.getFloorName(), poi.getLongitude(), poi.getLatitude());
                regions.add(regionData);
            }
        }
        //add local search results
        for (LocationRegionData item : (ArrayList<LocationRegionData>) filteredRegions) {
            for (String keyword : (List<String>) keywords) {
                // Uppercasing both sides makes the local match case-insensitive.
                String searchName = item.getName().toUpperCase();
                String searchTag = keyword.toUpperCase();
                if (searchName.contains(searchTag)) {
                    regions.add(item);
                }
            }
        }
        // The view may have detached before the asynchronous result arrived.
        if (owner.isViewAttached()) {
            owner.getView().onSearchResult(firstKeyword, categoryName, regions);
        }
    }

    public static FindCallback create(PoiRegionPresenter presenter, ArrayList filteredLocationRegionDatas, List keywords, String firstKeyword, String categoryName) {
        return new PoiNameFilterCallback(presenter, filteredLocationRegionDatas, keywords, firstKeyword, categoryName);
    }
}
