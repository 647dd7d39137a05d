/*
 * Text watcher for the credit field that keeps the activity's pending closing balance in step with
 * what is typed, computed as credit plus row balance minus the last debit. Input longer than nine
 * digits is refused.
 */
package com.blogspot.ixbelor.mabcalculator;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

class CreditTextWatcher implements TextWatcher {

    final CrDrInsertActivity activity;

    CreditTextWatcher(CrDrInsertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String sequence = String.valueOf(s);
        // Nine digits at most, so the value is never over 999999999 and always fits in an int.
        if (sequence.length() <= 9) {
            if (sequence.length()!=0) {
                activity.lastCredit = Integer.parseInt(sequence);
            }
            else {
                activity.lastCredit = 0;
            }
            activity.pendingBalance = activity.lastCredit + activity.rowBalance
                    - activity.lastDebit;
            activity.closeBalanceView.setText(""
                    + activity.pendingBalance);
            // Moves the cursor to the end of the text after each change.
            activity.creditInput.setSelection(activity.creditInput.getText().length());
        } else {
            Toast.makeText(activity.context,
                    "Value cannot be greater than 999999999",
                    Toast.LENGTH_SHORT).show();
            // Dropping the last character re-fires this watcher with the shorter text, which then
            // passes the length check.
            activity.creditInput.setText(sequence.substring(0, sequence.length() - 1));
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
