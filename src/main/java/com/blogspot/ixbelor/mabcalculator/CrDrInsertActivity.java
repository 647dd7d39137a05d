package com.blogspot.ixbelor.mabcalculator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Date;

public class CrDrInsertActivity extends AppCompatActivity implements View.OnClickListener {
    // Necessary view variables
    private Button submitButton;

    TextView dateView;
    TextView openBalanceView;
    EditText creditInput;
    EditText debitInput;
    TextView closeBalanceView;
    ImageButton creditButton;
    ImageButton debitButton;

    // Get value date from the adapter
    String extraValue;

    private int openingBalance;
    int previousCredit;
    int previousDebit;

    int currentBalance;
    int rowBalance;
    int lastCredit =0;
    int lastDebit =0;
    int pendingBalance =0;
    int debitLimit =0;
    int entryIndex;
    Context context;

    // Initialise the date
    public int currentYear=0;
    public int currentMonth=0;
    public int currentDay=0;
    public int currentQuarter=0;

    public int selectedMonth=1;
    public int selectedYear=1;
    public int periodStart =1;
    public int periodEnd =31;
    /**
     * Day-of-year range per month, same table as the list screen; February's end is fixed per year
     * in loadPreferences.
     */
    private int[][] monthRanges ={{1,31},{32,60},{61,91},{92,121},{122,152},{153,182},{183,213},{214,244},{245,274},{275,305},{306,335},{336,366}};
    private String accountKey="";
    private int accountId;

    /**
     * Calculate previous row balance
     *
     * @param entry_date: the row that was edited
     * @param new_credit: value it was edited to
     * @param new_debit: value it was edited to
     */
    private void recalculateFrom(int new_credit, int new_debit, int newClose, int openBalance, int entry_date) {
        // Update current row
        CrDrDatabaseHelper dbHelper=new CrDrDatabaseHelper(getApplicationContext());
        dbHelper.updateEntry(entry_date, new_credit, new_debit, newClose, accountId);

        int this_credit;
        int this_debit;

        // Only later days of the same month are rewritten; the last day of the month needs no
        // forward pass.
        if (entry_date < periodEnd){
            // Retrieve entry from last modified entry until last day
            Cursor cursor=dbHelper.queryEntries(entry_date + 1, periodEnd, accountId);
            // If there is no entry - do nothing
            if (cursor.getCount()!=0){
                cursor.moveToFirst();
                do {
                    entry_date = cursor.getInt(0);
                    this_credit = cursor.getInt(1);
                    this_debit = cursor.getInt(2);
                    // Keeps balances non-negative: if a later day's debit exceeds what is
                    // available, the debit is reduced to credit plus balance and the balance
                    // becomes 0, e.g. balance 50, credit 10, debit 100 stores debit 60.
                    if (canCover(this_credit, this_debit, newClose)) {
                        newClose = newClose + this_credit - this_debit;
                    } else {
                        // if not enough, cap the debit at the available balance
                        this_debit = this_credit + newClose;
                        newClose = 0;
                    }
                    dbHelper.updateEntry(entry_date, this_credit, this_debit, newClose, accountId);
                }while (cursor.moveToNext());
            }
            cursor.close();
        }

        // Report the last modified entry as month totals, opening balance and months thereafter
        this_credit=dbHelper.sumCredits(periodStart, periodEnd, accountId);
        this_debit=dbHelper.sumDebits(periodStart, periodEnd, accountId);
        dbHelper.updateMonthTotals(selectedMonth -1, this_credit, this_debit, newClose, accountId);
        // Later months are propagated only when this is not the last month of the period.
        if (selectedMonth !=periodCount()){
            propagateBalance(nextMonthIndex(selectedMonth), newClose);
        }

        // Database housekeeping
        dbHelper.close();
    }

    private boolean canCover(int credit, int debit, int balance) {
        // True when the available amount plus credit covers the debit.
        return (balance + credit >= debit);
    }

