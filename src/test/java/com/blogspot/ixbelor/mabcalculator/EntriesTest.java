/*
 * Drives the month list, the day editor and the calculator under Robolectric, against one stored
 * month of the previous quarter. Before each test, that month's days, its month row and the next
 * month are written to the database. The tests then check the rows shown, the values carried
 * forward after an edit, the input limits, and the calculator's keys and results. Expected rows
 * are read back as "credit debit balance" strings for days and "opening credit debit closing"
 * strings for months.
 */
package com.blogspot.ixbelor.mabcalculator;

import static com.blogspot.ixbelor.mabcalculator.Store.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EntriesTest {
    // A month of the previous quarter, so that later months of the period always follow it.
    private static final int MONTH_SHOWN = PREVIOUS_QUARTER * 3 - 2;
    /**
     * The previous quarter falls in last year when the current quarter is 1.
     */
    private static final int YEAR_SHOWN = QUARTER == 1 ? YEAR - 1 : YEAR;
    /**
     * days gives a month's first and last day numbers. START is the first one.
     */
    private static final int START = days(MONTH_SHOWN)[0];

    /** Opening 1000; day 1 credits 500, day 2 debits 200, day 3 debits 1200; the next month follows. */
    @Before
    public void storeMonth() {
        // These two preferences choose the month that the list screen shows.
        put("TAB_MONVAL", MONTH_SHOWN);
        put("TAB_YEARVAL", YEAR_SHOWN);
        // The next month is filled so that the edits below have a later month to carry into.
        fillMonth(MONTH_SHOWN + 1, 100);
        CrDrDatabaseHelper db = db();
        for (int day = START; day <= days(MONTH_SHOWN)[1]; day++) {
            // Every day first gets balance 100, matching the closing balance. The first three days
            // are then rewritten below.
            db.insertEntry(day, 0, 0, 100, 1);
        }
        db.insertEntry(START, 500, 0, 1500, 1);
        db.insertEntry(START + 1, 0, 200, 1300, 1);
        db.insertEntry(START + 2, 0, 1200, 100, 1);
        // The row is stored at MONTH_SHOWN - 1 but read back with month(MONTH_SHOWN), so month
        // rows are stored from index 0. Its values are opening 1000, credit 500, debit 1400 and
        // closing 100, and 1000 + 500 - 1400 = 100.
        db.insertMonthRow(MONTH_SHOWN - 1, 1000, 500, 1400, 100, 1);
        db.close();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static CrDrInsertActivity editDay(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrDrInsertActivity.class)
                .putExtra("1", "" + index).putExtra("2", "" + MONTH_SHOWN).putExtra("3", "" + YEAR_SHOWN);
        return Robolectric.buildActivity(CrDrInsertActivity.class, intent).setup().get();
    }

    @Test
    public void monthListShowsEveryDayAndATapOpensIt() {
        Activity_display_crdr activity = Robolectric.buildActivity(Activity_display_crdr.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_monrecyclerview);

        // The opening balance comes from the month row, and the closing balance is 100.
        assertEquals("1000", text(activity, R.id.tv_prevbal));
        assertEquals("100", text(activity, R.id.tv_closebal));
        // There is one row for each day of the month.
        assertEquals(days(MONTH_SHOWN)[1] - START + 1, list.getAdapter().getItemCount());
        // The child at index 1 is the second day, shown as day/month.
        View row = list.getChildAt(1);
        assertEquals("2/" + MONTH_SHOWN, ((TextView) row.findViewById(R.id.day)).getText().toString());
        assertEquals("200", ((TextView) row.findViewById(R.id.debit)).getText().toString());
        assertEquals("1300", ((TextView) row.findViewById(R.id.balance)).getText().toString());

        // A down and an up at the same point, 50 ms apart, make a single tap on row 1.
        long now = SystemClock.uptimeMillis();
        float x = row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CrDrInsertActivity.class.getName(), opened.getComponent().getClassName());
        // Extra "1" is the day's index counted from 0, so row 1 gives "1"; extra "2" is the month.
        assertEquals("1", opened.getStringExtra("1"));
        assertEquals("" + MONTH_SHOWN, opened.getStringExtra("2"));
        // entryCount is one past the last row, and opening it starts nothing.
        activity.openEntry(activity.entryCount);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void editingADayRecalculatesTheMonthAndTheLaterMonths() {
        CrDrInsertActivity activity = editDay(1);
        // Index 1 is the second day, shown as day/month/year.
        assertEquals("2/" + MONTH_SHOWN + "/" + YEAR_SHOWN, text(activity, R.id.tvdate1));
        // The opening balance is the previous day's 1500, and the close is 1500 - 200 = 1300.
        assertEquals("1500", text(activity, R.id.tvopen));
        assertEquals("1300", text(activity, R.id.tvclose));

        type(activity, R.id.tvcredit, "100");
        // The close updates as the credit is typed: 1500 + 100 - 200 = 1400.
        assertEquals("1400", text(activity, R.id.tvclose));
        activity.findViewById(R.id.submitbtn).performClick();

        // Day 3 is carried from 1400: 1400 - 1200 = 200. Every later day then holds 200.
        assertEquals("100 200 1400", day(START + 1));
        assertEquals("0 1200 200", day(START + 2));
        assertEquals("0 0 200", day(days(MONTH_SHOWN)[1]));
        // Month totals: credit 500 + 100 = 600 and debit 200 + 1200 = 1400, so the closing is 1000
        // + 600 - 1400 = 200.
        assertEquals("1000 600 1400 200", month(MONTH_SHOWN));
        // The next month's balance of 100 becomes the carried 200, with no credit or debit.
        assertEquals("200 0 0 200", month(MONTH_SHOWN + 1));
        // After saving, the editor goes back to the month list.
        assertEquals(Activity_display_crdr.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLaterDebitThatCannotBeCoveredIsCutToTheBalance() {
        CrDrInsertActivity activity = editDay(1);
        // Day 2 becomes 1500 - 500 = 1000, so day 3's debit of 1200 exceeds what is there.
        type(activity, R.id.tvdebit, "500");
        activity.findViewById(R.id.submitbtn).performClick();

        assertEquals("0 500 1000", day(START + 1));
        // Day 3's debit is cut to 1000, leaving 0.
        assertEquals("0 1000 0", day(START + 2));
        // The month's debit is 500 + 1000 = 1500, and the closing is 1000 + 500 - 1500 = 0.
        assertEquals("1000 500 1500 0", month(MONTH_SHOWN));
        assertEquals("0 0 0 0", month(MONTH_SHOWN + 1));
    }

    @Test
    public void creditAndDebitAreLimited() {
        CrDrInsertActivity activity = editDay(1);
        type(activity, R.id.tvcredit, "1234567890");
        // A tenth digit is refused with a toast, and the field keeps the first nine.
        assertEquals("Value cannot be greater than 999999999", ShadowToast.getTextOfLatestToast());
        assertEquals("123456789", text(activity, R.id.tvcredit));

        type(activity, R.id.tvcredit, "1000");
        type(activity, R.id.tvdebit, "3000");
        // The debit cap is the day's opening 1500 plus the credit 1000, that is 2500. 3000 is
        // replaced by the cap, and the close becomes 0.
        assertEquals("Debit cannot be greater than 2500", ShadowToast.getTextOfLatestToast());
        assertEquals("2500", text(activity, R.id.tvdebit));
        assertEquals("0", text(activity, R.id.tvclose));
        // An eleven-digit debit still leaves 2500 in the field.
        type(activity, R.id.tvdebit, "12345678901");
        assertEquals("2500", text(activity, R.id.tvdebit));

        // Lowering the credit afterwards is caught on submit, and nothing is stored.
        type(activity, R.id.tvcredit, "0");
        activity.findViewById(R.id.submitbtn).performClick();
        // With the credit back at 0, the debit of 2500 exceeds 1500 + 0, so submit shows the cap
        // and stores nothing.
        assertEquals("Debit cannot be greater than 1500", ShadowToast.getTextOfLatestToast());
        assertEquals("0 200 1300", day(START + 1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Builds the calculator from the intent and presses each key in the order given.
     */
    private static CalculatorActivity calculator(Intent intent, int... keys) {
        CalculatorActivity calculator = Robolectric.buildActivity(CalculatorActivity.class, intent).setup().get();
        for (int key : keys) {
            calculator.findViewById(key).performClick();
        }
        return calculator;
    }

    @Test
    public void calculatorSumsIntoTheFieldThatOpenedIt() {
        CrDrInsertActivity activity = editDay(1);
        // imb1 opens the calculator for the credit field with request code 1 and the field's
        // current "0" in Extramsg2.
        activity.findViewById(R.id.imb1).performClick();
        ShadowActivity.IntentForResult credit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, credit.requestCode);
        assertEquals("0", credit.intent.getStringExtra("Extramsg2"));

        // The back key removes the 9 just typed, so the expression is "5+20" and the running sum
        // is 25.
        CalculatorActivity calculator = calculator(credit.intent, R.id.btn_num5, R.id.btn_operplus, R.id.btn_num2,
                R.id.btn_num0, R.id.btn_num9, R.id.btn_operback);
        assertEquals("5+20", text(calculator, R.id.tv1));
        assertEquals("25", text(calculator, R.id.tv2));
        // Equals replaces the expression with its sum.
        calculator.findViewById(R.id.btn_operequal).performClick();
        assertEquals("25", text(calculator, R.id.tv1));
        calculator.findViewById(R.id.btn_submit).performClick();
        // Robolectric does not deliver results between activities, so the calculator's result is
        // handed back here with the original request.
        shadowOf(activity).receiveResult(credit.intent, shadowOf(calculator).getResultCode(), shadowOf(calculator).getResultIntent());
        assertEquals("25", text(activity, R.id.tvcredit));

        activity.findViewById(R.id.imb2).performClick();
        ShadowActivity.IntentForResult debit = shadowOf(activity).getNextStartedActivityForResult();
        // imb2 opens the calculator for the debit field with request code 2.
        assertEquals(2, debit.requestCode);
        // Clear empties the expression and resets the sum to "0".
        calculator = calculator(debit.intent, R.id.btn_operclear);
        assertEquals("", text(calculator, R.id.tv1));
        assertEquals("0", text(calculator, R.id.tv2));
        calculator.findViewById(R.id.btn_num9).performClick();
        // Cancel after typing 9 leaves the debit at its stored 200.
        calculator.findViewById(R.id.btn_cancel).performClick();
        shadowOf(activity).receiveResult(debit.intent, shadowOf(calculator).getResultCode(), shadowOf(calculator).getResultIntent());
        assertEquals("200", text(activity, R.id.tvdebit));
    }

    @Test
    @Config(qualifiers = "xxxhdpi")
    public void calculatorKeysFollowTheirRules() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalculatorActivity.class).putExtra("Extramsg2", "0");
        // A leading 0 is dropped ("07" becomes "7"), and a second plus right after the first is
        // ignored.
        CalculatorActivity calculator = calculator(intent, R.id.btn_num0, R.id.btn_num7, R.id.btn_operplus, R.id.btn_operplus);
        assertEquals("7+", text(calculator, R.id.tv1));
        // Equals with a trailing operator leaves just the number.
        calculator.findViewById(R.id.btn_operequal).performClick();
        assertEquals("7", text(calculator, R.id.tv1));

        // The calculator starts from 20000000, the limit itself.
        intent.putExtra("Extramsg2", "20000000");
        // Typing 1 would give 200000001, which passes the limit, so it is refused and the display
        // is unchanged.
        calculator = calculator(intent, R.id.btn_num1);
        assertEquals("sum cannot be greater than 20,000,000", ShadowToast.getTextOfLatestToast());
        assertEquals("20000000", text(calculator, R.id.tv1));
        // A one-digit term that passes the limit is dropped whole.
        calculator.findViewById(R.id.btn_operplus).performClick();
        // 20000000 + 5 would pass the limit, so the 5 is dropped and the sum stays 20000000.
        calculator.findViewById(R.id.btn_num5).performClick();
        assertEquals("20000000+", text(calculator, R.id.tv1));
        assertEquals("20000000", text(calculator, R.id.tv2));

        // Lines past the display's height shrink its text as it draws, at any density (Robolectric's
        // text layout may break lines only at a newline, so the lines are given).
        TextFitTextView display = calculator.findViewById(R.id.tv1);
        float fullSize = display.getTextSize();
        display.setText("1+1\n+1\n+1");
        display.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        // Layout must come before draw so that the view has its 300 by 60 size when the text is
        // fitted.
        display.layout(0, 0, 300, 60);
        display.draw(new Canvas(Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888)));
        // Only a decrease is asserted, not any particular size.
        assertTrue(display.getTextSize() < fullSize);
    }
}
