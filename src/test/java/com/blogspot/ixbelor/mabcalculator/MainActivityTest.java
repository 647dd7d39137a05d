/*
 * Drives MainActivity under Robolectric and covers these areas: the first-run dialog, the quarter
 * tabs and their months in the bottom bar, the averages and advice text, balances carried through
 * day and month rows, the rollover, the arc's link to the entries list, the menu, and restoring
 * the last selection after a pause. State is prepared with the helpers from Store and read back
 * from preferences, database rows and views. Expected values are worked out from the current
 * QUARTER, MONTH, YEAR and DAY, so each assertion holds whatever the run date.
 */
package com.blogspot.ixbelor.mabcalculator;

import static com.blogspot.ixbelor.mabcalculator.Store.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * FIRST is the first month of the previous quarter (2 * 3 - 2 = 4 when that quarter is 2).
     * FIRST_DAYS is its day count, from the first and last day numbers that days gives.
     */
    private static final int FIRST = PREVIOUS_QUARTER * 3 - 2;
    private static final int FIRST_DAYS = days(FIRST)[1] - days(FIRST)[0] + 1;

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static KbcArcProgress arc(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    /** Chooses a quarter tab, then a month (1 to 3) in the bottom bar; returns the advice. */
    private static String choose(MainActivity activity, int tab, int month) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(tab).select();
        // The bottom bar's items are found by ids 1 to 3, so month also serves as the item id.
        activity.findViewById(R.id.navigation).findViewById(month).performClick();
        return text(activity, R.id.display1);
    }

    private static AlertDialog fillFirstRunDialog(String quarterly, String monthly, String opening) {
        // With nothing stored yet, starting the activity shows the first-run dialog, taken here as
        // the latest alert dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.tv1)).setText(quarterly);
        ((TextView) dialog.findViewById(R.id.tv2)).setText(monthly);
        ((TextView) dialog.findViewById(R.id.tv3)).setText(opening);
        return dialog;
    }

    @Test
    public void firstRunStoresTheDialogAndShowsTheCurrentMonth() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The hint names the first month of the next quarter one year back. In quarter 2 that is
        // month 7 of last year. In quarter 4 it wraps to month 1 of this year.
        int hintMonth = QUARTER == 4 ? 1 : QUARTER * 3 + 1;
        assertEquals("Opening bal on 1st of " + MONTHS[hintMonth - 1] + "/" + (QUARTER == 4 ? YEAR : YEAR - 1),
                ((TextInputLayout) dialog.findViewById(R.id.til1)).getHint().toString());
        ((TextView) dialog.findViewById(R.id.tv1)).setText("15000");
        ((TextView) dialog.findViewById(R.id.tv2)).setText("5000");
        ((TextView) dialog.findViewById(R.id.tv3)).setText("4000");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the OK button posted before the stored values are read.
        shadowOf(getMainLooper()).idle();

        assertEquals(15000, prefs().getInt("QAVG_TARGET", 0));
        assertEquals(5000, prefs().getInt("MAVG_TARGET", 0));
        assertEquals(4000, prefs().getInt("MOPENING_BAL", 0));
        // The carry runs from the hint's month to this quarter's end: a whole year.
        for (int month = 1; month <= 12; month++) {
            // Index 0 of a month row is its opening balance.
            assertEquals(4000, monthRow(month)[0]);
        }
        assertEquals(MONTHS[MONTH - 1] + "'" + YEAR % 100, text(activity, R.id.arctitle));
        assertEquals("Rs.4000", arc(activity, R.id.apbar1).progressText);
        // 80 is 4000 as a percentage of the 5000 monthly target.
        assertEquals(80, arc(activity, R.id.apbar1).progress);
        int days = days(MONTH)[1] - days(MONTH)[0] + 1;
        int left = days - DAY + 1;
        // The month is short by 5000 - 4000 = 1000 a day over all its days. That shortfall is
        // spread over the days left, including today, and the division rounds up. For a 30-day
        // month on day 21, left is 10, so the advice is 30000 / 10 = 3000.
        assertEquals("Please deposit Rs." + (1000 * days + left - 1) / left + " today to avoid Penalty.",
                text(activity, R.id.display1));
    }

    @Test
    public void firstRunKeepsAnEmptyTargetAndRefusesSevenDigits() {
        // The quarterly field is empty, the monthly field has seven digits, and the opening field
        // is empty.
        fillFirstRunDialog("", "1234567", "").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals("Kindly insert a value < 10,000,000", ShadowToast.getTextOfLatestToast());
        // The empty quarterly field leaves either no stored value or 5000, so reading with a
        // default of 5000 gives 5000 either way.
        assertEquals(5000, prefs().getInt("QAVG_TARGET", 5000));
        // The seven-digit monthly value is refused, so nothing is stored under that key.
        assertFalse(prefs().contains("MAVG_TARGET"));
        // The empty opening field is stored as 0.
        assertEquals(0, prefs().getInt("MOPENING_BAL", -1));
    }

    @Test
    public void tabsListQuartersAndAMonthShowsItsAveragesAndAdvice() {
        openedToday();
        fillMonth(FIRST, 3000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Tab 0 is the current quarter. Each later tab goes back one quarter, and the year drops
        // by one when moving from Q1 to Q4.
        for (int tab = 0, quarter = QUARTER, year = YEAR; tab < 4; tab++) {
            assertEquals("Q" + quarter + "'" + year % 100, tabs.getTabAt(tab).getText().toString());
            year = quarter == 1 ? year - 1 : year;
            quarter = quarter == 1 ? 4 : quarter - 1;
        }

        // Tab 1 is the previous quarter, and month 1 in it is FIRST.
        String advice = choose(activity, 1, 1);

        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        assertEquals(MONTHS[FIRST - 1], navigation.getMenu().getItem(0).getTitle().toString());
        assertEquals(MONTHS[FIRST - 1] + "'" + (QUARTER == 1 ? YEAR - 1 : YEAR) % 100, text(activity, R.id.arctitle));
        assertEquals("Rs.3000", arc(activity, R.id.apbar1).progressText);
        // 60 is 3000 as a percentage of 5000.
        assertEquals(60, arc(activity, R.id.apbar1).progress);
        // days(2)[1] is February's last day number counted from the first day of the year, so
        // adding March's 31 gives the first quarter's length. Quarter 2 has 91 days, and quarters
        // 3 and 4 have 92.
        int quarterDays = PREVIOUS_QUARTER == 1 ? days(2)[1] + 31 : PREVIOUS_QUARTER == 2 ? 91 : 92;
        // The quarterly average spreads the first month's days over the whole quarter. For quarter
        // 2 with a 30-day first month, 3000 * 30 / 91 = 989 after integer division.
        assertEquals("Rs." + 3000 * FIRST_DAYS / quarterDays, arc(activity, R.id.apbar2).progressText);
        // To reach 5000 from 3000, the advice is to deposit 2000 on day 1.
        assertEquals("Please deposit Rs.2000 on 1/" + FIRST + " to avoid Penalty.", advice);
    }

    @Test
    public void adviceWithdrawsOnlyWhatTheSurplusAllows() {
        openedToday();
        fillMonth(FIRST, 6000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A 6000 balance against the 5000 target leaves 1000 that can be withdrawn on day 1.
        assertEquals("You can withdraw Rs.1000 on 1/" + FIRST + ", There will be No Penalty.", choose(activity, 1, 1));

        fillMonth(FIRST, 5000);
        CrDrDatabaseHelper db = db();
        // The month's total is 5000 * FIRST_DAYS + FIRST_DAYS - 1. A withdrawal on day 1 lowers
        // every day, costing FIRST_DAYS per rupee, so the surplus of FIRST_DAYS - 1 does not allow
        // even 1 rupee.
        db.insertEntry(days(FIRST)[1], 0, 0, 5000 + FIRST_DAYS - 1, 1);
        db.close();
        assertEquals("Dont withdraw any amount to avoid penalty", choose(activity, 1, 1));

        // This month: the balance kept up to today already covers the whole month's target.
        int monthDays = days(MONTH)[1] - days(MONTH)[0] + 1;
        db = db();
        // Day 1 of this month holds the whole month's target plus monthDays, and the month row
        // opens at the same amount.
        db.insertEntry(days(MONTH)[0], 0, 0, 5000 * monthDays + monthDays, 1);
        db.insertMonthRow(MONTH - 1, 5000 * monthDays + monthDays, 0, 0, 0, 1);
        db.close();
        // (MONTH - 1) % 3 + 1 is this month's position in its quarter, from 1 to 3.
        assertEquals("You can maintain Zero Balance from today!!!", choose(activity, 0, (MONTH - 1) % 3 + 1));
    }

    @Test
    public void adviceNamesTheDayFromWhichThisMonthMayStayAtZero() {
        openedToday();
        fillMonth(MONTH, 0);
        int monthDays = days(MONTH)[1] - days(MONTH)[0] + 1;
        CrDrDatabaseHelper db = db();
        // The last three days hold twice the month's target each: the last two cover the surplus.
        for (int day = days(MONTH)[1] - 2; day <= days(MONTH)[1]; day++) {
            // Each of the last three days holds twice the month's total target.
            db.insertEntry(day, 0, 0, 2 * 5000 * monthDays, 1);
        }
        db.close();

        String advice = text(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.display1);

        // When today comes before those three days, the advice names the second-to-last day;
        // otherwise it says "from today". Only the first line of the advice is compared.
        assertEquals(DAY <= monthDays - 3 ? "You can maintain Zero Balance from " + (monthDays - 1) + "/" + MONTH + " ,there will be no Penalty."
                : "You can maintain Zero Balance from today!!!", advice.split("\n")[0]);
    }

    @Test
    public void aMonthsBalanceIsCarriedThroughItsDaysAndTheLaterMonths() {
        openedToday();
        CrDrDatabaseHelper db = db();
        int start = days(FIRST)[0];
        for (int day = start; day <= days(FIRST)[1]; day++) {
            db.insertEntry(day, 0, 0, 0, 1);
        }
        // Day 2's debit of 5000 is more than the opening 1000 can cover.
        db.insertEntry(start + 1, 0, 5000, 0, 1);
        db.insertEntry(start + 2, 300, 0, 0, 1);
        // The month row stored at FIRST - 1 is FIRST's own row and opens at 1000. The next two
        // rows belong to the two following months.
        db.insertMonthRow(FIRST - 1, 1000, 0, 0, 0, 1);
        db.insertMonthRow(FIRST, 0, 100, 1000, 0, 1);
        db.insertMonthRow(FIRST + 1, 0, 50, 0, 0, 1);
        db.close();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Choosing the month makes the balances be carried again.
        choose(activity, 1, 1);

        assertEquals("0 0 1000", day(start));
        // The debit is cut to the 1000 available, leaving 0. Day 3 then adds 300, and every later
        // day keeps 300.
        assertEquals("0 1000 0", day(start + 1));
        assertEquals("300 0 300", day(start + 2));
        assertEquals("0 0 300", day(days(FIRST)[1]));
        assertEquals("1000 300 1000 300", month(FIRST));
        // The next month opens at the carried 300. Its debit of 1000 is cut to 300 + 100 = 400, so
        // it closes at 0.
        assertEquals("300 100 400 0", month(FIRST + 1));
        // The third month opens at 0 and closes at its credit of 50.
        assertEquals("0 50 0 50", month(FIRST + 2));
    }

    @Test
    public void loadAccountRollsTheQuarterAndTheMonthOver() {
        openedLastQuarter();

        // Starting MainActivity on its own rolls the balances over just as the dashboard does.
        Robolectric.buildActivity(MainActivity.class).setup();

        assertRolledOver();
    }

    @Test
    public void eachTabHoldsItsQuartersMonths() {
        openedToday();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        for (int tab = 0; tab < 4; tab++) {
            ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(tab).select();
            // Tab t holds quarter (QUARTER + 3 - t) % 4 + 1. With QUARTER 1, tab 1 gives (1 + 3 -
            // 1) % 4 + 1 = 4.
            int quarter = (QUARTER + 3 - tab) % 4 + 1;
            for (int item = 0; item < 3; item++) {
                // MONTHS is indexed from 0, so the quarter's first month is at quarter * 3 - 3.
                // tabIndexOf maps each month number back to the tab that holds it.
                assertEquals(MONTHS[quarter * 3 - 3 + item], navigation.getMenu().getItem(item).getTitle().toString());
                assertEquals(tab, activity.tabIndexOf(quarter * 3 - 2 + item));
            }
        }
    }

    @Test
    public void arcOpensTheMonthsEntries() {
        openedToday();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        choose(activity, 1, 2);

        activity.findViewById(R.id.apbar1).performClick();

        assertEquals(Activity_display_crdr.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Tapping the arc stores the month and year that the entries list reads, before starting
        // it.
        assertEquals(FIRST + 1, prefs().getInt("TAB_MONVAL", 0));
        assertEquals(QUARTER == 1 ? YEAR - 1 : YEAR, prefs().getInt("TAB_YEARVAL", 0));
    }

    @Test
    public void menuOpensSettingsAndHelp() {
        openedToday();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(MySettings_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_help);
        assertEquals(Myhelp_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void comingBackReopensTheLastMonthOnItsTab() {
        openedToday();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        choose(controller.get(), 1, 3);

        // After the pause and resume, the tab and month chosen before are shown again.
        controller.pause().resume();

        assertEquals(1, ((TabLayout) controller.get().findViewById(R.id.tabs)).getSelectedTabPosition());
        // MONTHS[FIRST + 1] is the third month of the previous quarter, and the title starts with
        // its name.
        assertEquals(MONTHS[FIRST + 1], text(controller.get(), R.id.arctitle).substring(0, 3));
    }
}
