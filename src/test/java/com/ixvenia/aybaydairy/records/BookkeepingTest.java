/*
 * Each test starts at the main screen through AppDriver.launchToMain, then adds three wallets
 * (Cash holding 1000, Bank 0, and Card 0 with the credit-card flag set), one expense type and one
 * income source, and keeps their ids for the records. assertTotals prints every wallet, expense
 * type and income source with its money on one line, so each check compares the whole ledger at
 * once.
 */
package com.ixvenia.aybaydairy.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvenia.aybaydairy.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.Calendar;

import app.database.DataManager;
import app.model.ExpenseBucket;
import app.model.IncomeBucket;
import app.model.TransactionRecord;
import app.model.WalletBucket;

/**
 * The data layer's bookkeeping rules, driven through DataManager's public API: each record keeps
 * the stored money of wallets, income sources and expense types (and the built-in transaction
 * charge type) in step, and the summaries group the records by month and year.
 */
@RunWith(RobolectricTestRunner.class)
public class BookkeepingTest {

    /**
     * Ids returned by DataManager's add methods; records take them as their wallet and as their
     * type, source or target wallet.
     */
    private int cash, bank, card, food, salary;

    @Before
    public void start() {
        AppDriver.launchToMain();
        cash = DataManager.addWallet(new WalletBucket("Cash", 1000, "", "ic_bucket1", false));
        bank = DataManager.addWallet(new WalletBucket("Bank", 0, "", "ic_bucket2", false));
        card = DataManager.addWallet(new WalletBucket("Card", 0, "", "ic_bucket3", true));
        food = DataManager.addExpenseType(new ExpenseBucket("Food", "", "ic_expense2"));
        salary = DataManager.addIncomeSource(new IncomeBucket("Salary", "", "ic_income1"));
    }

    @Test
    public void recordsKeepTheStoredTotalsInStep() {
        // Expense (type -1) of 100 plus charge 5 from Cash: 1000 - 105 = 895, Food gets 100 and
        // the charge total 5.
        TransactionRecord expense = add(record(-1, 100, 5, cash, food, 10, 4, 2024));
        assertTotals("Cash 895.0 Bank 0.0 Card 0.0 | Transaction Charge 5.0 Food 100.0 | Salary 0.0");
        // Income (type 1) of 500 into Cash: 895 + 500 = 1395.
        TransactionRecord income = add(record(1, 500, 0, cash, salary, 11, 4, 2024));
        assertTotals("Cash 1395.0 Bank 0.0 Card 0.0 | Transaction Charge 5.0 Food 100.0 | Salary 500.0");
        // Transfer (type 0) of 200 with charge 10: Cash 1395 - 210 = 1185, Bank gets 200, charges
        // 5 + 10 = 15.
        DataManager.addTransaction(record(0, 200, 10, cash, bank, 12, 4, 2024));
        assertTotals("Cash 1185.0 Bank 200.0 Card 0.0 | Transaction Charge 15.0 Food 100.0 | Salary 500.0");

        // the update takes the old expense back from Cash and books the new one on Bank
        TransactionRecord changed = record(-1, 150, 5, bank, food, 10, 4, 2024);
        changed.setId(expense.getId());
        DataManager.updateTransaction(expense, changed);
        // Cash gets 105 back (1185 + 105 = 1290), Bank pays 150 + 5 (200 - 155 = 45), Food goes
        // from 100 to 150 and the charge total stays 15.
        assertTotals("Cash 1290.0 Bank 45.0 Card 0.0 | Transaction Charge 15.0 Food 150.0 | Salary 500.0");
        // Deleting the income takes its 500 back out of Cash: 1290 - 500 = 790.
        DataManager.deleteHistory(income);
        assertTotals("Cash 790.0 Bank 45.0 Card 0.0 | Transaction Charge 15.0 Food 150.0 | Salary 0.0");
        // The update replaced the expense instead of adding one, leaving it and the transfer.
        assertEquals(2, DataManager.getTransactionRecords().size());
    }

    @Test
    public void onlyACreditCardMayPayMoreThanItHolds() {
        assertTrue(DataManager.hasBalance(cash, 1000));
        // The check is inclusive: exactly the 1000 held passes, half a unit more does not.
        assertFalse(DataManager.hasBalance(cash, 1000.5));
        assertFalse(DataManager.hasBalance(bank, 1));
        // The card holds 0 yet may pay 80, and its money goes negative.
        assertTrue(DataManager.hasBalance(card, 80));
        DataManager.addTransaction(record(-1, 80, 0, card, food, 1, 0, 2024));
        assertTotals("Cash 1000.0 Bank 0.0 Card -80.0 | Transaction Charge 0.0 Food 80.0 | Salary 0.0");
    }

