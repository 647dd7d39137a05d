/*
 * Drives Dashboard_Activity under Robolectric. The tests check what the dashboard shows for each
 * account and how its actions change the stored state. Preferences and database rows are prepared
 * with the static helpers from Store before the activity starts. Results are read back from the
 * arc's progress and progressText fields, the card views, the default preferences and the next
 * started activity.
 */
package com.blogspot.ixbelor.mabcalculator;

import static android.os.Looper.getMainLooper;
import static com.blogspot.ixbelor.mabcalculator.Store.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private static KbcArcProgress arc(Activity activity) {
        return activity.findViewById(R.id.apbararc1);
    }

    @Test
    public void launcherCardShowsTheAccountsMonthAverage() throws Exception {
        openedToday();
        fillMonth(MONTH, 2500);
        new SharedPrefsHelper().putString(RuntimeEnvironment.getApplication(), "BANK_NAME", "City Bank");

        Activity launcher = StartApp.startLauncher();

        assertEquals(Dashboard_Activity.class, launcher.getClass());
        assertEquals("City Bank", ((TextView) launcher.findViewById(R.id.arctitle1)).getText().toString());
        // The 2500 balance is shown with the "Rs." prefix.
        assertEquals("Rs.2500", arc(launcher).progressText);
        // 50 is 2500 as a percentage of a 5000 target.
        assertEquals(50, arc(launcher).progress);
    }

    @Test
    public void fabAddsTheSecondAccountAndItsCardOpensIt() {
        ActivityController<Dashboard_Activity> controller = Robolectric.buildActivity(Dashboard_Activity.class).setup();
        FloatingActionButton fab = controller.get().findViewById(R.id.fab);

        fab.performClick();
        // Idling the main looper runs the work posted by the click. Pausing and resuming then
        // makes the activity show the cards again from the new preferences.
        shadowOf(getMainLooper()).idle();
        controller.pause().resume();

        // One press of the button brings the stored account count to 2.
        assertEquals(2, prefs().getInt("TOT_ACCOUNT", 0));
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.card2).getVisibility());
        assertEquals("BANK 2", ((TextView) controller.get().findViewById(R.id.arctitle2)).getText().toString());
        // Once the second account exists, the button is no longer shown.
        assertFalse(fab.isShown());
        controller.get().findViewById(R.id.card2).performClick();
        // Tapping the card stores its account number as the selection before MainActivity is
        // started.
        assertEquals(2, prefs().getInt("SEL_ACCOUNT", 0));
        assertEquals(MainActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewQuarterAndMonthRollTheStoredBalancesForward() {
        openedLastQuarter();

        Activity activity = Robolectric.buildActivity(Dashboard_Activity.class).setup().get();

        assertRolledOver();
        assertEquals("Rs.7000", arc(activity).progressText);
    }

    @Test
    public void helpMenuOpensHelp() {
        Activity activity = Robolectric.buildActivity(Dashboard_Activity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_help);
        assertEquals(Myhelp_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStoredSecondAccountIsRepairedOnce() {
        put("TOT_ACCOUNT", 2);
        Activity first = Robolectric.buildActivity(Dashboard_Activity.class).setup().get();
        // The first start still hides card2 and stores the repair flag as 1.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.card2).getVisibility());
        assertEquals(1, prefs().getInt("TOT_ACCOUNT_REPAIR", 0));

        Activity second = Robolectric.buildActivity(Dashboard_Activity.class).setup().get();
        // A second start, with the flag already stored, shows card2.
        assertEquals(View.VISIBLE, second.findViewById(R.id.card2).getVisibility());
    }

    @Test
    public void arcIsFullOverTargetOrWithoutOneAndShortensLargeAmounts() {
        openedToday();
        fillMonth(MONTH, 123456);
        Activity activity = Robolectric.buildActivity(Dashboard_Activity.class).setup().get();
        // An amount of six digits is shown in thousands (123456 becomes "123k"). Being over the
        // target fills the arc at 100.
        assertEquals("Rs.123k", arc(activity).progressText);
        assertEquals(100, arc(activity).progress);

        // A target of 0 also gives a full arc for the same 2500 that gave 50 earlier.
        put("MAVG_TARGET", 0);
        fillMonth(MONTH, 2500);
        activity = Robolectric.buildActivity(Dashboard_Activity.class).setup().get();
        assertEquals("Rs.2500", arc(activity).progressText);
        assertEquals(100, arc(activity).progress);
    }
}
