/*
 * Routes a history row's remove action from HistoryTagAdapter to
 * SearchHistoryFragment.removeHistoryItem with the row position. That method drops the entry,
 * updates the adapter and stores the remaining list.
 */
package com.alveno.map.ui.search;

import com.alveno.map.ui.item.HistoryTagAdapter;

final class HistoryRemoveCallback implements HistoryTagAdapter.HistoryRemoveListener {
    private final SearchHistoryFragment fragment;

    private HistoryRemoveCallback(SearchHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onHistoryRemove(int position) {
        SearchHistoryFragment.removeHistoryItem(fragment, position);
    }

    public static HistoryTagAdapter.HistoryRemoveListener create(SearchHistoryFragment fragment) {
        return new HistoryRemoveCallback(fragment);
    }
}
