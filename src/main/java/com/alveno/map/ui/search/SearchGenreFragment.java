/*
 * Shows a pager of genre icons and a list of tags with their POIs for one project, and returns the
 * user's pick to the calling activity as a result Intent. initView reads the project id and search
 * type from the arguments and the shared region list from DataHolder, and initData wires the
 * adapters and starts a load through onRefresh. The presenter answers through the SearchView
 * callbacks, which refill the same list objects the adapters were built on; showTags and onError
 * stop the refresh spinner. A POI pick, a tap on the my-location row, or a genre whose filter
 * finds at least one POI sets RESULT_OK and finishes the activity.
 */
package com.alveno.map.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.alveno.location.xunjimap.model.bean.DataHolder;
import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.model.bean.LocationRegionIconData;
import com.alveno.location.xunjimap.model.bean.LocationRegionTagData;
import com.alveno.location.xunjimap.utils.IpsException;
import com.alveno.location.xunjimap.utils.MixpanelEvent;
import com.alveno.location.xunjimap.utils.T;
import com.alveno.map.R;
import com.alveno.map.base.MvpFragment;
import com.alveno.map.search.PoiRegionPresenter;
import com.alveno.map.search.view.SearchView;
import com.alveno.map.ui.adapter.GenreAdapter;
import com.alveno.map.ui.adapter.RegionAdapter;
import com.alveno.map.ui.item.PoiAdapter;
import com.alveno.map.ui.widget.WrapContentViewPager;

import java.util.ArrayList;
import java.util.List;

