package com.blogspot.ixbelor.mabcalculator;

import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

/**
 * OK of the first-run dialog: saves the targets and the opening balance under the account's keys,
 * with the settings screen's rules, then carries the balance through the month rows.
 */
class OpeningBalanceDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final AutoCompleteTextView tv1;
    final AutoCompleteTextView tv2;
    final AutoCompleteTextView tv3;
    final CrDrDatabaseHelper dbm;

    OpeningBalanceDialogListener(MainActivity activity, AutoCompleteTextView tv1, AutoCompleteTextView tv2,
                                 AutoCompleteTextView tv3, CrDrDatabaseHelper dbm) {
        this.activity = activity;
        this.tv1 = tv1;
        this.tv2 = tv2;
        this.tv3 = tv3;
        this.dbm = dbm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An empty target keeps the one already loaded, while an empty opening balance is 0.
        activity.quarterTarget = save(tv1, "QAVG_TARGET", activity.quarterTarget, activity.quarterTarget);
        activity.monthTarget = save(tv2, "MAVG_TARGET", activity.monthTarget, activity.monthTarget);
        activity.openingBalance = save(tv3, "MOPENING_BAL", 0, activity.openingBalance);
        // The balance opens the month that the dialog's hint names and is carried to the end of the
        // current quarter.
        activity.propagateBalance(activity.firstMonthOfQuarter(activity.nextQuarter()), activity.openingBalance);
        dbm.close();
        // Runs only after all three values are stored and the balance carried.
        activity.selectQuarter(activity.currentMonth);
    }

    /**
     * Saves the field under key and returns its value, or whenEmpty for an empty field. Seven or
     * more digits are refused, as on the settings screen, and current is returned.
     */
    private int save(AutoCompleteTextView view, String key, int whenEmpty, int current) {
        String text = view.getText().toString();
        // Counts characters, not value: "1234567" is refused while "999999" passes.
        if (text.length() >= 7) {
            Toast.makeText(activity.context, "Kindly insert a value < 10,000,000", Toast.LENGTH_SHORT).show();
            // A refused value is never written, so the preference keeps its old value or stays
            // absent.
            return current;
        }
        int value = text.length() == 0 ? whenEmpty : Integer.parseInt(text);
        // accountSuffix keeps each account's values under its own key.
        activity.prefWriter.putInt(activity.context, key + activity.accountSuffix, value);
        return value;
    }
}
