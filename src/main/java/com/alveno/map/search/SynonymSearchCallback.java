/*
 * Expands a search keyword with its synonyms and then starts the POI name search. Only the first
 * matching Synonym record is read, and its synonym array becomes the keyword list. When no record
 * matches, the typed keyword is used alone. The list is the one created by searchSynonyms and is
 * filled in place before it is handed to searchPoisByKeywords.
 */
package com.alveno.map.search;

import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.model.parse.Synonym;
import com.parse.FindCallback;
import com.parse.ParseException;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

final class SynonymSearchCallback implements FindCallback<Synonym> {
    private final PoiRegionPresenter owner;
    /**
     * Created empty by searchSynonyms and filled here in place.
     */
    private final List<String> keywords;
    private final String keyword;
    private final String projectId;
    private final String categoryName;
    private final ArrayList<LocationRegionData> filteredRegions;

    private SynonymSearchCallback(PoiRegionPresenter presenter, List<String> keywords, String keyword, String projectId, String categoryName, ArrayList<LocationRegionData> filteredLocationRegionDatas) {
        owner = presenter;
        this.keywords = keywords;
        this.keyword = keyword;
        this.projectId = projectId;
        this.categoryName = categoryName;
        filteredRegions = filteredLocationRegionDatas;
    }

    public void done(List<Synonym> list, ParseException e) {
        if (e != null) {
            owner.handleError(e);
            return;
        }

        if (list.size() > 0) {
            // When several Synonym records match, only the first is used.
            Synonym synonym = list.get(0);
            JSONArray jsonArray = synonym.getJSONArray("synonym");
            for (int i = 0; i < jsonArray.length(); i++) {
                // The typed keyword is included only if the synonym array itself contains it.
                keywords.add(jsonArray.optString(i));
            }
        }
        // Without synonyms, search for the keyword itself
        if (keywords.size() == 0) {
            keywords.add(keyword);
        }

        // This second query has to wait for the synonym lookup, because the keyword list depends
        // on it.
        owner.searchPoisByKeywords(projectId, keywords, categoryName, filteredRegions);
    }

    public static FindCallback<Synonym> create(PoiRegionPresenter presenter, List<String> keywords, String keyword, String projectId, String categoryName, ArrayList<LocationRegionData> filteredLocationRegionDatas) {
        return new SynonymSearchCallback(presenter, keywords, keyword, projectId, categoryName, filteredLocationRegionDatas);
    }
}
