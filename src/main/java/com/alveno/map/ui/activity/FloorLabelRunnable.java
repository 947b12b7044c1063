/*
 * Wraps the static floor label update in a Runnable so that it can be posted to a handler. Each
 * create call returns a new instance that keeps a reference to the activity.
 */
package com.alveno.map.ui.activity;

/**
 * Runs XJMapActivity.handleFloorLabelUpdate for the held activity whenever it is posted or run.
 */
final class FloorLabelRunnable implements Runnable {
    private final XJMapActivity activity;

    private FloorLabelRunnable(XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        XJMapActivity.handleFloorLabelUpdate(activity);
    }

    public static Runnable create(XJMapActivity activity) {
        return new FloorLabelRunnable(activity);
    }
}
