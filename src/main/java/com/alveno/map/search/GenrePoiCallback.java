/*
 * Turns the POI list fetched by loadProjectAndPois into genre tags, each holding the regions of
 * one genre, and shows them in the view. The presenter's tagList is cleared and refilled on each
 * successful result. A query error goes to handleError and leaves tagList as it was. POIs next to
 * each other whose genre names match are gathered into one tag. This works because the query
 * orders POIs by genre, so each genre's POIs arrive as one run. Each tag's regions are sorted, and
 * then the whole tag list is sorted.
 */
package com.alveno.map.search;

import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.model.bean.LocationRegionTagData;
import com.alveno.location.xunjimap.model.parse.POI;
import com.alveno.location.xunjimap.model.parse.POIGenre;
import com.alveno.location.xunjimap.utils.L;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The constructor is private, so instances come only from create, which binds the presenter whose
 * tagList and view receive the result.
 */
final class GenrePoiCallback implements FindCallback<POI> {
    private final PoiRegionPresenter owner;

    private GenrePoiCallback(PoiRegionPresenter presenter) {
        owner = presenter;
    }

    public void done(List<POI> list, ParseException e) {
        if (e != null) {
            owner.handleError(e);
            return;
        }
        // Cleared before the size check, so an empty result shows an empty tag list instead of the
        // previous tags.
        owner.tagList.clear();
        if (list.size() > 0) {
            List<LocationRegionData> locationRegionDatas = new ArrayList<>();
            // The first POI seeds the first tag, which is why the loop below starts at index 1.
            POI firstPoi = list.get(0);
            POIGenre firstGenre = (POIGenre) firstPoi.getGenre();
            LocationRegionTagData regionTagData = new LocationRegionTagData();
            regionTagData.setName(firstGenre.getName());
            regionTagData.setType(firstGenre.getType());
            regionTagData.setUseMap(firstGenre.useMap());
            regionTagData.setOrder(firstGenre.getOrder());
            regionTagData.setIconUrl(firstGenre.getIconUrl());

            LocationRegionData firstRegionData = new LocationRegionData(firstPoi.getName(), firstPoi.getFloorName(), firstPoi.getLongitude(), firstPoi.getLatitude(), firstPoi.getOrder());
            locationRegionDatas.add(firstRegionData);
            // key is the genre name of the tag being filled; equals makes the grouping
            // case-sensitive.
            String key = firstGenre.getName();
            // POIs are sorted by genre: group consecutive POIs with the same genre name into one tag
            for (int i = 1; i < list.size(); i++) {

                POI poi = list.get(i);
                POIGenre genreType = (POIGenre) poi.getGenre();
                if (key.equals(genreType.getName())) {
                    LocationRegionData regionData = new LocationRegionData(poi.getName(), poi.getFloorName(), poi.getLongitude(), poi.getLatitude(), poi.getOrder());
                    locationRegionDatas.add(regionData);
                } else {
                    // A different genre name closes the current tag: its regions are sorted and
                    // attached, and the tag is stored before a new tag starts from this POI. For
                    // genres A, A, B, the third POI closes tag A with two regions and opens tag B
                    // with one.
                    Collections.sort(locationRegionDatas);
                    regionTagData.setLocationRegionDatas(locationRegionDatas);
                    owner.tagList.add(regionTagData);
                    regionTagData = new LocationRegionTagData();
                    regionTagData.setName(genreType.getName());
                    regionTagData.setType(genreType.getType());
                    regionTagData.setUseMap(genreType.useMap());
                    regionTagData.setOrder(genreType.getOrder());
                    regionTagData.setIconUrl(genreType.getIconUrl());
                    L.e("ddd", "name " + genreType.getName() + "type " + genreType.getType());
                    locationRegionDatas = new ArrayList<>();
                    LocationRegionData regionData = new LocationRegionData(poi.getName(), poi.getFloorName(), poi.getLongitude(), poi.getLatitude(), poi.getOrder());
                    locationRegionDatas.add(regionData);
                    key = genreType.getName();
                }
            }
            // The last group is never closed inside the loop, so it is stored here before all tags
            // are sorted by their own ordering.
            Collections.sort(locationRegionDatas);
            regionTagData.setLocationRegionDatas(locationRegionDatas);
            owner.tagList.add(regionTagData);
            Collections.sort(owner.tagList);
        }
        // tagList is refreshed even when no view is attached; only the display is skipped.
        if (owner.isViewAttached())
            owner.getView().showTags(owner.tagList);
    }

    public static FindCallback<POI> create(PoiRegionPresenter presenter) {
        return new GenrePoiCallback(presenter);
    }
}
