package com.alveno.map.testutil;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view != null && view.performClick();
    }
}
