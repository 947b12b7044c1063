/*
 * Starts the map-data queries against the Parse server and routes each result to a MapDataView.
 * Most loads scope the query to a project through a MappingProject pointer built from its id, run
 * it in the background and hand the rows to a callback of this package that converts them for the
 * view. Search takes two steps: loadSynonyms expands the term, its callback calls searchPois, and
 * PoiSearchCallback merges server POIs with locally held regions.
 */
package com.alveno.map.search;

import com.alveno.location.xunjimap.model.bean.AndroidLSRData;
import com.alveno.location.xunjimap.model.bean.DataHolder;
import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.model.bean.PhotoData;
import com.alveno.location.xunjimap.model.parse.AndroidLSR;
import com.alveno.location.xunjimap.model.parse.LocationShare;
import com.alveno.location.xunjimap.model.parse.NavigationPhoto;
import com.alveno.location.xunjimap.model.parse.POI;
import com.alveno.location.xunjimap.model.parse.Synonym;
import com.alveno.location.xunjimap.utils.DateUtils;
import com.alveno.map.search.view.MapDataView;
import com.alveno.map.base.BasePresenter;
import com.alveno.map.ui.widget.LoadingDialog;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MapDataPresenter extends BasePresenter<MapDataView> {

    /*
    Load pictures from parse server
     */
    public void loadPhotos(String buildingId) {
        // Handed to PhotoLoadCallback, which clears and refills it on each delivery.
        final List<PhotoData> photos = new ArrayList<>();
        // CACHE_THEN_NETWORK can call the callback twice, first with cached and then with network
        // results, and setLimit caps each delivery at 1000 photos.
        ParseQuery.getQuery(NavigationPhoto.class)
                .setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK)
                .whereEqualTo("buildingId", buildingId)
                .setLimit(1000)
                .findInBackground(PhotoLoadCallback.create(this, photos));
    }

    /*
    Search POIs whose name contains the first word, in any case
    */
    void searchPois(String projectId, List<String> wordsList) {
        // A null or empty list ends the search without any callback, so the view receives no
        // results.
        if (wordsList == null || wordsList.size() == 0) return;
        final String firstWord = wordsList.get(0);
        // Local regions are read once here and later matched against all the words, while the
        // server is asked about the first word only.
        final ArrayList<LocationRegionData> dataList = DataHolder.getInstance().getLocationRegions();
        ParseObject project = ParseObject.createWithoutData("MappingProject", projectId);
        // whereContains matches case-sensitively, so three variants are or-ed; for "Cafe" the
        // server is asked for names containing "Cafe", "CAFE" or "cafe".
        ParseQuery<POI> query1 = ParseQuery.getQuery(POI.class)
                .whereEqualTo("project", project)
                .whereContains("name", firstWord);
        ParseQuery<POI> query2 = ParseQuery.getQuery(POI.class)
                .whereEqualTo("project", project)
                .whereContains("name", firstWord.toUpperCase());
        ParseQuery<POI> query3 = ParseQuery.getQuery(POI.class)
                .whereEqualTo("project", project)
                .whereContains("name", firstWord.toLowerCase());
        List<ParseQuery<POI>> queries = new ArrayList<>();
        queries.add(query1);
        queries.add(query2);
        queries.add(query3);
        // The combined or-query is sorted ascending by floor before the results reach
        // PoiSearchCallback.
        ParseQuery.or(queries).orderByAscending("floor").findInBackground(PoiSearchCallback.create(this, dataList, wordsList, firstWord));
    }

    /**
     * Find synonyms
     */
    public void loadSynonyms(String projectId, String target) {
        final List<String> wordsList = new ArrayList<>();
        // Only the first matching Synonym record is used by the callback.
        ParseQuery.getQuery(Synonym.class)
                .whereEqualTo("synonym", target)
                .findInBackground(SynonymLoadCallback.create(this, wordsList, target, projectId));
    }

    public void loadPoiByLink(String projectId, String linkId, LoadingDialog dialog) {
        // Shown before the query starts; PoiFetchCallback hides it again on success and on
        // failure.
        dialog.showLoading();
        ParseObject project = ParseObject.createWithoutData("MappingProject", projectId);
        // getFirstInBackground returns the match with the lowest floor value, and with no match
        // the callback gets an exception instead of a POI.
        ParseQuery.getQuery(POI.class)
                .whereEqualTo("project", project)
                .whereEqualTo("link",linkId)
                .orderByAscending("floor")
                .getFirstInBackground(PoiFetchCallback.create(this, dialog));
    }

    /*
    Find ids of groups that have an owner and were updated recently
     */
    public void loadOwnedGroups(String projectId) {
        final List<String> groupIds = new ArrayList<>();
        ParseObject project = ParseObject.createWithoutData("MappingProject", projectId);
        // Keeps only shares marked as owner whose updatedAt is after the cutoff that
        // DateUtils.addDays derives from the current time and -1.
        ParseQuery<LocationShare> shareParseQuery = ParseQuery.getQuery(LocationShare.class)
                .whereEqualTo("project", project)
                .whereEqualTo("owner", true)
                .whereGreaterThan("updatedAt", DateUtils.addDays(new Date(), -1));
        // The callback adds one id per matching share, so a group with several such shares is
        // listed more than once.
        shareParseQuery.findInBackground(OwnedGroupCallback.create(this, groupIds));
    }

    /*
    Load group members from parse server
     */
    public void loadGroupMembers(String projectId, String groupNumber) {
        ParseObject project = ParseObject.createWithoutData("MappingProject", projectId);
        ParseQuery.getQuery(LocationShare.class)
                .whereEqualTo("project", project)
                .whereEqualTo("groupId", groupNumber)
                .orderByDescending("createdAt")
                .findInBackground(GroupMembersCallback.create(this, groupNumber));
    }

    /*
    Load active group members from parse server
    */
    public void loadActiveMembers(String projectId, String groupNumber, boolean isPersonalMode) {
        ParseObject project = ParseObject.createWithoutData("MappingProject", projectId);
        // whereNotEqualTo also matches shares whose isQuit field is unset, so only members marked
        // as quit are left out.
        ParseQuery.getQuery(LocationShare.class)
                .whereEqualTo("project", project)
                .whereNotEqualTo("isQuit", true)
                .whereEqualTo("groupId", groupNumber)
                .orderByDescending("updatedAt")
                .findInBackground(ActiveMembersCallback.create(this, isPersonalMode, groupNumber));
    }

    /*
    Load lsr from parse server
    */
    public void loadLsrs(final ArrayList<AndroidLSRData> lsrDatas, String buildingId, final String buildingIdTemp) {
        ParseQuery.getQuery(AndroidLSR.class)
                .orderByAscending("updatedAt")
                .whereEqualTo("buildingId", buildingId)
                .setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK)
                .setLimit(1000)
                .findInBackground(new FindCallback<AndroidLSR>() {
                    @Override
                    public void done(List<AndroidLSR> objects, ParseException e) {
                        if (e != null) {
                            handleError(e);
                            return;
                        }
                        // Cleared before refilling because CACHE_THEN_NETWORK can deliver twice
                        // for one call, with cached results first.
                        lsrDatas.clear();
                        for (int i = 0; i < objects.size(); i++) {
                            AndroidLSR androidLSR = objects.get(i);
                            AndroidLSRData data = new AndroidLSRData();
                            // Each record gets buildingIdTemp, not the buildingId used in the
                            // query filter.
                            data.setBuildingId(buildingIdTemp);
                            data.setName(androidLSR.getName());
                            data.setUpdateAt(androidLSR.getUpdatedAt());
                            data.setFile(androidLSR.getFileObject());
                            lsrDatas.add(data);
                        }
                        if (isViewAttached()) {
                            getView().showLsrs(lsrDatas);
                        }
                    }
                });
    }
}
