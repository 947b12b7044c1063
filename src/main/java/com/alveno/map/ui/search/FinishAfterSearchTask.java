/*
 * A Runnable that calls SearchHistoryFragment.finishAfterSearch for the fragment given to create
 * when it runs. onSearchResult posts it with a 500 ms delay to close the host activity.
 */
package com.alveno.map.ui.search;

final class FinishAfterSearchTask implements Runnable {
    private final SearchHistoryFragment fragment;

    private FinishAfterSearchTask(SearchHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        SearchHistoryFragment.finishAfterSearch(fragment);
    }

    public static Runnable create(SearchHistoryFragment fragment) {
        return new FinishAfterSearchTask(fragment);
    }
}
