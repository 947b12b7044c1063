/*
 * A Runnable that calls SearchHistoryFragment.finishAfterHotSearch for the fragment given to
 * create when it runs. onGenreResult posts it to close the host activity after a delay.
 */
package com.alveno.map.ui.search;

final class FinishAfterHistoryTask implements Runnable {
    private final SearchHistoryFragment fragment;

    private FinishAfterHistoryTask(SearchHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        SearchHistoryFragment.finishAfterHotSearch(fragment);
    }

    public static Runnable create(SearchHistoryFragment fragment) {
        return new FinishAfterHistoryTask(fragment);
    }
}
