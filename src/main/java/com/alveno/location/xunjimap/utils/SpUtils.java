/*
 * All reads and writes go to one private preferences file. The history has its own key, while
 * getString and putString take any other key, so callers must not pass "search_history" to them or
 * the history is overwritten.
 */
package com.alveno.location.xunjimap.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the "ipsmap" shared preferences: the search history (a JSON array of words) and
 * other strings by key.
 */
public class SpUtils {
    private static final String PREFS_NAME = "ipsmap";
    private static final String KEY_SEARCH_HISTORY = "search_history";

    private SpUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored history JSON, or null when there is none.
     */
    public static String getSearchHistoryJson(Context context) {
        return prefs(context).getString(KEY_SEARCH_HISTORY, null);
    }

    public static void setSearchHistory(Context context, String json) {
        // apply updates the in-memory copy at once and writes the file in the background, so an
        // immediate read sees the new value.
        prefs(context).edit().putString(KEY_SEARCH_HISTORY, json).apply();
    }

    public static void clearSearchHistory(Context context) {
        // Removes the key, so a later read gets null rather than an empty string.
        prefs(context).edit().remove(KEY_SEARCH_HISTORY).apply();
    }

    /**
     * The string stored under key, or null.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
