/*
 * Turns the synonym lookup from MapDataPresenter.loadSynonyms into the word list for searchPois,
 * which starts the POI query.
 */
package com.alveno.map.search;

import com.alveno.location.xunjimap.model.parse.Synonym;
import com.parse.FindCallback;
import com.parse.ParseException;

import org.json.JSONArray;

import java.util.List;

final class SynonymLoadCallback implements FindCallback<Synonym> {

    private final MapDataPresenter presenter;
    private final List<String> results;
    private final String keyword;
    private final String projectId;

    private SynonymLoadCallback(MapDataPresenter presenter, List<String> results, String keyword, String projectId) {
        this.presenter = presenter;
        this.results = results;
        this.keyword = keyword;
        this.projectId = projectId;
    }

    @Override
    public void done(List<Synonym> list, ParseException e) {
        if (e != null) {
            presenter.handleError(e);
            return;
        }
        if (list.size() > 0) {
            // Only the first Synonym record is read, and each entry of its synonym array becomes
            // one search word via optString.
            Synonym synonym = list.get(0);
            JSONArray optionArray = synonym.getJSONArray("synonym");
            for (int i = 0; i < optionArray.length(); i++) {
                results.add(optionArray.optString(i));
            }
        }
        // Falls back to the original term when no synonyms were found, since searchPois returns
        // without searching on an empty list.
        if (results.size() == 0) {
            results.add(keyword);
        }
        // Unlike the other callbacks this one does not touch the view; the callback of searchPois
        // reports the results.
        presenter.searchPois(projectId, results);
    }

    public static FindCallback<Synonym> create(MapDataPresenter presenter, List<String> results, String keyword, String projectId) {
        return new SynonymLoadCallback(presenter, results, keyword, projectId);
    }
}
