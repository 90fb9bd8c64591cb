/*
 * Turns epoch-millisecond times, given as long or as numeric text, into display strings and builds
 * the current timestamp as text. getTime picks a pattern by comparing calendar fields of now and
 * the given time, and the other methods apply one fixed or given pattern. Every path ends in the
 * private format helper.
 */
package com.quasavel.cub.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times from the server are epoch milliseconds (as long or as text).
 */
public class DateUtils {

    /** TIMESTAMP header value: the current epoch milliseconds. */
    public static String getNowTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** Message time: HH:mm today, 昨天 HH:mm yesterday, MM-dd HH:mm this year, else yyyy-MM-dd. */
    public static String getTime(String sendTime) {
        if (EmptyUtils.isEmpty(sendTime)) {
            return "";
        }
        // A non-numeric string throws NumberFormatException here; only null or "" is turned into
        // "".
        long time = Long.parseLong(sendTime);
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return format(time, "yyyy-MM-dd");
        }
        // The day difference is only taken within the same year: now on day 100 and the message on
        // day 99 gives 1, so "昨天 HH:mm". A later time in this year gives a negative difference and
        // falls through to MM-dd HH:mm.
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return format(time, "HH:mm");
        } else if (days == 1) {
            return "昨天 " + format(time, "HH:mm");
        }
        return format(time, "MM-dd HH:mm");
    }

    public static String timestamp2Date(String timestamp, String pattern) {
        if (EmptyUtils.isEmpty(timestamp)) {
            return "";
        }
        return format(Long.parseLong(timestamp), pattern);
    }

    public static String timeYMdHms(long time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    public static String timeYMdHm(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    public static String timeMdHm(long time) {
        return format(time, "MM-dd HH:mm");
    }

    public static String timeYY(long time) {
        return format(time, "yyyy-MM-dd");
    }

    private static String format(long time, String pattern) {
        // A new formatter is built on each call, so no formatter instance is shared between calls;
        // the default time zone applies.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
