/*
 * Tests the search screen's two pages, using the demo mall that SearchScreenBase seeds and the
 * history it stores. The genre page returns server POIs or filters the local regions, and it shows
 * a my-location row only when the search is for a start. The history page appears while the speech
 * recognizer listens; there, tapping a hot genre or a stored entry searches again, and entries can
 * be removed or cleared from storage. Results are read back from the intent the activity finishes
 * with.
 */
package com.alveno.map.ui.activity;

import static com.alveno.map.testutil.ParseTestServer.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.utils.SpUtils;
import com.alveno.map.R;
import com.alveno.map.testutil.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/**
 * The search screen's two pages: genres and tags, hot genres and the stored history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPagesTest extends SearchScreenBase {

    /**
     * The history page shows while the recognizer listens.
     */
    void showHistoryPage() {
        // Ready-for-speech is triggered through the latest recognizer's shadow, and the looper is
        // then idled so the page switch runs.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnReadyForSpeech(new android.os.Bundle());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the text once the page shows it.
     */
    void tap(View root, String text) {
        // Waits up to 20000 ms for the text to be rendered, then clicks it; on failure the
        // assertion message is the missing text.
        assertTrue(text, awaitMain(() -> Views.find(root, text) != null, 20000));
        assertTrue(Views.click(root, text));
    }

    @Test
    public void genreIconGivesItsServerPois() {
        open("target", null);
        tap(activity.genreFragment.getView(), "美食");
        // Finishing is polled because the genre's POIs come from the server.
        assertTrue(awaitMain(activity::isFinishing, 20000));
        assertEquals(Arrays.asList("肯德基"), resultNames());
        // The chosen genre's name is returned too, under result_search_content.
        assertEquals("美食", shadowOf(activity).getResultIntent().getStringExtra("result_search_content"));
    }

    @Test
    public void useMapGenreFiltersTheLocalRegions() {
        open("target", null);
        tap(activity.genreFragment.getView(), "卫生间");
        assertTrue(awaitMain(activity::isFinishing, 20000));
        // This genre filters the map's own regions, and two of them match.
        assertEquals(Arrays.asList("卫生间A", "母婴室"), resultNames());
    }

    @Test
    public void poiTapReturnsThatRegion() {
        open("target", null);
        RecyclerView tags = activity.genreFragment.getView().findViewById(R.id.recyclerView);
        // Both adapter items must be bound to child views before the text can be found and tapped.
        assertTrue(awaitMain(() -> tags.getAdapter().getItemCount() == 2 && tags.getChildCount() == 2, 20000));
        tap(tags, "优衣库");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        LocationRegionData region = (LocationRegionData) shadowOf(activity).getResultIntent().getSerializableExtra("result_select_region");
        assertEquals("优衣库", region.getName());
        assertEquals("2F", region.getFloorName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myLocationRowOnlyForTheStart() {
        open("target", null);
        assertEquals(View.GONE, activity.genreFragment.getView().findViewById(R.id.ll_my_loc).getVisibility());
        // A second open builds a new activity, of start type, where the row shows.
        open("start", null);
        View row = activity.genreFragment.getView().findViewById(R.id.ll_my_loc);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        // A my-location pick comes back as a type extra, not as a region.
        assertEquals("result_select_my_location", shadowOf(activity).getResultIntent().getStringExtra("type"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hotGenreTagReturnsItsPoisAfterHalfASecond() {
        open("target", null);
        tap(activity.historyFragment.getView(), "卫生间");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result is set at once, but finishing waits 500 ms.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("卫生间A", "母婴室"), resultNames());
    }

    @Test
    public void historyEntrySearchesAgain() {
        open("target", "[\"咖啡\",\"apple\"]");
        showHistoryPage();
        tap(activity.historyFragment.getView(), "apple");
        // The stored entry is searched again, and its result arrives after a server round trip.
        assertTrue(awaitMain(() -> shadowOf(activity).getResultIntent() != null, 20000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("Apple Store"), resultNames());
    }

    @Test
    public void historyEntryWithoutHitsToasts() throws Exception {
        open("target", "[\"没有的店\"]");
        showHistoryPage();
        tap(activity.historyFragment.getView(), "没有的店");
        String expected = app.getString(R.string.ipsmap_no_search_result, "没有的店");
        assertTrue(awaitMain(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 20000));
        // With no hits, a toast names the text, and the screen stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void removingAndClearingHistoryIsStored() {
        open("target", "[\"咖啡\",\"apple\"]");
        showHistoryPage();
        RecyclerView list = activity.historyFragment.getView().findViewById(R.id.recyclerView);
        assertTrue(awaitMain(() -> list.getChildCount() == 2, 5000));
        list.getChildAt(0).findViewById(R.id.ipsmap_item_history_remove).performClick();
        // History is stored as a JSON array, so removing the first row leaves only the second
        // entry.
        assertEquals("[\"apple\"]", SpUtils.getSearchHistoryJson(app));
        activity.historyFragment.getView().findViewById(R.id.tv_clear).performClick();
        // Clearing removes the stored value entirely and empties the list.
        assertNull(SpUtils.getSearchHistoryJson(app));
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
