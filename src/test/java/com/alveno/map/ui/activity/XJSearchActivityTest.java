/*
 * Exercises the search activity through SearchScreenBase. open(type, history) starts it with a
 * request type and a stored history string, which later checks compare against. type(...) submits
 * a query the way a keyboard search does. A successful search finishes the activity with
 * RESULT_OK, and resultNames() reads the results back from the result intent. A search with no hit
 * toasts and stays open. Searches complete off the calling path, so finishing or the toast is
 * polled with awaitMain.
 */
package com.alveno.map.ui.activity;

import static com.alveno.map.testutil.ParseTestServer.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.inputmethod.EditorInfo;

import com.alveno.location.xunjimap.model.bean.DataHolder;
import com.alveno.location.xunjimap.utils.SpUtils;
import com.alveno.map.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * What the search screen does itself: typed search, voice search and the page switch.
 */
@RunWith(RobolectricTestRunner.class)
public class XJSearchActivityTest extends SearchScreenBase {

    void type(String text) {
        activity.searchInput.setText(text);
        activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void typedSearchExpandsSynonymsSavesHistoryAndReturns() {
        open("target", null);
        type("咖啡");
        assertTrue(awaitMain(activity::isFinishing, 20000));
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("咖啡", result.getStringExtra("result_search_content"));
        assertEquals("target", result.getStringExtra("type"));
        // The query is expanded by synonyms, so the single result need not contain the typed text.
        // History must be saved as a JSON array holding the query.
        assertEquals(Arrays.asList("星巴克"), resultNames());
        assertEquals("[\"咖啡\"]", SpUtils.getSearchHistoryJson(app));
    }

    @Test
    public void serverMatchesComeFirstThenLocalOnesWhateverTheirCase() {
        open("target", null);
        // Server hits are listed before local regions, and local matching ignores case, so A finds
        // names with either case of the letter.
        type("A");
        assertTrue(awaitMain(activity::isFinishing, 20000));
        assertEquals(Arrays.asList("ZARA", "卫生间A", "Apple Store"), resultNames());
    }

    @Test
    public void beforeAnyBuildingHasLoadedATypedSearchFindsTheServersHits() {
        // With no local regions loaded, only the server's hit remains.
        DataHolder.getInstance().setLocationRegions(null);
        open("target", null);
        type("A");
        assertTrue(awaitMain(activity::isFinishing, 20000));
        assertEquals(Arrays.asList("ZARA"), resultNames());
    }

    @Test
    public void noHitToastsAndStaysWithTheQueryInHistoryOnce() {
        // The query is already in the stored history, so after the no-hit toast the history must
        // still hold it once, not twice.
        open("target", "[\"不存在\"]");
        type("不存在");
        String expected = app.getString(R.string.ipsmap_no_search_result, "不存在");
        assertTrue(awaitMain(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertFalse(activity.isFinishing());
        assertEquals("[\"不存在\"]", SpUtils.getSearchHistoryJson(app));
    }

    @Test
    public void blankTextSearchesNothingAndMalformedHistoryIsLeftAlone() {
        open("target", "not json");
        // Blank text only toasts the empty-search string. A stored history that is not JSON is
        // kept unchanged even when a later search succeeds.
        type("   ");
        assertEquals(app.getString(R.string.ipsmap_empty_search_content), ShadowToast.getTextOfLatestToast());
        type("咖啡");
        assertTrue(awaitMain(activity::isFinishing, 20000));
        assertEquals("not json", SpUtils.getSearchHistoryJson(app));
    }

    @Test
    public void voiceSearchAsksForPermissionsThenSearchesTheRecognisedText() {
        open("target", null);
        activity.findViewById(R.id.iv_search).performClick();
        // Without the permissions, the first press requests them with request code 2. After
        // storage and audio are granted, the second press starts recognition. The recognised text
        // is then searched and saved to history like typed text.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");
        activity.findViewById(R.id.iv_search).performClick();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("apple")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);

        assertTrue(awaitMain(activity::isFinishing, 20000));
        assertEquals(Arrays.asList("Apple Store"), resultNames());
        assertEquals("[\"apple\"]", SpUtils.getSearchHistoryJson(app));
    }

    @Test
    public void listeningShowsHistoryAndRecreationFindsBothPagesAgain() {
        open("target", null);
        // Ready-for-speech must show the history page and hide the genre page; end-of-speech swaps
        // them back.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnReadyForSpeech(new Bundle());
        awaitMain(() -> true, 0);
        assertFalse(activity.historyFragment.isHidden());
        assertTrue(activity.genreFragment.isHidden());

        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnEndOfSpeech();
        awaitMain(() -> true, 0);
        assertTrue(activity.historyFragment.isHidden());
        assertFalse(activity.genreFragment.isHidden());

        // After recreation both fragments must be found again rather than added twice, so the
        // fragment manager holds exactly two. No search has run, so history stays null.
        activity = controller.recreate().get();
        assertNotNull(activity.genreFragment);
        assertNotNull(activity.historyFragment);
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        assertNull(SpUtils.getSearchHistoryJson(app));
    }
}
