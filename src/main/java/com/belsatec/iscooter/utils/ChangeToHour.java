package com.belsatec.iscooter.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts of the ride screens.
 */
public class ChangeToHour {

    /**
     * Ride time as HH:mm:ss, e.g. 3725 seconds give "01:02:05".
     */
    public static String changeTomin(int seconds) {
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * True when the phone shows 12-hour time.
     */
    public static boolean getTime_12_24(Context context) {
        return !DateFormat.is24HourFormat(context);
    }

    /**
     * 24-hour date and time, e.g. "2024-05-06 14:03".
     */
    public static String changeTimeToDetailDate(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(ms));
    }

    /**
     * 12-hour date and time, e.g. "2024-05-06 02:03 PM".
     */
    public static String changeTimeToDetailDate2(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH).format(new Date(ms));
    }
}
