package com.blogspot.ixbelor.mabcalculator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Date;

/**
 * Home screen showing up to four account cards, each with an arc whose progress is that account's
 * average daily balance for the current month against its target.
 */
public class Dashboard_Activity extends AppCompatActivity implements View.OnClickListener {

    //Activity graphical components
    private KbcArcProgress arcProgress[] = new KbcArcProgress[4];
    private TextView arcTitle1, arcTitle2, arcTitle3, arcTitle4;
    private CardView card1, card2, card3, card4;
    private FloatingActionButton fab;

    private Context appContext; //local application context

    //shared preferences helper
    SharedPrefsHelper prefsHelper;
    //Shared preference instance to read values
    SharedPreferences sharedPrefs;


    //Date related variables
    private int quarter =1, currentMonth = 5; //default quarter and month

    //Date range default values
    private int[][] monthDayRanges = {
            { 1 ,31 },{ 32,  60 },{ 61,  91 },
            { 92,121 },{ 122,152 },{ 153,182 },
            { 183,213 },{ 214,244},{ 245,274},
            { 275,305},{ 306,335},{ 336,366}
    };

    //balance values
    private int tabMonVals[] = { 14 , 14 , 14, 14 }, totalAccounts;
    private int quarterProgress[] = { 10 , 10 , 10 , 10 }, monthProgress[] = { 10 , 10 , 10 , 10 };
    private int totalAccountRepair,
            movingAvgTargets[] = { 10 , 10 , 10 , 10 };

    private String bankNames[] = { "BANK1" , "BANK2" , "BANK3" , "BANK4" };

    private int displayMode = 2;

    //Database manipulation functions
    private int computeBalance( int prQuarter , int accountNo ){
        //compute closing balance for previous quarter
        int previousQrtrMon = quarterToMonth(prQuarter) - 1;
        // Month rows are zero-based, so prQuarter 1 reads row quarter*3-1 = 2, the quarter's last
        // month.
        CrDrDatabaseHelper db = new CrDrDatabaseHelper(appContext);
        int closingBal = db.getClosingBalance( previousQrtrMon , accountNo );
        db.close();
        return closingBal;
    }

    //arcs
    private void updateArc( int avgBalance , int target , int which ){
        //setting text to arc
        arcProgress[which-1].setProgressText("Rs."+ formatAmount(avgBalance));
        // Progress is a whole percent. A balance of 2500 against 5000 gives 50. A zero target, or
        // a balance over target, shows a full arc, and the zero check also keeps the division
        // safe.
        if( avgBalance <= target && target != 0){
            int progArc = (avgBalance*100)/target;
            arcProgress[which-1].setProgress(progArc);
        }
        else {
            arcProgress[which - 1].setProgress(100);
        }

    }

