/*
 * Small static date helpers: quarter from month, days in a month, and day, month and year numbers
 * read from a Date through SimpleDateFormat patterns.
 */
package com.blogspot.ixbelor.mabcalculator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {

    static int getQuarter(int month) {
        // Months 1 to 12 map to quarters 1 to 4; for example, month 5 gives 7 / 3 = 2.
        return (month + 2) / 3;
    }

    static int daysInMonth(int day, int month, int year) {
        // Calendar months start at 0, so month 2 becomes 1. February of a leap year gives 29.
        Calendar date = new GregorianCalendar(year, month - 1, 1);
        return date.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    static int getDayOfMonth(Date today) {
        return Integer.parseInt(new SimpleDateFormat("dd").format(today));
    }

    static int getMonth(Date today) {
        return Integer.parseInt(new SimpleDateFormat("MM").format(today));
    }

    static int getYear(Date today) {
        return Integer.parseInt(new SimpleDateFormat("yyyy").format(today));
    }
}
