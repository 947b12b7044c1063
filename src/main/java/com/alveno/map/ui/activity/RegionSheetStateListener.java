/*
 * Adapts the region list sheet's state callback to a static handler on XJMapActivity, with one
 * activity per listener.
 */
package com.alveno.map.ui.activity;

/**
 * Forwards each sheet state change to XJMapActivity.handleSheetStateChanged for the held activity.
 */
final class RegionSheetStateListener implements com.alveno.map.ui.widget.RegionListSheet.OnStateChangedListener {
    private final XJMapActivity activity;

    private RegionSheetStateListener(XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(int state) {
        XJMapActivity.handleSheetStateChanged(activity, state);
    }

    /**
     * The constructor is private, so this factory is the only way to get a listener.
     */
    public static com.alveno.map.ui.widget.RegionListSheet.OnStateChangedListener create(XJMapActivity activity) {
        return new RegionSheetStateListener(activity);
    }
}
