/*
 * Shows a debug dump for one account: it reads the selected account number from the default shared
 * preferences, then puts its database entries, month rows, month column count and every shared
 * preference value into a single text view.
 */
package com.blogspot.ixbelor.mabcalculator;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class DisplaydbActivity extends AppCompatActivity {
    private int selAccount;
    private String suffix;
    private TextView textView;

    private Context appContext; //local application context
    /**
     * Account 1 maps to an empty suffix and any other account to its number, so account 2 gives
     * "2".
     */
    private String accountSuffix( int account ){
        if (account == 1)
            return  "";
        return ""+account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_displaydb);

        appContext = getApplicationContext();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences sharedPrefs =
                PreferenceManager.getDefaultSharedPreferences(appContext);

        // Falls back to account 1 when no account has been selected yet.
        selAccount = sharedPrefs.getInt("SEL_ACCOUNT",1);
        suffix = accountSuffix(selAccount);

        textView = findViewById(R.id.textview1);
        CrDrDatabaseHelper db = new CrDrDatabaseHelper( appContext );
        String entryData = db.listEntries(selAccount);
        // The divider separates the entry listing from the month listing in the text.
        entryData += "\n ----------- monthdata--------\n";
        entryData += db.listMonths(selAccount)+"\n";
        entryData += db.getMonthColumnCount(selAccount);
        db.close();

        // Shared preference values come last and are read without the database.
        entryData += "\n-- sp vals -- \n";
        SharedPrefsHelper prefsHelper = new SharedPrefsHelper();
        entryData += prefsHelper.listValues(appContext);

        textView.setText(entryData);

    }

}
