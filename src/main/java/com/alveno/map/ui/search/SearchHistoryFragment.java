/*
 * Shows hot-genre tags and the stored search history for a project and, when a search finds
 * matches, returns them to the calling activity. initView reads the arguments and DataHolder's
 * regions and wires tag taps. initData builds the history list, asks the presenter for the
 * project's genres, and loads history from SpUtils as a JSON array of strings. History rows are
 * clicked or removed through HistoryTagClickCallback and HistoryRemoveCallback, which call the
 * static helpers at the end of the class. Search answers arrive through onSearchResult and
 * onGenreResult, which set RESULT_OK and close the activity 500 ms later through a posted
 * Runnable.
 */
package com.alveno.map.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alveno.location.xunjimap.model.bean.DataHolder;
import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.model.bean.LocationRegionIconData;
import com.alveno.location.xunjimap.model.bean.LocationRegionTagData;
import com.alveno.location.xunjimap.utils.KeyboardUtils;
import com.alveno.location.xunjimap.utils.MixpanelEvent;
import com.alveno.location.xunjimap.utils.SpUtils;
import com.alveno.location.xunjimap.utils.T;
import com.alveno.map.R;
import com.alveno.map.base.MvpFragment;
import com.alveno.map.search.PoiRegionPresenter;
import com.alveno.map.search.view.SearchView;
import com.alveno.map.ui.adapter.RegionAdapter;
import com.alveno.map.ui.item.HistoryTagAdapter;
import com.alveno.map.ui.widget.TagContainerLayout;
import com.alveno.map.ui.widget.TagView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchHistoryFragment extends MvpFragment<PoiRegionPresenter>
        implements View.OnClickListener, SearchView {
    private TagContainerLayout tagContainer;
    private RecyclerView historyList;

    /**
     * Genre data that matches tagContainer's tags by index. showHotTags replaces it as a whole, so
     * a tapped tag's position picks the genre at the same index.
     */
    private List<LocationRegionIconData> hotGenres;
    /**
     * History strings in stored order. The list is assigned once in initData and afterwards only
     * changed in place, because historyAdapter was built on this list object.
     */
    List<String> history;
    RegionAdapter historyAdapter;

    /**
     * Package-private so the static helpers can read the project id.
     */
    String projectId;
    private String searchType;
    /**
     * Regions from DataHolder, passed to every genre filter and synonym search; tag taps do
     * nothing while this is null or empty.
     */
    ArrayList<LocationRegionData> regions;

    public static SearchHistoryFragment newInstance(String projectId, String searchType) {
        SearchHistoryFragment fragment = new SearchHistoryFragment();
        Bundle args = new Bundle();
        args.putString("id", projectId);
        args.putString("type", searchType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ipsmap_fragment_search_history;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tagContainer = (TagContainerLayout) rootView.findViewById(R.id.tagcontainerLayout);
        historyList = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        rootView.findViewById(R.id.tv_clear).setOnClickListener(this);
        historyList.setLayoutManager(new LinearLayoutManager(context));

        projectId = getArguments().getString("id");
        searchType = getArguments().getString("type");

        regions = DataHolder.getInstance().getLocationRegions();

        tagContainer.setOnTagClickListener(new TagView.TagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // The tap is ignored until regions are available. Otherwise the position indexes
                // hotGenres, which showHotTags filled in step with the tags.
                if (regions != null && regions.size() > 0) {
                    presenter.filterPoisByIcon(projectId, hotGenres.get(position), regions);
                }
            }

            @Override
            public void onTagLongClick(int position, String text) {
            }

            @Override
            public void onTagRemove(int position) {

            }
        });
    }

    @Override
    protected void initData() {
        hotGenres = new ArrayList<>();
        history = new ArrayList<>();
        historyAdapter = new RegionAdapter(history);

        // HistoryTagAdapter draws the history rows. Its click and remove callbacks lead to
        // searchHistoryItem and removeHistoryItem.
        HistoryTagAdapter adapter = new HistoryTagAdapter(context);
        adapter.setClickListener(HistoryTagClickCallback.create(this));
        adapter.setRemoveListener(HistoryRemoveCallback.create(this));
        historyAdapter.setDelegate(adapter);

        historyList.setAdapter(historyAdapter);

        // The hot tags arrive later through showHotTags.
        presenter.loadProjectGenres(projectId);

        // This must come after history and historyAdapter are created, because loadSearchHistory
        // uses both.
        loadSearchHistory();
    }

    @Override
    protected void onVisible() {

    }

    /**
     * Rebuilds history from the stored JSON array, and a null or empty string leaves the list
     * empty. For example, ["cafe","gate 3"] gives two rows in that order, and optString turns a
     * non-string element into its string form. If parsing fails, the stack trace is printed and
     * the list stays cleared.
     */
    public void loadSearchHistory() {
        history.clear();
        String historyJson = SpUtils.getSearchHistoryJson(context);
        if (!TextUtils.isEmpty(historyJson)) {
            try {
                JSONArray jsonArray = new JSONArray(historyJson);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    String historyItem = jsonArray.optString(i);
                    history.add(historyItem);
                }
                historyAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clears the list on screen and in storage together.
        if (v.getId() == R.id.tv_clear) {
            history.clear();
            historyAdapter.notifyDataSetChanged();
            SpUtils.clearSearchHistory(context);
        }
    }

    @Override
    public void showTags(List<LocationRegionTagData> tags) {

    }

    @Override
    public void showGenres(List<LocationRegionIconData> genre) {

    }

    @Override
    public void showHotTags(List<String> tags, List<LocationRegionIconData> hotTags) {
        // Keeps the new list object as given. Tag i must correspond to hotTags element i for
        // onTagClick to pick the right genre.
        hotGenres = hotTags;
        tagContainer.setTags(tags);
    }

    @Override
    public void onSearchResult(String searchContent, String eventCategory, ArrayList<LocationRegionData> dataList) {
        // Reports the query, the match count and the caller's category label.
        MixpanelEvent.search(searchContent, dataList.size(), eventCategory);
        if (dataList.size() == 0) {
            // With no matches the screen stays open and the message includes the query.
            T.showShort(getString(R.string.ipsmap_no_search_result, searchContent));
        } else {
            // Hides the keyboard and sets the result at once. The finish runs 500 ms later through
            // FinishAfterSearchTask, posted to a Handler on the current thread's looper.
            KeyboardUtils.hideKeyboard(activity);
            Intent result = new Intent();
            result.putExtra("result_search_content", searchContent);
            result.putExtra("result_search_result", dataList);
            result.putExtra("type", searchType);
            activity.setResult(Activity.RESULT_OK, result);
            new Handler().postDelayed(FinishAfterSearchTask.create(this), 500);
        }
    }

    @Override
    public void onGenreResult(LocationRegionIconData dataLocationRegionIconData, ArrayList<LocationRegionData> dataList) {
        // Follows the same flow as onSearchResult, but under "Search Hot" and with the genre name
        // as the search content.
        MixpanelEvent.search(dataLocationRegionIconData.getName(), dataList.size(), "Search Hot");
        if (dataList.size() == 0) {
            T.showShort(R.string.ipsmap_no_result);
        } else {
            KeyboardUtils.hideKeyboard(activity);
            Intent result = new Intent();
            result.putExtra("result_search_content", dataLocationRegionIconData.getName());
            result.putExtra("result_search_result", dataList);
            result.putExtra("type", searchType);
            activity.setResult(Activity.RESULT_OK, result);
            new Handler().postDelayed(FinishAfterHistoryTask.create(this), 500);
        }
    }

    /**
     * Runs from FinishAfterHistoryTask once the delay has passed.
     */
    static void finishAfterHotSearch(SearchHistoryFragment fragment) {
        fragment.activity.finish();
    }

    /**
     * Runs from FinishAfterSearchTask once the delay has passed.
     */
    static void finishAfterSearch(SearchHistoryFragment fragment) {
        fragment.activity.finish();
    }

    // Removes one history entry and stores the remaining list.
    static void removeHistoryItem(SearchHistoryFragment fragment, int position) {
        // Changes the list first, then notifies the adapter of the removed row, then stores the
        // whole remaining list as a JSON array so storage matches the screen. For example,
        // removing position 1 from [a, b, c] stores ["a","c"].
        if (fragment.history.size() > 0) {
            fragment.history.remove(position);
            fragment.historyAdapter.notifyItemRemoved(position);
            SpUtils.setSearchHistory(fragment.context, new JSONArray(fragment.history).toString());
        }
    }

    // Runs the search again for a history entry.
    static void searchHistoryItem(SearchHistoryFragment fragment, int position) {
        // Sends the stored text to presenter.searchSynonyms with the project id, the label "Search
        // History" and the held regions.
        if (fragment.history.size() > 0) {
            fragment.presenter.searchSynonyms(fragment.projectId, fragment.history.get(position),
                    "Search History", fragment.regions);
        }
    }
}