    private void propagateBalance(int from, int openingBalance) {
        CrDrDatabaseHelper dbHelper=new CrDrDatabaseHelper(context);
        // Month rows are addressed zero-based, so month number from maps to row from-1.
        int index = from-1;
        do {
            Cursor cursor = dbHelper.queryMonth(index, accountId);
            if (cursor.getCount()!=0){
                cursor.moveToFirst();
                int this_credit = cursor.getInt(2);
                int this_debit = cursor.getInt(3);
                int this_balance = 0;
                if (canCover(this_credit, this_debit, openingBalance)){
                    this_balance = openingBalance + this_credit - this_debit;
                } else {
                    // if not enough, cap the debit at the available balance
                    this_debit = openingBalance + this_credit;
                }
                dbHelper.updateMonthRow(index, openingBalance, this_credit, this_debit, this_balance, accountId);
                openingBalance = this_balance;
            }
            cursor.close();
            index = nextMonthIndex(index+1) - 1;
        } while ((index+1) != nextMonthIndex(periodCount()));
        dbHelper.close();
    }

    private String toSuffix(int i) {
        return (i==1) ? "" : ""+i;
    }

    private int nextMonthIndex(int i) {
        // Wraps 12 to 1 for month numbers.
        return i==12 ? 1 : i+1;
    }

    private int periodCount() {
        // Period length in months is getQuarter(currentMonth) times 3.
        return currentQuarter*3;
    }

    private void loadPreferences(){
        Date now = new Date();

        // Open SharedPreferences to enable data retrieval, this instance is displayed to the list(display) activity
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        currentYear = DateUtils.getYear(now);
        currentMonth = DateUtils.getMonth(now);
        currentDay = DateUtils.getDayOfMonth(now);
        int days = DateUtils.daysInMonth(1,2,currentYear);
        monthRanges[1][1]=31+days;

        this.accountId = sharedPref.getInt("SEL_ACCOUNT", 1);
        this.accountKey = toSuffix(this.accountId);
        this.selectedMonth = sharedPref.getInt("TAB_MONVAL"+this.accountKey, currentMonth);
        this.selectedYear = sharedPref.getInt("TAB_YEARVAL"+this.accountKey, currentYear);

        CrDrDatabaseHelper dbHelper=new CrDrDatabaseHelper(context);
        this.currentQuarter = DateUtils.getQuarter(currentMonth);
        this.periodStart = monthRanges[selectedMonth -1][0];
        this.periodEnd =monthRanges[selectedMonth -1][1];
        this.openingBalance=dbHelper.getOpeningBalance(this.selectedMonth-1, this.accountId);
        // close database connection
        dbHelper.close();
    }

    /**
     * Goes back to the previous activity
     */
    private void returnToList() {
        // Go back to the entry list and close this dialog
        Intent intent = new Intent(this,Activity_display_crdr.class);
        finish();
        startActivity(intent);
    }

    public void showEntry(int dayOfMonth, int firstDay){
        CrDrDatabaseHelper dbHelper=new CrDrDatabaseHelper(getApplicationContext());
        // Show the corresponding data to the corresponding day and month
        Cursor crCursor=dbHelper.queryEntry(firstDay+dayOfMonth, accountId);
        crCursor.moveToFirst();

        previousCredit=crCursor.getInt(1);
        previousDebit=crCursor.getInt(2);
        currentBalance=crCursor.getInt(3);

        // the previous balance is the opening one if first entry
        if (dayOfMonth==0){
            rowBalance=openingBalance;
        } else {
            // take the closing balance of the previous day
            crCursor.close();
            // The previous day's closing balance is the opening balance for this day; day 1 wraps
            // to 366.
            crCursor=dbHelper.queryEntry(previousDay(firstDay+dayOfMonth), accountId);
            crCursor.moveToFirst();
            rowBalance=crCursor.getInt(3);
        }

        crCursor.close();
        // Close SQLiteDatabase object
        dbHelper.close();

        // Initialise views to display the values
        dateView.setText(1+dayOfMonth +"/"+selectedMonth +"/"+ selectedYear);
        openBalanceView.setText(rowBalance +"");
        creditInput.setText(previousCredit +"");
        debitInput.setText(previousDebit +"");
        closeBalanceView.setText(currentBalance +"");

        // Initialise the variables for calculation of the remaining balance later
        lastCredit = previousCredit;
        lastDebit = previousDebit;
    }

    public int previousDay(int i){
        // ensure it doesn't go below 1
        if (i==1) return 366;
        else
            return i-1;
    }

