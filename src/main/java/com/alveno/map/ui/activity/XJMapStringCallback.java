package com.alveno.map.ui.activity;

import com.alveno.map.base.BaseActivity;

/**
 * Forwards each string result to XJMapActivity.handleStringResult for the activity held by this
 * callback.
 */
final class XJMapStringCallback implements BaseActivity.StringCallback {
    private final XJMapActivity activity;

    private XJMapStringCallback(XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String text) {
        XJMapActivity.handleStringResult(activity, text);
    }

    public static BaseActivity.StringCallback create(XJMapActivity activity) {
        return new XJMapStringCallback(activity);
    }
}
