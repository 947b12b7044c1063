/*
 * Search screen that takes typed or spoken text, records it in a JSON history string kept through
 * SpUtils, and asks the PoiRegionPresenter to match it against the location regions taken from
 * DataHolder. The presenter answers through onSearchResult, which shows a toast when nothing
 * matched or hands the results back to the calling activity through setResult and finishes. A
 * genre fragment and a history fragment share one container, and handleSearchState switches which
 * of them is visible. The static handle methods are the entry points for listener objects built in
 * initViews, so they depend on the views and fragments that initViews sets up.
 */
package com.alveno.map.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveno.location.xunjimap.model.bean.DataHolder;
import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.model.bean.LocationRegionIconData;
import com.alveno.location.xunjimap.model.bean.LocationRegionTagData;
import com.alveno.location.xunjimap.utils.KeyboardUtils;
import com.alveno.location.xunjimap.utils.MixpanelEvent;
import com.alveno.location.xunjimap.utils.SpUtils;
import com.alveno.location.xunjimap.utils.T;
import com.alveno.map.R;
import com.alveno.map.base.BasePresenterActivity;
import com.alveno.map.search.PoiRegionPresenter;
import com.alveno.map.presenter.contract.SearchView;
import com.alveno.map.ui.search.SearchGenreFragment;
import com.alveno.map.ui.search.SearchHistoryFragment;
import com.alveno.map.voice.recognizer.VoiceRecognizer;
import com.alveno.map.voice.recognizer.VoiceRecognizerFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class XJSearchActivity extends BasePresenterActivity<PoiRegionPresenter> implements View.OnClickListener, SearchView {
    private static final String INTENT_PROJECT_ID = "id";
    private static final String INTENT_TYPE = "type";
    /**
     * Request code for the permission request made when voice search lacks the microphone or
     * storage permission.
     */
    private static final int REQUEST_SEARCH_REGION_VOICE = 2;

    /**
     * Both fragments sit in flContent, and every transaction here shows one and hides the other.
     */
    SearchGenreFragment genreFragment;
    SearchHistoryFragment historyFragment;
    private ImageView voiceButton;
    EditText searchInput;
    private String projectId;
    private String searchType;
    /**
     * Taken once in initViews and passed unchanged to every presenter search.
     */
    private ArrayList<LocationRegionData> locationRegions;
    private VoiceRecognizer voiceRecognizer;

    /**
     * The extras are read back in initViews, where a searchType of "target" selects the
     * destination hint and any other value selects the starting point hint.
     */
    protected static Intent createIntent(Context context, String projectId, String searchType) {
        Intent intent = new Intent(context, XJSearchActivity.class);
        intent.putExtra(INTENT_PROJECT_ID, projectId);
        intent.putExtra(INTENT_TYPE, searchType);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ipsmap_activity_search;
    }

    @Override
    public void finish() {
        // The keyboard is hidden after super.finish, so it is also hidden when onSearchResult or
        // the back button closes the screen.
        super.finish();
        KeyboardUtils.hideKeyboard(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        voiceButton = findViewById(R.id.iv_search);
        searchInput = findViewById(R.id.et_search);
        findViewById(R.id.iv_back).setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        projectId = getIntent().getStringExtra(INTENT_PROJECT_ID);
        searchType = getIntent().getStringExtra(INTENT_TYPE);
        locationRegions = DataHolder.getInstance().getLocationRegions();

        initFragments(savedInstanceState);

        // equals is called on the extra, so the intent must carry a type extra or this throws a
        // NullPointerException.
        if (searchType.equals("target")) {
            searchInput.setHint(R.string.ipsmap_destination);
        } else {
            searchInput.setHint(R.string.ipsmap_starting_point);
        }

        searchInput.setOnEditorActionListener(SearchEditorActionListener.create(this));

        // The recognizer reports through a callback bound to this activity and is released in
        // onDestroy.
        voiceRecognizer = VoiceRecognizerFactory.createRecognizer(this, SearchStateCallback.create(this));
    }

    @Override
    protected void onDestroy() {
        if (voiceRecognizer != null) {
            voiceRecognizer.release();
        }
        super.onDestroy();
    }

    private void initFragments(Bundle savedInstanceState) {
        // After recreation the FragmentManager has already restored both fragments, so they are
        // looked up by the same tags used when adding them, and the genre list is shown again.
        if (savedInstanceState != null) {
            genreFragment = (SearchGenreFragment) getSupportFragmentManager().findFragmentByTag("genre");
            historyFragment = (SearchHistoryFragment) getSupportFragmentManager().findFragmentByTag("history");
            getSupportFragmentManager().beginTransaction().show(genreFragment).hide(historyFragment).commit();
        } else {
            genreFragment = SearchGenreFragment.newInstance(projectId, searchType);
            historyFragment = SearchHistoryFragment.newInstance(projectId, searchType);
            // First launch adds both fragments at once but hides history, so the genre list is
            // visible first.
            getSupportFragmentManager().beginTransaction().add(R.id.flContent, genreFragment, "genre").add(R.id.flContent, historyFragment, "history").hide(historyFragment).commit();
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * Reads the stored array, appends the query only when no entry equals it, writes the array
     * back and reloads the history fragment. For example, stored ["a","b"] with "b" stays the same
     * and with "c" becomes ["a","b","c"]. Malformed stored JSON raises JSONException, so nothing
     * is saved and the fragment is not reloaded.
     */
    private void saveSearchHistory(String query) {
        String historyData = SpUtils.getSearchHistoryJson(context);
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray();
            if (!TextUtils.isEmpty(historyData)) {
                jsonArray = new JSONArray(historyData);
            }
            boolean isNew = true;
            // Linear scan with an exact, case-sensitive match, so "Lobby" and "lobby" are both
            // kept.
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.optString(i).equals(query)) {
                    isNew = false;
                    break;
                }
            }
            if (isNew) {
                jsonArray.put(query);
            }
            SpUtils.setSearchHistory(context, jsonArray.toString());
            historyFragment.loadSearchHistory();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startSearch(String query, String eventCategory) {
        // History is written before the search runs, so a query is recorded even if it later finds
        // no results.
        saveSearchHistory(query);
        // handleVoiceText passes "Search Voice" and handleEditorAction passes "Search Text" as
        // eventCategory.
        presenter.searchSynonyms(projectId, query, eventCategory, locationRegions);
    }

    @Override
    public void startVoiceSearch() {
        startSpeechRecognition(SearchTextCallback.create(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_search) {
            // Voice search starts only when both permissions are already granted; otherwise both
            // are requested under REQUEST_SEARCH_REGION_VOICE.
            if (hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO})) {
                startVoiceSearch();
            } else {
                askPermissions(REQUEST_SEARCH_REGION_VOICE, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO});
            }
        }

    }

    @Override
    public void onSearchResult(String searchContent, String eventCategory,
            ArrayList<LocationRegionData> dataList) {
        // The result count is logged before branching, so searches with no matches are logged as
        // well.
        MixpanelEvent.search(searchContent, dataList.size(), eventCategory);
        if (dataList.size() == 0) {
            // With no matches the screen stays open and the toast names the query.
            T.showShort(getString(R.string.ipsmap_no_search_result, searchContent));
        } else {
            Intent intent = new Intent();
            intent.putExtra("result_search_content", searchContent);
            // The caller reads the query, the region list and the original type back under these
            // extra keys.
            intent.putExtra("result_search_result", dataList);
            intent.putExtra("type", searchType);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * The remaining SearchView callbacks do nothing in this activity.
     */
    @Override
    public void showGenres(List<LocationRegionIconData> genres) {

    }

    @Override
    public void showHotTags(List<String> tags, List<LocationRegionIconData> hotTags) {

    }

    @Override
    public void onGenreResult(LocationRegionIconData iconData, ArrayList<LocationRegionData> dataList) {

    }

    @Override
    public void showTags(List<LocationRegionTagData> tags) {

    }

    static void handleVoiceText(XJSearchActivity activity, String text) {
        // Recognized text goes straight to the search with no empty or trim check, unlike typed
        // input.
        activity.startSearch(text, "Search Voice");
    }

    // Shows the search history while showHistory is true, the genre list otherwise.
    static void handleSearchState(XJSearchActivity activity, boolean showHistory) {
        if (showHistory) {
            // Each call commits a new transaction, even when the requested fragment is already the
            // one shown.
            activity.getSupportFragmentManager().beginTransaction().show(activity.historyFragment).hide(activity.genreFragment).commit();
        } else {
            activity.getSupportFragmentManager().beginTransaction().show(activity.genreFragment).hide(activity.historyFragment).commit();
        }
    }

    static boolean handleEditorAction(XJSearchActivity activity, TextView view, int actionId, KeyEvent event) {
        // Only the IME search action or an Enter key event is handled; anything else returns false
        // so the editor keeps its default behaviour.
        if (actionId != EditorInfo.IME_ACTION_SEARCH && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
            return false;
        }
        String text = activity.searchInput.getText().toString();
        // Whitespace-only input shows a toast and is still consumed, but the search itself
        // receives the untrimmed text, so "  lobby " is sent with its spaces.
        if (TextUtils.isEmpty(text.trim())) {
            T.showShort(R.string.ipsmap_empty_search_content);
        } else {
            KeyboardUtils.hideKeyboard(activity);
            activity.startSearch(text, "Search Text");
        }
        return true;
    }
}
