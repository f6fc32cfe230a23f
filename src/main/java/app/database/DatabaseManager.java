/*
 * Keeps a personal money ledger in a local SQLite database with four tables: bucket for wallets,
 * history for transactions, expense_type and income_source. Callers construct the manager, call
 * open() to build the nested helper and get a writable handle, then use the add, get, update,
 * delete and addMoneyIn methods, and finally call close(). Transaction objects become column
 * values through the nested HistoryValues and are read back column by column into
 * TransactionRecord objects. The summary methods let SQL SUM the history rows per period and type,
 * then merge the per-type rows of each period into one summary object. Running totals for wallets,
 * expense types and income sources live in each row's money column and are changed by
 * read-then-write updates.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.enums.TransactionKind;
import app.model.ExpenseBucket;
import app.model.IncomeBucket;
import app.model.MonthlySummary;
import app.model.TransactionRecord;
import app.model.WalletBucket;
import app.model.YearlySummary;

import java.util.ArrayList;
import java.util.Calendar;

public class DatabaseManager {
    /**
     * Static, so every instance in the process shares it. The helper's onCreate sets it and
     * nothing here resets it, so once true, open() returns true for later instances as well.
     */
    private static boolean dataBaseCreated = false;
    /**
     * Handed to the helper in open() so it can locate the database file.
     */
    private final Context context;
    /**
     * Tag used by every Log.i and Log.e call in this class.
     */
    private String dbTag = "DataBase_ay_bay";
    /**
     * A new helper is built on each open(). close() closes it, and that also closes the handle the
     * helper opened.
     */
    private DatabaseHelper dbHelper;
    /**
     * Null until open() runs. The query methods use it without a null check, so open() must be
     * called before any of them.
     */
    private SQLiteDatabase database;

    /**
     * Only stores the context. No database work happens until open().
     */
    DatabaseManager(Context context) {
        this.context = context;
    }


    /**
     * Requires open() to have run first, because dbHelper is null before that.
     */
    void close() {
        dbHelper.close();
    }

    /**
     * Deletes by the record's id only. The affected-row count is not checked, so true means only
     * that no exception was thrown, even when no row had that id. Wallet and type totals that the
     * record changed are not reverted by this method.
     */
    boolean deleteHistory(TransactionRecord transactionRecord) {

        try {
            database.delete("history",
                    "id = " + transactionRecord.getId(), null);
        } catch (Exception exception) {
            Log.e(dbTag, "deleteAHistory: ", exception);
            return false;
        }
        return true;
    }


    /**
     * Overwrites every column that HistoryValues produces on the row with the record's id. The id
     * is not among those values, so it never changes. Returns true whenever no exception occurs,
     * even if no row matched.
     */
    boolean updateHistory(TransactionRecord transactionRecord) {

        try {
            database.update("history",
                    HistoryValues.toValues(transactionRecord), "id = " + transactionRecord.getId(), null);
        } catch (Exception exception) {
            Log.e(dbTag, "addABucket: ", exception);
            return false;
        }
        return true;
    }

     /**
      * Answers whether bucket id can pay the amount. The result is true when the stored balance
      * covers it or when credit_card is 1, which allows any amount. Example: balance 500 and
      * amount 300 gives true; balance 100 and amount 300 gives false unless credit_card is 1. An
      * unknown id or a read error gives false.
      */
     boolean isBucketCanExpense(int id, double money) {

        String[] columns = new String[]{
                "money",
                "credit_card",};

        Cursor cursor = database.query("bucket", columns, "id = " + id, null, null, null, null);

        try {

            // A freshly returned cursor reports isAfterLast only when the result has no rows, so
            // this catches an unknown id before moveToFirst.
            if (cursor.isAfterLast()) {
                cursor.close();
                return false;
            }
            cursor.moveToFirst();

            double dbMoney = cursor.getDouble(cursor.getColumnIndex("money"));
            int creditCard = cursor.getInt(cursor.getColumnIndex("credit_card"));
            cursor.close();

            // Equal is enough: a balance of 300 passes an amount of 300.
            if (dbMoney >= money || creditCard == 1) {
                return true;
            }
            return false;

        } catch (Exception e) {
            Log.e(dbTag, "isBucketCanExpenseThis: ", e);
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }


    }

    /**
     * True only after open() has produced a handle that has not since been closed.
     */
    boolean isOpen() {
        return database != null && database.isOpen();
    }

    /**
     * getWritableDatabase runs the helper's onCreate when the file does not exist yet, or
     * onUpgrade (which also ends in onCreate) when the stored version is lower. The return value
     * is the static flag that onCreate sets, so true means the schema was created at some point
     * during this process.
     */
    boolean open() {

        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();

        return dataBaseCreated;
    }

    /// "Flush" This Database use this method
    void createTables() {


        // History Table Generation

        database.execSQL("DROP TABLE IF EXISTS history");
        // history_type defaults to -2, which the summary loops' switches skip, so such a row only
        // adds its transaction_charge. bucket_id and type_from default to -1. day, month, year and
        // time are separate integers, so queries filter and sort on each one directly.
        String createHistoryTable =
                "CREATE TABLE history ( " +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "history_type INTEGER DEFAULT -2, " +
                        "money REAL NOT NULL DEFAULT 0, " +
                        "transaction_charge REAL DEFAULT 0, " +
                        "day INTEGER, " +
                        "month INTEGER, " +
                        "year INTEGER, " +
                        "time INTEGER, " +
                        "bucket_id INTEGER DEFAULT -1, " +
                        "note TEXT, " +
                        "type_from\tINTEGER DEFAULT -1 )";

        // Each table is dropped before its CREATE, so calling createTables erases every stored
        // row. These four definitions must stay the same as those in DatabaseHelper.onCreate,
        // because every query in this class reads the same column names.
        database.execSQL(createHistoryTable);



        // Bucket And Wallet Table Generation

        database.execSQL("DROP TABLE IF EXISTS bucket");

        // money holds the wallet's running balance. credit_card is stored as 0 or 1, and the
        // readers turn it into a boolean by comparing it with 1.
        String createBucketTable =
                "CREATE TABLE bucket ( " +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "name TEXT NOT NULL, " +
                        "note TEXT, " +
                        "icon TEXT, " +
                        "money REAL NOT NULL DEFAULT 0," +
                        "credit_card INTEGER DEFAULT 0" +
                        " )";

        database.execSQL(createBucketTable);



        // Income Source Type Table Generation

        database.execSQL("DROP TABLE IF EXISTS income_source");
        // income_source and expense_type share one layout. money holds each row's running total,
        // which the addMoneyIn methods adjust.
        String createIncomeSourceTable =
                "CREATE TABLE income_source ( " +
                        "id\tINTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "name\tTEXT NOT NULL, " +
                        "note TEXT, " +
                        "icon TEXT, " +
                        "money REAL NOT NULL DEFAULT 0  " +
                        " )";

        database.execSQL(createIncomeSourceTable);



        // Expense Type Table Generation

        database.execSQL("DROP TABLE IF EXISTS expense_type");
        String createExpenseTypeTable =
                "CREATE TABLE expense_type ( " +
                        "id\tINTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "name\tTEXT NOT NULL, " +
                        "note TEXT, " +
                        "icon TEXT, " +
                        "money REAL NOT NULL DEFAULT 0  " +
                        " )";

        database.execSQL(createExpenseTypeTable);

    }

    /**
     * Inserts a new history row. The id comes from AUTOINCREMENT because HistoryValues leaves it
     * out. insert reports failure as -1, and both that and an exception give false. Balances of
     * the wallet or type involved are not adjusted here.
     */
    boolean addHistory(TransactionRecord transactionRecord) {

        try {
            return database.insert("history", null, HistoryValues.toValues(transactionRecord)) != -1;

        } catch (Exception exception) {
            Log.e(dbTag, "addABucket: ", exception);
            return false;
        }
    }

    /**
     * Builds one YearlySummary per year, newest year first. SQL sums money and transaction_charge
     * per year and history_type, so one year can come back as several rows, one per type. The loop
     * merges consecutive rows that share a year.
     */
    ArrayList<YearlySummary> getYearlyHistories() {

        String mQuery = "" +   // Query to fetch Yearly Expense and Income
                "SELECT " +
                "history_type, " +
                "year, " +
                "sum(money) AS \"total_money\" ," +
                " sum(transaction_charge) AS \"total_transaction_charge\" " +
                "FROM history " +
                "GROUP BY " +
                "year, " +
                "history_type " +
                "ORDER BY " +
                "year " +
                "DESC " + ";";

        Log.i(dbTag, "getYearlyHistories mQuery: " + mQuery);

        long startTime = System.currentTimeMillis();


        Cursor c = database.rawQuery(mQuery, new String[]{});

        int indexOfTypeColumn = c.getColumnIndex("history_type");

        int indexOfYearColumn = c.getColumnIndex("year");
        int indexOfTotalMoneyColumn = c.getColumnIndex("total_money");
        int indexOfTotalTransactionChargeColumn = c.getColumnIndex("total_transaction_charge");

        c.moveToFirst();
        ArrayList<YearlySummary> list = new ArrayList<>();
        // The first summary is seeded with the current calendar year, so an empty table yields one
        // empty summary for this year. If the newest stored year differs, that empty summary is
        // still added first, as its own entry, when the first row is read.
        YearlySummary mCuurentYearlySummary = new YearlySummary();
        mCuurentYearlySummary.setYear(Calendar.getInstance().get(Calendar.YEAR));
        while (!c.isAfterLast()) {

            int mYear = c.getInt(indexOfYearColumn);
            // Example: rows (year y, type -1, total 300, charge 5) and (year y, type 1, total
            // 1000, charge 0) become one summary with expense 305 and income 1000. A row with
            // another year closes the current summary and starts a new one.
            if (mYear != mCuurentYearlySummary.getYear()) {
                list.add(mCuurentYearlySummary);
                mCuurentYearlySummary = new YearlySummary();
                mCuurentYearlySummary.setYear(mYear);
            }
            // Charges count as expense whatever the row's type, so a type 0 row adds only its
            // charges.
            mCuurentYearlySummary.addExpense(c.getDouble(indexOfTotalTransactionChargeColumn));
            switch (c.getInt(indexOfTypeColumn)) {

                case -1:
                    mCuurentYearlySummary.addExpense(c.getDouble(indexOfTotalMoneyColumn));

                    break;
                case 1:
                    mCuurentYearlySummary.addIncome(c.getDouble(indexOfTotalMoneyColumn));
                    break;
                default:
            }
            c.moveToNext();

        }
        // The summary being built is only added to the list when a new year appears, so the last
        // one is added here after the loop.
        list.add(mCuurentYearlySummary);
        Log.i(dbTag, "getYearlyHistories Total Item Found: " + list.size());
        Log.i(dbTag, "getYearlyHistories Time of Quary: " + (System.currentTimeMillis() - startTime) + "ms");
        c.close();
        return list;

    }

    /**
     * Reads one wallet by id into a WalletBucket, turning credit_card into a boolean by comparing
     * it with 1. Returns null when no row has the id or when reading throws.
     */
    WalletBucket getBucket(int id) {
        try {

            String[] columns = new String[]{
                    "id",
                    "name",
                    "money",
                    "note",
                    "icon",
                    "credit_card"
            };

            Cursor c = database.query("bucket", columns, "id = " + id, null, null, null, null);

            WalletBucket mBucket;
            if (c.isAfterLast()) {     // No wallet with this id
                c.close();
                return null;
            }
            int indexOfID = c.getColumnIndex("id");
            int indexOfName = c.getColumnIndex("name");
            int indexOfMoney = c.getColumnIndex("money");
            int indexOfNote = c.getColumnIndex("note");
            int indexOfIcon = c.getColumnIndex("icon");
            int indexOfCreditCard = c.getColumnIndex("credit_card");
            // The column indexes depend only on the projection, not on the row position, so
            // looking them up before moveToFirst is fine.
            c.moveToFirst();

            mBucket = new WalletBucket(

                    c.getInt(indexOfID),
                    c.getString(indexOfName),
                    c.getDouble(indexOfMoney),
                    c.getString(indexOfNote),
                    c.getString(indexOfIcon),
                    c.getInt(indexOfCreditCard) == 1

            );
            c.close();
            return mBucket;
        } catch (Exception e) {
            Log.e(dbTag, "getAWallet: ", e);
            return null;
        }


    }

    /**
     * Returns every history row as a TransactionRecord, newest first by year, then month, day and
     * time. An empty table gives an empty list, not null.
     */
    ArrayList<TransactionRecord> getAllHistories() {
        String[] columns = new String[]{
                "id",
                "history_type",
                "money",
                "transaction_charge",
                "day",
                "month",
                "year",
                "time",
                "bucket_id",
                "note",
                "type_from"
        };

        String orderBy = "year" + " " + "DESC" + ", " +
                "month" + " " + "DESC" + " , " +
                "day" + " " + "DESC" + " , " +
                "time" + " " + "DESC";

        Cursor c = database.query("history", columns, null, null, null, null, orderBy);
        ArrayList<TransactionRecord> list = new ArrayList<>();
        if (c.isAfterLast()) {
            c.close();
            return list;
        }

        int indexOfID = c.getColumnIndex("id");
        int indexOfMoney = c.getColumnIndex("money");
        int indexOfType = c.getColumnIndex("history_type");
        int indexOfDay = c.getColumnIndex("day");
        int indexOfMonth = c.getColumnIndex("month");
        int indexOfCharge = c.getColumnIndex("transaction_charge");
        int indexOfYear = c.getColumnIndex("year");
        int indexOfTime = c.getColumnIndex("time");
        int indexOfBucket = c.getColumnIndex("bucket_id");
        int indexOfNote = c.getColumnIndex("note");
        int indexOfTypeFrom = c.getColumnIndex("type_from");
        c.moveToFirst();

        while (!c.isAfterLast()) {
            // The constructor takes type_from before note, the reverse of the projection order.
            // Each value is fetched by its looked-up index, so the projection order does not
            // matter.
            list.add(new TransactionRecord(

                    c.getInt(indexOfID),
                    c.getInt(indexOfType),
                    c.getDouble(indexOfMoney),
                    c.getDouble(indexOfCharge),
                    c.getInt(indexOfDay),
                    c.getInt(indexOfMonth),
                    c.getInt(indexOfYear),
                    c.getInt(indexOfTime),
                    c.getInt(indexOfBucket),
                    c.getInt(indexOfTypeFrom),
                    c.getString(indexOfNote)


            ));

            c.moveToNext();
        }
        c.close();
        return list;
    }

    /**
     * Builds one MonthlySummary per month and year, newest first, from SQL sums per month, year
     * and history_type, merging consecutive rows with the same month and year. With
     * currentMonthEvenEmpty, the first summary is seeded from Calendar with today's month and
     * year, so an empty table still yields one empty entry.
     */
    ArrayList<MonthlySummary> getMonthlyHistories(boolean currentMonthEvenEmpty) {


        String mQuery = "" +   // Query to fetch Monthly Expense and Income
                "SELECT " +
                "history_type, " +
                "month, " +
                "year, " +
                "sum(money) AS \"total_money\" ," +
                " sum(transaction_charge) AS \"total_transaction_charge\" " +
                "FROM history " +
                "GROUP BY " +
                "month, " +
                "year, " +
                "history_type " +
                "ORDER BY " +
                "year DESC, " +
                "month " +
                "DESC " + ";";

        Log.i(dbTag, "getMonthlyHistories mQuery: " + mQuery);
        Cursor c = database.rawQuery(mQuery, new String[]{});

        int indexOfTypeColumn = c.getColumnIndex("history_type");
        int indexOfMonthColumn = c.getColumnIndex("month");

        int indexOfYearColumn = c.getColumnIndex("year");
        int indexOfTotalMoneyColumn = c.getColumnIndex("total_money");
        int indexOfTotalTransactionChargeColumn = c.getColumnIndex("total_transaction_charge");

        c.moveToFirst();
        ArrayList<MonthlySummary> list = new ArrayList<>();
        MonthlySummary mCurrentMonthSummary = new MonthlySummary();

        if (currentMonthEvenEmpty) {
            Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH counts January as 0. The seeded summary merges with the first row
            // only when both month and year equal the stored values. Otherwise the loop adds it as
            // a separate, empty entry.
            mCurrentMonthSummary.setMonth(calendar.get(Calendar.MONTH));
            mCurrentMonthSummary.setYear(calendar.get(Calendar.YEAR));
            if (c.isAfterLast()) {
                list.add(mCurrentMonthSummary);
                Log.i(dbTag, "getMonthlyHistories Total Item Found: " + list.size());
                c.close();
                return list;
            }

        } else {
            // Without the flag, an empty result gives an empty list. Otherwise the first row is
            // folded in here, so the loop starts with a summary that already has its month and
            // year.
            if (c.isAfterLast()) {
                Log.i(dbTag, "getMonthlyHistories Total Item Found: " + list.size());
                c.close();
                return list;
            }
            mCurrentMonthSummary.setMonth(c.getInt(indexOfMonthColumn));
            mCurrentMonthSummary.setYear(c.getInt(indexOfYearColumn));
            mCurrentMonthSummary.addExpense(c.getDouble(indexOfTotalTransactionChargeColumn));
            switch (c.getInt(indexOfTypeColumn)) {

                case -1:

                    mCurrentMonthSummary.addExpense(c.getDouble(indexOfTotalMoneyColumn));

                    break;
                case 1:

                    mCurrentMonthSummary.addIncome(c.getDouble(indexOfTotalMoneyColumn));
                    break;
                default:
            }

            c.moveToNext();

        }
        // Both branches share this loop. A row with a different month or year closes the current
        // summary and starts a new one.
        while (!c.isAfterLast()) {

            int _month = c.getInt(indexOfMonthColumn);
            int _year = c.getInt(indexOfYearColumn);

            if (_month != mCurrentMonthSummary.getMonth() || _year != mCurrentMonthSummary.getYear()) {
                list.add(mCurrentMonthSummary);

                mCurrentMonthSummary = new MonthlySummary();
            }

            // Setting month and year on every row changes nothing for a matching summary and fills
            // in a freshly created one.
            mCurrentMonthSummary.setMonth(_month);
            mCurrentMonthSummary.setYear(_year);

            // Charges are added as expense for every type, before the switch adds money as expense
            // for type -1 or income for type 1.
            mCurrentMonthSummary.addExpense(c.getDouble(indexOfTotalTransactionChargeColumn));

            switch (c.getInt(indexOfTypeColumn)) {

                case -1:
                    mCurrentMonthSummary.addExpense(c.getDouble(indexOfTotalMoneyColumn));

                    break;
                case 1:
                    mCurrentMonthSummary.addIncome(c.getDouble(indexOfTotalMoneyColumn));
                    break;
                default:
            }
            c.moveToNext();

        }
        // The last summary is never added inside the loop, so it is added here.
        list.add(mCurrentMonthSummary);
        Log.i(dbTag, "getMonthlyHistories Total Item Found: " + list.size());
        c.close();
        return list;

    }

    /**
     * Returns history rows for one day, one month or one whole year. A day other than -1 selects
     * on day, month and year together; otherwise month -1 selects the whole year; otherwise it
     * selects month and year. Example: day -1, month 3 and year y give "month = 3 and year = y".
     */
    ArrayList<TransactionRecord> getHistories(int day, int month, int year, int historyType) {

        String[] columns = new String[]{
                "id",
                "history_type",
                "money",
                "transaction_charge",
                "day",
                "month",
                "year",
                "time",
                "bucket_id",
                "note",
                "type_from"
        };

        String selection;
        if (day != -1) {

            selection = "day" + " = " + day + " and " +
                    "month" + " = " + month + " and " +
                    "year" + " = " + year;

        } else if (month == -1) {
            selection = "year" + " = " + year;

        } else {
            selection = "month" + " = " + month + " and " +
                    "year" + " = " + year;
        }
        // A historyType of -1, 0 or 1 keeps only that history type. Any other value, such as 2, keeps
        // all types.
        if (historyType >= -1 && historyType <= 1) {
            selection = selection + " and " + "history_type" + " = " + historyType;
        }


        // Year is left out of the sort because every branch of the selection fixes a single year.
        String orderBy = "month" + " " + "DESC" + " , " +
                "day" + " " + "DESC" + " , " +
                "time" + " " + "DESC";

        Cursor c = database.query("history", columns, selection, null, null, null, orderBy);
        ArrayList<TransactionRecord> list = new ArrayList<>();
        if (c.isAfterLast()) {
            c.close();
            return list;
        }

        int indexOfID = c.getColumnIndex("id");
        int indexOfMoney = c.getColumnIndex("money");
        int indexOfCharge = c.getColumnIndex("transaction_charge");
        int indexOfType = c.getColumnIndex("history_type");
        int indexOfDay = c.getColumnIndex("day");
        int indexOfMonth = c.getColumnIndex("month");
        int indexOfYear = c.getColumnIndex("year");
        int indexOfTime = c.getColumnIndex("time");
        int indexOfBucket = c.getColumnIndex("bucket_id");
        int indexOfNote = c.getColumnIndex("note");
        int indexOfTypeFrom = c.getColumnIndex("type_from");
        c.moveToFirst();

        while (!c.isAfterLast()) {
            list.add(new TransactionRecord(

                    c.getInt(indexOfID),
                    c.getInt(indexOfType),
                    c.getDouble(indexOfMoney),
                    c.getDouble(indexOfCharge),
                    c.getInt(indexOfDay),
                    c.getInt(indexOfMonth),
                    c.getInt(indexOfYear),
                    c.getInt(indexOfTime),
                    c.getInt(indexOfBucket),
                    c.getInt(indexOfTypeFrom),
                    c.getString(indexOfNote)


            ));

            c.moveToNext();
        }
        c.close();
        return list;
    }

    /**
     * Returns every wallet, highest balance first when order is true; otherwise no ORDER BY is
     * given. An empty table gives an empty list.
     */
    ArrayList<WalletBucket> getAllBuckets(boolean order) {
        //  This Method Return All the Buckets/Wallet.

        String[] columns = new String[]{
                "id",
                "name",
                "money",
                "note",
                "icon",
                "credit_card"
        };


        String orderBy = null;
        if (order) {

            orderBy = "money" + " " + "DESC" + " ";
        }

        Cursor c = database.query("bucket", columns, null, null, null, null, orderBy);
        ArrayList<WalletBucket> list = new ArrayList<>();
        if (c.isAfterLast()) {
            c.close();
            return list;
        }
        WalletBucket mBucket;

        int indexOfID = c.getColumnIndex("id");
        int indexOfName = c.getColumnIndex("name");
        int indexOfMoney = c.getColumnIndex("money");
        int indexOfNote = c.getColumnIndex("note");
        int indexOfIcon = c.getColumnIndex("icon");
        int indexOfCreditCard = c.getColumnIndex("credit_card");
        c.moveToFirst();

        while (!c.isAfterLast()) {
            mBucket = new WalletBucket(

                    c.getInt(indexOfID),
                    c.getString(indexOfName),
                    c.getDouble(indexOfMoney),
                    c.getString(indexOfNote),
                    c.getString(indexOfIcon),
                    c.getInt(indexOfCreditCard) == 1

            );
            list.add(mBucket);
            c.moveToNext();
        }
        c.close();
        return list;
    }

    /**
     * Writes name, icon, note and credit_card for the bucket with this id. money is left as
     * stored, and addMoneyInBucket changes it. Returns true whenever no exception occurs, even if
     * no row matched.
     */
    boolean updateBucket(WalletBucket mBucket) {

        try {
            ContentValues values = new ContentValues();

            values.put("name", mBucket.getName());
            // The icon column takes getIcon() and the note column takes getNote(). getBucket and
            // getAllBuckets read them back into the same constructor positions, so both sides must
            // change together.
            values.put("icon", mBucket.getIcon());
            values.put("note", mBucket.getNote());
            values.put("credit_card", mBucket.isCreditCard() ? 1 : 0);

            database.update("bucket", values, "id = " + mBucket.getId(), null);
            values.clear();
        } catch (Exception e) {
            Log.e(dbTag, "updateABucket: ", e);
            return false;
        }
        return true;
    }

    /**
     * Reads one expense type by id. Returns null for an unknown id or a read failure, and the
     * cursor is closed on both of those paths.
     */
    ExpenseBucket getExpenseType(int id) {
        //  This Method Return Expense Type Using ID.


        String[] columns = new String[]{
                "id",
                "name",
                "money",
                "note",
                "icon"
        };

        Cursor c = database.query("expense_type", columns, "id = " + id, null, null, null, null);
        ExpenseBucket mExpenseType;

        try {
            if (c.isAfterLast()) {     // No expense type with this id
                c.close();
                return null;
            }
            int indexOfID = c.getColumnIndex("id");
            int indexOfName = c.getColumnIndex("name");
            int indexOfMoney = c.getColumnIndex("money");
            int indexOfNote = c.getColumnIndex("note");
            int indexOfIcon = c.getColumnIndex("icon");
            c.moveToFirst();
            mExpenseType = new ExpenseBucket(c.getInt(indexOfID),
                    c.getString(indexOfName),
                    c.getDouble(indexOfMoney),
                    c.getString(indexOfNote),
                    c.getString(indexOfIcon));
            c.close();
            return mExpenseType;

        } catch (Exception e) {
            Log.e(dbTag, "getAExpenseType: ", e);

            if (c != null) {
                c.close();
            }
            return null;
        }
    }

    /**
     * Reads one income source by id, returning null when the id is unknown or any step throws.
     */
    IncomeBucket getIncomeSource(int id) {
        try {
            String[] columns = new String[]{
                    "id",
                    "name",
                    "money",
                    "note",
                    "icon"
            };

            Cursor c = database.query("income_source", columns, "id = " + id, null, null, null, null);
            IncomeBucket mIncomeSource;
            if (c.isAfterLast()) {     // No income source with this id
                c.close();
                return null;
            }
            int indexOfID = c.getColumnIndex("id");
            int indexOfName = c.getColumnIndex("name");
            int indexOfMoney = c.getColumnIndex("money");
            int indexOfNote = c.getColumnIndex("note");
            int indexOfIcon = c.getColumnIndex("icon");
            c.moveToFirst();
            mIncomeSource = new IncomeBucket(c.getInt(indexOfID),
                    c.getString(indexOfName),
                    c.getDouble(indexOfMoney),
                    c.getString(indexOfNote),
                    c.getString(indexOfIcon));
            c.close();
            return mIncomeSource;
        } catch (Exception e) {
            Log.e(dbTag, "getAIncomeSource: ", e);
            return null;
        }


    }

    /**
     * Returns history rows that match an optional date part plus one kind clause, newest first.
     * The date part uses day, month and year, or month and year, or year alone, depending on which
     * values are not -1. Each form ends with "and" so the kind clause can follow, and with year -1
     * the date part is empty. id is put into the clause as text.
     */
    ArrayList<TransactionRecord> getFilteredHistories(int day, int month, int year, TransactionKind kind, String id, int filterBy) {

        String[] columns = new String[]{
                "id",
                "history_type",
                "money",
                "transaction_charge",
                "day",
                "month",
                "year",
                "time",
                "bucket_id",
                "note",
                "type_from"
        };

        String selection = "";


        // Example: day -1, month 3 and year y give "month = 3 and year = y and ", and the kind
        // clause is appended after it.
        if (day != -1 && month != -1 && year != -1) {

            selection = "day" + " = " + day + " and " +
                    "month" + " = " + month + " and " +
                    "year" + " = " + year + " and ";
        } else if (month != -1 && year != -1) {
            selection = "month" + " = " + month + " and " +
                    "year" + " = " + year + " and ";
        } else if (year != -1) {
            selection = "year" + " = " + year + " and ";

        }

        // ExpenseType and IncomeSource match rows whose type_from is id, with history_type -1 for
        // expenses and 1 for income.
        switch (kind) {

            case ExpenseType:
                // id is placed into the clause as raw text, so it must be the numeric id as
                // text.
                selection = selection + "type_from" + " = " + id + " and " + "history_type" + " = " + -1;
                break;
            case IncomeSource:
                selection = selection + "type_from" + " = " + id + " and " + "history_type" + " = " + 1;
                break;
            case Wallet:
                // For Wallet, filterBy -1 or 1 matches rows whose bucket_id is id. Any other
                // filterBy also matches rows of history_type 0 whose type_from is id.
                if (filterBy == -1 || filterBy == 1) {

                    selection = selection + "bucket_id" + " = " + id;
                } else {
                    selection = selection + " ( " +
                            "bucket_id" + " = " + id + " or " +
                            "( " + "history_type" + " = " + 0 + " and " +
                            "type_from" + " = " + id + " )) ";
                }


                // filterBy -1, 0 or 1 then keeps only that history type. Example: filterBy 0 gives
                // "( bucket_id = id or ( history_type = 0 and type_from = id )) and history_type =
                // 0". filterBy 2 keeps the bracketed part with no type restriction.
                if (filterBy >= -1 && filterBy <= 1) {
                    selection = selection + " and " + "history_type" + " = " + filterBy;
                }


                break;
            // Matches rows whose type_from is id or that carry any charge above 0. Control then
            // falls into the empty default.
            case TransactionChargeExpense:
                selection = selection + "( " + "type_from" + " = " + id + " or " +
                        "transaction_charge" + " > " + 0 + " ) ";
            default:
        }

        String orderBy = "year" + " " + "DESC" + " , " +
                "month" + " " + "DESC" + " , " +
                "day" + " " + "DESC" + " , " +
                "time" + " " + "DESC";

        Cursor c = database.query("history", columns, selection, null, null, null, orderBy);
        ArrayList<TransactionRecord> list = new ArrayList<>();
        if (c.isAfterLast()) {
            c.close();
            return list;
        }

        int indexOfID = c.getColumnIndex("id");
        int indexOfMoney = c.getColumnIndex("money");
        int indexOfCharge = c.getColumnIndex("transaction_charge");

        int indexOfType = c.getColumnIndex("history_type");
        int indexOfDay = c.getColumnIndex("day");
        int indexOfMonth = c.getColumnIndex("month");
        int indexOfYear = c.getColumnIndex("year");
        int indexOfTime = c.getColumnIndex("time");
        int indexOfBucket = c.getColumnIndex("bucket_id");
        int indexOfNote = c.getColumnIndex("note");
        int indexOfTypeFrom = c.getColumnIndex("type_from");
        c.moveToFirst();

        while (!c.isAfterLast()) {
            list.add(new TransactionRecord(
                    c.getInt(indexOfID),
                    c.getInt(indexOfType),
                    c.getDouble(indexOfMoney),
                    c.getDouble(indexOfCharge),
                    c.getInt(indexOfDay),
                    c.getInt(indexOfMonth),
                    c.getInt(indexOfYear),
                    c.getInt(indexOfTime),
                    c.getInt(indexOfBucket),
                    c.getInt(indexOfTypeFrom),
                    c.getString(indexOfNote)


            ));

            c.moveToNext();
        }
        c.close();
        return list;

    }

    /**
     * Adds money to the stored total of one expense type. Returns false when no row has this id or
     * the update fails.
     */
    boolean addMoneyInExpenseType(int id, double money) {

        String[] columns = new String[]{
                "money"
        };
        // Read then write: the new total is the stored money plus the argument, so a negative
        // amount lowers it. Example: stored 120 and money 30 store 150.
        Cursor c = database.query("expense_type", columns, "id = " + id, null, null, null, null);
        try {

            if (c.isAfterLast()) {     // No expense type with this id

                c.close();
                return false;
            }
            c.moveToFirst();

            double mMoney = c.getDouble(c.getColumnIndex("money"));
            ContentValues values = new ContentValues();
            values.put("money", (mMoney + money));

            database.update("expense_type", values, "id = " + id, null);
        } catch (Exception exception) {
            Log.e(dbTag, "addAExpenseType: ", exception);
            c.close();
            return false;
        }
        // Closes the cursor on the success path. The not-found return and the catch close it
        // themselves.
        if (c != null) {
            c.close();
        }

        return true;


    }

    /**
     * Writes name, icon and note for the expense type with this id. Returns true whenever no
     * exception is thrown, including when no row has this id.
     */
    boolean updateExpenseType(ExpenseBucket mExpenseType) {

        try {
            ContentValues values = new ContentValues();

            values.put("name", mExpenseType.getName());
            // Same column mapping as buckets: icon holds getIcon() and note holds getNote().
            // money is not written here.
            values.put("icon", mExpenseType.getIcon());
            values.put("note", mExpenseType.getNote());

            database.update("expense_type", values, "id = " + mExpenseType.getId(), null);

        } catch (Exception e) {
            Log.e(dbTag, "updateAExpenseType: ", e);
            return false;
        }
        return true;
    }

    /**
     * Sums money over all buckets in SQL. An aggregate without GROUP BY returns exactly one row
     * even for an empty table, where SUM yields NULL.
     */
    double getTotalMoneyInBuckets() {


        Cursor c = database.rawQuery("" +   // Query to fetch the total money of all Buckets/Wallets
                "SELECT  " +
                "sum(money) AS \"total_money\" " +
                "FROM bucket ;", new String[]{});

        c.moveToFirst();
        if (c.isAfterLast()) {
            c.close();
            return 0.0;
        }
        double totalMoney = c.getDouble(c.getColumnIndex("total_money"));
        c.close();
        return totalMoney;

    }

    /**
     * Returns the file path of the open database. open() must have run first.
     */
    public String getDatabasePath() {
        return database.getPath();
    }

    /**
     * Deletes only the expense type row. History rows whose type_from refers to it stay as they
     * are. Returns true unless an exception is thrown, even for an unknown id.
     */
    boolean deleteExpenseType(int id) {
        try {
            database.delete("expense_type",
                    "id = " + id, null);
        } catch (Exception exception) {
            Log.e(dbTag, "deleteAExpenseType: ", exception);
            return false;
        }
        return true;
    }

    /**
     * Returns true whenever no exception occurs, even if no income source has this id.
     */
    boolean updateIncomeSource(IncomeBucket mIncomeSource) {
        try {
            ContentValues values = new ContentValues();

            values.put("name", mIncomeSource.getName());
            // Same column mapping as buckets: icon holds getIcon() and note holds getNote().
            // money is not written here.
            values.put("icon", mIncomeSource.getIcon());
            values.put("note", mIncomeSource.getNote());

            database.update("income_source", values, "id = " + mIncomeSource.getId(), null);
        } catch (Exception e) {
            Log.e(dbTag, "updateAIncomeSource: ", e);
            return false;
        }
        return true;
    }

    /**
     * Adds money to the stored total of one income source. Returns false when no row has this id or
     * the update fails.
     */
    boolean addMoneyInIncomeSource(int id, double money) {
        try {
            String[] columns = new String[]{
                    "money"
            };
            Cursor c = database.query("income_source", columns, "id = " + id, null, null, null, null);
            if (c.isAfterLast()) {     // No income source with this id
                c.close();
                return false;
            }
            c.moveToFirst();

            double mMoney = c.getDouble(c.getColumnIndex("money"));
            ContentValues values = new ContentValues();
            // Example: stored 500 and money 200 store 700. A negative amount subtracts. The cursor
            // is closed before the update is run.
            values.put("money", (mMoney + money));
            c.close();
            database.update("income_source", values, "id = " + id, null);
        } catch (Exception e) {
            Log.e(dbTag, "addMoneyInAIncomeSource: ", e);
            return false;
        }
        return true;
    }

    /**
     * Returns every income source, highest total first when order is true. An empty table gives an
     * empty list.
     */
    ArrayList<IncomeBucket> getAllIncomeSources(boolean order) {

        String[] columns = new String[]{
                "id",
                "name",
                "money",
                "note",
                "icon"
        };


        String orderBy = null;
        if (order) {

            orderBy = "money" + " " + "DESC" + " ";
        }
        Cursor c = database.query("income_source", columns, null, null, null, null, orderBy);
        ArrayList<IncomeBucket> list = new ArrayList<>();
        if (c.isAfterLast()) {
            c.close();
            return list;
        }

        IncomeBucket mIncomeSource;

        int indexOfID = c.getColumnIndex("id");
        int indexOfName = c.getColumnIndex("name");
        int indexOfMoney = c.getColumnIndex("money");
        int indexOfNote = c.getColumnIndex("note");
        int indexOfIcon = c.getColumnIndex("icon");
        c.moveToFirst();

        while (!c.isAfterLast()) {
            mIncomeSource = new IncomeBucket(
                    c.getInt(indexOfID),
                    c.getString(indexOfName),
                    c.getDouble(indexOfMoney),
                    c.getString(indexOfNote),
                    c.getString(indexOfIcon)
            );
            list.add(mIncomeSource);
            c.moveToNext();
        }
        c.close();
        return list;
    }


    /**
     * Deletes only the income source row and leaves history rows that refer to it. Returns true
     * unless an exception is thrown.
     */
    boolean deleteIncomeSource(int id) {
        try {
            database.delete("income_source",
                    "id = " + id, null);
        } catch (Exception exception) {
            Log.e(dbTag, "deleteAIncomeSource: ", exception);
            return false;
        }
        return true;
    }


    /**
     * Works like getMonthlyHistories without the current-month seed, but is limited to one year.
     * Months are sorted ascending when order is true and descending otherwise. A year with no rows
     * gives an empty list.
     */
    ArrayList<MonthlySummary> getMonthlyHistoriesOfYear(int year, boolean order) {

        // year is an int appended to the SQL text, so only its numeric value reaches the query.
        String mQuery = "" +   // Query to fetch Monthly Expense and Income of a Year
                "SELECT " +
                "history_type, " +
                "month, " +
                "year, " +
                "sum(money) AS \"total_money\" ," +
                " sum(transaction_charge) AS \"total_transaction_charge\" " +
                "FROM history " +
                "where year = " + year + " " +
                "GROUP BY " +
                "month, " +
                "year, " +
                "history_type " +
                "ORDER BY " +
                "year DESC, " +
                "month" +
                (order ? " ASC ;" : " DESC ;");
        Log.i(dbTag, "getMonthlyHistories mQuery: " + mQuery);
        Cursor c = database.rawQuery(mQuery, new String[]{});

        int indexOfTypeColumn = c.getColumnIndex("history_type");
        int indexOfMonthColumn = c.getColumnIndex("month");

        int indexOfYearColumn = c.getColumnIndex("year");
        int indexOfTotalMoneyColumn = c.getColumnIndex("total_money");
        int indexOfTotalTransactionChargeColumn = c.getColumnIndex("total_transaction_charge");

        c.moveToFirst();
        ArrayList<MonthlySummary> list = new ArrayList<MonthlySummary>();
        MonthlySummary mCurrentMonthSummary = new MonthlySummary();

        if (c.isAfterLast()) {
            Log.i(dbTag, "getMonthlyHistories Total Item Found: " + list.size());
            c.close();
            return list;
        } else {

            mCurrentMonthSummary.setMonth(c.getInt(indexOfMonthColumn));
            mCurrentMonthSummary.setYear(c.getInt(indexOfYearColumn));
            mCurrentMonthSummary.addExpense(c.getDouble(indexOfTotalTransactionChargeColumn));
            switch (c.getInt(indexOfTypeColumn)) {

                case -1:
                    mCurrentMonthSummary.addExpense(c.getDouble(indexOfTotalMoneyColumn));

                    break;
                case 1:

                    mCurrentMonthSummary.addIncome(c.getDouble(indexOfTotalMoneyColumn));
                    break;
                default:
            }

            c.moveToNext();

        }
        // Same merge as in getMonthlyHistories: rows come one per type, so consecutive rows with
        // the same month fold into one summary. Since the year is fixed, only the month changes
        // between groups.
        while (!c.isAfterLast()) {

            int _month = c.getInt(indexOfMonthColumn);
            int _year = c.getInt(indexOfYearColumn);

            if (_month != mCurrentMonthSummary.getMonth() || _year != mCurrentMonthSummary.getYear()) {
                list.add(mCurrentMonthSummary);
                mCurrentMonthSummary = new MonthlySummary();
            }

            mCurrentMonthSummary.setMonth(_month);
            mCurrentMonthSummary.setYear(_year);
            // Charges count as expense for every type, and money counts as expense for type -1 or
            // income for type 1.
            mCurrentMonthSummary.addExpense(c.getDouble(indexOfTotalTransactionChargeColumn));
            switch (c.getInt(indexOfTypeColumn)) {

                case -1:
                    mCurrentMonthSummary.addExpense(c.getDouble(indexOfTotalMoneyColumn));

                    break;
                case 1:
                    mCurrentMonthSummary.addIncome(c.getDouble(indexOfTotalMoneyColumn));
                    break;
                default:
            }
            c.moveToNext();

        }
        list.add(mCurrentMonthSummary);
        Log.i(dbTag, "getMonthlyHistories Total Item Found: " + list.size());
        c.close();
        return list;
    }

    int addBucket(WalletBucket mBucket) {

        // This MethOd Return -1 if Insert Failed
        // Return the ID of Insert Bucket if Insert Successful
        try {

            int newID;
            String[] columns = new String[]{
                    "name"
            };
            // The name check uses LIKE, which in SQLite ignores ASCII case and treats % and _ as
            // wildcards, so "Cash" and "cash" count as the same name. The name is passed as a
            // bound argument rather than placed in the SQL text.
            Cursor c = database.query("bucket", columns, "name like ?", new String[]{String.valueOf(mBucket.getName())}, null, null, null);

            if (!c.isAfterLast()) {     // There Is a Bucket/Wallet has this Name This Name is already in Database.
                c.close();
                return -1;
            } else {     // There Is Not a Bucket/Wallet has this Name name for This Bucket/Wallet.

                ContentValues values = new ContentValues();
                values.put("name", mBucket.getName());
                values.put("money", mBucket.getMoney());
                // Same column mapping as updateBucket: note holds getNote() and icon holds
                // getIcon().
                values.put("note", mBucket.getNote());
                values.put("icon", mBucket.getIcon());
                values.put("credit_card", mBucket.isCreditCard() ? 1 : 0);

                // insert returns the new row id, or -1 on failure, and the cast to int keeps -1 as
                // -1. The starting balance comes from the object's money.
                newID = (int) database.insert("bucket", null, values);
                c.close();
                return newID;
            }

        } catch (Exception exception) {
            Log.e(dbTag, "addABucket: ", exception);
            return -1;
        }


    }

    /**
     * Read-modify-write on the stored balance. Pass a negative amount to subtract. Returns false
     * when no bucket has this id or the update fails.
     */
    boolean addMoneyInBucket(int id, double money) {

        String[] columns = new String[]{
                "money"
        };
        Cursor c = database.query("bucket", columns, "id = " + id, null, null, null, null);
        try {

            if (c.isAfterLast()) {     // No Bucket/Wallet with this id

                c.close();
                return false;
            }
            c.moveToFirst();

            // Example: stored 200 and money -50 store 150. credit_card is not consulted here, so
            // the balance can go below zero; isBucketCanExpense is the separate check.
            double mMoney = c.getDouble(c.getColumnIndex("money"));
            ContentValues values = new ContentValues();
            values.put("money", (mMoney + money));

            database.update("bucket", values, "id = " + id, null);
        } catch (Exception exception) {
            Log.e(dbTag, "addMoneyInABucket: ", exception);
            c.close();
            return false;
        }
        // Closes the cursor on the success path. The not-found return and the catch close it
        // themselves.
        if (c != null) {
            c.close();
        }


        return true;
    }

    /**
     * Deletes only the bucket row. History rows whose bucket_id points to it are not removed, and
     * the method returns true unless an exception is thrown.
     */
    boolean deleteBucket(int id) {
        try {
            database.delete("bucket",
                    "id = " + id, null);
        } catch (Exception exception) {
            Log.e(dbTag, "deleteAWallet: ", exception);
            return false;
        }
        return true;
    }

    /**
     * Returns -1 when LIKE finds an existing name, matching ASCII letters regardless of case.
     * Otherwise it inserts the type with the object's starting money and returns the new id, or -1
     * when insert fails or a step throws.
     */
    int addExpenseType(ExpenseBucket mExpenseType) {
        String[] columns = new String[]{
                "name"
        };
        Cursor c = database.query("expense_type", columns, "name like ?", new String[]{String.valueOf(mExpenseType.getName())}, null, null, null);

        try {

            if (!c.isAfterLast()) {     // There Is a expense has this type name . Expense Type Name is already in Database.
                c.close();
                return -1;
            }

            ContentValues values = new ContentValues();
            values.put("name", mExpenseType.getName());
            values.put("money", mExpenseType.getMoney());
            values.put("note", mExpenseType.getNote());
            values.put("icon", mExpenseType.getIcon());

            int newID = (int) database.insert("expense_type", null, values);
            c.close();
            return newID;


        } catch (Exception exception) {
            Log.e(dbTag, "addAExpenseType: ", exception);
            if (c != null) {
                c.close();
            }
            return -1;
        }
    }

    /**
     * Finds an expense type by name with LIKE and adds money to its total. When several rows
     * match, only the first returned row is updated. Returns false when no name matches or a step
     * throws.
     */
    boolean addMoneyInExpenseTypeByName(String expenseTypeName, double money) {

        boolean status = false;
        String[] columns = new String[]{
                "money",
                "id"
        };
        Cursor c = database.query("expense_type", columns, "name like ?", new String[]{String.valueOf(expenseTypeName)}, null, null, null);
        try {

            if (c.isAfterLast()) {     // No expense type with this name

                c.close();
                return false;
            }
            c.moveToFirst();

            double mMoney = c.getDouble(c.getColumnIndex("money"));
            // The update uses the id read back here, so only that one row changes even when the
            // name pattern matches several.
            int newID = c.getInt(c.getColumnIndex("id"));

            ContentValues values = new ContentValues();
            values.put("money", (mMoney + money));

            database.update("expense_type", values, "id = " + newID, null);
            status = true;
        } catch (Exception exception) {
            Log.e(dbTag, "addAExpenseType: ", exception);
            if (c != null) {
                c.close();
            }
            return false;
        }

        c.close();
        return status;
    }

    /**
     * Returns every expense type, highest total first when order is true. An empty table gives an
     * empty list.
     */
    ArrayList<ExpenseBucket> getAllExpenseTypes(boolean order) {
        //  This Method Return All the Expense Types.
        String[] columns = new String[]{
                "id",
                "name",
                "money",
                "note",
                "icon"
        };

        String orderBy = null;
        if (order) {

            orderBy = "money" + " " + "DESC" + " ";
        }

        Cursor c = database.query("expense_type", columns, null, null, null, null, orderBy);
        ArrayList<ExpenseBucket> list = new ArrayList<>();
        if (c.isAfterLast()) {
            c.close();
            return list;
        }

        ExpenseBucket mExpenseType;

        int indexOfID = c.getColumnIndex("id");
        int indexOfName = c.getColumnIndex("name");
        int indexOfMoney = c.getColumnIndex("money");
        int indexOfNote = c.getColumnIndex("note");
        int indexOfIcon = c.getColumnIndex("icon");
        c.moveToFirst();

        while (!c.isAfterLast()) {
            mExpenseType = new ExpenseBucket(
                    c.getInt(indexOfID),
                    c.getString(indexOfName),
                    c.getDouble(indexOfMoney),
                    c.getString(indexOfNote),
                    c.getString(indexOfIcon)
            );
            list.add(mExpenseType);
            c.moveToNext();
        }
        c.close();
        return list;

    }

    /**
     * Returns -1 when LIKE finds an existing name, ignoring ASCII case. Otherwise it inserts the
     * source with the object's starting money and returns the new id, or -1 on failure.
     */
    int addIncomeSource(IncomeBucket mIncomeSource) {

        String[] columns = new String[]{
                "name"
        };
        Cursor c = database.query("income_source", columns, "name like ?", new String[]{String.valueOf(mIncomeSource.getName())}, null, null, null);
        try {

            if (!c.isAfterLast()) {     // An income source with this name is already in Database.
                c.close();
                return -1;
            }


            ContentValues values = new ContentValues();
            values.put("name", mIncomeSource.getName());
            values.put("money", mIncomeSource.getMoney());
            values.put("note", mIncomeSource.getNote());
            values.put("icon", mIncomeSource.getIcon());

            int id = (int) database.insert("income_source", null, values);
            c.close();
            return id;


        } catch (Exception exception) {
            Log.e(dbTag, "addABucket: ", exception);
            if (c != null) {
                c.close();
            }
            return -1;
        }
    }

    /**
     * Opens or creates the database file at schema version 1. SQLiteOpenHelper calls onCreate when
     * the file is new and onUpgrade when the requested version is higher than the stored one.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, "ay_bay_hisab_dairy", null, 1);
        }


        /**
         * Creates all four tables and then sets the outer static flag that open() returns. The
         * definitions repeat those in createTables and must change together with them.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

            String createBucketTable =
                    "CREATE TABLE bucket ( " +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "name TEXT NOT NULL, " +
                            "note TEXT, " +
                            "icon TEXT, " +
                            "money REAL NOT NULL DEFAULT 0," +
                            "credit_card INTEGER DEFAULT 0" +
                            " )";
            db.execSQL(createBucketTable);
            String createHistoryTable =
                    "CREATE TABLE history ( " +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "history_type INTEGER DEFAULT -2, " +
                            "money REAL NOT NULL DEFAULT 0, " +
                            "transaction_charge REAL DEFAULT 0, " +
                            "day INTEGER, " +
                            "month INTEGER, " +
                            "year INTEGER, " +
                            "time INTEGER, " +
                            "bucket_id INTEGER DEFAULT -1, " +
                            "note TEXT, " +
                            "type_from\tINTEGER DEFAULT -1 )";

            db.execSQL(createHistoryTable);


            // Expense Type Table Generation

            String createExpenseTypeTable =
                    "CREATE TABLE expense_type ( " +
                            "id\tINTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "name\tTEXT NOT NULL, " +
                            "note TEXT, " +
                            "icon TEXT, " +
                            "money REAL NOT NULL DEFAULT 0  " +
                            " )";

            db.execSQL(createExpenseTypeTable);


            // Income Source Type Table Generation

            String createIncomeSourceTable =
                    "CREATE TABLE income_source ( " +
                            "id\tINTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "name\tTEXT NOT NULL, " +
                            "note TEXT, " +
                            "icon TEXT, " +
                            "money REAL NOT NULL DEFAULT 0  " +
                            " )";

            db.execSQL(createIncomeSourceTable);


            dataBaseCreated = true;

        }

        /**
         * Any version increase drops every table and rebuilds the schema through onCreate, so
         * stored data is discarded rather than migrated.
         */
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS bucket");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS history");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS expense_type");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS income_source");
            onCreate(sqLiteDatabase);

        }
    }

    /**
     * Turns a TransactionRecord into history column values, used by addHistory for inserts and by
     * updateHistory for updates.
     */
    private static class HistoryValues {

        static ContentValues toValues(TransactionRecord transactionRecord) {

            // id is never put, so an insert lets AUTOINCREMENT assign it and an update leaves it
            // unchanged. getWallet fills bucket_id and getTypeFrom fills type_from.
            ContentValues values = new ContentValues();

            values.put("history_type", transactionRecord.getType());
            values.put("money", transactionRecord.getMoney());
            values.put("day", transactionRecord.getDay());
            values.put("month", transactionRecord.getMonth());
            values.put("transaction_charge", transactionRecord.getTransactionCharge());
            values.put("year", transactionRecord.getYear());
            values.put("time", transactionRecord.getTime());
            values.put("bucket_id", transactionRecord.getWallet());
            values.put("note", transactionRecord.getNote());
            values.put("type_from", transactionRecord.getTypeFrom());
            return values;
        }

    }

}
