/*
 * Checks ChangeToHour's formatting without Android. Seconds become zero-padded
 * hours:minutes:seconds, for example 3725 s is 1 h 2 min 5 s, and a local time is given in a
 * 24-hour and a 12-hour date form.
 */
package com.belsatec.iscooter.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

public class ChangeToHourTest {

    @Test
    public void rideTimeIsHoursMinutesSeconds() {
        assertEquals("00:00:59", ChangeToHour.changeTomin(59));
        assertEquals("01:02:05", ChangeToHour.changeTomin(3725));
    }

    @Test
    public void rideDateIn24And12HourForm() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeros every field, so the time is exactly 14:03:00.000 local time.
        calendar.clear();
        calendar.set(2024, Calendar.MAY, 6, 14, 3);
        long ms = calendar.getTimeInMillis();
        assertEquals("2024-05-06 14:03", ChangeToHour.changeTimeToDetailDate(ms));
        assertEquals("2024-05-06 02:03 PM", ChangeToHour.changeTimeToDetailDate2(ms));
    }
}
