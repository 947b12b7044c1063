/*
 * View contract for the map screen's data. Each method receives one kind of result, and failures
 * arrive through BaseView.onError. Results carrying an id or keyword name the group or query they
 * answer, so the view can match each list to its request.
 */
package com.alveno.map.search.view;

import com.alveno.location.xunjimap.model.bean.AndroidLSRData;
import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.model.bean.PhotoData;
import com.alveno.location.xunjimap.model.parse.LocationShare;
import com.alveno.location.xunjimap.model.parse.POI;
import com.alveno.map.base.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives MapDataPresenter's map data: photos, LSR files, search results, a linked POI and the
 * location-sharing groups.
 */
public interface MapDataView extends BaseView {
    void showPhotos(List<PhotoData> photos);

    void showLsrs(ArrayList<AndroidLSRData> lsrs);

    /**
     * The keyword comes back with the results, so the view knows which query produced the list.
     */
    void showSearchResults(String keyword, ArrayList<LocationRegionData> list);

    void showPoi(POI poi);

    /**
     * Ids of the groups that have an owner.
     */
    void showOwnedGroups(List<String> groupIds);

    void showGroupMembers(String groupId, List<LocationShare> members);

    void showActiveMembers(String groupId, List<LocationShare> members);
}
