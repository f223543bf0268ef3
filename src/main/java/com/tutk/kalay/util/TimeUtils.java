/*
 * Formats and parses dates with a new SimpleDateFormat on every call, using the default time zone
 * and locale.
 */
package com.tutk.kalay.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(date);
    }

    public static String formatMillis(long milliSeconds, String pattern) {
        return formatDate(millisToDate(milliSeconds, pattern), pattern);
    }

    public static Date parseDate(String date, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        Date d = null;
        try {
            // A parse failure is printed and yields null, which parseToMillis turns into 0.
            d = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    public static long parseToMillis(String date, String pattern) {
        Date d = parseDate(date, pattern);
        return d == null ? 0 : toMillis(d);
    }

    public static Date millisToDate(long milliSeconds, String pattern) {
        Date d = new Date(milliSeconds);
        // Formatting and parsing back drops every field the pattern lacks, e.g. with yyyy-MM-dd
        // any time of day becomes that day's midnight.
        d = parseDate(formatDate(d, pattern), pattern);
        return d;
    }

    public static long toMillis(Date date) {
        return date.getTime();
    }
}
