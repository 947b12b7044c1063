/*
 * Seeds 32 Background records for one device on a local Parse server: 20 on the first day and 12
 * on the next. It then drives BackgroundHistoryPresenter through page 1, page 2 and a page for an
 * unknown device, checking the list the view receives each time.
 */
package com.alveno.map.search;

import static com.alveno.map.testutil.ParseTestServer.awaitMain;
import static com.alveno.map.testutil.ParseTestServer.pointer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alveno.location.xunjimap.model.bean.BackgroundData;
import com.alveno.location.xunjimap.utils.IpsException;
import com.alveno.map.search.view.BackgroundView;
import com.alveno.map.testutil.ParseTestServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Background history: pages of 30 records, one list with a date before each day and each day's
 * last record flagged.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundHistoryPresenterTest {
    /**
     * Set only by the view callback. It is reset to null before each load so that awaitMain waits
     * for the new answer and not the previous one.
     */
    List<Object> shown;

    @Test
    public void pagesAreGroupedByDayWithEachDaysLastRecordFlaggedAndAnEmptyFirstPageShowsNone() throws Exception {
        ParseTestServer.initParse(RuntimeEnvironment.getApplication());
        ParseTestServer.reset();
        String project = ParseTestServer.create("MappingProject", new JSONObject().put("name", "示例商场"));
        for (int i = 0; i < 32; i++) {
            // Records 0 to 19 fall on the first day and records 20 to 31 on the second.
            String day = i < 20 ? "2025-01-01" : "2025-01-02";
            // The minute is 10 + i, from 10 to 41, so every record has its own time and the times
            // rise with i within each day.
            ParseTestServer.create("Background", new JSONObject().put("project", pointer("MappingProject", project))
                    .put("deviceId", "d1").put("floorName", "1F")
                    .put("enterAt", new JSONObject().put("__type", "Date").put("iso", day + "T08:" + (10 + i) + ":00.000Z")));
        }
        BackgroundHistoryPresenter presenter = new BackgroundHistoryPresenter();
        presenter.attachView(new BackgroundView() {
            @Override
            public void showBackgrounds(List<Object> items) {
                shown = new ArrayList<>(items);
            }

            @Override
            public void onError(IpsException e) {
            }
        });

        presenter.loadBackgrounds(project, "d1");
        // awaitMain idles the main looper, so the presenter's callback posted there can run on the
        // test thread.
        assertTrue(awaitMain(() -> shown != null, 20000));
        // Page 1 holds 30 records: a date at index 0, the first day's 20 records at 1 to 20, a
        // date at 21 and 10 records at 22 to 31, which makes 32 entries.
        assertEquals(32, shown.size());
        assertEquals("2025-01-01", shown.get(0));
        assertEquals("2025-01-02", shown.get(21));
        // Index 20 is the first day's last record. Index 31 is the last record shown for the
        // second day, so far.
        assertEquals("[20, 31]", lastOnes());
        // A full page of 30 means more may follow.
        assertTrue(presenter.hasMorePages());

        shown = null;
        presenter.setPageNumber(2);
        presenter.loadBackgrounds(project, "d1");
        assertTrue(awaitMain(() -> shown != null, 20000));
        // Page 2 brings the last 2 records into the same list: 32 records plus 2 dates gives 34
        // entries, and the second day's flag moves from index 31 to 33.
        assertEquals(34, shown.size());
        assertEquals("[20, 33]", lastOnes());
        // Only 2 records came back, fewer than 30, so no further page is expected.
        assertFalse(presenter.hasMorePages());

        shown = null;
        presenter.setPageNumber(1);
        // Back on page 1 for a device with no records, the view is still called, with an empty
        // list, so the wait ends.
        presenter.loadBackgrounds(project, "another device");
        assertTrue(awaitMain(() -> shown != null, 20000));
        assertEquals(0, shown.size());
    }

    /**
     * Positions of the flagged records in the shown list.
     */
    String lastOnes() {
        // Date entries are Strings, so the instanceof check skips them and only records can be
        // flagged.
        List<Integer> flagged = new ArrayList<>();
        for (int i = 0; i < shown.size(); i++) {
            if (shown.get(i) instanceof BackgroundData && ((BackgroundData) shown.get(i)).isLastOne()) {
                flagged.add(i);
            }
        }
        return flagged.toString();
    }
}
