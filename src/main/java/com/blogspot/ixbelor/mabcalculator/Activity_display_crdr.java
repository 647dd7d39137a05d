package com.blogspot.ixbelor.mabcalculator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;

public class Activity_display_crdr extends AppCompatActivity implements View.OnTouchListener {
    private Context context;
    public int entryCount=0;
    // Initialise the date
    public int currentYear=0;
    public int currentMonth=0;
    public int currentDay=0;
    public int currentQuarter=0;

    public int selectedMonth=1;
    public int selectedYear=1;
    public int periodStartDay =1;
    public int periodEndDay =31;
    /**
     * Start and end day-of-year for each month assuming a leap year; the February end is
     * overwritten per year in loadPreferences.
     */
    private int[][] monthRanges ={{1,31},{32,60},{61,91},{92,121},{122,152},{153,182},{183,213},{214,244},{245,274},{275,305},{306,335},{336,366}};
    private String accountKey="";
    TextView previousBalanceView;
    TextView closeBalanceView;
    private int previousBalance;
    private int closeBalance;
    private int selectedAccount;

    private String toSuffix(int accountId) {
        // Account 1 uses unsuffixed preference keys, so stores written before multiple accounts
        // keep working; account 3 gives "3".
        return accountId == 1 ? "" : accountId+"";
    }

    private ArrayList<TextQuad> loadEntries() {
        ArrayList<TextQuad> entries = new ArrayList();
        // Retrieve entry data from database to fill the list view
        CrDrDatabaseHelper dbHelper=new CrDrDatabaseHelper(getApplicationContext());
        // Get DB value, reset/initiallize the modulo of list items
        Cursor cr=dbHelper.queryEntriesRange(periodStartDay, periodEndDay, this.selectedAccount);
        // Kept so openEntry can reject indexes past the loaded list.
        entryCount =cr.getCount();

        if (entryCount!=0){
            cr.moveToFirst();
            do{
                // use this constructor to set the values of one TextQuad row
                TextQuad textQuad=new TextQuad(Integer.parseInt(cr.getString(0))+1-periodStartDay + "/"+selectedMonth,
                        cr.getString(1), cr.getString(2), cr.getString(3));
                // Add the list items into entries
                entries.add(textQuad);
            }while (cr.moveToNext());
        }

        cr.close();
        dbHelper.close();
        return entries;
    }

    /**
     * Initialise the values of the days, week day and balance of the tab
     */
    private void loadPreferences(){
        Date now = new Date();

        // Open SharedPreferences to enable data retrieval, this instance is displayed to the list(display) activity
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        currentYear = DateUtils.getYear(now);
        currentMonth = DateUtils.getMonth(now);
        currentDay = DateUtils.getDayOfMonth(now);
        // Shifts February's end to the real year length, e.g. 28 days gives 59, so later month
        // boundaries in the table stay leap-year based.
        int days = DateUtils.daysInMonth(1,2,currentYear);
        monthRanges[1][1]=31+days;

        selectedAccount = sharedPref.getInt("SEL_ACCOUNT", 1);
        accountKey = toSuffix(selectedAccount);
        selectedMonth = sharedPref.getInt("TAB_MONVAL"+accountKey, currentMonth);
        selectedYear = sharedPref.getInt("TAB_YEARVAL"+accountKey, currentYear);
        // selectedMonth must be 1 to 12 or the index goes out of range.
        periodStartDay = monthRanges[selectedMonth -1][0];
        periodEndDay = monthRanges[selectedMonth -1][1];

        CrDrDatabaseHelper dbHelper=new CrDrDatabaseHelper(context);
        currentQuarter= DateUtils.getQuarter(currentMonth);

        previousBalance=dbHelper.getOpeningBalance(selectedMonth-1, this.selectedAccount);
        // Closing balance is the balance on the last day-of-year of the selected month.
        closeBalance=dbHelper.getBalanceOnDate(monthRanges[selectedMonth -1][1], selectedAccount);
        // close database connection
        dbHelper.close();
    }

    public void openEntry(int entryIndex) {
        // Ignores taps beyond the loaded entries.
        if (entryIndex<entryCount){
            // Go to CrDrInsertActivity to start the entry dialog box
            Intent intent = new Intent(this, CrDrInsertActivity.class);
            // Extras are strings under keys "1" to "3"; CrDrInsertActivity parses them back with
            // Integer.parseInt, so the keys and order must match.
            intent.putExtra("1", String.valueOf(entryIndex));
            intent.putExtra("2", String.valueOf(selectedMonth));
            intent.putExtra("3", String.valueOf(selectedYear));
            // This screen is finished so the insert screen returns by starting a fresh list, which
            // reloads balances.
            finish();
            startActivity(intent);
        }
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_crdr);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Views must be bound before loadPreferences results are written into them.
        findViews();

        // context must be set before loadPreferences, which opens preferences and the database
        // with it.
        context = getApplicationContext();

        // Preference storage/retrieval
        loadPreferences();
        previousBalanceView.setText(previousBalance+"");
        closeBalanceView.setText(closeBalance+"");

        // Initialise the list view in the class
        RecyclerView rvEntries = findViewById(R.id.my_monrecyclerview);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        rvEntries.setHasFixedSize(true);
        // use a linear layout manager
        rvEntries.setLayoutManager(new LinearLayoutManager(this));
        // Initialise the card list for various purposes
        EntryAdapter adapter = new EntryAdapter(this, loadEntries());
        rvEntries.setAdapter(adapter);
        // register the item touch listener
        rvEntries.addOnItemTouchListener(new RecyclerTouchListener(context,
                new DisplayCrdrItemClickListener(this)
        ));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    public void findViews() {
        previousBalanceView=findViewById(R.id.tv_prevbal);
        closeBalanceView=findViewById(R.id.tv_closebal);
    }
}
