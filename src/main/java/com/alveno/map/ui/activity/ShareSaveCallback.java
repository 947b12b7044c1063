/*
 * Receives the result of each background save of my group share and passes it to
 * XJMapActivity.handleShareSave, which only logs a failure.
 */
package com.alveno.map.ui.activity;

import com.parse.ParseException;
import com.parse.SaveCallback;

/**
 * Holds no state, so one shared instance passes every save result to
 * XJMapActivity.handleShareSave.
 */
final class ShareSaveCallback implements SaveCallback {
    private static final ShareSaveCallback INSTANCE = new ShareSaveCallback();

    private ShareSaveCallback() {
    }

    public void done(ParseException e) {
        XJMapActivity.handleShareSave(e);
    }

    public static SaveCallback getInstance() {
        return INSTANCE;
    }
}
