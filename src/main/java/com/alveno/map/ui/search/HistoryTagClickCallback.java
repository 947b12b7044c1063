/*
 * Routes a tap on a history row to SearchHistoryFragment.searchHistoryItem with the row position.
 * That method sends the stored text for the row back to the presenter as a new search.
 */
package com.alveno.map.ui.search;

import com.alveno.map.ui.item.HistoryTagClickListener;

final class HistoryTagClickCallback implements HistoryTagClickListener {
    private final SearchHistoryFragment fragment;

    private HistoryTagClickCallback(SearchHistoryFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        SearchHistoryFragment.searchHistoryItem(fragment, position);
    }

    public static HistoryTagClickListener create(SearchHistoryFragment fragment){
        return new HistoryTagClickCallback(fragment);
    }
}
