/*
 * Forwards a clicked history tag position to XJMapActivity.handleTagClick together with the
 * activity it was built for, and create is the only way to obtain one.
 */
package com.alveno.map.ui.activity;

final class XJMapTagClickListener implements com.alveno.map.ui.item.HistoryTagClickListener {
    private final XJMapActivity activity;

    private XJMapTagClickListener(XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        XJMapActivity.handleTagClick(activity, position);
    }

    public static com.alveno.map.ui.item.HistoryTagClickListener create(XJMapActivity activity) {
        return new XJMapTagClickListener(activity);
    }
}
