/*
 * Formats the current date in the default time zone as a yyyy-MM-dd string.
 */
package com.minovex.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * @return today's date as yyyy-MM-dd
     */
    public static String getCurrentString() {
        // Locale.US keeps the digits ASCII whatever the device locale. SimpleDateFormat is not
        // thread-safe, so a new one is built on each call.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
