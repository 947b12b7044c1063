/*
 * Pages through one device's background records in a project and keeps every loaded page in one
 * flat list for display. loadBackgrounds fetches the page given by pageNumber, which only
 * setPageNumber changes. BackgroundLoadCallback converts that page and calls buildDisplayItems,
 * then shows the rebuilt displayItems.
 */
package com.alveno.map.search;

import com.alveno.location.xunjimap.model.bean.BackgroundData;
import com.alveno.location.xunjimap.model.parse.Background;
import com.alveno.location.xunjimap.utils.DateUtils;
import com.alveno.map.search.view.BackgroundView;
import com.alveno.map.base.BasePresenter;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BackgroundHistoryPresenter extends BasePresenter<BackgroundView> {

    private int pageNumber = 1;
    private int pageSize = 30;
    /**
     * Package-visible so BackgroundLoadCallback can pass it to the view; holds day-header strings
     * from DateUtils.formatDay, each followed by that day's BackgroundData records.
     */
    List<Object> displayItems = new ArrayList<>();
    private List<BackgroundData> backgrounds = new ArrayList<>();

    /**
     * Load background from parse server
     */
    public void loadBackgrounds(String projectId, String deviceId) {
        final List<BackgroundData> pageRecords = new ArrayList<>();
        ParseObject project = ParseObject.createWithoutData("MappingProject", projectId);
        // Sorted by enterAt so the records of one day sit next to each other; skip counts whole
        // earlier pages, e.g. page 3 with a page size of 30 skips 60.
        ParseQuery<Background> query1 = ParseQuery.getQuery(Background.class)
                .whereEqualTo("project", project)
                .whereEqualTo("deviceId", deviceId)
                .orderByAscending("enterAt")
                .setLimit(pageSize)
                .setSkip(pageSize * (pageNumber - 1));
        query1.findInBackground(BackgroundLoadCallback.create(this, pageRecords));
    }

    void buildDisplayItems(List<BackgroundData> result) {

        // Page 1 starts a fresh list, while later pages append to the records already held.
        if (pageNumber == 1) {
            backgrounds.clear();
        }
        backgrounds.addAll(result);

        // Flags set during an earlier build would otherwise stay on records that are no longer the
        // last of their day.
        for (int i = 0; i <backgrounds.size(); i++) {
            backgrounds.get(i).setLastOne(false);
        }

        displayItems.clear();
        if (backgrounds.size() > 0) {
            BackgroundData background = backgrounds.get(0);

            displayItems.add(DateUtils.formatDay(background.getEnterAt()));

            if (backgrounds.size() == 1) {
                background.setLastOne(true);
            }
            displayItems.add(background);

            // Example with records A and B on one day and C on the next: the list becomes header,
            // A, B, header, C, and B and C are flagged as last.
            for (int i = 0; i < backgrounds.size() - 1; i++) {
                BackgroundData record = backgrounds.get(i);
                BackgroundData nextRecord = backgrounds.get(i + 1);
                Date day = record.getEnterAt();
                Date nextDay = nextRecord.getEnterAt();

                String dayText = DateUtils.formatDay(day);
                String nextDayText = DateUtils.formatDay(nextDay);
                if (!dayText.equals(nextDayText)) {
                    if (displayItems.size() > 1) {   //last day's last background
                        record.setLastOne(true);
                        displayItems.set(displayItems.size() - 1, record);
                    }
                    displayItems.add(nextDayText);
                }

                if (i + 1 == backgrounds.size() - 1) {   //current day's last background
                    nextRecord.setLastOne(true);
                }
                displayItems.add(nextRecord);

            }
        }
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public boolean hasMorePages() {
        int size = backgrounds.size();
        return size != 0 && size == pageNumber * pageSize;
    }

}
