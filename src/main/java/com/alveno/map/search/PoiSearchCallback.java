/*
 * Merges POIs found on the server for the first search word with locally held regions matching any
 * of the words, then shows them under that word.
 */
package com.alveno.map.search;

import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.model.parse.POI;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.List;

final class PoiSearchCallback implements FindCallback<POI> {

    private final MapDataPresenter presenter;
    private final ArrayList<LocationRegionData> regions;
    /**
     * The search words, that is the synonyms or the original term passed on by
     * SynonymLoadCallback.
     */
    private final List<String> names;
    private final String keyword;

    private PoiSearchCallback(MapDataPresenter presenter, ArrayList<LocationRegionData> regions, List<String> names, String keyword) {
        this.presenter = presenter;
        this.regions = regions;
        this.names = names;
        this.keyword = keyword;
    }

    @Override
    public void done(List<POI> list, ParseException e) {
        if (e != null) {
            presenter.handleError(e);
            return;
        }
        // Server POIs come first, in the floor order of the query, followed by the matching local
        // regions.
        ArrayList<LocationRegionData> result = new ArrayList<>();
        if (list.size() > 0) {
            for (POI poi : list) {
                LocationRegionData data = new LocationRegionData(poi.getName(), poi.getFloorName(), poi.getLongitude(), poi.getLatitude());
                result.add(data);
            }
        }

        for (LocationRegionData data : regions) {
            for (String name : names) {
                // Each region is compared case-insensitively against each word, so a region
                // matching two words is added twice; server POIs are not compared with the
                // regions.
                if (data.getName().toUpperCase().contains(name.toUpperCase())) {
                    result.add(data);
                }
            }
        }
        // keyword is the first word, and the list may be empty.
        if (presenter.isViewAttached()) presenter.getView().showSearchResults(keyword, result);
    }

    public static FindCallback<POI> create(MapDataPresenter presenter, ArrayList<LocationRegionData> regions, List<String> names, String keyword) {
        return new PoiSearchCallback(presenter, regions, names, keyword);
    }
}
