/*
 * Stores daily credit, debit and balance rows and monthly summary rows in SQLite, with a separate
 * pair of tables for each account, CrDrTABLE and MonthTABLE plus a suffix from tableSuffix. Every
 * query is built by joining integer arguments into raw SQL. Single-value reads open a readable
 * database, take the first column of the first row, and return 0 when no row matches. Methods that
 * return a Cursor leave closing it to the caller. Writes run execSQL on a writable database and
 * then close it; the next get...Database call reopens it. onCreate builds tables for accounts 1 to
 * 4, and onUpgrade drops and rebuilds them all.
 */
package com.blogspot.ixbelor.mabcalculator;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CrDrDatabaseHelper extends SQLiteOpenHelper 
{
	private static final String DATABASE_NAME = "kbccrdrdb.db";
	/**
	 * Raising this number makes onUpgrade run on existing installs, and onUpgrade drops every
	 * table, so all stored rows are lost.
	 */
	private static final int DATABASE_VERSION = 2;

	CrDrDatabaseHelper(final Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Account 1 uses the bare table names, and any other account appends its number; for example,
	 * account 3 reads CrDrTABLE3 and MonthTABLE3.
	 */
	private String tableSuffix(int accountId) {
		return accountId == 1 ? "" : "" + accountId;
	}

	/**
	 * A day with no row returns 0, the same as a day whose stored balance is zero.
	 */
	int getBalanceOnDate(int rollDate, int selectedAccount) {
		int balance = 0;
		final String sql = "SELECT Balance FROM CrDrTABLE" + tableSuffix(selectedAccount) + " WHERE Rolldate = " + rollDate;
		SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
		final Cursor cursor = sqLiteDatabase.rawQuery(sql , null);
		int n = cursor.getCount();
		if (n > 0)
		{
			cursor.moveToFirst();
			balance = cursor.getInt(0);
		}
		cursor.close();
		return balance;
	}

    /**
     * Both bounds are inclusive; the caller must close the returned cursor.
     */
    Cursor queryEntries(int start, int end, int selectedAccount) {
        final String sql = "SELECT * FROM CrDrTABLE" + tableSuffix(selectedAccount) + " where Rolldate >= " + start + " AND Rolldate <= " + end;
        final SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery(sql,null);
    }

    // Walks the days from endDay backwards, using up the amount against each day's balance.
    String buildWithdrawalMessage(int amount, int currentDay, int lastDay, int month, int dayOffset, int endDay, int selectedAccount) {
        StringBuilder withdrawMessage = new StringBuilder();
        int rollDate,  rowBalance, remainingAmount, nextRollDate;
        // remainingAmount is the part of the requested amount not yet matched against a day's
        // balance.
        remainingAmount = amount;

        // The lower bound is day-of-year: the start offset (the day-of-year before the period's
        // first day) plus the current day.
        final int startDay = dayOffset + currentDay;
        // Rows before currentDay are excluded and the rest come newest first, so the walk starts
        // at endDay and moves back towards today.
        String sql = "SELECT  Rolldate , Balance  FROM CrDrTABLE" + tableSuffix(selectedAccount) + " WHERE Rolldate >= " + startDay + " AND Rolldate <= " + endDay + " ORDER BY Rolldate DESC";
        SQLiteDatabase db = this.getReadableDatabase();
        final Cursor cursor = db.rawQuery(sql, null);
        int count = cursor.getCount();
        if (count > 0)
        {
            cursor.moveToFirst();
            do
            {
                rowBalance = Integer.parseInt(cursor.getString(1));
                // A day whose balance is smaller than what is left is used up in full. Example:
                // amount 500 with balances 200, 150, 400 from endDay backwards leaves 300, then
                // 150, and the third day covers it.
                if (remainingAmount > rowBalance)
                {
                    remainingAmount = remainingAmount - rowBalance;
                }
                else
                {
                    // Day-of-year less the offset gives the day in the period, as currentDay is.
                    rollDate = Integer.parseInt(cursor.getString(0)) - dayOffset;
                    // Since the query starts at currentDay, a covering day is either after today
                    // or today itself, and both branches end the walk.
                    if (rollDate > currentDay)
                    {
                        // The message is added only when the day after the covering day falls
                        // before lastDay.
                        nextRollDate = rollDate + 1;
                        if (nextRollDate < lastDay)
                            withdrawMessage.append("You can maintain Zero Balance from " + nextRollDate + "/" + month + " ,there will be no Penalty.\n or ");
                        break;
                    }
                    if (rollDate == currentDay)
                    {
                        if (currentDay == lastDay)
                            withdrawMessage.append("You can withdraw Rs." + remainingAmount + " today ,there will be no Penalty.\n                         (or) ");
                        else
                            withdrawMessage.append("You can withdraw Rs." + remainingAmount + " today and can maintain Zero Balance from tomorrow.\n                               (or) ");
                        break;
                    }
                }
            }
            while (cursor.moveToNext());
        }
        // If no day's balance covers what is left, the loop runs out and an empty string is
        // returned.
        cursor.close();
        return withdrawMessage.toString();
    }

    /**
     * Both statements use "if not exists", so calling this for an account that already has tables
     * leaves them unchanged.
     */
    void createTables(int selectedAccount) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(createCrDrTableSql(selectedAccount));
        db.execSQL(createMonthTableSql(selectedAccount));
    }

    /**
     * The three amounts are overwritten in place; if no row has this Rolldate, nothing changes.
     */
    void updateEntry(int rolldate, int creditAmt, int debitAmt, int balance,
			int selectedAccount) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("UPDATE CrDrTABLE" + tableSuffix(selectedAccount) + " SET Creditamt = " + creditAmt + ",Debitamt = " + debitAmt + ",Balance = " + balance + " WHERE Rolldate = " + rolldate);
		db.close(); // Closing database
	}

	/**
	 * Replaces all four figures of one month row; nothing changes if that Rolldate has no row.
	 */
	void updateMonthRow(int rolldate, int openBal, int crAMT, int drAmt,
			int closeBal, int selectedAccount) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("UPDATE MonthTABLE" + tableSuffix(selectedAccount) + " SET openbal = " + openBal + ",cr_tot = " + crAMT + ",dt_tot = " + drAmt + ",closebal = " + closeBal + " WHERE Rolldate = " + rolldate);
		db.close(); // Closing database
	}

	/**
	 * Returns 0 when the month has no row.
	 */
	int getClosingBalance(int rolldate, int selectedAccount) {
		int bal = 0;
		final String sql = "SELECT closebal FROM MonthTABLE" + tableSuffix(selectedAccount) + " WHERE Rolldate = " + rolldate;
		SQLiteDatabase db = this.getReadableDatabase();
		final Cursor cursor = db.rawQuery(sql , null);
		int n = cursor.getCount();
		if (n > 0)
		{
			cursor.moveToFirst();
			bal = cursor.getInt(0);
		}
		cursor.close();
		return bal;
	}

	/**
	 * Unlike sumBalance, the end day is excluded. An aggregate query always returns one row, and
	 * for an empty range SUM gives NULL.
	 */
	int sumBalanceUpTo(int startDate, int end, int selectedAccount) {
		int balance = 0;
		final String sql = "SELECT  SUM(Balance)  FROM CrDrTABLE" + tableSuffix(selectedAccount) + " where Rolldate >= " + startDate + " AND Rolldate < " + end;
		SQLiteDatabase db = this.getReadableDatabase();
		final Cursor cursor = db.rawQuery(sql , null);
		int n = cursor.getCount();
		if (n > 0)
		{
			cursor.moveToFirst();
			balance = cursor.getInt(0);
		}
		cursor.close();
		return balance;
	}

	/**
	 * Lists the four columns of every row, separated by " | ", one row per line. Both paths close
	 * the database.
	 */
	String listEntries(int selectedAccount) {
		SQLiteDatabase db = this.getReadableDatabase();
		final String query = "SELECT * FROM CrDrTABLE" + tableSuffix(selectedAccount);
		Cursor cursor = db.rawQuery(query, null);
		if (cursor.getCount() == 0)
		{
			cursor.close();
			db.close();
			return "no data found ";
		}
		else
		{
			cursor.moveToFirst();
			StringBuilder buffer = new StringBuilder();
			do
			{
				buffer.append(cursor.getString(0)).append(" | ");
				buffer.append(cursor.getString(1)).append(" | ");
				buffer.append(cursor.getString(2)).append(" | ");
				buffer.append(cursor.getString(3));
				buffer.append("\n");
			}
			while (cursor.moveToNext());
			cursor.close();
			db.close();
			return buffer.toString();
		}
	}

	/**
	 * Leaves openbal as it is and rewrites only the totals and the closing balance.
	 */
	void updateMonthTotals(int rolldate, int totalcreditAmt, int totaldebitAmt,
			int closeBal, int selectedAccount) {
		SQLiteDatabase db = this.getWritableDatabase();
		final String query = "UPDATE MonthTABLE" + tableSuffix(selectedAccount) + " SET cr_tot = " + totalcreditAmt + ",dt_tot = " + totaldebitAmt + ",closebal = " + closeBal + " WHERE Rolldate = " + rolldate;
		db.execSQL(query);
		db.close(); // Closing database
	}

	/**
	 * Runs once, when the database file is first created, and builds both tables for accounts 1 to
	 * 4.
	 */
	@Override
	public void onCreate( SQLiteDatabase db)
	{
		for(int i = 1; i < 5 ; i++){
			db.execSQL(createCrDrTableSql(i));
			db.execSQL(createMonthTableSql(i));
		}
	}

	/**
	 * Rolldate is the primary key, so an existing row for the same month is replaced as a whole.
	 */
	void insertMonthRow(int rolldate, int openBal, int crAMT, int drAmt, int closeBal, int selectedAccount) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("INSERT OR REPLACE INTO MonthTABLE" + tableSuffix(selectedAccount) + " ( Rolldate , openbal , cr_tot , dt_tot , closebal ) VALUES ( " + rolldate + " , " + openBal + " , " + crAMT + " , " + drAmt + " , " + closeBal + " )");
		db.close(); // Closing database
	}

	/**
	 * All stored data is discarded on a version change; onCreate then rebuilds empty tables.
	 */
	@Override
	public void onUpgrade(final SQLiteDatabase db,final int oldVersion,final int newVersion)
	{
		for(int i = 1; i < 5 ; i++){
			db.execSQL("DROP TABLE IF EXISTS CrDrTABLE" + tableSuffix(i));
		}
		for(int i = 1; i < 5 ; i++){
			db.execSQL("DROP TABLE IF EXISTS MonthTABLE" + tableSuffix(i));
		}
		onCreate(db);
	}

	/**
	 * Returns 0 when the month has no row.
	 */
	int getOpeningBalance(int rolldate, int selectedAccount) {
		int bal = 0;
		final String sql = "SELECT openbal FROM MonthTABLE" + tableSuffix(selectedAccount) + " WHERE Rolldate = " + rolldate;
		SQLiteDatabase db = this.getReadableDatabase();
		final Cursor cursor = db.rawQuery(sql , null);
		int n = cursor.getCount();
		if (n > 0)
		{
			cursor.moveToFirst();
			bal = cursor.getInt(0);
		}
		cursor.close();
		return bal;
	}

	/**
	 * Returns the same rows as queryEntries, and the caller closes the cursor in the same way.
	 */
	Cursor queryEntriesRange(int startDay, int endDay, int selectedAccount) {
		final String sql = "SELECT  * FROM CrDrTABLE" + tableSuffix(selectedAccount) + "  where Rolldate >= " + startDay + " AND Rolldate <= " + endDay;
		final SQLiteDatabase db = this.getReadableDatabase();
		return db.rawQuery(sql,null);
	}

	/**
	 * Rolldate is an integer primary key, so each day number holds at most one row.
	 */
	String createCrDrTableSql(int selectedAccount) {
		return "create table if not exists CrDrTABLE" + tableSuffix(selectedAccount) + "(Rolldate integer primary key autoincrement,Creditamt INTEGER,Debitamt INTEGER,Balance INTEGER);";
	}

	/**
	 * Inserts the day, or replaces the whole row if one already exists with this Rolldate.
	 */
	void insertEntry(int rolldate, int creditamt, int debitamt, int balance,	int selectedAccount)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("INSERT OR REPLACE INTO CrDrTABLE" + tableSuffix(selectedAccount) + " ( Rolldate , Creditamt , Debitamt , Balance ) VALUES ( " + rolldate + " , " + creditamt + " , " + debitamt + " , " + balance + " )");
		db.close(); // Closing database
	}

	/**
	 * Both bounds are inclusive; see sumBalanceUpTo for the exclusive-end form.
	 */
	int sumBalance(int startDay, int endDay, int selectedAccount)
	{
		int balance = 0;
		final String sql = "SELECT SUM(Balance) FROM CrDrTABLE" + tableSuffix(selectedAccount) + "  where Rolldate >= " + startDay + " AND Rolldate <= " + endDay;
		SQLiteDatabase db = this.getReadableDatabase();
		final Cursor cursor = db.rawQuery(sql , null);
		int n = cursor.getCount();
		if (n > 0)
		{
			cursor.moveToFirst();
			balance = cursor.getInt(0);
		}
		cursor.close();
		return balance;
	}

	/**
	 * Returns the month row keyed by rolldate; the caller closes the cursor.
	 */
	Cursor queryMonth(int rolldate, int selectedAccount) {
		final String sql = "SELECT * FROM MonthTABLE" + tableSuffix(selectedAccount) + " where Rolldate = " + rolldate;
		final SQLiteDatabase db = this.getReadableDatabase();
		return db.rawQuery(sql,null);
	}

	String createMonthTableSql(int selectedAccount) {
		return "create table if not exists MonthTABLE" + tableSuffix(selectedAccount) + "(Rolldate integer primary key autoincrement,openbal INTEGER,cr_tot INTEGER,dt_tot INTEGER,closebal INTEGER);";
	}

	/**
	 * Sums Creditamt over an inclusive day range.
	 */
	int sumCredits(int startDay, int endDay, int selectedAccount)
	{
		int total = 0;
		final String sql = "SELECT SUM(Creditamt) FROM CrDrTABLE" + tableSuffix(selectedAccount) + "  where Rolldate >= " + startDay + " AND Rolldate <= " + endDay;
		SQLiteDatabase db = this.getReadableDatabase();
		final Cursor cursor = db.rawQuery(sql , null);
		int n = cursor.getCount();
		if (n > 0)
		{
			cursor.moveToFirst();
			total = cursor.getInt(0);
		}
		cursor.close();
		return total;
	}

	/**
	 * position is matched directly against Rolldate.
	 */
	Cursor queryEntry(int position, int selectedAccount) {
		final String sql = "SELECT * FROM CrDrTABLE" + tableSuffix(selectedAccount) + " where Rolldate = " + position;
		final SQLiteDatabase db = this.getReadableDatabase();
		return db.rawQuery(sql,null);
	}

	/**
	 * Same output form as listEntries but with five columns. This method closes only the cursor,
	 * not the database.
	 */
	String listMonths(int selectedAccount) {
		SQLiteDatabase db = this.getReadableDatabase();
		final String query = "SELECT * FROM MonthTABLE" + tableSuffix(selectedAccount);
		final Cursor cursor = db.rawQuery(query, null);
		if (cursor.getCount() == 0)
		{
			cursor.close();
			return "no data found ";
		}
		else
		{
			cursor.moveToFirst();
			StringBuilder buffer = new StringBuilder();
			do
			{
				buffer.append(cursor.getString(0)).append(" | ");
				buffer.append(cursor.getString(1)).append(" | ");
				buffer.append(cursor.getString(2)).append(" | ");
				buffer.append(cursor.getString(3)).append(" | ");
				buffer.append(cursor.getString(4));
				buffer.append("\n");
			}
			while (cursor.moveToNext());
			cursor.close();
			return buffer.toString();
		}
	}

	int getMonthColumnCount(int selectedAccount) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("PRAGMA TABLE_INFO (MonthTABLE" + tableSuffix(selectedAccount) + ")", null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Sums Debitamt over an inclusive day range.
	 */
	int sumDebits(int startDay, int endDay, int selectedAccount)
	{
		int total = 0;
		final String sql = "SELECT SUM(Debitamt) FROM CrDrTABLE" + tableSuffix(selectedAccount) + "  where Rolldate >= " + startDay + " AND Rolldate <= " + endDay;
		SQLiteDatabase db = this.getReadableDatabase();
		final Cursor cursor = db.rawQuery(sql , null);
		int n = cursor.getCount();
		if (n > 0)
		{
			cursor.moveToFirst();
			total = cursor.getInt(0);
		}
		cursor.close();
		return total;
	}

	/**
	 * Counts the matching rows through the cursor's row count rather than with SQL COUNT.
	 */
	int countEntries(int start, int end, int selectedAccount) {
		final String sql = "SELECT  * FROM CrDrTABLE" + tableSuffix(selectedAccount) + "  where Rolldate >= " + start + " AND Rolldate <= " + end;
		final SQLiteDatabase db = this.getReadableDatabase();
		final Cursor cursor = db.rawQuery(sql,null);
		int n = cursor.getCount();
		cursor.close();
		return n;
	}
}
