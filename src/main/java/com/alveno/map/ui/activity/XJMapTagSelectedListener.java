/*
 * Same shape as the tag click listener, but routes the position to
 * XJMapActivity.handleTagSelected, so a caller picks the static handler by choosing which factory
 * to call.
 */
package com.alveno.map.ui.activity;

final class XJMapTagSelectedListener implements com.alveno.map.ui.item.HistoryTagClickListener {
    private final XJMapActivity activity;

    private XJMapTagSelectedListener(XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        XJMapActivity.handleTagSelected(activity, position);
    }

    public static com.alveno.map.ui.item.HistoryTagClickListener create(XJMapActivity activity) {
        return new XJMapTagSelectedListener(activity);
    }
}
