/*
 * View contract for region search. It receives search and genre results plus the tag, hot-tag and
 * genre lists the search choices are built from. Like every BaseView, it receives failures through
 * onError.
 */
package com.alveno.map.search.view;

import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.model.bean.LocationRegionIconData;
import com.alveno.location.xunjimap.model.bean.LocationRegionTagData;
import com.alveno.map.base.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives PoiRegionPresenter's search results, genres and tags.
 */
public interface SearchView extends BaseView {
    /**
     * Regions found for a typed, spoken or history search; eventCategory names the source.
     */
    void onSearchResult(String searchContent, String eventCategory, ArrayList<LocationRegionData> dataList);

    /**
     * Regions of the chosen genre icon.
     */
    void onGenreResult(LocationRegionIconData iconData, ArrayList<LocationRegionData> dataList);

    /**
     * Full tag list, as opposed to the paired hot lists of showHotTags.
     */
    void showTags(List<LocationRegionTagData> tags);

    /**
     * Hot genre names and their icon data, in the same order.
     */
    void showHotTags(List<String> tags, List<LocationRegionIconData> hotTags);

    /**
     * Every genre icon; choosing one leads to onGenreResult.
     */
    void showGenres(List<LocationRegionIconData> genres);
}
