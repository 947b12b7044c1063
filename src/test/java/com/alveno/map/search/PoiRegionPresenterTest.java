/*
 * Drives PoiRegionPresenter against the DemoMall data on the local Parse server and records every
 * view call in Recorder, so each test can assert on what was shown. One test covers server
 * grouping and ordering, one covers the purely local useMap filter over in-memory regions, and one
 * covers an error from a failed query.
 */
package com.alveno.map.search;

import static com.alveno.map.testutil.ParseTestServer.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alveno.location.xunjimap.model.bean.LocationRegionData;
import com.alveno.location.xunjimap.model.bean.LocationRegionIconData;
import com.alveno.location.xunjimap.model.bean.LocationRegionTagData;
import com.alveno.location.xunjimap.utils.IpsException;
import com.alveno.map.search.view.SearchView;
import com.alveno.map.testutil.DemoMall;
import com.alveno.map.testutil.ParseTestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the search pages rest on: genre grouping and order, the useMap filter, errors.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiRegionPresenterTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets a fresh presenter and
     * recorder.
     */
    final PoiRegionPresenter presenter = new PoiRegionPresenter();
    final Recorder view = new Recorder();

    @Before
    public void setUp() {
        // Parse must point at the test server before any presenter query runs.
        ParseTestServer.initParse(RuntimeEnvironment.getApplication());
        presenter.attachView(view);
    }

    @Test
    public void poisAreGroupedByGenreInGenreOrderEachSortedByOrder() throws Exception {
        DemoMall mall = DemoMall.seed();
        presenter.loadProjectAndPois(mall.project);
        // Tags and genres come from separate view calls, so the test waits for both.
        assertTrue(awaitMain(() -> view.tags != null && view.genres != null, 20000));
        List<String> shown = new ArrayList<>();
        for (LocationRegionTagData tag : view.tags) {
            shown.add(tag.getName() + names(tag.getLocationRegionDatas()));
        }
        // Tag genres are ordered by their order field: 咖啡店 (3) comes before 服装 (4). Inside 服装,
        // ZARA (order 1) comes before 优衣库 (order 2). 肯德基 belongs to the icon genre 美食, so it is
        // not among the tags.
        assertEquals(Arrays.asList("咖啡店[星巴克]", "服装[ZARA, 优衣库]"), shown);
        // Icon genres come out in order: 美食 (1), then 卫生间 (2).
        assertEquals("美食", view.genres.get(0).getName());
        assertEquals("卫生间", view.genres.get(1).getName());
    }

    @Test
    public void useMapFilterMatchesTypeAndSubtypeOrTypeAloneWithoutSubtype() {
        ArrayList<LocationRegionData> regions = DemoMall.regions();
        // A region with no type checks that an untyped region never matches, even when the icon's
        // type is null.
        regions.add(new LocationRegionData("无类型", "1F", 0, 0));
        // With a subtype, both type and subtype must match, so only 母婴室 matches. The first
        // argument plays no part in the result.
        presenter.filterPoisByIcon("unused", icon("toilet", "family"), regions);
        assertEquals(Arrays.asList("母婴室"), names(view.genreResult));
        // Without a subtype the type alone decides, so both toilets match, in list order.
        presenter.filterPoisByIcon("unused", icon("toilet", null), regions);
        assertEquals(Arrays.asList("卫生间A", "母婴室"), names(view.genreResult));
        // An icon with no type matches nothing.
        presenter.filterPoisByIcon("unused", icon(null, null), regions);
        assertEquals(Arrays.asList(), names(view.genreResult));
    }

    @Test
    public void aFailedQueryReachesTheViewAsAnError() {
        // The project id does not exist, so the query fails and the failure must reach the view's
        // onError.
        presenter.loadProjectGenres("noSuchProject");
        assertTrue(awaitMain(() -> !view.errors.isEmpty(), 20000));
    }

    /**
     * useMap is always true here, so the filter works on the given regions rather than on server
     * POIs.
     */
    static LocationRegionIconData icon(String type, String subtype) {
        LocationRegionIconData icon = new LocationRegionIconData();
        icon.setType(type);
        icon.setSubtype(subtype);
        icon.setUseMap(true);
        return icon;
    }

    static List<String> names(List<LocationRegionData> regions) {
        List<String> names = new ArrayList<>();
        for (LocationRegionData region : regions) {
            names.add(region.getName());
        }
        return names;
    }

    /**
     * Keeps what the presenter shows.
     */
    static class Recorder implements SearchView {
        List<LocationRegionTagData> tags;
        List<LocationRegionIconData> genres;
        ArrayList<LocationRegionData> genreResult;
        final List<IpsException> errors = new ArrayList<>();

        @Override
        public void onSearchResult(String searchContent, String eventCategory, ArrayList<LocationRegionData> dataList) {
        }

        @Override
        public void onGenreResult(LocationRegionIconData iconData, ArrayList<LocationRegionData> dataList) {
            // Keeps the presenter's own list, unlike the copies made for tags and genres.
            genreResult = dataList;
        }

        @Override
        public void showTags(List<LocationRegionTagData> tags) {
            // Copies the lists so that later changes made by the presenter cannot alter what a
            // test asserts on.
            this.tags = new ArrayList<>(tags);
        }

        @Override
        public void showHotTags(List<String> tags, List<LocationRegionIconData> hotTags) {
        }

        @Override
        public void showGenres(List<LocationRegionIconData> genres) {
            this.genres = new ArrayList<>(genres);
        }

        @Override
        public void onError(IpsException e) {
            errors.add(e);
        }
    }
}
