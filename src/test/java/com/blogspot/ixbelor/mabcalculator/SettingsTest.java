/*
 * Robolectric tests that drive the settings, help and data screens and read back what they saved,
 * using the helpers in Store. Before each test, preferences hold the targets, opening balance and
 * bank name, and account 1 has a year of month rows that open and close at 1000. The settings
 * tests type into the three fields and click submit. They then check the toast, the preferences
 * and the month rows that the submit walk rewrote.
 */
package com.blogspot.ixbelor.mabcalculator;

import static com.blogspot.ixbelor.mabcalculator.Store.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    // The month whose opening balance the settings screen edits, and where its carry starts.
    private static final int OPENING_MONTH = QUARTER * 3 % 12 + 1;

    @Before
    public void storeAccount() {
        put("QAVG_TARGET", 15000);
        put("MAVG_TARGET", 5000);
        put("MOPENING_BAL", 1000);
        new SharedPrefsHelper().putString(RuntimeEnvironment.getApplication(), "BANK_NAME", "City Bank");
        CrDrDatabaseHelper db = db();
        // Rows go in by zero-based index 0 to 11, while monthRow takes a one-based month and reads
        // index month-1.
        for (int month = 0; month < 12; month++) {
            db.insertMonthRow(month, 1000, 0, 0, 1000, 1);
        }
        db.close();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens a fresh settings screen, types the quarterly, monthly and opening values into the
     * first three fields, and submits. An empty string leaves that field blank.
     */
    private static Activity submit(String quarterly, String monthly, String opening) {
        Activity activity = Robolectric.buildActivity(MySettings_Activity.class).setup().get();
        ((TextView) activity.findViewById(R.id.tv1)).setText(quarterly);
        ((TextView) activity.findViewById(R.id.tv2)).setText(monthly);
        ((TextView) activity.findViewById(R.id.tv3)).setText(opening);
        activity.findViewById(R.id.btnsubmit).performClick();
        return activity;
    }

    @Test
    public void settingsShowAndSaveTheAccountAndCarryANewOpeningBalance() {
        Activity activity = Robolectric.buildActivity(MySettings_Activity.class).setup().get();
        assertEquals("15000", text(activity, R.id.tv1));
        assertEquals("5000", text(activity, R.id.tv2));
        assertEquals("1000", text(activity, R.id.tv3));
        assertEquals("City Bank", text(activity, R.id.bankname));
        // In quarter 2, OPENING_MONTH is 2*3%12+1 = 7, so the hint names JUL of last year. In
        // quarter 4 it is 12%12+1 = 1, so the hint names JAN of this year.
        assertEquals("Opening bal on 1st of " + MONTHS[OPENING_MONTH - 1] + "/" + (QUARTER == 4 ? YEAR : YEAR - 1),
                ((TextInputLayout) activity.findViewById(R.id.til1)).getHint().toString());

        ((TextView) activity.findViewById(R.id.bankname)).setText("Town Bank");
        ((TextView) activity.findViewById(R.id.tv1)).setText("20000");
        ((TextView) activity.findViewById(R.id.tv3)).setText("8000");
        // The monthly field still holds the 5000 loaded from preferences.
        activity.findViewById(R.id.btnsubmit).performClick();

        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
        assertEquals(20000, prefs().getInt("QAVG_TARGET", 0));
        assertEquals(8000, prefs().getInt("MOPENING_BAL", 0));
        assertEquals("Town Bank", prefs().getString("BANK_NAME", ""));
        // The walk runs from the opening month to the current quarter's end: a whole year.
        for (int month = 1; month <= 12; month++) {
            // Index [0] is the opening balance, so all twelve rows now open at the new 8000.
            assertEquals(8000, monthRow(month)[0]);
        }
    }

    @Test
    public void sevenDigitsAreRefusedAndAnEmptyTargetIsKept() {
        submit("", "1234567", "1000");

        assertEquals("Kindly insert a value < 10,000,000", ShadowToast.getTextOfLatestToast());
        // The blank quarterly target keeps 15000, and the refused monthly target keeps 5000.
        assertEquals(15000, prefs().getInt("QAVG_TARGET", 0));
        assertEquals(5000, prefs().getInt("MAVG_TARGET", 0));
    }

    @Test
    public void aMonthsDebitBeyondTheCarriedBalanceIsCut() {
        CrDrDatabaseHelper db = db();
        // The opening month credits 100 and debits 5000, the next debits 9000, and the one after
        // credits 50. The %12 wraps from index 11 to index 0.
        db.insertMonthRow(OPENING_MONTH - 1, 0, 100, 5000, 0, 1);
        db.insertMonthRow(OPENING_MONTH % 12, 0, 0, 9000, 0, 1);
        db.insertMonthRow((OPENING_MONTH + 1) % 12, 0, 50, 0, 0, 1);
        db.close();

        submit("15000", "5000", "8000");

        // The opening month closes at 8000 + 100 - 5000 = 3100. The next month's 9000 debit is cut
        // to that 3100, so it closes at 0, and the third month closes at 0 + 50 = 50.
        assertEquals(3100, monthRow(OPENING_MONTH)[3]);
        assertEquals(3100, monthRow(OPENING_MONTH % 12 + 1)[2]);
        assertEquals(0, monthRow(OPENING_MONTH % 12 + 1)[3]);
        assertEquals(50, monthRow((OPENING_MONTH + 1) % 12 + 1)[3]);
    }

    @Test
    public void helpLoadsTheBundledPage() throws Exception {
        Activity activity = Robolectric.buildActivity(Myhelp_Activity.class).setup().get();
        assertEquals("file:///android_asset/MABHelpPRO.html",
                shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        try (InputStream page = activity.getAssets().open("MABHelpPRO.html")) {
            // With the \\A delimiter, next() returns the whole stream as one token.
            assertTrue(new Scanner(page).useDelimiter("\\A").next().contains("average balance"));
        }
    }

    @Test
    public void dataScreenListsRowsAndPreferences() throws Exception {
        // getActivityInfo throws if the manifest does not declare the activity, so the test fails
        // before the screen is built.
        RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new ComponentName(RuntimeEnvironment.getApplication(), DisplaydbActivity.class), 0);
        CrDrDatabaseHelper db = db();
        // Day 5 of account 1: credit 100, debit 0, balance 1100. Day rows are listed first.
        db.insertEntry(5, 100, 0, 1100, 1);
        db.close();

        String shown = text(Robolectric.buildActivity(DisplaydbActivity.class).setup().get(), R.id.textview1);

        assertTrue(shown.startsWith("5 | 100 | 0 | 1100\n"));
        // The month section shows the index-0 row seeded in storeAccount, with its fields joined
        // by " | ".
        assertTrue(shown.contains("monthdata--------\n0 | 1000 | 0 | 0 | 1000\n"));
        assertTrue(shown.contains("\n5\n-- sp vals --"));
        assertTrue(shown.contains("QAVG_TARGET = 15000\n"));
    }
}
