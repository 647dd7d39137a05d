/*
 * Starts the app's launcher activity the way a home screen would and prints what it shows; the run
 * makes no assertions. startLauncher asks the package manager for activities in this package that
 * answer MAIN with LAUNCHER. It then loads the first match's class by name and runs it through
 * Robolectric's setup with that same intent. start prints the class name and title, then hands the
 * window's decor view to printTexts, which walks the view tree depth first.
 */
package com.blogspot.ixbelor.mabcalculator;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a phone does, from the manifest's MAIN/LAUNCHER activity, and prints the texts
 * its screen shows. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    static Activity startLauncher() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) throws if no launcher activity is declared, and when several match, only the
        // first is started.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> activity = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, main).setup().get();
    }

    @Test
    public void start() throws ClassNotFoundException {
        Activity activity = startLauncher();
        System.out.println("Started " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // A view that is not visible skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with empty text prints nothing. Only a ViewGroup that is neither type
        // recurses into its children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof KbcArcProgress && !((KbcArcProgress) view).progressText.isEmpty()) {
            System.out.println(((KbcArcProgress) view).progressText + " (" + ((KbcArcProgress) view).progress + "%)");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
