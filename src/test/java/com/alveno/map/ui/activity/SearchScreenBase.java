/*
 * Base for the search-screen tests: before each test it points Parse at the local server and seeds
 * the demo mall. open stores an optional history and then starts XJSearchActivity for the mall's
 * project. resultNames reads back the region list the activity finishes with.
 */
package com.alveno.map.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.utils.SpUtils;
import com.alveno.map.testutil.DemoMall;
import com.alveno.map.testutil.ParseTestServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the search screen on the demo mall, with a stored history, and reads what it returns.
 */
public abstract class SearchScreenBase {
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

    void open(String type, String history) {
        // The history is written before the activity is built, so the screen finds it when it is
        // created; null leaves storage as it is.
        if (history != null) {
            SpUtils.setSearchHistory(app, history);
        }
        controller = Robolectric.buildActivity(XJSearchActivity.class, XJSearchActivity.createIntent(app, mall.project, type)).setup();
        activity = controller.get();
    }

    /**
     * The names of the regions the screen returned.
     */
    List<String> resultNames() {
        List<String> names = new ArrayList<>();
        // Throws if no result intent was set or it has no region list under result_search_result.
        for (LocationRegionData data : (ArrayList<LocationRegionData>) shadowOf(activity).getResultIntent().getSerializableExtra("result_search_result")) {
            names.add(data.getName());
        }
        return names;
    }
}
