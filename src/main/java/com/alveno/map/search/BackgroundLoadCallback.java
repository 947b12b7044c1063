/*
 * Converts one page of Background query results into BackgroundData, merges it into the
 * presenter's accumulated history and shows the rebuilt display list.
 */
package com.alveno.map.search;

import com.alveno.location.xunjimap.model.bean.BackgroundData;
import com.alveno.location.xunjimap.model.parse.Background;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.List;

final class BackgroundLoadCallback implements FindCallback<Background> {

    private final BackgroundHistoryPresenter owner;
    /**
     * The list created fresh by loadBackgrounds for this page, so it receives only this page's
     * records.
     */
    private final List<BackgroundData> results;

    private BackgroundLoadCallback(BackgroundHistoryPresenter owner, List<BackgroundData> results) {
        this.owner = owner;
        this.results = results;
    }

    @Override
    public void done(List<Background> list, ParseException e) {
        if (e != null) {
            // On failure nothing is merged, so the display list built from earlier pages stays as
            // it was.
            owner.handleError(e);
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            Background background = list.get(i);
            BackgroundData backgroundData = new BackgroundData();
            backgroundData.setLocationRegion(background.getLocationRegion());
            backgroundData.setLocationRegions((ArrayList) background.getLocationRegions());
            backgroundData.setFloorName(background.getFloorName());
            backgroundData.setEnterAt(background.getEnterAt());
            backgroundData.setLeaveAt(background.getLeaveAt());
            backgroundData.setLonLat(background.getLonLat());
            backgroundData.setDurationTime(background.getDurationTime());
            backgroundData.setUserDescription(background.getUserDescription());
            backgroundData.setPhoneNumber(background.getPhoneNumber());
            results.add(backgroundData);
        }
        // buildDisplayItems must run first because it fills the displayItems list read on the next
        // lines.
        owner.buildDisplayItems(results);
        // The query is asynchronous, so the view may be gone when the results arrive.
        if (owner.isViewAttached()) {
            owner.getView().showBackgrounds(owner.displayItems);
        }
    }

    public static FindCallback<Background> create(BackgroundHistoryPresenter owner,
            List<BackgroundData> results) {
        return new BackgroundLoadCallback(owner, results);
    }
}
