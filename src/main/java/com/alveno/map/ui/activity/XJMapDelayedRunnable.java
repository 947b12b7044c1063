package com.alveno.map.ui.activity;

/**
 * Runs XJMapActivity.handleDelayedUpdate for the held activity whenever it is posted or run.
 */
final class XJMapDelayedRunnable implements Runnable {
    private final XJMapActivity activity;

    private XJMapDelayedRunnable(XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        XJMapActivity.handleDelayedUpdate(activity);
    }

    public static Runnable create(XJMapActivity activity) {
        return new XJMapDelayedRunnable(activity);
    }
}
