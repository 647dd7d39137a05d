/*
 * Settings screen for the selected account. It loads the monthly and quarterly targets, opening
 * balance and bank name from default shared preferences under keys with the account suffix. On
 * submit, it checks input lengths, saves valid fields through SharedPrefsHelper and, if the
 * opening balance has changed, rewrites every month row through CrDrDatabaseHelper. The date
 * fields set by initDate (month, year, quarter) decide the opening month and year shown in the
 * hint and used for recalculation, so initDate must run before them.
 */
package com.blogspot.ixbelor.mabcalculator;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Date;

public class MySettings_Activity extends AppCompatActivity implements View.OnClickListener {
    AutoCompleteTextView qavgView;
    AutoCompleteTextView mavgView;
    AutoCompleteTextView openingBalanceView;
    AutoCompleteTextView bankNameView;
    TextInputLayout hintLayout;
    Button submitButton;
    Context context;
    private int mavgTarget;
    private int qavgTarget;
    private int selectedAccount;
    private String bankName;
    int day, month, year, quarter;
    /**
     * Start and end day-of-year for each month. initDate replaces February's end with this year's
     * value.
     */
    private int[][] monthRanges = new int[][]{{1, 31}, {32, 60},
            {61, 91}, {92, 121}, {122, 152}, {153, 182}, {183, 213},
            {214, 244},{245, 274}, {275, 305},{306, 335}, {336, 366}};
    /**
     * Day counts for the four quarters. initDate recomputes the first from this year's February.
     */
    private int[] quarterDays = new int[]{91,91,92,92};
    private String[] monthNames = {"JAN","FEB","MAR","APR","MAY","JUN",
            "JUL","AUG","SEP","OCT","NOV","DEC"};
    private String accountSuffix = "";
    private int openingBalance;
    /**
     * The opening balance as loaded. onClick compares against it to decide whether to recalculate;
     * it is not updated after saving.
     */
    private int originalOpeningBalance;
    private void loadSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // With no saved choice, account 1 is used.
        selectedAccount = prefs.getInt("SEL_ACCOUNT", 1);
        accountSuffix = accountSuffix(selectedAccount);
        // The default bank name is "BANK " plus the suffix, which is just "BANK " for account 1.
        bankName = prefs.getString("BANK_NAME" + accountSuffix, "BANK " + accountSuffix);
        mavgTarget = prefs.getInt("MAVG_TARGET" + accountSuffix, 5000);
        qavgTarget = prefs.getInt("QAVG_TARGET" + accountSuffix, 5000);
        openingBalance = prefs.getInt("MOPENING_BAL" + accountSuffix, 0);
        originalOpeningBalance = openingBalance;
    }

    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // Walks the month rows starting at fromMonth, carrying each closing balance forward as the next opening balance.
    private void recalculateBalances(int fromMonth, int carryForward) {
        // Every caller of openingMonth passes the month after quarterEndMonth, and that is also
        // endMonth. So the do-while visits all twelve months and stops on returning to the start.
        // Example: in quarter 2 it visits 7 to 12 and then 1 to 6.
        CrDrDatabaseHelper db = new CrDrDatabaseHelper(context);
        // Month rows are keyed by Rolldate, and the loop works on month minus one, so
        // monthIndex + 1 is the month being visited.
        int monthIndex = fromMonth - 1;
        int endMonth = nextMonth(quarterEndMonth());
        do {
            Cursor monthCursor = db.queryMonth(monthIndex, selectedAccount);
            if (monthCursor.getCount() != 0) {
                monthCursor.moveToFirst();
                int monthCredit = monthCursor.getInt(2);
                int monthDebit = monthCursor.getInt(3);
                int monthClose;
                // When the opening balance plus credits cannot cover debits, the debit is cut to
                // what is available and the close becomes 0. Example: carry 1000, credit 200,
                // debit 1500 gives a stored debit of 1200 and a close of 0.
                if (isCovered(monthCredit, monthDebit, carryForward)) {
                    monthClose = carryForward + monthCredit - monthDebit;
                } else {
                    monthClose = 0;
                    monthDebit = carryForward + monthCredit;
                }
                db.updateMonthRow(monthIndex, carryForward, monthCredit, monthDebit, monthClose, selectedAccount);
                // Months without a row are skipped and leave carryForward unchanged.
                carryForward = monthClose;
            }
            monthCursor.close();
            monthIndex++;
            // Wraps the month: a monthIndex of 12 gives nextMonth(12) - 1 = 0, so the walk
            // continues from month 1.
            monthIndex = nextMonth(monthIndex) - 1;
        } while (monthIndex + 1 != endMonth);
        db.close();
    }

    private boolean isCovered(int totalIn, int totalOut, int openBalance) {
        return openBalance + totalIn >= totalOut;
    }

    private String accountSuffix(int accountIndex) {
        if (accountIndex == 1) return "";
        return accountIndex + "";
    }

    /**
     * Wraps December to January.
     */
    private int nextMonth(int current) {
        return current == 12 ? 1 : current + 1;
    }
    /**
     * Year 1 has no predecessor here and yields 99.
     */
    private int yearBefore(int current) {
        return current > 1 ? current - 1 : 99;
    }

    /**
     * Also registers this activity as the submit button's click listener.
     */
    private void bindViews() {
        qavgView = findViewById(R.id.tv1);
        mavgView = findViewById(R.id.tv2);
        openingBalanceView = findViewById(R.id.tv3);
        hintLayout = findViewById(R.id.til1);
        submitButton = findViewById(R.id.btnsubmit);
        submitButton.setOnClickListener(this);
        bankNameView = findViewById(R.id.bankname);
    }

    /**
     * Year of the opening balance: in quarter 4 the year is returned unchanged.
     */
    private int openingYear() {
        if (quarter == 4)
            return year;
        else
            return yearBefore(year);
    }

    /**
     * Last month of the current quarter; quarter 2 gives 6.
     */
    private int quarterEndMonth() {
        return quarter * 3;
    }

    /**
     * Month after the quarter's end, wrapped by % 12. Quarter 4 gives 13 % 12 = 1, and quarter 2
     * gives 7.
     */
    private int openingMonth() {
        return  ((quarter * 3) + 1) % 12;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than the submit button are ignored.
        if (v != submitButton) {
            return;
        }
        SharedPrefsHelper helper = new SharedPrefsHelper();
        boolean allValid = true;
        String qavgString = qavgView.getText().toString();
        int qavgLength = qavgString.length();
        if (qavgLength != 0) {
            // Fewer than seven characters allows at most six digits. An empty field leaves the
            // saved target unchanged.
            if (qavgLength < 7) {
                qavgTarget = Integer.parseInt(qavgString);
                helper.putInt(context, "QAVG_TARGET" + accountSuffix, qavgTarget);
            } else {
                Toast.makeText(context, "Kindly insert a value < 10,000,000", Toast.LENGTH_SHORT).show();
                allValid = false;
            }
        }

        String mavgString = mavgView.getText().toString();
        int mavgLength = mavgString.length();
        if (mavgLength != 0) {
            if (mavgLength < 7) {
                mavgTarget = Integer.parseInt(mavgString);
                helper.putInt(context, "MAVG_TARGET" + accountSuffix, mavgTarget);
            } else {
                Toast.makeText(context, "Kindly insert a value < 10,000,000", Toast.LENGTH_SHORT).show();
                allValid = false;
            }
        }
        String openingBalanceString = openingBalanceView.getText().toString();
        int openingBalanceLength = openingBalanceString.length();
        // Unlike the targets, an empty opening balance field is saved as 0.
        if (openingBalanceLength < 7)
        {
            if (openingBalanceLength != 0)
                openingBalance = Integer.parseInt(openingBalanceString);
            else
                openingBalance = 0;
            helper.putInt(context, "MOPENING_BAL"+accountSuffix, openingBalance);
        }
        else
        {
            Toast.makeText(context,"Kindly insert a value < 10,000,000",Toast.LENGTH_SHORT).show();
            allValid = false;
        }

        String bankNameForm = bankNameView.getText().toString();
        if (bankNameForm.length() > 0) {
            helper.putString(context, "BANK_NAME" + accountSuffix, bankNameForm);
        }

        // Fields that passed are saved even when another field fails, but "Saved!" appears only if
        // all passed.
        if (allValid) {
            Toast.makeText(context, "Saved!", Toast.LENGTH_SHORT).show();
        }
        hideKeyboard();
        // Recalculate the month balances if the opening balance changed
        if (openingBalance != originalOpeningBalance) {
            recalculateBalances(openingMonth(), openingBalance);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_settings);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // setSupportActionBar must come first, or getSupportActionBar has no bar to return.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The application context is used for preferences, toasts and the database helper.
        context = getApplicationContext();
        // initDate must run first: loadSettings does not need it, but openingMonth and
        // openingYear in the hint read quarter and year.
        initDate();
        loadSettings();
        bindViews();
        qavgView.setText("" + qavgTarget);
        mavgView.setText("" + mavgTarget);
        openingBalanceView.setText("" + openingBalance);
        bankNameView.setText(bankName);
        // Example: in quarter 2 openingMonth is 7, so monthNames[6] gives "JUL".
        hintLayout.setHint("Opening bal on 1st of " + monthNames[openingMonth() - 1] + "/" + openingYear());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ads are initialised and a new ad is requested on every resume.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    protected void initDate() {
        Date today = new Date();
        month = DateUtils.getMonth(today);
        year = DateUtils.getYear(today);
        day = DateUtils.getDayOfMonth(today);
        int daysInFeb = DateUtils.daysInMonth(1, 2, year);
        // Example: a leap year gives 31 + 29 = 60 as February's last day-of-year.
        monthRanges[1][1] = 31 + daysInFeb;
        // January to March: February's end, which already includes January's 31, plus March's 31.
        quarterDays[0] = 31 + monthRanges[1][1];
        quarter = DateUtils.getQuarter(month);
    }
}
