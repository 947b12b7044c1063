/*
 * Search screen view contract: it adds a voice search request to the search fragments' view, whose
 * simple name it shares, hence the fully qualified name.
 */
package com.alveno.map.presenter.contract;

/**
 * The search screen's view: the search results of the fragments' view plus voice search.
 */
public interface SearchView extends com.alveno.map.search.view.SearchView {
    void startVoiceSearch();
}
