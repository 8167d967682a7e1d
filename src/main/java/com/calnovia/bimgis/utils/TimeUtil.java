/*
 * Reads the current month and day from a default Calendar, in the device's time zone, and
 * re-formats date strings from one SimpleDateFormat pattern to another.
 */
package com.calnovia.bimgis.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Current date parts and date text conversion.
 */
public class TimeUtil {

    /**
     * 1 to 12.
     */
    public static int getCurrentMonth() {
        // Calendar.MONTH counts from 0, so January (0) becomes 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Re-formats a date, e.g. ("yyyy-MM-dd", "yyyy年MM月dd日", "2019-12-05") gives "2019年12月05日".
     */
    public static String transform(String fromPattern, String toPattern, String date) throws ParseException {
        // New formats are made on each call, both with Locale.CHINA; parse throws ParseException
        // when the start of date does not fit fromPattern.
        SimpleDateFormat from = new SimpleDateFormat(fromPattern, Locale.CHINA);
        SimpleDateFormat to = new SimpleDateFormat(toPattern, Locale.CHINA);
        return to.format(from.parse(date));
    }
}