    @Test
    public void askingWhetherAWalletCanPayLeavesNoCursorOpen() {
        // each cursor holds a CursorWindow, whose CloseGuard stays open until the cursor is closed
        int open = ShadowCloseGuard.getErrors().size();
        DataManager.hasBalance(cash, 1000);
        // Also asked for a wallet id that was never stored.
        DataManager.hasBalance(-1, 1);
        // Only CloseGuard errors raised by these two calls can fail the check.
        assertTrue("a cursor was left open", ShadowCloseGuard.getErrors().size() <= open);
    }

    @Test
    public void summariesGroupRecordsByMonthAndYearWithChargesAsExpense() {
        // Months are Calendar's zero-based months: 11 is December, 0 January, 2 March.
        DataManager.addTransaction(record(-1, 100, 5, cash, food, 20, 11, 2023));
        DataManager.addTransaction(record(1, 300, 0, cash, salary, 5, 0, 2024));
        DataManager.addTransaction(record(-1, 40, 0, cash, food, 9, 0, 2024));
        DataManager.addTransaction(record(0, 50, 2, cash, bank, 28, 0, 2024));
        DataManager.addTransaction(record(1, 70, 0, cash, salary, 3, 2, 2024));

        // Newest month first. January 2024 counts the 40 expense plus the transfer's 2 charge as
        // 42, but not the 50 moved; December 2023 counts 100 + 5 = 105.
        assertEquals("month: 2 year: 2024 yearlyIncome: 70.0 yearlyExpense0.0, "
                        + "month: 0 year: 2024 yearlyIncome: 300.0 yearlyExpense42.0, "
                        + "month: 11 year: 2023 yearlyIncome: 0.0 yearlyExpense105.0",
                String.valueOf(DataManager.getMonthlySummaries(false)).replaceAll("^\\[|]$", ""));
        // The yearly list starts with the current year at zero, then the years with records,
        // newest first; 2024 sums 300 + 70 = 370 income.
        String current = "Year: " + Calendar.getInstance().get(Calendar.YEAR) + " yearlyIncome: 0.0 yearlyExpense0.0, ";
        assertEquals("[" + current + "Year: 2024 yearlyIncome: 370.0 yearlyExpense42.0, Year: 2023 yearlyIncome: 0.0 yearlyExpense105.0]",
                String.valueOf(DataManager.getYearlySummaries()));
        // a year's months, oldest first
        assertEquals("[month: 0 year: 2024 yearlyIncome: 300.0 yearlyExpense42.0, month: 2 year: 2024 yearlyIncome: 70.0 yearlyExpense0.0]",
                String.valueOf(DataManager.getMonthlySummaries(2024, true)));
    }

    private static TransactionRecord record(int type, double money, double charge, int wallet, int typeFrom, int day, int month, int year) {
        // Day, zero-based month and year are passed in that order; the note is empty.
        return new TransactionRecord(0, type, money, charge, day, month, year, 600, wallet, typeFrom, "");
    }

    /** Adds the record and gives it the id it was stored under. */
    private static TransactionRecord add(TransactionRecord record) {
        assertTrue(DataManager.addTransaction(record));
        // The largest stored id is taken as the new record's, which holds as long as each new
        // record gets a higher id than those before it.
        for (TransactionRecord stored : DataManager.getTransactionRecords()) {
            record.setId(Math.max(record.getId(), stored.getId()));
        }
        return record;
    }

    private static void assertTotals(String expected) {
        StringBuilder totals = new StringBuilder();
        // Wallets, then expense types, then income sources, each as name and money separated by
        // spaces, the groups split by |.
        for (WalletBucket w : DataManager.getWallets(false)) totals.append(w.getName()).append(' ').append(w.getMoney()).append(' ');
        totals.append("| ");
        for (ExpenseBucket e : DataManager.getExpenseTypes(false)) totals.append(e.getName()).append(' ').append(e.getMoney()).append(' ');
        totals.append("| ");
        for (IncomeBucket i : DataManager.getIncomeSources(false)) totals.append(i.getName()).append(' ').append(i.getMoney()).append(' ');
        assertEquals(expected, totals.toString().trim());
    }
}
