/*
 * Drives the main screen: it tracks one account's daily balances against a monthly and a quarterly
 * average-balance target, shows both averages as arcs, and builds deposit or withdrawal advice.
 * onResume calls loadAccount, which reads the account's settings from shared preferences and seeds
 * or rolls forward month and day rows through CrDrDatabaseHelper. It then calls selectQuarter,
 * which titles the quarter tabs and month menu and ends in selectMonth. selectMonth repairs the
 * month if its opening balance has drifted, sums daily balances into averages, and fills the arcs
 * and advice text. The selected month and the progress markers persist under keys suffixed per
 * account.
 */
package com.blogspot.ixbelor.mabcalculator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import java.text.DecimalFormat;
import java.util.Date;

/**
 Main screen of MAB Calculator.
 Controls arcs for the month's and the quarter's average balance,
 Top Tab Layout with Quarters, Bottom Navigation Menu with months in the Quarter.
 */

public class MainActivity extends AppCompatActivity
        implements View.OnClickListener {


    private KbcArcProgress monthProgress, quarterProgress;
    private TextView arcTitle,displayText,bankName;
    private TabLayout tabLayout;
    /**
     * These starting values are placeholders; loadDateState overwrites the current month, year,
     * day and quarter on every resume.
     */
    int currentQuarter = 1, currentMonth = 5;
    private int currentDay = 1, currentYear = 18,previousYear=17;
    int quarterTarget = 15000, monthTarget = 5000;
    /**
     * currQtrProgress and currMonProgress record the last quarter and month whose rollover
     * loadAccount has already applied. They are stored per account, so a change of quarter or
     * month is detected only once.
     */
    int currQtrProgress = 1;
    private int currentTotal,targetTotal;
    /**
     * Month numbers (1 to 12) shown by each tab, indexed by tab and then by position in the
     * quarter. updateMenu fills it, and selectMonth cannot run before that: with the initial zeros
     * it would index month 0.
     */
    private int[][] monthMarks = {
            {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}};
    /**
     * Two-digit years written in tab order by updateTabTitles.
     */
    private int[] yearPerMonth = {
            18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18};
    /**
     * Day-of-year start and end of each month, 1-based, with February counted as 29 days until
     * loadDateState rewrites February's end for the current year.
     */
    private int[][] monthRanges = {{1, 31}, {32, 60}, {61, 91}, {92, 121}, {122, 152}, {153, 182}, {183, 213}, {214, 244}, {245, 274}, {275, 305}, {306, 335}, {336, 366}};
    /**
     * Days per quarter, used as the divisor for the quarterly average; loadDateState recomputes
     * the first entry.
     */
    private int[] daysPerQuarter = {91, 91, 92, 92};
    int selectedAccount, openingBalance;
    private int selectedMonth, selectedYear;
    private String bankLabel;
    Context context;
    SharedPreferences prefs;
    SharedPrefsHelper prefWriter;
    int currMonProgress = 5,quarterSel = 0,navSel = 1;

    private Menu menu;
    private String[] quarterLabels =
            {"Q1", "Q2", "Q3", "Q4"};
    /**
     * Month labels and icons grouped by zero-based quarter, so updateMenu can retitle the three
     * navigation items for whichever quarter a tab shows.
     */
    private String[][]
            monthLabelGroups =
            {{"JAN", "FEB", "MAR"},
                    {"APR", "MAY", "JUN"},
                    {"JUL", "AUG", "SEP"},
                    {"OCT", "NOV", "DEC"}};
    private int[][]
            menuIcons =
            {{R.drawable.jan,R.drawable.feb,R.drawable.mar},
                    {R.drawable.apr,R.drawable.may,R.drawable.jun},
                    {R.drawable.jul,R.drawable.aug,R.drawable.sep},
                    {R.drawable.oct,R.drawable.nov,R.drawable.dec}};
    private String[] monthNames =
            {"JAN", "FEB", "MAR", "APR", "MAY", "JUN","JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
    String accountSuffix = "";
    DecimalFormat amountFormat = new DecimalFormat("0.0##");
    private  BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new NavigationSelectionListener(this);
    private TabLayout.OnTabSelectedListener tabListener =
            new TabSelectionListener(this);


    // Quarter's last month number
    private int currentQuarterLastMonth() {
        return currentQuarter * 3;
    }

    /**
     * Order matters here: loadDateState must run first, because every check below compares against
     * the current month and quarter. All preference keys carry the account suffix, so each account
     * keeps separate targets and markers.
     */
    private void loadAccount() {
        CrDrDatabaseHelper dbm = new CrDrDatabaseHelper(context);
        loadDateState();
        selectedAccount = prefs.getInt("SEL_ACCOUNT", 1);
        accountSuffix = accountSuffixOf(selectedAccount);
        bankLabel = prefs.getString("BANK_NAME" + accountSuffix, "BANK " + accountSuffix);
        bankName.setText(bankLabel);
        monthTarget = prefs.getInt("MAVG_TARGET" + accountSuffix, 5000);
        quarterTarget = prefs.getInt("QAVG_TARGET" + accountSuffix, 5000);
        openingBalance = prefs.getInt("MOPENING_BAL" + accountSuffix, 0);
        currMonProgress = prefs.getInt("CURR_MON_PR" + accountSuffix, 0);
        currQtrProgress = prefs.getInt("CURR_QTR_PR" + accountSuffix, 0);
        // 20 is not a month number; it marks an account that has never saved a selected month,
        // which triggers the first-run setup below.
        selectedMonth = prefs.getInt("TAB_MONVAL" + accountSuffix, 20);
        selectedYear = prefs.getInt("TAB_YEARVAL" + accountSuffix, currentYear);
        if (selectedMonth == 20) {
            selectedMonth = currentMonth;
            prefWriter.putInt(context, "TAB_MONVAL" + accountSuffix, selectedMonth);
            // First run: create the twelve month rows (zero-based indexes 0 to 11) with all
            // amounts at zero.
            for (int m = 0; m <= 11; m++) {
                dbm.insertMonthRow(m, 0, 0, 0, 0, selectedAccount);
            }
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.custom_dialog, null);
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setView(view);
            AutoCompleteTextView tv1 = view.findViewById(R.id.tv1);
            AutoCompleteTextView tv2 = view.findViewById(R.id.tv2);
            AutoCompleteTextView tv3 = view.findViewById(R.id.tv3);
            TextInputLayout tl1 = view.findViewById(R.id.til1);
            // The hint names the first month of the next quarter. The year comes from
            // openingBalanceYear.
            tl1.setHint("Opening bal on 1st of " + monthNames[firstMonthOfQuarter(nextQuarter()) - 1] + "/" + openingBalanceYear());
            // The dialog cannot be dismissed without OK, and OpeningBalanceDialogListener handles
            // the entered values. show() returns at once, so the rollover checks below run before
            // the user answers.
            dialog.setCancelable(false)
                    .setPositiveButton("OK", new OpeningBalanceDialogListener(this, tv1, tv2, tv3, dbm));
            AlertDialog alertDialog = dialog.create();
            alertDialog.show();
        }
        // Quarter rollover, which also fires on first run because the stored marker defaults to 0.
        // The current quarter's remaining months start from the closing balance of the quarter
        // last processed, with every day filled at that balance. For example, in May the rows for
        // May and June get that closing as their opening and closing.
        if (currentQuarter != currQtrProgress) {
            int tempbal = quarterOpeningBalance(currQtrProgress);
            for (int k = currentMonth; k <= 3 * currentQuarter; k++) {
                dbm.insertMonthRow(k - 1, tempbal, 0, 0, tempbal, selectedAccount);
                fillBalances(monthRanges[k - 1][0], monthRanges[k - 1][1], tempbal);

            }
            currQtrProgress = currentQuarter;
            prefWriter.putInt(context, "CURR_QTR_PR" + accountSuffix, currQtrProgress);
        }

        // Month rollover: the new opening balance is the balance on the last day of the previous
        // month. January wraps to December, reading day 366. The selected month also resets to the
        // current month.
        if (currentMonth != currMonProgress) {
            openingBalance = dbm.getBalanceOnDate(monthRanges[previousMonth(currentMonth) - 1][1], selectedAccount);
            prefWriter.putInt(context, "MOPENING_BAL" + accountSuffix, openingBalance);
            currMonProgress = currentMonth;
            prefWriter.putInt(context, "CURR_MON_PR" + accountSuffix, currentMonth);
            selectedMonth = currentMonth;
            prefWriter.putInt(context, "TAB_MONVAL" + accountSuffix, selectedMonth);
        }
        previousYear = currentYear > 1 ? currentYear - 1 : 99;
        dbm.close();
    }


    // recalculate month's closing
    private void recalcFromMonth(int monthOpening, int monthCredit, int monthDebit, int monthClosing, int from, int to) {
        // The credit, debit and closing arguments are reset to start values here; only
        // monthOpening is used as passed in.
        CrDrDatabaseHelper dbm = new CrDrDatabaseHelper(getApplicationContext());
        monthCredit = 0;
        monthDebit = 0;
        monthClosing = monthOpening;
        Cursor res = dbm.queryEntries(from, to, selectedAccount);
        if (res.getCount() == 0)
            fillBalances(from, to, monthOpening);
        else {
            res.moveToFirst();
            // Walks the day rows carrying a running balance. A debit larger than balance plus
            // credit is cut to exactly that amount, leaving a zero balance. For example, balance
            // 100, credit 50 and debit 200 store a debit of 150 and a closing of 0. Column 0 is
            // the row key given back to updateEntry.
            do {
                int credit = res.getInt(1);
                int debit = res.getInt(2);
                if (canCover(credit, debit, monthClosing)) {
                    monthClosing = monthClosing + credit - debit;
                } else {
                    debit = monthClosing + credit;
                    monthClosing = 0;
                }
                monthCredit = monthCredit + credit;
                monthDebit = monthDebit + debit;
                dbm.updateEntry(res.getInt(0), credit, debit, monthClosing, selectedAccount);
            } while (res.moveToNext());
        }
        res.close();
        // The month row is keyed by selectedMonth, not by the day range, so callers must pass the
        // range of the selected month.
        dbm.updateMonthRow(selectedMonth - 1, monthOpening, monthCredit, monthDebit, monthClosing, selectedAccount);
        // Later months in the current quarter need their openings moved to this closing. The
        // quarter's last month has no later month inside the quarter.
        if (selectedMonth != currentQuarterLastMonth())
            propagateBalance(nextMonth(selectedMonth), monthClosing);
        dbm.close();
    }


    // Ceiling Division, i.e Division with roundup. 
	private int ceilDiv(int i, int j) {
		// For non-negative i and positive j, a remainder rounds the quotient up. For example, 10
		// and 3 give 3 remainder 1, so 4; 9 and 3 give 3.
		int x = (i / j);
		int rem = i % j;
		return x + (rem > 0 ? 1 : rem);
	}

    // Propagate current month's closing balance to rest of months/quarter
    void propagateBalance(int m, int tempbal) {
        CrDrDatabaseHelper dbm = new CrDrDatabaseHelper(context);
        int i = m - 1;
        do {
            Cursor res = dbm.queryMonth(i, selectedAccount);
            if (res.getCount() != 0) {
                res.moveToFirst();
                int monthCredit = res.getInt(2);
                int monthDebit = res.getInt(3);
                int monthClosing = 0;
                // The same rule as recalcFromMonth, at month level: an uncovered debit is cut to
                // opening plus credit, and the closing stays 0.
                if (canCover(monthCredit, monthDebit, tempbal)) {
                    monthClosing = tempbal + monthCredit - monthDebit;
                } else {
                    monthDebit = tempbal + monthCredit;
                }
                dbm.updateMonthRow(i, tempbal, monthCredit, monthDebit, monthClosing, selectedAccount);
                tempbal = monthClosing;
            }
            res.close();
            // Advances with December wrapping to January. The do-while runs at least once and
            // stops after the current quarter's last month. For example, in quarter 2 with m = 5
            // it processes May and June.
            i = nextMonth(i + 1) - 1;
        } while (i + 1 != nextMonth(currentQuarterLastMonth()));
        dbm.close();
    }

    // Sync opening balance
    private void syncOpeningBalance(int m, int from, int to) {
        CrDrDatabaseHelper dbm = new CrDrDatabaseHelper(context);
        int monthOpening = 0, monthCredit = 0, monthDebit = 0, monthClosing = 0;

        Cursor res = dbm.queryMonth(m - 1, selectedAccount);
        if (res.getCount() != 0) {
            res.moveToFirst();
            monthOpening = res.getInt(1);
            // Also updates the openingBalance field, which selectMonth uses to fill empty months.
            openingBalance = monthOpening;
        }
        res.close();

        res = dbm.queryEntry(from, selectedAccount);
        if (res.getCount() != 0) {
            res.moveToFirst();
            monthCredit = res.getInt(1);
            monthDebit = res.getInt(2);
            monthClosing = res.getInt(3);
        }
        res.close();
        if (monthOpening + monthCredit - monthDebit != monthClosing) {
            recalcFromMonth(monthOpening, monthCredit, monthDebit, monthClosing, from, to);
        }
        dbm.close();
    }

    /**
     * Returns the closing balance of quarter q's last month row; for example, quarter 1 reads
     * zero-based row 2.
     */
    private int quarterOpeningBalance(int q) {
        CrDrDatabaseHelper dbm = new CrDrDatabaseHelper(context);
        int i = lastMonthOfQuarter(q) - 1;
        int tempbal = dbm.getClosingBalance(i, selectedAccount);
        dbm.close();
        return tempbal;
    }


    // Check should we dip into saving amount. 
	private boolean canCover(int credit, int debit, int closing) {
		// True when the balance plus the credit pays the debit in full. Equality counts, so the
		// closing may reach exactly 0.
		return closing + credit >= debit;
	}

    // Calculate month's progress of saving vs targeted amount
    private void updateMonthProgress(final int currentTotal, int targetTotal) {
        monthProgress.setProgressText("Rs." + formatAmount(currentTotal));
        int progressPercent;
        // Above target, or with a zero target (which would otherwise divide by zero), the arc is
        // full. For example, an average of 4000 against 5000 gives 80.
        if (currentTotal > targetTotal || targetTotal == 0)
            progressPercent = 100;
        else {
            progressPercent = currentTotal * 100 / targetTotal;
        }
        monthProgress.setProgress(progressPercent);
    }

    // Calculate quarter progress of saving vs targeted saving
    private void updateQuarterProgress(final int currentTotal, int targetTotal) {
        quarterProgress.setProgressText("Rs." + formatAmount(currentTotal));
        int progressPercent;
        if (currentTotal > targetTotal || targetTotal == 0)
            progressPercent = 100;
        else {
            progressPercent = currentTotal * 100 / targetTotal;
        }
        quarterProgress.setProgress(progressPercent);

    }

    // Format amount
	private String formatAmount(int tempTotal) {
		// Above 100000, the amount is shown in truncated thousands: 123456 becomes "123k", while
		// 100000 stays "100000".
		return (tempTotal > 100000 ? tempTotal / 1000 + "k" : "" + tempTotal);
	}

    // Create account suffix for multiple accounts
	private String accountSuffixOf(int account) {
		// Account 1 uses the bare keys, for example "BANK_NAME", while account 2 uses
		// "BANK_NAME2".
		return (account == 1 ? "" : "" + account);
	}


    // First month of quarter t
	int firstMonthOfQuarter(int t) {
		return (t * 3 - 2);
	}

    // Last month of quarter t
	private int lastMonthOfQuarter(int t) {
		return (t * 3);
	}

	// Next month number
	private int nextMonth(int i) {
		return (i == 12 ? 1 : i + 1);
	}

    // Previous month number
	private int previousMonth(int i) {
	    return (i == 1 ? 12 : i - 1);
    }

    // Previous two-digit year, 99 when at 1 or below
    private int yearBefore(int i) {
        return (i > 1 ? i - 1 : 99);
    }

    // Next quarter number
    int nextQuarter() {
        return (currentQuarter == 4 ? 1 : currentQuarter + 1);
    }

    // Year for the opening balance hint: current year in the fourth quarter, else the previous year
    private int openingBalanceYear() {
        // For example, in quarter 4 the hint uses the current year, and in quarter 2 the year
        // before it.
        return (currentQuarter == 4 ? currentYear : yearBefore(currentYear));
    }




    // Bind all controls to MainActivity
    private void bindViews() {
		monthProgress = findViewById(R.id.apbar1);
        monthProgress.setOnClickListener(this);
		quarterProgress = findViewById(R.id.apbar2);
		displayText = findViewById(R.id.display1);
        displayText.setOnClickListener(this);
        arcTitle = findViewById(R.id.arctitle);
        bankName = findViewById(R.id.bankname);
    }


	// Show the selected month's title, advice and average balance progress
	protected Boolean selectMonth(int quarter, int month) {
        int monthStart, monthEnd;
        // Out-of-range inputs fall back to the first tab and the first month rather than failing.
        int qtr = ((quarter < 0 || quarter > 3) ? 0 : quarter);
        month = ((month < 1 || month > 3) ? 1 : month);
        selectedMonth = monthMarks[qtr][month - 1];
        selectedYear = yearPerMonth[selectedMonth - 1];
        prefWriter.putInt(context, "TAB_MONVAL" + accountSuffix, selectedMonth);
        prefWriter.putInt(context, "TAB_YEARVAL" + accountSuffix, selectedYear);
        // For example, month 5 of year 2018 gives "MAY'18".
        String displayTitle = monthNames[selectedMonth - 1] + "'" + formatYear(selectedYear);
        arcTitle.setText(displayTitle);
        monthStart = monthRanges[selectedMonth - 1][0];
        monthEnd = monthRanges[selectedMonth - 1][1];
        CrDrDatabaseHelper dbm = new CrDrDatabaseHelper(context);
        int monthDays = monthEnd - monthStart + 1;
        syncOpeningBalance(selectedMonth, monthStart, monthEnd);
        // A month with no day rows is filled at the opening balance so the sum below has every
        // day.
        if (dbm.countEntries(monthStart, monthEnd, selectedAccount) == 0)
            fillBalances(monthStart, monthEnd, openingBalance);
        currentTotal = dbm.sumBalance(monthStart, monthEnd, selectedAccount);
        // The target total is the daily target summed over the month. For example, 5000 over 31
        // days gives 155000, and a sum of 124000 gives an average of 4000.
        targetTotal = monthTarget * monthDays;
        int monthAverage = (currentTotal / monthDays);
        qtr = DateUtils.getQuarter(selectedMonth);
        // buildAdvice reads the currentTotal and targetTotal fields, so they must be set before
        // this call.
        String remark = buildAdvice(monthStart, monthEnd, monthDays);
        displayText.setText(remark);
        // The quarterly average sums from the quarter's first day through the selected month's end
        // and divides by the full quarter length, so an early month gives a partial figure.
        int quarterAverage = dbm.sumBalance(monthRanges[(qtr - 1) * 3][0], monthEnd, selectedAccount) / daysPerQuarter[qtr - 1];
        updateMonthProgress(monthAverage, monthTarget);
        updateQuarterProgress(quarterAverage, quarterTarget);
        dbm.close();
		return false;
	}

	// Nav Bar Item Listener, i.e Month Selected
	protected Boolean onNavItemSelected(MenuItem item) {
		item.setChecked(true);
		switch (item.getItemId()) {
		// The cases match the item ids 1 to 3 that onCreate gives the menu items. Any other id
		// returns false without selecting a month.
		case 1:
			navSel = 1;
			break;
		case 2:
			navSel = 2;
			break;
		case 3:
			navSel = 3;
			break;
		default:
			return false;
		}
        // quarterSel is the tab index, because monthMarks is indexed by tab.
        selectMonth(quarterSel, navSel);
		return true;
	}

	// Build advice
	public String buildAdvice(int monthStart, int monthEnd, int monthDays) {
		CrDrDatabaseHelper dbm = new CrDrDatabaseHelper(context);
        int balanceSoFar;
		int dayBalance;
		int advanceAmount;
        String remark = "Dont withdraw any amount from today to avoid penalty";
        String schedule = "";

        // Targets met exactly: keep the default warning for the current month, and drop "from
        // today" for other months.
        if (targetTotal == currentTotal) {
            if (!(selectedMonth == currentMonth && selectedYear == currentYear))
                remark = "Dont withdraw any amount to avoid penalty";
		} else if (targetTotal >= currentTotal) {
            if (targetTotal > currentTotal) {
                int shortageAmount = targetTotal - currentTotal;
                if (selectedMonth == currentMonth && selectedYear == currentYear) {
                    // The shortage is spread over the days left including today, rounded up. For
                    // example, a shortage of 3000 on day 20 of a 31-day month gives 12 days and
                    // 250.
                    advanceAmount = ceilDiv(shortageAmount, monthDays - currentDay + 1);
                    remark = "Please deposit Rs." + advanceAmount + " today to avoid Penalty.";
                } else {
                    // For other months the shortage is spread over the whole month as if deposited
                    // on the 1st. For example, 1000 over 30 days rounds up to 34.
                    advanceAmount = ceilDiv(shortageAmount, monthDays);
                    remark = "Please deposit Rs." + advanceAmount + " on 1/" + selectedMonth + " to avoid Penalty.";
                }
            } else {
                remark = "";

            }
        } else {
            int surplusAmount = currentTotal - targetTotal;
            // The surplus per day is rounded down; under one unit per day it counts as no room to
            // withdraw.
            advanceAmount = surplusAmount / monthDays;
            if (advanceAmount == 0) {
                if (!(selectedMonth == currentMonth && selectedYear == currentYear))
                    remark = "Dont withdraw any amount to avoid penalty";
            } else {
                if (selectedMonth == currentMonth && selectedYear == currentYear) {
                    // If the balances summed so far already exceed the month's target total, the
                    // remaining days need no balance.
                    balanceSoFar = dbm.sumBalanceUpTo(monthStart, monthStart + currentDay, selectedAccount);
                    if (targetTotal < balanceSoFar)
                        remark = "You can maintain Zero Balance from today!!!";
                    else {
                        if (currentDay < monthDays) {
                            schedule = dbm.buildWithdrawalMessage(surplusAmount, currentDay, monthDays, selectedMonth, monthStart - 1, monthEnd, selectedAccount);
                        }
                        dayBalance = dbm.getBalanceOnDate(monthStart + currentDay, selectedAccount);
                        // The allowed withdrawal is the surplus spread over the days left, capped
                        // by the balance at day index monthStart + currentDay. For example, a
                        // surplus of 1200 over 12 days gives 100, but a balance of 80 shows 80.
                        advanceAmount = surplusAmount / (monthDays - currentDay + 1);
                        remark = (
                                dayBalance > advanceAmount ? schedule + "\nYou can withdraw Rs." + advanceAmount + " today there will be no penalty."
                                        : schedule + "\nYou can withdraw Rs." + dayBalance + " today there will be no penalty.");
                    }
                } else {
                    advanceAmount = surplusAmount / monthDays;
                    remark = "You can withdraw Rs." + advanceAmount + " on 1/" + selectedMonth + ", There will be No Penalty.";
                }
            }
        }
		dbm.close();
		return remark;
	}


	// Fill the day rows of the range with the given balance
	protected void fillBalances(int from, int to, int amount) {
		CrDrDatabaseHelper dbm = new CrDrDatabaseHelper(context);
		// Writes one row per day from from to to inclusive, with zero credit and debit and the
		// amount as closing.
		for (int j = from; j <= to; j++) {
			dbm.insertEntry(j, 0, 0, amount, selectedAccount);
		}
		dbm.close();
	}

	// Refresh Month wise Nav Menu 
	protected void updateMenu(int t) {
		for (int i = 0; i <  4; i++) {
			// Tab i shows the zero-based quarter i steps back from the current one. For example,
			// in quarter 2, tabs 0 to 3 map to quarters 1, 0, 3 and 2, that is April to June,
			// January to March, October to December and July to September.
			int q = (currentQuarter + 4 - 1 - i) % 4;
			for (int j = 0; j < 3; j++) {
				// Only tab t's quarter retitles the three menu items, but monthMarks is refilled
				// for every tab.
				if (i == t) {
                    menu.getItem(j).setTitle(monthLabelGroups[q][j]);
                    menu.getItem(j).setIcon(menuIcons[q][j]);
                }
                monthMarks[i][j] =  q* 3 + j + 1;
			}
		}
	}

	// Month number in the Quarter.
	protected int monthInQuarter(int m) {
		// Zero-based position in the quarter, which is also the navigation item index; for
		// example, May gives 1.
		return ((m - 1) % 3);
	}

	// Tab number for the month
	protected int tabIndexOf(int m) {
		int q = DateUtils.getQuarter(m);
		int i = 0;
		// The result is how many quarters back from the current one month m's quarter lies. For
		// example, in quarter 2, November (quarter 4) gives 2.
		while (i < 4) {
			// Finds how many tabs back the month's quarter lies from the current quarter. Quarter
			// 4 is compared as 0, as (q + i) % 4 gives it.
			if (currentQuarter % 4 == ((q + i) % 4))
				return (i);
			i++;
		}
		return 0;
	}

    // Populate all Tab Names, Quarter's Month in NavMenu and Display Charts/Values.
	protected void selectQuarter(int m) {
		// Tabs and menu must be titled, and monthMarks filled, before the selection calls that
		// lead to selectMonth.
		updateTabTitles();
		updateMenu(tabIndexOf(m));
		selectTab(tabIndexOf(m));
		selectNavItem(monthInQuarter(m));
	}

	protected void selectTab(int i) {
		TabLayout.Tab tab = tabLayout.getTabAt(i);
		tab.select();
	}

	protected void selectNavItem(int i) {
		onNavItemSelected(menu.getItem(i));
	}

	protected String formatYear(int i) {
		// Keeps the last two digits with a leading zero: 2018 gives "18", 5 gives "05".
		return String.format("%02d", i % 100);
	}


	@Override
    public void onClick(View v) {
		// displayText also sends clicks here, but only the month arc acts. The selected month and
		// year are written before Activity_display_crdr starts.
		if (v == monthProgress) {
			Intent intent = new Intent(this, Activity_display_crdr.class);
			prefWriter.putInt(context, "TAB_MONVAL" + accountSuffix, selectedMonth);
			prefWriter.putInt(context, "TAB_YEARVAL" + accountSuffix, selectedYear);
			startActivity(intent);
		}
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
		tabLayout = findViewById(R.id.tabs);
		// These tab titles and the menu titles below are placeholders; updateTabTitles and
		// updateMenu replace them on resume.
		tabLayout.addTab(tabLayout.newTab().setText("a1"));
		tabLayout.addTab(tabLayout.newTab().setText("a2"));
		tabLayout.addTab(tabLayout.newTab().setText("a3"));
		tabLayout.addTab(tabLayout.newTab().setText("a4"));
        tabLayout.setOnTabSelectedListener(tabListener);
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		BottomNavigationView navigation = findViewById(R.id.navigation);
		navigation.setOnNavigationItemSelectedListener(navListener);
		menu = navigation.getMenu();
        // Item ids 1 to 3 are the values onNavItemSelected switches on.
        menu.add(0, 1, 0, "TEXT1").setIcon(R.drawable.ic_home_black_24dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, 2, 0, "TEXT2").setIcon(R.drawable.ic_dashboard_black_24dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, 3, 0, "TEXT3").setIcon(R.drawable.ic_notifications_black_24dp);
        // prefs and prefWriter must exist before onResume, where loadAccount first uses them.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefWriter = new SharedPrefsHelper();
		bindViews();
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            Intent intent = new Intent(context, MySettings_Activity.class);
            startActivity(intent);
        }
        if (id == R.id.action_help) {
            Intent intent = new Intent(context, Myhelp_Activity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The whole state is reloaded on every resume, so rollovers and account changes apply
        // whenever the screen returns.
        loadAccount();
        selectQuarter(selectedMonth);
		// Ads are initialized and a new banner request is loaded on each resume.
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		AdView mAdView = this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
    }


    // Name the tabs from the current quarter back through the previous three quarters.
    protected void updateTabTitles() {
        int year = currentYear;
        for (int i = 0; i <  4; i++) {
            // Same mapping as updateMenu: tab i shows the quarter i steps back, with 0 meaning Q1.
            int quarter = (currentQuarter + 7 - i) % 4;
            tabLayout.getTabAt(i).setText(quarterLabels[quarter] + "'" + formatYear(year));
            for (int j = 0; j < 3; j++) {
                yearPerMonth[i * 3 + j] = year;
            }
            // The tabs after Q1 reach into the previous year. For example, in quarter 2 the tabs
            // read Q2'18, Q1'18, Q4'17 and Q3'17.
            if (quarter == 0)
                year = previousYear;
        }
    }

    // Load current day, month, year and quarter, and adjust February's day range.
    protected void loadDateState() {
        Date today = new Date();
        currentMonth = DateUtils.getMonth(today);
        currentYear = DateUtils.getYear(today);
        currentDay = DateUtils.getDayOfMonth(today);
        // February's end becomes its day count for this year plus January's 31, and the first
        // quarter's length adds March's 31 to that.
        monthRanges[1][1] = DateUtils.daysInMonth(1,2,currentYear)+31;
        daysPerQuarter[0]=monthRanges[1][1]+31;
        currentQuarter = DateUtils.getQuarter(currentMonth);
    }

}
