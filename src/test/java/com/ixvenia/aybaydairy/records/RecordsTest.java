/*
 * Drives the app's screens in Robolectric the way a user would: taps views, fills the add forms
 * and pickers, then checks both what DataManager stored and what the month and year cards, the
 * history list, its charts and the report dialog show. Most tests first run enterRecords, which
 * creates two wallets, an expense type and an income source through the pickers and saves an
 * expense, an income and a transfer dated in the previous month. Each tap is followed by
 * AppDriver.idle(1), so posted work and fragment transactions finish before the next assertion.
 */
package com.ixvenia.aybaydairy.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixvenia.aybaydairy.AppDriver;
import com.ixvenia.aybaydairy.ui.activities.HistoryListActivity;
import com.ixvenia.aybaydairy.ui.activities.MainActivity;
import com.ixvenia.aybaydairy.ui.customView.ExpandableLinearLayout;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.database.DataManager;
import app.history.entry.AddBucketFragment;
import app.history.entry.AddExpenseTypeFragment;
import app.history.entry.AddHistoryFragment;
import app.history.entry.AddIncomeSourceFragment;
import app.history.entry.ChooseGadgetDialog;
import app.history.entry.ChooseIconDialog;
import app.history.entry.ReportDialog;
import app.util.AppUtils;
import app.util.PreferenceKeys;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * Robolectric builds a 400dp wide, 3000dp tall screen; the height gives the RecyclerViews room to
 * lay out many rows at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class RecordsTest {

    /** The previous month: records are dated there so that two days of one month lie in the past. */
    private static final Calendar PAST = past();

    @Test
    public void addExpenseIncomeAndTransferFromTheAddButton() {
        MainActivity main = (MainActivity) AppDriver.launchToMain();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The pager has just been moved to page 1, so the records below are added while that page
        // is shown.
        AppDriver.idle(1);
        enterRecords(main);

        // Cash: 1000 - (100 + 5) + 500 - (200 + 10) = 1185; Bank receives 200; the charges 5 + 10
        // make the Transaction Charge total 15.
        assertEquals("[Id: 1 Name: Cash Money: 1185.0, Id: 2 Name: Bank Money: 200.0]", DataManager.getWallets(false).toString());
        assertEquals("[Id: 1 Name: Transaction Charge Money: 15.0, Id: 2 Name: Food Money: 100.0]", DataManager.getExpenseTypes(false).toString());
        assertEquals("[Id: 1 Name: Salary Money: 500.0]", DataManager.getIncomeSources(false).toString());
        // the month card and the year card, reloaded after each record
        List<String> month = texts(row(main, R.id.recyclerViewMonthly, monthTitle(main)));
        // The month card shows income 500, expense 115 (100 + 5 + 10, charges included) and 500 -
        // 115 = 385.
        assertTrue(month.toString(), month.containsAll(Arrays.asList("Tk 500", "Tk 115", "Tk 385")));
        List<String> year = texts(row(main, R.id.recyclerViewYearly, String.valueOf(PAST.get(Calendar.YEAR))));
        // The year card's amounts are accepted with Tk either before or after the number.
        assertTrue(year.toString(), year.contains("500 Tk") || year.contains("Tk 500"));
        assertTrue(year.toString(), year.contains("115 Tk") || year.contains("Tk 115"));
        // the charts of the current month (no records) and of the year show their zero points
        assertPointsShown(((RecyclerView) main.findViewById(R.id.recyclerViewMonthly)).getChildAt(0).findViewById(R.id.chart));
        assertPointsShown(((RecyclerView) main.findViewById(R.id.recyclerViewYearly)).getChildAt(0).findViewById(R.id.chart));
    }

    @Test
    public void historyListFromAMonthCardAYearCardAndTheMenu() {
        MainActivity main = (MainActivity) AppDriver.launchToMain();
        enterRecords(main);
        click(row(main, R.id.recyclerViewMonthly, monthTitle(main)));
        HistoryListActivity history = (HistoryListActivity) AppDriver.next(main);
        RecyclerView list = history.findViewById(R.id.recyclerViewHistoryList);
        // the pies' per-source and per-type lists, the day groups with their totals, the rows
        List<String> shown = texts(list);
        // The three record rows as the history list words them, reused for the year and
        // all-history lists below.
        List<String> rows = Arrays.asList("500 Tk earned from Salary", "200 Tk moved from Cash to Bank", "100 Tk spent on Food");
        String day10 = "10 " + AppUtils.getMonthName(history, PAST.get(Calendar.MONTH)) + " " + PAST.get(Calendar.YEAR);
        // Same label for the 20th, made by replacing the leading 10.
        String day20 = "20" + day10.substring(2);
        // Pie percentages of the 115 expense are cut down, not rounded: 15 / 115 is 13.04% and
        // shows 13%, 100 / 115 is 86.96% and shows 86%. Day groups come newest first, and their
        // totals leave charges out: the 20th shows 500 and 0, the 10th 0 and 100.
        assertEquals(Arrays.asList("Salary", "500 Tk (100%)", "Transaction Charge", "15 Tk (13%)", "Food", "100 Tk (86%)",
                "Histories", day20, "500", "|", "0", "500 Tk earned from Salary", "200 Tk moved from Cash to Bank",
                day10, "0", "|", "100", "100 Tk spent on Food"), nonEmpty(shown));
        // the month's line chart: running income and expense up to the last day with records, from 0
        LineChartView chart = list.findViewById(R.id.lineChart);
        List<Line> lines = chart.getLineChartData().getLines();
        assertEquals(100f, lines.get(0).getValues().get(20).getY(), 0);
        assertEquals(500f, lines.get(1).getValues().get(20).getY(), 0);
        assertPointsShown(chart);
        // the filter narrows to incomes (the day rows reused show their own day), then back to all
        click(history.findViewById(R.id.ivFilter));
        // Option 1 of the filter list keeps incomes only; option 0 brings back all records.
        chooseFilter(1);
        shown = texts(list);
        assertEquals(Arrays.asList("Salary", "500 Tk (100%)", "Histories", day20, "500", "500 Tk earned from Salary"), nonEmpty(shown));
        click(history.findViewById(R.id.ivFilter));
        chooseFilter(0);
        assertTrue(texts(list).contains("100 Tk spent on Food"));
        // a tap on a row opens its details
        View food = row(history, R.id.recyclerViewHistoryList, "100 Tk spent on Food");
        ExpandableLinearLayout details = food.findViewById(R.id.expandableLayout);
        // The row starts collapsed and its parent layout toggles it.
        assertTrue(details.isCollapsed());
        click(food.findViewById(R.id.layoutParent));
        assertTrue(details.isExpanded());
        // The expanded details name the wallet and the type, followed by the charge.
        assertTrue(texts(details).toString(), texts(details).get(0).startsWith("Paid from Cash for Food\nTransaction charge"));

        // the year card and the menu's all history show the same records
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The main activity is still held behind the history screen, so its pager and year list
        // are driven directly; row lays the hidden list out itself.
        AppDriver.idle(1);
        click(row(main, R.id.recyclerViewYearly, String.valueOf(PAST.get(Calendar.YEAR))));
        history = (HistoryListActivity) AppDriver.next(main);
        shown = texts(history.findViewById(R.id.recyclerViewHistoryList));
        assertTrue(shown.toString(), shown.containsAll(rows) && shown.contains(day10) && shown.contains("500 Tk (100%)"));
        // The options menu's all-history item opens the same list for all records.
        shadowOf(main).clickMenuItem(R.id.action_all_history);
        history = (HistoryListActivity) AppDriver.next(main);
        assertTrue(texts(history.findViewById(R.id.recyclerViewHistoryList)).containsAll(rows));
    }

    @Test
    public void addRefusesEmptyAmountTooLargeAmountAndSameWalletButNotOnACreditCard() {
        MainActivity main = (MainActivity) AppDriver.launchToMain();
        AddHistoryFragment add = openAdd(main);
        // with no income source yet, its row leads to adding one
        select(add, 1);
        click(add.getView().findViewById(R.id.layoutTypeFrom));
        click(top(main, AddIncomeSourceFragment.class).getView().findViewById(R.id.bCancel));
        select(add, 0);
        click(add.getView().findViewById(R.id.layoutWallet));
        // No wallet exists yet, so the wallet row opens the wallet form; Cash is made with 50.
        fillWallet(main, "Cash", "50", false);
        EditText amount = add.getView().findViewById(R.id.etAmount);
        click(add.getView().findViewById(R.id.bSave));
        // An empty amount, then a lone '.', each get their own field error and save nothing.
        assertEquals(main.getString(R.string.amount_not_type), amount.getError().toString());
        amount.setText(".");
        click(add.getView().findViewById(R.id.bSave));
        assertEquals(main.getString(R.string.enter_valid_balance), amount.getError().toString());
        amount.setText("80");
        click(add.getView().findViewById(R.id.bSave));
        // 80 is more than the 50 Cash holds, so the save is refused with a toast naming the wallet
        // and the amount.
        assertEquals("Cash does not have 80 Tk", AppDriver.toast());
        select(add, 2);
        amount.setText("10");
        click(add.getView().findViewById(R.id.bSave));
        // Kind 2 is a transfer; its save is refused with the same-wallet warning.
        assertEquals(main.getString(R.string.transfer_to_same_wallet_warning), AppDriver.toast());
        assertTrue(DataManager.getTransactionRecords().isEmpty());
        // a credit card may pay more than it holds
        select(add, 0);
        click(add.getView().findViewById(R.id.layoutWallet));
        // With a wallet stored, the wallet row now opens the picker, whose toolbar adds a new
        // wallet.
        addNewInPicker(main);
        fillWallet(main, "Card", "0", true);
        assertEquals("Card", text(add, R.id.tvWalletName));
        amount.setText("80");
        click(add.getView().findViewById(R.id.bSave));
        // The new card becomes the chosen wallet and pays 80 from 0, while Cash keeps its 50.
        assertEquals("[Id: 1 Name: Cash Money: 50.0, Id: 2 Name: Card Money: -80.0]", DataManager.getWallets(false).toString());
    }

    @Test
    public void editARecordFromItsRowMovesTheMoney() {
        HistoryListActivity history = monthHistory();
        click(row(history, R.id.recyclerViewHistoryList, "100 Tk spent on Food").findViewById(R.id.ivEdit));
        AddHistoryFragment edit = top(history, AddHistoryFragment.class);
        // The edit form opens filled with the record's amount, wallet, type, charge and note.
        assertEquals(Arrays.asList("100", "Cash", "Food", "5", "lunch"), Arrays.asList(text(edit, R.id.etAmount),
                text(edit, R.id.tvWalletName), text(edit, R.id.tvTypeFromName), text(edit, R.id.etCharge), text(edit, R.id.etNote)));
        click(edit.getView().findViewById(R.id.layoutWallet));
        clickRow(top(history, ChooseGadgetDialog.class).getView().findViewById(R.id.recyclerViewGadgetList), "Bank");
        ((EditText) edit.getView().findViewById(R.id.etAmount)).setText("150");
        click(edit.getView().findViewById(R.id.bSave));

        // Cash gets back the 105 of the old expense (1185 + 105 = 1290) and Bank pays 150 + 5 (200
        // - 155 = 45); Food moves from 100 to 150.
        assertEquals("[Id: 1 Name: Cash Money: 1290.0, Id: 2 Name: Bank Money: 45.0]", DataManager.getWallets(false).toString());
        assertEquals("[Id: 1 Name: Transaction Charge Money: 15.0, Id: 2 Name: Food Money: 150.0]", DataManager.getExpenseTypes(false).toString());
        View row = row(history, R.id.recyclerViewHistoryList, "150 Tk spent on Food");
        // The edited row is shown with its details open.
        assertTrue(((ExpandableLinearLayout) row.findViewById(R.id.expandableLayout)).isExpanded());
    }

    @Test
    public void deleteARecordAfterConfirmationAndTellTheMainScreen() {
        HistoryListActivity history = monthHistory();
        View income = row(history, R.id.recyclerViewHistoryList, "500 Tk earned from Salary");
        click(income.findViewById(R.id.ivDelete));
        // The negative button cancels, so all three records stay.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(3, DataManager.getTransactionRecords().size());
        click(income.findViewById(R.id.ivDelete));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        // Deleting the 500 income takes it back from Cash: 1185 - 500 = 685, and Salary returns to
        // 0.
        assertEquals("[Id: 1 Name: Cash Money: 685.0, Id: 2 Name: Bank Money: 200.0]", DataManager.getWallets(false).toString());
        assertEquals("[Id: 1 Name: Salary Money: 0.0]", DataManager.getIncomeSources(false).toString());
        assertFalse(texts(history.findViewById(R.id.recyclerViewHistoryList)).contains("500 Tk earned from Salary"));
        // Going back from the history sets a result flagged with isDataUpdateKey; the test hands
        // that result to the main screen itself and lets it reload.
        history.onBackPressed();
        Intent result = shadowOf(history).getResultIntent();
        assertTrue(result.getBooleanExtra(PreferenceKeys.isDataUpdateKey, false));
        shadowOf(opener).receiveResult(history.getIntent(), Activity.RESULT_OK, result);
        AppDriver.idle(1);
        // the month card, reloaded: its income is gone (its title is the transition's shared view, hidden meanwhile)
        assertTrue(texts(row(opener, R.id.recyclerViewMonthly, "Tk -115")).contains("Tk 0"));
    }

    @Test
    public void exportTheShownRowsToPdfOrAskForTheStoragePermission() throws InterruptedException {
        HistoryListActivity history = monthHistory();
        click(history.findViewById(R.id.ivPDF));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Without the storage permission the export asks for it under request code 101 instead of
        // exporting.
        assertEquals(101, shadowOf(history).getLastRequestedPermission().requestCode);

        // Robolectric has no native PdfDocument: the export runs to its progress dialog and its
        // thread stops at PrintedPdfDocument.startPage ("document is closed"), before the file;
        // then the progress dialog goes.
        shadowOf(history.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clears any activity already recorded as started, so the final check sees only what the
        // export starts.
        shadowOf(history).getNextStartedActivity();
        click(history.findViewById(R.id.ivPDF));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Generating PDF", shadowOf(progress).getMessage().toString());
        // Waits up to 50 rounds of 100 ms for the export thread to end and dismiss the dialog.
        for (int i = 0; i < 50 && progress.isShowing(); i++) {
            Thread.sleep(100);
            AppDriver.idle(1);
        }
        assertFalse(progress.isShowing());
        // Nothing is started after the failed export.
        assertNull(shadowOf(history).getNextStartedActivity());
    }

    @Test
    public void reportDialogListsWalletsRecordsAndSummaries() {
        MainActivity main = (MainActivity) AppDriver.launchToMain();
        enterRecords(main);
        shadowOf(main).clickMenuItem(R.id.action_report);
        View report = top(main, ReportDialog.class).getView();
        TextView shown = report.findViewById(R.id.tvMonthly);
        click(report.findViewById(R.id.bCheck));
        // The check button lists each wallet on its own line in its toString form.
        assertEquals("Id: 1 Name: Cash Money: 1185.0\nId: 2 Name: Bank Money: 200.0\n", shown.getText().toString());
        click(report.findViewById(R.id.bHistory));
        assertTrue(shown.getText().toString().startsWith("Size: 3\n"));
        // The transfer was the third record entered and carries id 3 with its 200 and its 10
        // charge.
        assertTrue(shown.getText().toString().contains("Type: 0 id: 3 money: 200.0 transaction_charge: 10.0 day: 20"));
        click(report.findViewById(R.id.bMonthlyHistory));
        // The past month is the last line, and its summary counts the charges as expense, 100 + 5
        // + 10 = 115, unlike the day totals of the history list.
        String month = "month: " + PAST.get(Calendar.MONTH) + " year: " + PAST.get(Calendar.YEAR) + " yearlyIncome: 500.0 yearlyExpense115.0\n";
        assertTrue(shown.getText().toString(), shown.getText().toString().endsWith(month));
        click(report.findViewById(R.id.bYearlyHistory));
        assertTrue(shown.getText().toString().contains("Year: " + PAST.get(Calendar.YEAR) + " yearlyIncome: 500.0 yearlyExpense115.0\n"));
    }

    /**
     * Main activity opened by monthHistory; the delete test delivers the history screen's result
     * back to it.
     */
    private MainActivity opener;

    /** Enters the records and opens the history of their month from its card. */
    private HistoryListActivity monthHistory() {
        opener = (MainActivity) AppDriver.launchToMain();
        enterRecords(opener);
        click(row(opener, R.id.recyclerViewMonthly, monthTitle(opener)));
        return (HistoryListActivity) AppDriver.next(opener);
    }

    private static void chooseFilter(int option) {
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks the list item by position, with the position also passed as its id and no item
        // view.
        options.performItemClick(null, option, option);
        AppDriver.idle(1);
    }

    /** Each point of a line chart lies between the bottom and the top of what the chart shows. */
    private static void assertPointsShown(LineChartView chart) {
        Viewport shown = chart.getCurrentViewport();
        for (Line line : chart.getLineChartData().getLines()) {
            for (PointValue point : line.getValues()) {
                // The viewport's top is the largest value shown and its bottom the smallest, so
                // each point must lie in that closed range.
                assertTrue(shown + " " + point, point.getY() >= shown.bottom && point.getY() <= shown.top);
            }
        }
    }

    private static List<String> nonEmpty(List<String> texts) {
        List<String> kept = new ArrayList<>(texts);
        // Removes every empty string, not only the first, since removeAll drops all matches.
        kept.removeAll(Arrays.asList(""));
        return kept;
    }

    /**
     * Enters through the add dialog, each dated in the past month: with no wallet the wallet row
     * makes Cash (1000); the type picker's add button makes Food; an expense of 100 + 5 charge on
     * the 10th; an income of 500 from a new source Salary on the 20th; a transfer of 200 + 10
     * charge on the 20th to a new wallet Bank made in the target picker, the source Cash chosen in
     * the wallet picker.
     */
    private static void enterRecords(MainActivity main) {
        AddHistoryFragment add = openAdd(main);
        click(add.getView().findViewById(R.id.layoutWallet));
        fillWallet(main, "Cash", "1000", false);
        assertEquals("Cash", text(add, R.id.tvWalletName));
        click(add.getView().findViewById(R.id.layoutTypeFrom));
        addNewInPicker(main);
        fillNamed(main, AddExpenseTypeFragment.class, R.id.etExpenseTypeName, "Food");
        assertEquals("Food", text(add, R.id.tvTypeFromName));
        save(add, 10, "100", "5", "lunch");

        add = openAdd(main);
        // Kind 1 is income; with no source yet the type row opens the income-source form directly,
        // without a picker.
        select(add, 1);
        click(add.getView().findViewById(R.id.layoutTypeFrom));
        fillNamed(main, AddIncomeSourceFragment.class, R.id.etIncomeSourceName, "Salary");
        assertEquals("Salary", text(add, R.id.tvTypeFromName));
        // No wallet is picked here: Cash is the only wallet at this point.
        save(add, 20, "500", "", "");

        add = openAdd(main);
        select(add, 2);
        // For a transfer the type row picks the target wallet, so the new Bank is made from the
        // wallet picker.
        click(add.getView().findViewById(R.id.layoutTypeFrom));
        addNewInPicker(main);
        fillWallet(main, "Bank", "0", false);
        assertEquals("Bank", text(add, R.id.tvTypeFromName));
        // With two wallets now stored, the source is picked explicitly rather than left to the
        // form.
        click(add.getView().findViewById(R.id.layoutWallet));
        clickRow(top(main, ChooseGadgetDialog.class).getView().findViewById(R.id.recyclerViewGadgetList), "Cash");
        assertEquals("Cash", text(add, R.id.tvWalletName));
        save(add, 20, "200", "10", "");
    }

    private static Calendar past() {
        Calendar past = Calendar.getInstance();
        // Calendar.add rolls the year over: in January, PAST falls in December of the year before,
        // which is why the year is always read from PAST.
        past.add(Calendar.MONTH, -1);
        return past;
    }

    private static String monthTitle(MainActivity main) {
        // The month_name array is indexed by the zero-based Calendar month, giving the month's
        // name, a comma and the year.
        return main.getResources().getStringArray(R.array.month_name)[PAST.get(Calendar.MONTH)] + ", " + PAST.get(Calendar.YEAR);
    }

    // ---- helpers driving the app's own views

    private static AddHistoryFragment openAdd(MainActivity main) {
        click(main.findViewById(R.id.ivAdd));
        return top(main, AddHistoryFragment.class);
    }

    /**
     * Spinner positions as the tests use them: 0 expense, 1 income, 2 transfer.
     */
    private static void select(AddHistoryFragment add, int kind) {
        ((Spinner) add.getView().findViewById(R.id.spinnerHistoryType)).setSelection(kind);
        AppDriver.idle(1);
    }

    private static void save(AddHistoryFragment add, int day, String amount, String charge, String note) {
        View v = add.getView();
        // The date is set through the picker the date view opens, to the given day of the past
        // month.
        click(v.findViewById(R.id.tvDate));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(PAST.get(Calendar.YEAR), PAST.get(Calendar.MONTH), day);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        type(v, R.id.etAmount, amount);
        type(v, R.id.etCharge, charge);
        type(v, R.id.etNote, note);
        click(v.findViewById(R.id.bSave));
    }

    private static void addNewInPicker(FragmentActivity a) {
        Toolbar toolbar = top(a, ChooseGadgetDialog.class).getView().findViewById(R.id.gadget_list_toolbar);
        // Fires the picker toolbar's add-new menu action as if its item were tapped.
        toolbar.getMenu().performIdentifierAction(R.id.action_add_new, 0);
        AppDriver.idle(1);
    }

    /** The row of an activity's list that shows the given text. */
    private static View row(Activity a, int listId, String text) {
        RecyclerView list = a.findViewById(listId);
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            // Each position is scrolled to and the list re-measured and re-laid out at its current
            // size, so that row gets bound to a child view; the search fails with an
            // AssertionError if no row shows the text.
            list.scrollToPosition(p);
            // a list behind another screen is laid out only when asked
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void fillWallet(FragmentActivity a, String name, String money, boolean creditCard) {
        View v = top(a, AddBucketFragment.class).getView();
        type(v, R.id.etBucketName, name);
        type(v, R.id.etMoney, money);
        if (creditCard) {
            // A single click flips the credit-card switch for this wallet.
            v.findViewById(R.id.switchIsCreditCard).performClick();
        }
        pickIcon(a, v.findViewById(R.id.layoutIconSelector));
        click(v.findViewById(R.id.bSubmit));
    }

    private static void fillNamed(FragmentActivity a, Class<? extends Fragment> dialog, int nameId, String name) {
        View v = top(a, dialog).getView();
        type(v, nameId, name);
        pickIcon(a, v.findViewById(R.id.layoutIconSelector));
        click(v.findViewById(R.id.bSubmit));
    }

    private static void pickIcon(FragmentActivity a, View selector) {
        click(selector);
        // Always the first icon in the list.
        click(((RecyclerView) top(a, ChooseIconDialog.class).getView().findViewById(R.id.recyclerViewIconList)).getChildAt(0));
    }

    /** Taps the row of a list that shows the given text. */
    private static void clickRow(RecyclerView list, String text) {
        // Only rows already laid out are searched, unlike row, which scrolls through the whole
        // adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                click(list.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static <T extends Fragment> T top(FragmentActivity a, Class<T> type) {
        // Pending transactions run first so a dialog just committed is found; the list is searched
        // from the end so the most recently added fragment of the type wins.
        a.getSupportFragmentManager().executePendingTransactions();
        AppDriver.idle(1);
        List<Fragment> fragments = a.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (type.isInstance(fragments.get(i))) {
                return type.cast(fragments.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static void click(View view) {
        // performClick returns true only when a click listener was called, so tapping a view that
        // handles no clicks fails the test.
        assertTrue(view.performClick());
        AppDriver.idle(1);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** The texts of the shown text views under a view. */
    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        // Views that are not VISIBLE are skipped with all their children, so hidden text never
        // counts; texts come in depth-first order, as the tests' expected lists assume.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                found.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    found.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return found;
    }
}
