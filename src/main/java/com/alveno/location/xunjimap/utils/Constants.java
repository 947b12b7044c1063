/*
 * Reads the launcher label from the application info; it loads the label on every call and keeps
 * nothing.
 */
package com.alveno.location.xunjimap.utils;

import android.content.Context;

/**
 * Facts about the host application.
 */
public class Constants {

    private Constants() {
    }

    /**
     * The application's label as the launcher shows it.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