    /**
     * Receive values after calculation
     * @param requestCode Way of calling CalculatorActivity, either from credit or debit
     * @param resultCode Result of the calculation
     * @param data Values retrieved from initialisation of this CalculatorActivity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // 1: credit, 2: debit
        switch(requestCode){
            case 1:
                if(resultCode == RESULT_OK){
                    creditInput.setText(data.getStringExtra("sum1"));
                }
                break;
            case 2:
                if(resultCode == RESULT_OK){
                    debitInput.setText(data.getStringExtra("sum1"));
                }
                break;
        }
    }

    /**
     * Catches the user's onclick of this tab instance
     *
     * @param v the view he/she clicked on
     */
    @Override
    public void onClick(View v) {
        String creditText =creditInput.getText().toString().trim();
        String debitText =debitInput.getText().toString().trim();
        int creditLength =creditText.length();
        int debitLength =debitText.length();

        if (v == submitButton){ // Modify the entry and the remaining row balance
            // Inputs of 12 or more characters are ignored outright; the watchers keep shorter ones
            // to amounts that fit in an int.
            if ((creditLength <12) && (debitLength <12)){
                // if not empty, take the values of credit and debit, else value 0
                int new_credit = (creditLength !=0) ? Integer.parseInt(creditText) : 0;
                int new_debit = (debitLength !=0) ? Integer.parseInt(debitText) : 0;

                // check if there's a change, then recalculate from the change day until the last day
                if ((new_credit != previousCredit) || (new_debit != previousDebit)){
                    // A day's debit may not exceed its opening balance plus credit, so the closing
                    // balance stays non-negative.
                    if (rowBalance + new_credit >= new_debit){
                        // Formula balance of the day
                        currentBalance =rowBalance + new_credit - new_debit;
                        // Recalculate all row balance from the given day
                        recalculateFrom(new_credit, new_debit, currentBalance, rowBalance, periodStart + entryIndex);
                    } else {
                        Toast.makeText(this, "Debit cannot be greater than "+(rowBalance + new_credit), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                returnToList();
            }
        }
        else if (v == creditButton){
            // Go to CalculatorActivity to start the XML Dialog Activity(dialog)
            Intent intent = new Intent(context, CalculatorActivity.class);
            intent.putExtra("Extramsg1","credit");
            intent.putExtra("Extramsg2", creditInput.getText().toString());
            // Request code 1 marks a credit edit and 2 a debit edit; onActivityResult uses these
            // to pick the field to fill.
            startActivityForResult(intent, 1);
        }
        else if (v == debitButton){
            // Go to CalculatorActivity to start the XML Dialog Activity(dialog)
            Intent intent = new Intent(context, CalculatorActivity.class);
            intent.putExtra("Extramsg1","debit");
            intent.putExtra("Extramsg2", debitInput.getText().toString());
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Activity class initialiser
     *
     * @param savedInstanceState Original instance call that may be needed back
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cr_dr_insert);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = getApplicationContext();

        findViews();

        // Preference storage/retrieval
        loadPreferences();

        /** Program main area */
        Intent intent = getIntent();
        extraValue = intent.getStringExtra("1");
        entryIndex = Integer.parseInt(extraValue);
        extraValue = intent.getStringExtra("2");
        selectedMonth = Integer.parseInt(extraValue);
        extraValue = intent.getStringExtra("3");
        selectedYear = Integer.parseInt(extraValue);
        // Recomputed because the intent month may differ from the stored one used in
        // loadPreferences.
        this.periodStart = monthRanges[selectedMonth -1][0];
        this.periodEnd =monthRanges[selectedMonth -1][1];

        showEntry(entryIndex, this.periodStart);
    }

    /**
     * Loads the Ad
     */
    @Override
    public void onResume() {
        super.onResume();
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Initialise widget settings, graphical user interface attributes, etc.
     *
     */
    public void findViews(){
        submitButton = findViewById(R.id.submitbtn);
        submitButton.setOnClickListener(this);
        dateView= findViewById(R.id.tvdate1);
        openBalanceView = findViewById(R.id.tvopen);

        creditInput = findViewById(R.id.tvcredit);
        creditInput.addTextChangedListener(new CreditTextWatcher(this));
        debitInput = findViewById(R.id.tvdebit);
        debitInput.addTextChangedListener(new DebitTextWatcher(this));

        closeBalanceView = findViewById(R.id.tvclose);
        creditButton = findViewById(R.id.imb1);
        creditButton.setOnClickListener(this);
        debitButton = findViewById(R.id.imb2);
        debitButton.setOnClickListener(this);
    }
}
