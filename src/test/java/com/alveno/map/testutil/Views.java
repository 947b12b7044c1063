/*
 * Test helpers that work on live view trees: find and click walk one tree depth-first by exact
 * text, while window and shown search every window root held by WindowManagerGlobal, counting only
 * views that are shown.
 */
package com.alveno.map.testutil;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.util.List;

/**
 * Finds views by their text and taps them as a person would.
 */
public final class Views {
    private Views() {
    }

    /**
     * The first TextView under root that shows exactly text, or null.
     */
    public static TextView find(View root, String text) {
        // Exact match by characters, so a prefix or a styled variant with other characters does
        // not count. The search is pre-order, so a parent's text wins over its children's.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the text's view, or the nearest ancestor that takes taps; false when the text is not
     * shown.
     */
    public static boolean click(View root, String text) {
        View view = find(root, text);
        // Climbs parents until it reaches one with a click listener. The walk stops at the root,
        // whose parent is not a View.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        // False when nothing was found, or when no view in the chain has a listener.
        return view != null && view.performClick();
    }

    /**
     * The shown view with this id in any window (activity, dialogs, popups), topmost first.
     */
    public static View window(int id) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        // The list is searched from the end, so the most recently added window, such as a dialog
        // over the activity, is tried first.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            // A hidden view with the id does not count, so the search goes on to older windows.
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /**
     * True when a shown text in any window starts with prefix.
     */
    public static boolean shown(String prefix) {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (startsWith(root, prefix)) {
                return true;
            }
        }
        return false;
    }

    private static boolean startsWith(View view, String prefix) {
        // Unlike find, this requires the view to be shown and matches on a prefix only.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(prefix)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (startsWith(((ViewGroup) view).getChildAt(i), prefix)) {
                    return true;
                }
            }
        }
        return false;
    }
}