    private void updateAccount( int account_sel , int TAB_MONVAL ,
                                int CURR_QTR_PR , int CURR_MON_PR , int TARGET ){
        int mon_start , mon_end, AVG_BAL=0;
        String sel_account = accountSuffix(account_sel);
        /* check if there is change in dates */

        CrDrDatabaseHelper db = new CrDrDatabaseHelper(appContext);

        // A TAB_MONVAL of 20 is the default loadAccounts reads when nothing is stored, and while
        // it holds no rows are written and the arc keeps its current value.
        if( TAB_MONVAL != 20 ){
            // When the stored quarter differs from the current one, each month from now to the
            // quarter's end gets a month row and daily entries carrying the previous quarter's
            // closing balance.
            if (quarter != CURR_QTR_PR) {
                //records needs to be checked for creating entries
                //insert records from current quarter to previous saved quarter month
                int default_mon_closing_bal = computeBalance(CURR_QTR_PR, account_sel);

                // Runs from currentMonth up to quarter*3, so only the current quarter's remaining
                // months are filled. In month 5 of quarter 2, months 5 and 6 are written.
                for( int month = currentMonth ; ( month <= quarter * 3 ) ; month++)
                {
                    // insertMonthRow takes month-1 while monthDayRanges is indexed with month-1
                    // too, so both use a zero-based month.
                    db.insertMonthRow(month - 1, default_mon_closing_bal, 0, 0, default_mon_closing_bal, account_sel);
                    saveRange(monthDayRanges[month - 1][0], monthDayRanges[month - 1][1], default_mon_closing_bal, account_sel);
                }

                //update previous quarter to current quarter
                prefsHelper.putInt(appContext,"CURR_QTR_PR"+sel_account, quarter );
            }

            // On the first load in a new month, the previous month's last-day balance is stored as
            // the opening balance. For January the previous month is 12, via previousMonth.
            if ( currentMonth != CURR_MON_PR) {
                //check for the tabular graph
                //get closing balance of previous month
                int monthOpeningBal = db.getBalanceOnDate(monthDayRanges[previousMonth(currentMonth) - 1][1], account_sel);
                //set opening balance
                prefsHelper.putInt(appContext,"MOPENING_BAL"+sel_account, monthOpeningBal);
                //update the month to current month
                prefsHelper.putInt(appContext,"CURR_MON_PR"+sel_account, currentMonth);
                // Saving TAB_MONVAL as a real month (1 to 12) moves it off the 20 default, so
                // later loads take the branch above.
                prefsHelper.putInt(appContext,"TAB_MONVAL"+sel_account, currentMonth);
            }
            // monthDayRanges holds day-of-year bounds, so the average covers only the current
            // month's days.
            mon_start = monthDayRanges[currentMonth-1][0];
            mon_end = monthDayRanges[currentMonth-1][1];

            //get total balance
            AVG_BAL = db.sumBalance( mon_start , mon_end , account_sel );
            //update arc
            AVG_BAL = AVG_BAL/((mon_end - mon_start) + 1);
            // The average is integer division over the day count. For March in a leap year, 61..91
            // gives a 31-day divisor.
            updateArc(AVG_BAL, TARGET, account_sel);
        }
        db.close();
    }
    private void addAccount( int accountNo ){
        //update shared preferences
        prefsHelper.putInt(appContext,"TOT_ACCOUNT", accountNo);
        totalAccounts = accountNo;
        // The key uses the raw number, while loadAccounts reads the key built by accountSuffix.
        // For account 1 these differ, which only matters if account 1 is ever added here.
        prefsHelper.putString(appContext,"BANK_NAME"+accountNo,"BANK "+accountNo);
        //refresh visibility
        updateAccountVisibility();
    }

    //miscellaneous functions
    private String formatAmount( int amount ){
        // Only amounts strictly above 100000 are shortened, by integer division. 123456 becomes
        // "123k" and 100000 stays as is.
        if( amount > 100000 )
            return ""+(amount/1000)+"k";
        else
            return ""+amount;
    }
    /**
     * Account 1 keeps unsuffixed preference keys, so "BANK_NAME" belongs to account 1 and
     * "BANK_NAME2" to account 2.
     */
    private String accountSuffix( int account ){
        if (account == 1)
            return  "";
        return ""+account;
    }
    private int quarterToMonth(int q){
        return q*3;
    }
    private int previousMonth( int month ){
        if( month == 1 )
            return 12;
        else
            return month-1;
    }



