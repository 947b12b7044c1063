package com.alveno.map.ui.activity;

import com.parse.ParseException;
import com.parse.SaveCallback;

/**
 * Holds no state, so one shared instance passes every save result to
 * XJMapActivity.handleSaveError.
 */
final class StaticSaveCallback implements SaveCallback {
    private static final StaticSaveCallback INSTANCE = new StaticSaveCallback();

    private StaticSaveCallback() {
    }

    public void done(ParseException e) {
        XJMapActivity.handleSaveError(e);
    }

    public static SaveCallback getInstance() {
        return INSTANCE;
    }
}
