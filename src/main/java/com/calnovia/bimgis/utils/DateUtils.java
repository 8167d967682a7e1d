package com.calnovia.bimgis.utils;

/**
 * Helpers for the date wheels, whose items are zero-padded numbers.
 */
public class DateUtils {

    /**
     * 5 gives "05", 12 gives "12".
     */
    public static String fillZero(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    /**
     * "05" gives 5, "2019" gives 2019.
     */
    public static int trimZero(String text) {
        // Surrounding spaces are trimmed, "08" is read as decimal 8, and text that is not a number
        // throws NumberFormatException.
        return Integer.parseInt(text.trim());
    }

    /**
     * Days in a month (1 to 12) of the Gregorian calendar, e.g. 29 for February 2020.
     */
    public static int calculateDaysInMonth(int year, int month) {
        switch (month) {
            case 2:
                // 2000 is a leap year (divisible by 400), 1900 is not (divisible by 100).
                boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
                return leap ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                // Any month not listed above gets 31, including values outside 1 to 12.
                return 31;
        }
    }
}
