package com.alveno.map.search;

import com.alveno.location.xunjimap.model.parse.Synonym;
import com.parse.FindCallback;
import com.parse.ParseException;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Expands one keyword into its synonym list and then starts the POI search.
 */
final class SynonymSearchCallback implements FindCallback<Synonym> {
    private final PoiRegionPresenter owner;
    private final List keywords;
    private final String keyword;
    private final String mapId;
    private final String categoryName;
    private final ArrayList filteredRegions;

    private SynonymSearchCallback(PoiRegionPresenter presenter, List keywords, String keyword, String mapId, String categoryName, ArrayList filteredLocationRegionDatas) {
        owner = presenter;
        this.keywords = keywords;
        this.keyword = keyword;
        this.mapId = mapId;
        this.categoryName = categoryName;
        filteredRegions = filteredLocationRegionDatas;
    }

    public void done(List list, ParseException e) {
        if (e != null) {
            owner.handleError(e);
            return;
        }

        if (list.size() > 0) {
            // Only the first matching Synonym record is used. Its "synonym" array supplies every
            // keyword, so the typed keyword is searched only if it is in that array or the array
            // is empty.
            Synonym synonyms = (Synonym) list.get(0);
            JSONArray jsonArray = synonyms.getJSONArray("synonym");
            for (int i = 0; i < jsonArray.length(); i++) {
                keywords.add(jsonArray.optString(i));
            }
        }
        // Without synonyms, search for the keyword itself
        if (keywords.size() == 0) {
            keywords.add(keyword);
        }

        // On error the chain stops at onError and no search runs.
        owner.searchPoisByKeywords(mapId, keywords, categoryName, filteredRegions);
        return;
    }

    public static FindCallback create(PoiRegionPresenter presenter, List keywords, String keyword, String mapId, String categoryName, ArrayList filteredLocationRegionDatas) {
        return new SynonymSearchCallback(presenter, keywords, keyword, mapId, categoryName, filteredLocationRegionDatas);
    }
}
