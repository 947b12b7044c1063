package com.alveno.map.ui.activity;

import static com.alveno.map.testutil.ParseTestServer.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.inputmethod.EditorInfo;

import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.utils.SpUtils;
import com.alveno.map.R;
import com.alveno.map.testutil.DemoMall;
import com.alveno.map.testutil.ParseTestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The search screen's own jobs: typed search, voice search and the page switch.
 */
@RunWith(RobolectricTestRunner.class)
public class XJSearchActivityTest {
    Application app;
    DemoMall mall;
    ActivityController<XJSearchActivity> controller;
    XJSearchActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ParseTestServer.initParse(app);
        mall = DemoMall.seed();
    }

    void open(String history) {
        if (history != null) {
            SpUtils.setSearchHistory(app, history);
        }
        controller = Robolectric.buildActivity(XJSearchActivity.class, XJSearchActivity.createIntent(app, mall.project, "target")).setup();
        activity = controller.get();
    }

    void type(String text) {
        activity.searchInput.setText(text);
        activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static List<String> names(Intent result) {
        List<String> names = new ArrayList<>();
        for (LocationRegionData data : (ArrayList<LocationRegionData>) result.getSerializableExtra("result_search_result")) {
            names.add(data.getName());
        }
        return names;
    }

    @Test
    public void typedSearchExpandsSynonymsSavesHistoryAndReturns() {
        open(null);
        type("咖啡");
        assertTrue(awaitMain(activity::isFinishing, 20000));
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("咖啡", result.getStringExtra("result_search_content"));
        assertEquals("target", result.getStringExtra("type"));
        assertEquals(Arrays.asList("星巴克"), names(result));
        assertEquals("[\"咖啡\"]", SpUtils.getSearchHistoryJson(app));
    }

    @Test
    public void serverMatchesComeFirstThenLocalOnesWhateverTheirCase() {
        open(null);
        type("A");
        assertTrue(awaitMain(activity::isFinishing, 20000));
        assertEquals(Arrays.asList("ZARA", "卫生间A", "Apple Store"), names(shadowOf(activity).getResultIntent()));
    }

    @Test
    public void noHitToastsAndStaysWithTheQueryInHistoryOnce() {
        open("[\"不存在\"]");
        type("不存在");
        String expected = app.getString(R.string.ipsmap_no_search_result, "不存在");
        assertTrue(awaitMain(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertFalse(activity.isFinishing());
        assertEquals("[\"不存在\"]", SpUtils.getSearchHistoryJson(app));
    }

    @Test
    public void blankTextSearchesNothingAndMalformedHistoryIsLeftAlone() {
        open("not json");
        type("   ");
        assertEquals(app.getString(R.string.ipsmap_empty_search_content), ShadowToast.getTextOfLatestToast());
        type("咖啡");
        assertTrue(awaitMain(activity::isFinishing, 20000));
        assertEquals("not json", SpUtils.getSearchHistoryJson(app));
    }

    @Test
    public void voiceSearchAsksForPermissionsThenSearchesTheRecognisedText() {
        open(null);
        activity.findViewById(R.id.iv_search).performClick();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");
        activity.findViewById(R.id.iv_search).performClick();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("apple")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);

        assertTrue(awaitMain(activity::isFinishing, 20000));
        assertEquals(Arrays.asList("Apple Store"), names(shadowOf(activity).getResultIntent()));
        assertEquals("[\"apple\"]", SpUtils.getSearchHistoryJson(app));
    }

    @Test
    public void listeningShowsHistoryAndRecreationFindsBothPagesAgain() {
        open(null);
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnReadyForSpeech(new Bundle());
        awaitMain(() -> true, 0);
        assertFalse(activity.historyFragment.isHidden());
        assertTrue(activity.genreFragment.isHidden());

        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnEndOfSpeech();
        awaitMain(() -> true, 0);
        assertTrue(activity.historyFragment.isHidden());
        assertFalse(activity.genreFragment.isHidden());

        activity = controller.recreate().get();
        assertNotNull(activity.genreFragment);
        assertNotNull(activity.historyFragment);
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        assertNull(SpUtils.getSearchHistoryJson(app));
    }
}
