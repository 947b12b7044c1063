/*
 * Two stateless helpers, both working in the device's default time zone.
 */
package com.alveno.location.xunjimap.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for the queries and the history list.
 */
public class DateUtils {

    private DateUtils() {
    }

    /**
     * The day of the date in the device's time zone, as "yyyy-MM-dd".
     */
    public static String formatDay(Date date) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe; Locale.US keeps the
        // digits ASCII whatever the device locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /**
     * The date moved by the given number of days (negative for earlier), same time of day.
     */
    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar carries across month ends, e.g. Jan 31 plus 1 day is Feb 1.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }
}
