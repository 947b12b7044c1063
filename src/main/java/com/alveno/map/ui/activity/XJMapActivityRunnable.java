package com.alveno.map.ui.activity;

/**
 * Runnable bound to one activity; each run forwards to XJMapActivity.onRunnableTick for it.
 */
final class XJMapActivityRunnable implements Runnable {
    private final XJMapActivity activity;

    private XJMapActivityRunnable(XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        XJMapActivity.onRunnableTick(activity);
    }

    public static Runnable create(XJMapActivity activity) {
        return new XJMapActivityRunnable(activity);
    }
}