public class SearchGenreFragment extends MvpFragment<PoiRegionPresenter>
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, SearchView {

    private LinearLayout myLocationLayout;
    private LinearLayout indicatorLayout;
    private SwipeRefreshLayout refreshLayout;
    private WrapContentViewPager genrePager;
    private RecyclerView tagList;
    private LinearLayout genreContainer;

    /**
     * Backing list for genreAdapter. It is created once in initData and afterwards only cleared
     * and refilled by showGenres, so the adapter keeps seeing the same list object.
     */
    private List<LocationRegionIconData> genreIcons;
    /**
     * Backing list for tagAdapter, refilled in place by showTags.
     */
    private List<LocationRegionTagData> tags;
    private GenreAdapter genreAdapter;
    private RegionAdapter tagAdapter;
    /**
     * Both are read from the arguments in initView and are package-private so the static callbacks
     * can reach them. searchType is echoed under "type" in genre and POI results.
     */
    String projectId, searchType;
    /**
     * Regions from DataHolder that are passed to the presenter when filtering by genre; this is
     * null when DataHolder has none.
     */
    ArrayList<LocationRegionData> regions;

    /**
     * initView reads the arguments back under the keys "id" and "type", so any other way of
     * creating the fragment must use the same keys.
     */
    public static SearchGenreFragment newInstance(String projectId, String searchType) {
        SearchGenreFragment fragment = new SearchGenreFragment();
        Bundle args = new Bundle();
        args.putString("id", projectId);
        args.putString("type", searchType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ipsmap_fragment_search_genre;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        myLocationLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_loc);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.indicators);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        genrePager = (WrapContentViewPager) rootView.findViewById(R.id.viewPager);
        tagList = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        genreContainer = (LinearLayout) rootView.findViewById(R.id.ll_genre);

        myLocationLayout.setOnClickListener(this);
        tagList.setLayoutManager(new LinearLayoutManager(context));

        refreshLayout.setColorSchemeResources(R.color.ipsmap_colorAccent);
        // The spinner's start position is 20 px above the top and its end position is 150 px, with
        // no scaling.
        refreshLayout.setProgressViewOffset(false, -20, 150);
        refreshLayout.setOnRefreshListener(this);

        projectId = getArguments().getString("id");
        searchType = getArguments().getString("type");

        // When DataHolder has no regions, a message is shown and the method returns before the
        // my-location row's visibility is set, so the row keeps its layout default.
        regions = DataHolder.getInstance().getLocationRegions();
        if (regions == null) {
            T.showShort(getString(R.string.ipsmap_get_locationdates_error));
            return;
        }
        // The value "target" hides the my-location row; any other value shows it.
        if (searchType.equals("target")) {
            myLocationLayout.setVisibility(View.GONE);
        } else {
            myLocationLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        // The lists and adapters must exist before onRefresh runs, because the presenter's
        // callbacks write into these lists.
        genreIcons = new ArrayList<>();
        genreAdapter = new GenreAdapter(context);
        // The same GenreAdapter is also registered as the pager's page change listener, so it
        // receives page changes together with the indicator layout it was given.
        genreAdapter.setData(genreIcons, indicatorLayout);
        genreAdapter.setGenreClickListener(GenreIconCallback.create(this));
        genrePager.setAdapter(genreAdapter);
        genrePager.addOnPageChangeListener(genreAdapter);

        tags = new ArrayList<>();
        tagAdapter = new RegionAdapter(tags);

        // RegionAdapter is given PoiAdapter as its delegate, and POI clicks return through
        // PoiCallback to onRegionSelected.
        PoiAdapter poiAdapter = new PoiAdapter(context, PoiCallback.create(this));
        tagAdapter.setDelegate(poiAdapter);
        tagList.setAdapter(tagAdapter);

        // Starts the first load the same way a pull-to-refresh does, turning the spinner on.
        onRefresh();
    }

    @Override
    protected void onVisible() {

    }

    @Override
    public void onClick(View v) {
        // The my-location result carries only the type "result_select_my_location" and no region.
        if (v.getId() == R.id.ll_my_loc) {
            Intent result = new Intent();
            result.putExtra("type", "result_select_my_location");
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        }
    }

    @Override
    public void onRefresh() {
        // The spinner stays on until showTags or onError turns it off.
        refreshLayout.setRefreshing(true);
        presenter.loadProjectAndPois(projectId);
    }

    @Override
    public void onSearchResult(String searchContent, String eventCategory, ArrayList<LocationRegionData> dataList) {

    }

    @Override
    public void onGenreResult(LocationRegionIconData dataLocationRegionIconData, ArrayList<LocationRegionData> dataList) {
        // Reports the genre name, the match count and the "Search Genre" label before branching on
        // the count.
        MixpanelEvent.search(dataLocationRegionIconData.getName(), dataList.size(), "Search Genre");
        // With zero matches the activity stays open. Otherwise the genre name, the matches and
        // searchType go back with RESULT_OK.
        if (dataList.size() == 0) {
            T.showShort(R.string.ipsmap_no_result);
        } else {
            Intent result = new Intent();
            result.putExtra("result_search_content", dataLocationRegionIconData.getName());
            result.putExtra("result_search_result", dataList);
            result.putExtra("type", searchType);
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        }
    }

    @Override
    public void showTags(List<LocationRegionTagData> tags) {
        refreshLayout.setRefreshing(false);
        // Copies into the existing list instead of replacing the field, so the list object
        // tagAdapter was created with gets the new contents.
        this.tags.clear();
        this.tags.addAll(tags);
        tagAdapter.notifyDataSetChanged();
    }

    @Override
    public void showGenres(List<LocationRegionIconData> genre) {
        genreIcons.clear();
        genreIcons.addAll(genre);
        // An empty genre list hides the whole genre container, and any entry at all shows it.
        if (genreIcons.isEmpty()) {
            genreContainer.setVisibility(View.GONE);
        } else {
            genreContainer.setVisibility(View.VISIBLE);
        }
        genreAdapter.notifyDataSetChanged();
        // Returns the pager to its first page after every refill.
        genrePager.setCurrentItem(0);
    }

    @Override
    public void showHotTags(List<String> tags, List<LocationRegionIconData> hotTags) {

    }

    @Override
    public void onError(IpsException ex) {
        // Lets the base class handle the error, then stops the spinner that onRefresh turned on.
        super.onError(ex);
        refreshLayout.setRefreshing(false);
    }

    // Returns the picked POI to the calling activity.
    static void onRegionSelected(SearchGenreFragment fragment, LocationRegionData dataLocationRegionData) {
        // A POI pick is reported as one result under "Search Poi". The region goes back under
        // "result_select_region" together with searchType.
        MixpanelEvent.search(dataLocationRegionData.getName(), 1, "Search Poi");
        Intent result = new Intent();
        result.putExtra("result_select_region", dataLocationRegionData);
        result.putExtra("type", fragment.searchType);
        fragment.activity.setResult(Activity.RESULT_OK, result);
        fragment.activity.finish();
    }

    // Asks the presenter for the POIs of the picked genre.
    static void onGenreSelected(SearchGenreFragment fragment, LocationRegionIconData dataLocationRegionIconData) {
        // onGenreResult is the SearchView callback that takes a genre together with its matching
        // regions.
        fragment.presenter.filterPoisByIcon(fragment.projectId, dataLocationRegionIconData, fragment.regions);
    }
}