    //Activity related functions
    private void bindViews(){
        //binding the card view's
        card1 = findViewById(R.id.card1);
        card2 = findViewById(R.id.card2);
        card3 = findViewById(R.id.card3);
        card4 = findViewById(R.id.card4);
        // Cards 2 to 4 start hidden. Only updateAccountVisibility makes one visible again, and it
        // handles card 2 alone.
        card2.setVisibility(View.INVISIBLE);
        card3.setVisibility(View.INVISIBLE);
        card4.setVisibility(View.INVISIBLE);
        //binding the onClick functions
        card1.setOnClickListener(this);
        card2.setOnClickListener(this);
        card3.setOnClickListener(this);
        card4.setOnClickListener(this);

        //binding the fab view
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(this);

        //binding the text view's
        arcTitle1 = findViewById(R.id.arctitle1);
        arcTitle2 = findViewById(R.id.arctitle2);
        arcTitle3 = findViewById(R.id.arctitle3);
        arcTitle4 = findViewById(R.id.arctitle4);

        //binding the arc view's
        arcProgress[0] = findViewById(R.id.apbararc1);
        arcProgress[1] = findViewById(R.id.apbararc2);
        arcProgress[2] = findViewById(R.id.apbararc3);
        arcProgress[3] = findViewById(R.id.apbararc4);
    }
    private void loadAccounts(){
        //read total number of accounts
        totalAccounts = sharedPrefs.getInt("TOT_ACCOUNT",1);

        // A one-time repair, guarded by TOT_ACCOUNT_REPAIR. A stored total of 2 found before the
        // flag exists is read as 1 for this load, and the flag is then set so the check never runs
        // again.
        totalAccountRepair = sharedPrefs.getInt("TOT_ACCOUNT_REPAIR",0);
        if( ( totalAccountRepair == 0 ) && totalAccounts == 1 ){
            prefsHelper.putInt(appContext,"TOT_ACCOUNT_REPAIR",1);
        }
        else if( ( totalAccountRepair == 0 ) && totalAccounts == 2 ){
            totalAccounts = 1;
            prefsHelper.putInt(appContext,"TOT_ACCOUNT_REPAIR",1);
        }

        // Visibility is set before the loop so a second account is initialised through
        // db.createTables(2) before its rows are updated.
        updateAccountVisibility();
        //follow loop to process accounts
        for( int account = 0 ; account < totalAccounts ; account++ ) {

            //preference name
            String sel_account = accountSuffix(account + 1);

            //get bank names
            bankNames[account] = sharedPrefs.getString("BANK_NAME" + sel_account,("BANK "+ (account+1)));
            monthProgress[account] = sharedPrefs.getInt("CURR_MON_PR"+sel_account,0);
            tabMonVals[account] = sharedPrefs.getInt("TAB_MONVAL"+sel_account,20);
            quarterProgress[account] = sharedPrefs.getInt("CURR_QTR_PR"+sel_account,0);
            movingAvgTargets[account] = sharedPrefs.getInt("MAVG_TARGET"+sel_account,5000);

            //update every account
            updateAccount(account + 1, tabMonVals[account] ,
                    quarterProgress[account], monthProgress[account] , movingAvgTargets[account]);
        }

        // All four titles are set. Slots past totalAccounts keep their "BANK1".."BANK4" initial
        // values.
        arcTitle1.setText(bankNames[0]);
        arcTitle2.setText(bankNames[1]);
        arcTitle3.setText(bankNames[2]);
        arcTitle4.setText(bankNames[3]);
    }
    private void updateAccountVisibility(){
        CrDrDatabaseHelper db = new CrDrDatabaseHelper(appContext);
        if( totalAccounts == 2 ){
            card2.setVisibility(View.VISIBLE);
            db.createTables(2);
            if( displayMode == 2 )
                fab.hide();
        }
        db.close();
    }

    protected void saveRange( int start , int end , int toValue , int account_sel ){
        CrDrDatabaseHelper db = new CrDrDatabaseHelper(appContext);
        // One entry is written per day of the range, both ends included.
        while( start <= end )
            db.insertEntry(start++, 0, 0, toValue, account_sel );
        db.close();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        if( view == fab ){ //add account
            // The fab adds accounts up to a maximum of four, matching the size of the per-account
            // arrays.
            if( totalAccounts  < 4)
            addAccount( totalAccounts + 1 );
        }
        else if( view == card1 ){
            //add cash flow or entries
            prefsHelper.putInt(appContext,"SEL_ACCOUNT",1);
            intent = new Intent(Dashboard_Activity.this,MainActivity.class);
            startActivity(intent);
        }
        else if( view == card2 ){
            //add cash flow or entries
            prefsHelper.putInt(appContext,"SEL_ACCOUNT",2);
            intent = new Intent(Dashboard_Activity.this,MainActivity.class);
            startActivity(intent);
        }
        else if( view == card3 ){
            //add cash flow or entries
            prefsHelper.putInt(appContext,"SEL_ACCOUNT",3);
            intent = new Intent(Dashboard_Activity.this,MainActivity.class);
            startActivity(intent);
        }
        else if( view == card4 ){
            //add cash flow or entries
            prefsHelper.putInt(appContext,"SEL_ACCOUNT",4);
            intent = new Intent(Dashboard_Activity.this,MainActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        appContext = getApplicationContext(); //get the application context
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        prefsHelper = new SharedPrefsHelper();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dash, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch ( id ) {
            case R.id.action_help:
                Intent intent = new Intent( appContext , Myhelp_Activity.class );
                startActivity(intent);
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        super.onResume();

        bindViews();
        // Dates are refreshed before loadAccounts because updateAccount depends on currentMonth,
        // quarter and the February bound.
        refreshDates();
        loadAccounts();

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    protected void refreshDates(){
        //get current month
        Date now = new Date();
        currentMonth = DateUtils.getMonth(now);

        //get current year from date
        int year = DateUtils.getYear(now);
        //compute number of days in february for current year
        int feb = DateUtils.daysInMonth(1 , 2 , year );
        //update the month day range values
        monthDayRanges[1][1] = 31 + feb;
        //get the quarter from month
        quarter =  DateUtils.getQuarter(currentMonth);
    }

}
