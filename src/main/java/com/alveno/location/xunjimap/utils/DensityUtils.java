/*
 * Reads the display metrics of the context's resources on each call.
 */
package com.alveno.location.xunjimap.utils;

import android.content.Context;

/**
 * Screen size and dp to pixel conversion.
 */
public class DensityUtils {

    private DensityUtils() {
    }

    /**
     * dp to pixels, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        // For example, density 2.75 and 10 dp give 27.5, which rounds to 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
