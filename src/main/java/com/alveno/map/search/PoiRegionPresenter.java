/*
 * Runs the search screen's Parse queries and holds the icon and tag lists that the callbacks fill.
 * A keyword search takes two steps: searchSynonyms looks up synonyms, and its callback calls
 * searchPoisByKeywords with the expanded list. loadProjectAndPois starts two independent queries:
 * one for the project, whose callback then queries its icon genres, and one for the POIs of
 * non-icon genres. loadProjectGenres follows the project to its hot genres. Results reach the view
 * only through callbacks, and only while a view is attached.
 */
package com.alveno.map.search;

import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.model.bean.LocationRegionIconData;
import com.alveno.location.xunjimap.model.bean.LocationRegionTagData;
import com.alveno.location.xunjimap.model.parse.POI;
import com.alveno.location.xunjimap.model.parse.POIGenre;
import com.alveno.location.xunjimap.model.parse.Project;
import com.alveno.location.xunjimap.model.parse.Synonym;
import com.alveno.map.base.BasePresenter;
import com.alveno.map.search.view.SearchView;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class PoiRegionPresenter extends BasePresenter<SearchView> {
    /**
     * Package-private so that IconGenreCallback and HotGenreCallback can clear and refill it.
     */
    List<LocationRegionIconData> iconList = new ArrayList<>();
    /**
     * Filled by GenrePoiCallback, with one entry per genre.
     */
    List<LocationRegionTagData> tagList = new ArrayList<>();

    /**
     * Called from SynonymSearchCallback. A null or empty keyword list starts no query, so the view
     * gets no search result at all.
     */
    void searchPoisByKeywords(String projectId, List<String> keywords, String categoryName, ArrayList<LocationRegionData> filteredRegions) {
        if (keywords == null || keywords.size() == 0) {
            return;
        }
        String firstKeyword = keywords.get(0);

        ParseObject mappingProject = ParseObject.createWithoutData("MappingProject", projectId);
        List<ParseQuery<POI>> poiQueries = new ArrayList<>();

        // Each keyword yields three substring queries: as given, uppercased and lowercased. For
        // the keyword Cafe these are Cafe, CAFE and cafe, and all of them are joined with OR
        // below.
        for (int i = 0; i < keywords.size(); i++) {
            String keyword = keywords.get(i);
            ParseQuery<POI> poiQuery = ParseQuery.getQuery(POI.class)
                    .whereEqualTo("project", mappingProject)
                    .whereContains("name", keyword);
            // Also search uppercase
            String upperKeyword = keyword.toUpperCase();
            ParseQuery<POI> poiQueryUpper = ParseQuery.getQuery(POI.class)
                    .whereEqualTo("project", mappingProject)
                    .whereContains("name", upperKeyword);
            // Also search lowercase
            String lowerKeyword = keyword.toLowerCase();
            ParseQuery<POI> poiQueryLower = ParseQuery.getQuery(POI.class)
                    .whereEqualTo("project", mappingProject)
                    .whereContains("name", lowerKeyword);
            poiQueries.add(poiQuery);
            poiQueries.add(poiQueryUpper);
            poiQueries.add(poiQueryLower);
        }
        ParseQuery<POI> query = ParseQuery.or(poiQueries);
        query.orderByAscending("floor")
                .findInBackground(PoiNameFilterCallback.create(this, filteredRegions, keywords, firstKeyword, categoryName));
    }

    /**
     * The keywords list starts empty. SynonymSearchCallback fills it in place and then calls
     * searchPoisByKeywords.
     */
    public void searchSynonyms(String projectId, final String keyword, final String categoryName, final ArrayList<LocationRegionData> locationRegionDatas) {
        final ArrayList<String> keywords = new ArrayList<String>();
        ParseQuery<Synonym> synonymParseQuery = ParseQuery.getQuery(Synonym.class)
                .whereEqualTo("synonym", keyword);
        synonymParseQuery.findInBackground(SynonymSearchCallback.create(this, keywords, keyword, projectId, categoryName, locationRegionDatas));
    }

    /**
     * Genres flagged useMap are filtered locally from filteredRegions by type and subtype, and the
     * result is shown at once. Other genres are queried on the server through a genre pointer.
     */
    public void filterPoisByIcon(String projectId, final LocationRegionIconData iconData, ArrayList<LocationRegionData> filteredRegions) {
        if (iconData.isUseMap()) {
            ArrayList<LocationRegionData> results = new ArrayList<>();
            for (LocationRegionData region : filteredRegions) {
                String type = region.getType();
                String subtype = region.getSubtype();
                String searchType = iconData.getType();
                String searchSubtype = iconData.getSubtype();
                // A region matches when its type and subtype both equal the icon's. An icon
                // without a subtype matches every region of its type: icon T with no subtype
                // matches regions T/x and T/null, while icon T/S matches only T/S.
                if (type != null && searchType != null && type.equals(searchType)
                        && subtype != null && searchSubtype != null && subtype.equals(searchSubtype)) {
                    results.add(region);
                } else if (type != null && searchType != null && type.equals(searchType)
                        && searchSubtype == null) {
                    results.add(region);
                }
            }
            if (isViewAttached()) {
                getView().onGenreResult(iconData, results);
            }
        } else {
            // The pointers are built from ids alone, so the genre and project need not be fetched
            // before the query.
            ParseObject genre = ParseObject.createWithoutData("POIGenre", iconData.getObjectId());
            ParseObject mappingProject = ParseObject.createWithoutData("MappingProject", projectId);
            ParseQuery<POI> poiParseQuery = ParseQuery
                    .getQuery(POI.class)
                    .whereEqualTo("project", mappingProject)
                    .whereEqualTo("genre", genre)
                    .addAscendingOrder("floor")
                    .addAscendingOrder("name")
                    .setLimit(1000)
                    .setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
            // With CACHE_THEN_NETWORK, Parse may call the callback twice, once with cached and
            // once with network results, so onGenreResult can arrive twice.
            poiParseQuery.findInBackground(PoiIconCallback.create(this, iconData));
        }
    }

    /**
     * The two queries started here run independently, and their callbacks may finish in either
     * order.
     */
    public void loadProjectAndPois(String projectId) {
        ParseQuery<Project> pQuery = ParseQuery.getQuery(Project.class).include("genre")
                .orderByAscending("order")
                .setLimit(1000)
                .setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        // ProjectGetCallback then queries this project's icon genres into iconList.
        pQuery.getInBackground(projectId, ProjectGetCallback.create(this));

        ParseObject mappingProject = ParseObject.createWithoutData("MappingProject", projectId);
        // Keeps only POIs whose genre is not an icon and whose visible value is not false; a
        // missing visible value also passes. Ordering by genre puts each genre's POIs in one run,
        // which GenrePoiCallback needs for grouping. At most 1000 POIs are returned.
        ParseQuery<POI> poiList = ParseQuery.getQuery(POI.class)
                .whereEqualTo("project", mappingProject)
                .whereNotEqualTo("genre", null)
                .include("genre")
                .setLimit(1000)
                .whereMatchesQuery("genre", ParseQuery.getQuery(POIGenre.class)
                        .whereEqualTo("isIcon", false)
                        .whereNotEqualTo("visible", false))
                .orderByAscending("genre")
                .setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        poiList.findInBackground(GenrePoiCallback.create(this));
    }

    /**
     * ProjectHotCallback continues from the fetched project to its hot genres, which end up in
     * iconList.
     */
    public void loadProjectGenres(String projectId) {
        ParseQuery<Project> pQuery = ParseQuery.getQuery(Project.class).include("genre")
                .orderByAscending("order")
                .setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        pQuery.getInBackground(projectId, ProjectHotCallback.create(this));
    }

}
