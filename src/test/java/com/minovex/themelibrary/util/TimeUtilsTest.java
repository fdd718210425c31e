/*
 * Robolectric tests of TimeUtils' formatting and comparison helpers, all taken at one fixed local
 * moment T.
 */
package com.minovex.themelibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.minovex.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimeUtilsTest extends AppTestCase {
    // Monday 2024-01-15 13:05 local time
    private static final long T = new GregorianCalendar(2024, Calendar.JANUARY, 15, 13, 5).getTimeInMillis();
    /**
     * One hour in milliseconds, used to step T across hour, day and year borders.
     */
    private static final long HOUR = 3600000L;

    @Test
    public void hourStringFollowsThe12Or24HourSetting() {
        // With no 12/24 setting the hour shows in 24-hour form; setting "12" turns 13:05 into
        // "01:05".
        assertEquals("13:05", TimeUtils.getHourString(T));
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.TIME_12_24, "12");
        assertEquals("01:05", TimeUtils.getHourString(T));
    }

    @Test
    public void dateTextAndTimeStrings() {
        assertEquals("13:05", TimeUtils.getTextToHoursSting("2024-01-15 13:05"));
        // Text without a date part gives an empty string.
        assertEquals("", TimeUtils.getTextToHoursSting("13:05"));
        assertEquals("Mon", TimeUtils.getWeekString(T));
        assertEquals("1/15", TimeUtils.getDayString(T));
        assertEquals("13:05", TimeUtils.getFormatHourDate(T));
        assertEquals("2024", TimeUtils.getFormatHourDate(T, "yyyy"));
    }

    @Test
    public void sameHourDayAndYear() {
        assertTrue(TimeUtils.isSameHour(T, T + 60000));
        // T + 60000 is 13:06, still the same hour, while T + 1 hour is 14:05. T + 24 hours has the
        // same clock hour on the next day and still counts as a different hour.
        assertFalse(TimeUtils.isSameHour(T, T + HOUR));
        assertFalse(TimeUtils.isSameHour(T, T + 24 * HOUR));
        assertTrue(TimeUtils.isSameDay(T, T + HOUR));
        // 2024 is a leap year, so T + 366 days is 2025-01-15: the same month and day in another
        // year.
        assertFalse(TimeUtils.isSameDay(T, T + 366 * 24 * HOUR));
        assertTrue(TimeUtils.isSameYear(T, T + 24 * HOUR));
        assertFalse(TimeUtils.isSameYear(T, T + 366 * 24 * HOUR));
    }

    @Test
    public void elapsedTimeBucketsIncludeTheirUpperEdge() {
        // 999 ms is under a second, 1000 and 3000 both fall in "1-3s", and 3001 falls in "3-5s",
        // so each bucket includes its upper edge; 600000 is the last value in "5-10min".
        assertEquals("<1s", elapsed(999));
        assertEquals("1-3s", elapsed(1000));
        assertEquals("1-3s", elapsed(3000));
        assertEquals("3-5s", elapsed(3001));
        assertEquals("5-10min", elapsed(600000));
        assertEquals(">10min", elapsed(600001));
    }

    /** The bucket for a start time the given ms ago, retried until the clock did not tick meanwhile. */
    private static String elapsed(long ago) {
        while (true) {
            // If the clock ticks between the two reads, the age the method sees may be one
            // millisecond off, which is enough to push an edge value such as 3000 into the next
            // bucket, so the call is repeated.
            long now = System.currentTimeMillis();
            String s = TimeUtils.getAnalysisEclipseTime(now - ago);
            if (System.currentTimeMillis() == now) {
                return s;
            }
        }
    }
}
