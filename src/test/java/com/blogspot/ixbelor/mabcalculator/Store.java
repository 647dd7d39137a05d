package com.blogspot.ixbelor.mabcalculator;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/**
 * Today's date as the screens read it, and the stored state they start from and leave, written and
 * read through the app's own helpers.
 */
final class Store {
    /**
     * These are read once when the class loads, so every test in a run shares the same date.
     */
    static final int YEAR = DateUtils.getYear(new Date());
    static final int MONTH = DateUtils.getMonth(new Date());
    static final int DAY = DateUtils.getDayOfMonth(new Date());
    static final int QUARTER = DateUtils.getQuarter(MONTH);
    /**
     * Quarter 1 wraps back to quarter 4.
     */
    static final int PREVIOUS_QUARTER = QUARTER == 1 ? 4 : QUARTER - 1;
    static final String[] MONTHS = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static CrDrDatabaseHelper db() {
        return new CrDrDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    static void put(String key, int value) {
        new SharedPrefsHelper().putInt(RuntimeEnvironment.getApplication(), key, value);
    }

    /** First and last day-of-year of a month, from the leap-year table with this year's February. */
    static int[] days(int month) {
        // These are the day-of-year ends of a leap year. Only February's end comes from this year,
        // giving 59 or 60.
        int[] ends = {31, 31 + DateUtils.daysInMonth(1, 2, YEAR), 91, 121, 152, 182, 213, 244, 274, 305, 335, 366};
        // March always starts at day 61, so in a common year day 60 belongs to no month. Example:
        // days(3) = {61, 91} and days(4) = {92, 121}. The month runs from 1 to 12.
        return new int[]{month == 1 ? 1 : month == 3 ? 61 : ends[month - 2] + 1, ends[month - 1]};
    }

    /** Every day of the month at balance, and its month row opening and closing at it. */
    static void fillMonth(int month, int balance) {
        CrDrDatabaseHelper db = db();
        for (int day = days(month)[0]; day <= days(month)[1]; day++) {
            // The arguments are day, credit, debit, balance and account 1.
            db.insertEntry(day, 0, 0, balance, 1);
        }
        // Month rows are keyed from 0.
        db.insertMonthRow(month - 1, balance, 0, 0, balance, 1);
        db.close();
    }

    /** Account 1 as already opened today: no first-run dialog and no roll-over. */
    static void openedToday() {
        put("TAB_MONVAL", MONTH);
        put("CURR_MON_PR", MONTH);
        put("CURR_QTR_PR", QUARTER);
    }

    /**
     * Account 1 as last opened in the previous quarter and month: that quarter closed at 7000 and
     * the previous month's last day at 6000.
     */
    static void openedLastQuarter() {
        put("TAB_MONVAL", MONTH);
        put("CURR_QTR_PR", PREVIOUS_QUARTER);
        // January's previous month is December.
        put("CURR_MON_PR", MONTH == 1 ? 12 : MONTH - 1);
        CrDrDatabaseHelper db = db();
        // PREVIOUS_QUARTER * 3 - 1 is that quarter's last month, counted from 0: quarter 2 gives
        // row 5, June.
        db.insertMonthRow(PREVIOUS_QUARTER * 3 - 1, 0, 0, 0, 7000, 1);
        // The last day of the previous month carries the 6000.
        db.insertEntry(days(MONTH == 1 ? 12 : MONTH - 1)[1], 0, 0, 6000, 1);
        db.close();
    }

    /** The months left in this quarter open at the last quarter's close; this month at the last day's. */
    static void assertRolledOver() {
        // Only the months from this one to the quarter's end are checked.
        for (int month = MONTH; month <= QUARTER * 3; month++) {
            assertEquals(7000, monthRow(month)[0]);
            assertEquals("0 0 7000", day(days(month)[0]));
            assertEquals("0 0 7000", day(days(month)[1]));
        }
        assertEquals(6000, prefs().getInt("MOPENING_BAL", 0));
        assertEquals(QUARTER, prefs().getInt("CURR_QTR_PR", 0));
        assertEquals(MONTH, prefs().getInt("CURR_MON_PR", 0));
    }

    /** Month row values: opening, credit, debit, closing. */
    static int[] monthRow(int month) {
        CrDrDatabaseHelper db = db();
        Cursor row = db.queryMonth(month - 1, 1);
        row.moveToFirst();
        // Column 0 is skipped; the four values start at column 1.
        int[] values = {row.getInt(1), row.getInt(2), row.getInt(3), row.getInt(4)};
        row.close();
        db.close();
        return values;
    }

    /** Month row values as text: opening, credit, debit, closing. */
    static String month(int month) {
        int[] row = monthRow(month);
        return row[0] + " " + row[1] + " " + row[2] + " " + row[3];
    }

    /** Day row values: credit, debit and balance. */
    static String day(int day) {
        CrDrDatabaseHelper db = db();
        Cursor row = db.queryEntry(day, 1);
        row.moveToFirst();
        String values = row.getInt(1) + " " + row.getInt(2) + " " + row.getInt(3);
        row.close();
        db.close();
        return values;
    }
}
