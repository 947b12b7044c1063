/*
 * Connects genre icon clicks in GenreAdapter to SearchGenreFragment. Each clicked
 * LocationRegionIconData goes to the static onGenreSelected, which asks the fragment's presenter
 * to filter the fragment's stored regions by that genre.
 */
package com.alveno.map.ui.search;

import com.alveno.location.xunjimap.model.bean.LocationRegionIconData;
import com.alveno.map.ui.adapter.GenreAdapter;

final class GenreIconCallback implements GenreAdapter.GenreClickListener {
    private final SearchGenreFragment fragment;

    private GenreIconCallback(SearchGenreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGenreClick(LocationRegionIconData dataLocationRegionIconData) {
        SearchGenreFragment.onGenreSelected(fragment, dataLocationRegionIconData);
    }

    public static GenreAdapter.GenreClickListener create(SearchGenreFragment fragment) {
        return new GenreIconCallback(fragment);
    }
}
