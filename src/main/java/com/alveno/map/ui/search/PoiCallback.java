/*
 * Forwards a click on a POI row from PoiAdapter to SearchGenreFragment.onRegionSelected. That
 * method returns the clicked LocationRegionData as the activity result and then closes the host
 * activity.
 */
package com.alveno.map.ui.search;

import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.map.ui.item.PoiAdapter;

final class PoiCallback implements PoiAdapter.PoiClickListener {
    private final SearchGenreFragment fragment;

    private PoiCallback(SearchGenreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPoiClick(LocationRegionData dataLocationRegionData) {
        SearchGenreFragment.onRegionSelected(fragment, dataLocationRegionData);
    }

    public static PoiAdapter.PoiClickListener create(SearchGenreFragment fragment) {
        return new PoiCallback(fragment);
    }
}
