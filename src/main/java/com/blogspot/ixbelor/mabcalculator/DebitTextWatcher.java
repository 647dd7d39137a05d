/*
 * Text watcher for the debit field that stores the typed debit and recomputes the pending balance
 * as credit plus row balance minus debit. A debit larger than credit plus row balance is replaced
 * by that sum, and a toast shows the limit.
 */
package com.blogspot.ixbelor.mabcalculator;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

class DebitTextWatcher implements TextWatcher {

    final CrDrInsertActivity activity;

    DebitTextWatcher(CrDrInsertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String sequence = String.valueOf(s);
        // Ten or more digits may not fit in an int; they count as the largest int, which is over any
        // cap.
        if (sequence.length()!=0) {
            activity.lastDebit = sequence.length() > 9 ? Integer.MAX_VALUE : Integer.parseInt(sequence);
            // Keeps the cursor at the end of the text.
            activity.debitInput.setSelection(activity.debitInput.getText().length());
        }
        else {
            activity.lastDebit = 0;
        }
        // Example: with credit 100 and row balance 400, typing 600 fails this check, so the limit
        // becomes 500.
        if(activity.lastCredit + activity.rowBalance >= activity.lastDebit) {
            activity.pendingBalance = activity.lastCredit + activity.rowBalance
                    - activity.lastDebit;
            activity.closeBalanceView.setText(""
                    + activity.pendingBalance);
        } else {
            activity.debitLimit = activity.lastCredit + activity.rowBalance;
            Toast.makeText(activity.context,
                    "Debit cannot be greater than "+ activity.debitLimit,
                    Toast.LENGTH_SHORT).show();
            // Setting the text re-fires this watcher with the limit, which passes the check and
            // updates the closing balance.
            activity.debitInput.setText(""+ activity.debitLimit);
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
