/*
 * Robolectric tests that drive the wallet, income source and expense type list screens only
 * through the main menu, the list's add and edit buttons, dialog fragments found by tag, and the
 * rows of the list's RecyclerView. Each helper that taps something then idles the looper, so that
 * posted work, dialog transactions and list reloads finish before the next assertion. Results are
 * checked twice: through the views the screen shows (names, balances, pie slices, toasts) and
 * through DataManager. seed builds the shared fixture: wallet Cash 300, source Salary, type Food,
 * an income of 50 and an expense of 20.
 */
package com.ixvenia.aybaydairy.buckets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ixvenia.aybaydairy.AppDriver;
import com.ixvenia.aybaydairy.ui.activities.BucketListActivity;
import com.ixvenia.aybaydairy.ui.activities.ExpenseTypeListActivity;
import com.ixvenia.aybaydairy.ui.activities.HistoryListActivity;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.database.DataManager;
import app.enums.TransactionKind;
import app.model.WalletBucket;
import app.util.PreferenceKeys;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

/**
 * The helpers read only rows the RecyclerView has laid out as children, so the tall screen keeps
 * every row of these short lists laid out and visible to names and row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class ListsTest {

    /**
     * Used as the fragment tag of the income add dialog, a literal where the expense dialog's tag
     * comes from a string resource.
     */
    private static final String ADD_INCOME = "Add Income";

    /**
     * Adapter position 0 holds the banner ad row and position 1 the pie row, and wallet rows
     * follow; each wallet's bar shows its share of the 400 total.
     */
    @Test
    public void walletListShowsBannerPieAndEachWalletWithBalanceAndShare() {
        FragmentActivity wallets = openList(AppDriver.launchToMain(), R.id.action_wallets);
        assertTrue(wallets instanceof BucketListActivity);
        addWallet(wallets, "Cash", "300");
        addWallet(wallets, "Bank", "100");

        RecyclerView rows = wallets.findViewById(R.id.recyclerViewList);
        assertTrue(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adViewBanner) instanceof AdView);
        PieChartData pie = pie(wallets);
        assertEquals("[Cash=300.0, Bank=100.0]", slices(pie));
        assertEquals(wallets.getString(R.string.total_balance) + " 400 Tk", pie.getCenterText1() + " " + pie.getCenterText2());
        assertEquals("[Cash, Bank]", names(wallets).toString());
        assertEquals("Balance: 300 Tk", text(row(wallets, "Cash"), R.id.tvBucketBalance));
        // Cash holds 300 of the 400 total, so its bar is at 75; Bank holds 100 of 400, so its bar
        // is at 25.
        assertEquals(75, ((ProgressBar) row(wallets, "Cash").findViewById(R.id.progressBar)).getProgress());
        assertEquals(25, ((ProgressBar) row(wallets, "Bank").findViewById(R.id.progressBar)).getProgress());
    }

    /**
     * Checks run in order: a missing name fails first even when the balance is valid, then a bare
     * "-" balance fails, and a negative balance of -50 is accepted.
     */
    @Test
    public void addWalletRefusesEmptyNameAndKeepsNoteBalanceCreditCardAndPickedIcon() {
        FragmentActivity wallets = openList(AppDriver.launchToMain(), R.id.action_wallets);
        DialogFragment add = openDialog(wallets, R.id.ivAdd, wallets.getString(R.string.add_your_wallet));
        type(add, R.id.etMoney, "-50");
        click(add, R.id.bSubmit);
        assertEquals(wallets.getString(R.string.give_your_wallet_name), ((TextView) add.getView().findViewById(R.id.etBucketName)).getError());

        type(add, R.id.etBucketName, "Card");
        type(add, R.id.etMoney, "-");
        click(add, R.id.bSubmit);
        assertEquals(wallets.getString(R.string.enter_valid_balance), ((TextView) add.getView().findViewById(R.id.etMoney)).getError());
        type(add, R.id.etMoney, "-50");
        type(add, R.id.etNote, "visa");
        click(add, R.id.switchIsCreditCard);
        // Picking position 2 stores icon ic_bucket3; the picker offers 7 + 78 + 15 = 100 icons in
        // all.
        RecyclerView icons = pickIcon(wallets, add, "Wallet", 2);
        assertEquals(7 + 78 + 15, icons.getAdapter().getItemCount());
        // Picasso has loaded the icon off the main thread and handed it back (its own drawable class).
        assertEquals("PicassoDrawable", ((ImageView) icons.getChildAt(2).findViewById(R.id.ivIcon)).getDrawable().getClass().getSimpleName());
        click(add, R.id.bSubmit);

        assertEquals(wallets.getString(R.string.successfully_wallet_create), AppDriver.toast());
        WalletBucket card = DataManager.getWallets(false).get(0);
        assertEquals("Card -50.0 visa ic_bucket3 true", card.getName() + " " + card.getMoney() + " " + card.getNote() + " " + card.getIcon() + " " + card.isCreditCard());
        // A credit-card wallet's row shows its name followed by the © sign, so row() matches it by
        // prefix.
        assertEquals("[Card \u00a9]", names(wallets).toString());
    }

    /**
     * The pick at position 4 stores ic_bucket5. A later edit that picks nothing keeps that icon,
     * and deletion waits for the confirmation dialog.
     */
    @Test
    public void updateWalletSavesNameNoteIconAndCreditCardAndDeleteAsksFirst() {
        FragmentActivity wallets = openList(AppDriver.launchToMain(), R.id.action_wallets);
        addWallet(wallets, "Cash", "300");
        DialogFragment edit = edit(wallets, "Cash", "Update Wallet");
        type(edit, R.id.etBucketName, "Purse");
        type(edit, R.id.etNote, "daily");
        click(edit, R.id.switchIsCreditCard);
        pickIcon(wallets, edit, "Wallet", 4);
        click(edit, R.id.bSubmit);

        WalletBucket purse = DataManager.getWallets(false).get(0);
        assertEquals("Purse 300.0 daily ic_bucket5 true", purse.getName() + " " + purse.getMoney() + " " + purse.getNote() + " " + purse.getIcon() + " " + purse.isCreditCard());
        assertEquals("[Purse \u00a9]", names(wallets).toString());
        // without a pick the icon stays
        edit = edit(wallets, "Purse", "Update Wallet");
        type(edit, R.id.etNote, "weekly");
        click(edit, R.id.bSubmit);
        assertEquals("weekly ic_bucket5", DataManager.getWallets(false).get(0).getNote() + " " + DataManager.getWallets(false).get(0).getIcon());

        click(edit(wallets, "Purse", "Update Wallet"), R.id.ivDelete);
        // The delete button only opens the confirmation, so the wallet is still stored until
        // confirm() taps its positive button.
        assertEquals(1, DataManager.getWallets(false).size());
        confirm();
        assertEquals(0, DataManager.getWallets(false).size());
        assertEquals("[]", names(wallets).toString());
    }

    /**
     * The pie, the row total and the edits all use the seeded Salary source with its 50 income. Id
     * 1 is the first income source created, and picking position 3 stores ic_income4.
     */
    @Test
    public void incomeSourcesListWithPieAddUpdateAndDelete() {
        Activity main = seed();
        FragmentActivity incomes = openList(main, R.id.action_income_sources);
        PieChartData pie = pie(incomes);
        assertEquals("[Salary=50.0]", slices(pie));
        assertEquals(incomes.getString(R.string.total_income), pie.getCenterText1());
        assertEquals("Total income: 50 Tk", text(row(incomes, "Salary"), R.id.tvBucketBalance));

        DialogFragment edit = edit(incomes, "Salary", "Update Income Source");
        type(edit, R.id.etIncomeSourceName, "Wages");
        pickIcon(incomes, edit, "Income", 3);
        click(edit, R.id.bSubmit);
        assertEquals("Wages ic_income4", DataManager.getIncomeBucket(1).getName() + " " + DataManager.getIncomeBucket(1).getIcon());
        edit = edit(incomes, "Wages", "Update Income Source");
        type(edit, R.id.etNote, "monthly");
        click(edit, R.id.bSubmit);
        assertEquals("monthly ic_income4", DataManager.getIncomeBucket(1).getNote() + " " + DataManager.getIncomeBucket(1).getIcon());

        // fillAdd picks icon position 1 for Gift before submitting.
        addNamed(incomes, ADD_INCOME, R.id.etIncomeSourceName, "Gift", "INCOME");
        assertEquals("[Wages, Gift]", names(incomes).toString());
        click(edit(incomes, "Gift", "Update Income Source"), R.id.ivDelete);
        confirm();
        assertEquals("[Wages]", names(incomes).toString());
        assertEquals(1, DataManager.getIncomeSources(false).size());
    }

    /**
     * Only Food has an expense record, so the pie has one slice of 20 while Transaction Charge
     * still gets a row. Food is expense id 2 and kept ic_expense2 from fillAdd's pick at position
     * 1.
     */
    @Test
    public void expenseTypesListWithPieAddUpdateAndDelete() {
        Activity main = seed();
        FragmentActivity types = openList(main, R.id.action_expense_types);
        assertEquals("[Food=20.0]", slices(pie(types)));
        assertEquals("[Food, Transaction Charge]", names(types).toString());
        assertEquals("Total expense: 20 Tk", text(row(types, "Food"), R.id.tvBucketBalance));

        DialogFragment edit = edit(types, "Food", "Update Expense Type");
        type(edit, R.id.etExpenseTypeName, "Meals");
        type(edit, R.id.etNote, "lunch");
        click(edit, R.id.bSubmit);
        assertEquals("Meals lunch ic_expense2", DataManager.getExpenseBucket(2).getName() + " " + DataManager.getExpenseBucket(2).getNote()
                + " " + DataManager.getExpenseBucket(2).getIcon());

        addNamed(types, types.getString(R.string.add_expense_type), R.id.etExpenseTypeName, "Rent", "ExpenseType");
        click(edit(types, "Rent", "Update Expense Type"), R.id.ivDelete);
        confirm();
        assertEquals("[Meals, Transaction Charge]", names(types).toString());
    }

    /**
     * The screen is built through an ActivityController so that it can be recreated while the add
     * dialog and its icon picker are open. After recreate, both dialogs are looked up again by tag
     * on screen.get(), the new activity instance.
     */
    @Test
    public void anAddDialogAndItsIconPickerWorkOnAfterTheScreenIsMadeAgain() {
        Activity main = AppDriver.launchToMain();
        shadowOf(main).clickMenuItem(R.id.action_expense_types);
        ActivityController<ExpenseTypeListActivity> screen =
                Robolectric.buildActivity(ExpenseTypeListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        String tag = main.getString(R.string.add_expense_type);
        DialogFragment add = openDialog(screen.get(), R.id.ivAdd, tag);
        type(add, R.id.etExpenseTypeName, "Rent");
        click(add, R.id.layoutIconSelector);

        screen.recreate();
        // The name "Rent" typed before recreation must survive, because it is submitted without
        // being typed again. Icon position 1 then gives ic_expense2.
        RecyclerView icons = dialog(screen.get(), "ExpenseType").getView().findViewById(R.id.recyclerViewIconList);
        icons.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppDriver.idle(1);
        click(dialog(screen.get(), tag), R.id.bSubmit);
        assertEquals(main.getString(R.string.successfully_expense_type_created), AppDriver.toast());
        assertEquals("Rent ic_expense2", DataManager.getExpenseBucket(2).getName() + " " + DataManager.getExpenseBucket(2).getIcon());
    }

    /**
     * The built-in charge type is opened with a name field that cannot take focus and with no
     * delete button. Submitting it unchanged leaves it as the first stored type.
     */
    @Test
    public void transactionChargeTypeKeepsItsNameAndCannotBeDeleted() {
        FragmentActivity types = openList(AppDriver.launchToMain(), R.id.action_expense_types);
        String charge = types.getString(R.string.exp_type_transection_charge);
        DialogFragment edit = edit(types, charge, "Update Expense Type");
        assertFalse(edit.getView().findViewById(R.id.etExpenseTypeName).isFocusable());
        assertEquals(View.GONE, edit.getView().findViewById(R.id.ivDelete).getVisibility());
        click(edit, R.id.bSubmit);
        assertEquals(charge, DataManager.getExpenseTypes(false).get(0).getName());
    }

    /**
     * Matching is on part of the name and ignores case: "CA" finds Cash, "gi" finds Gift and "foo"
     * finds Food. back() runs between lists so the main screen takes each result before the next
     * menu click.
     */
    @Test
    public void searchNarrowsEachListByNameAndClearsWhenClosed() {
        Activity main = AppDriver.launchToMain();
        FragmentActivity list = openList(main, R.id.action_wallets);
        addWallet(list, "Cash", "300");
        addWallet(list, "Bank", "100");
        assertSearch(list, "CA", "[Cash]", "[Cash, Bank]");
        // Leaves wallets and hands the result to main before the next list is opened from main's
        // menu.
        back(list, main);
        list = openList(main, R.id.action_income_sources);
        addNamed(list, ADD_INCOME, R.id.etIncomeSourceName, "Salary", "INCOME");
        addNamed(list, ADD_INCOME, R.id.etIncomeSourceName, "Gift", "INCOME");
        assertSearch(list, "gi", "[Gift]", "[Salary, Gift]");
        back(list, main);
        list = openList(main, R.id.action_expense_types);
        addNamed(list, list.getString(R.string.add_expense_type), R.id.etExpenseTypeName, "Food", "ExpenseType");
        assertSearch(list, "foo", "[Food]", "[Transaction Charge, Food]");
    }

    /**
     * Tapping a row opens the history screen. The row's kind is passed as a serializable extra and
     * its id as a string, "1" for the first wallet.
     */
    @Test
    public void tappingAnItemOpensItsHistoryAndAChangeThereReloadsListAndMainScreen() {
        Activity main = seed();
        FragmentActivity wallets = openList(main, R.id.action_wallets);
        row(wallets, "Cash").performClick();
        Activity history = AppDriver.next(wallets);
        assertTrue(history instanceof HistoryListActivity);
        assertEquals(TransactionKind.Wallet, history.getIntent().getSerializableExtra(PreferenceKeys.isShowGadgetKey));
        assertEquals("1", history.getIntent().getStringExtra(PreferenceKeys.isGadgetIdKey));

        RecyclerView records = history.findViewById(R.id.recyclerViewHistoryList);
        // Deletes only the record whose row texts include the seeded expense of 20 on Food.
        for (int i = 0; i < records.getChildCount(); i++) {
            if (AppDriver.texts(records.getChildAt(i)).contains("20 Tk spent on Food")) {
                records.getChildAt(i).findViewById(R.id.ivDelete).performClick();
            }
        }
        confirm();
        back(history, wallets);
        // The screen under the history is not laid out again here, so the reloaded list's own adapter makes the row.
        RecyclerView.Adapter<RecyclerView.ViewHolder> reloaded = ((RecyclerView) wallets.findViewById(R.id.recyclerViewList)).getAdapter();
        // Position 2 is the first wallet row after the banner (0) and the pie (1). Cash was 300 +
        // 50 - 20 = 330; removing the 20 expense gives 350.
        RecyclerView.ViewHolder cash = reloaded.createViewHolder(wallets.findViewById(R.id.recyclerViewList), reloaded.getItemViewType(2));
        reloaded.bindViewHolder(cash, 2);
        assertEquals("Balance: 350 Tk", text(cash.itemView, R.id.tvBucketBalance));
        // The result intent flags that data changed, so the main screen can reload too.
        assertTrue(back(wallets, main).getBooleanExtra(PreferenceKeys.isDataUpdateKey, false));

        FragmentActivity types = openList(main, R.id.action_expense_types);
        row(types, types.getString(R.string.exp_type_transection_charge)).performClick();
        assertEquals(TransactionKind.TransactionChargeExpense, AppDriver.next(types).getIntent().getSerializableExtra(PreferenceKeys.isShowGadgetKey));
        back(types, main);
        FragmentActivity incomes = openList(main, R.id.action_income_sources);
        row(incomes, "Salary").performClick();
        assertEquals(TransactionKind.IncomeSource, AppDriver.next(incomes).getIntent().getSerializableExtra(PreferenceKeys.isShowGadgetKey));
    }

    @Test
    public void aNameAlreadyUsedIsRefusedForEachKind() {
        Activity main = AppDriver.launchToMain();
        FragmentActivity list = openList(main, R.id.action_wallets);
        addWallet(list, "Cash", "300");
        addWallet(list, "cash", "10");
        assertEquals(list.getString(R.string.wallet_already_exists), AppDriver.toast());
        assertEquals(1, DataManager.getWallets(false).size());
        back(list, main);
        list = openList(main, R.id.action_income_sources);
        addNamed(list, ADD_INCOME, R.id.etIncomeSourceName, "Salary", "INCOME");
        addNamed(list, ADD_INCOME, R.id.etIncomeSourceName, "Salary", "INCOME");
        assertEquals(list.getString(R.string.income_source_already_exists), AppDriver.toast());
        assertEquals(1, DataManager.getIncomeSources(false).size());
        back(list, main);
        list = openList(main, R.id.action_expense_types);
        addNamed(list, list.getString(R.string.add_expense_type), R.id.etExpenseTypeName, "transaction charge", "ExpenseType");
        assertEquals(list.getString(R.string.expense_type_already_exists), AppDriver.toast());
        assertEquals(1, DataManager.getExpenseTypes(false).size());
    }

    @Test
    public void deleteIsRefusedWhileRecordsUseTheItem() {
        Activity main = seed();
        String[][] kinds = {{"Cash", "Update Wallet"}, {"Salary", "Update Income Source"}, {"Food", "Update Expense Type"}};
        int[] menus = {R.id.action_wallets, R.id.action_income_sources, R.id.action_expense_types};
        for (int k = 0; k < 3; k++) {
            FragmentActivity list = openList(main, menus[k]);
            click(edit(list, kinds[k][0], kinds[k][1]), R.id.ivDelete);
            AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(list.getString(R.string.can_not_delete, kinds[k][0]), ((TextView) refusal.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            refusal.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            AppDriver.idle(1);
            assertEquals(kinds[k][0], names(list).get(0));
            back(list, main);
        }
        // Counts are 1 wallet, 1 source, and 2 expense types: Transaction Charge plus Food.
        assertEquals("1 1 2", DataManager.getWallets(false).size() + " " + DataManager.getIncomeSources(false).size() + " " + DataManager.getExpenseTypes(false).size());
    }

    /**
     * Expands the toolbar's search action, submits the query, and checks the narrowed names. While
     * filtering, position 1 holds an item row with no chart. Collapsing the action view restores
     * every row and the pie.
     */
    private static void assertSearch(FragmentActivity list, String query, String narrowed, String all) {
        list.findViewById(R.id.action_search).performClick();
        AppDriver.idle(1);
        MenuItem item = ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        assertTrue(item.isActionViewExpanded());
        ((SearchView) item.getActionView()).setQuery(query, true);
        AppDriver.idle(1);
        assertEquals(narrowed, names(list).toString());
        assertNull(((RecyclerView) list.findViewById(R.id.recyclerViewList)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.chart));
        item.collapseActionView();
        AppDriver.idle(1);
        assertEquals(all, names(list).toString());
        assertNotNull(pie(list));
    }

    /** Main screen with wallet Cash (300), source Salary, type Food, an income of 50 and an expense of 20, all entered through the screens. */
    private static Activity seed() {
        Activity main = AppDriver.launchToMain();
        FragmentActivity list = openList(main, R.id.action_wallets);
        addWallet(list, "Cash", "300");
        back(list, main);
        list = openList(main, R.id.action_income_sources);
        addNamed(list, "Add Income", R.id.etIncomeSourceName, "Salary", "INCOME");
        back(list, main);
        list = openList(main, R.id.action_expense_types);
        addNamed(list, list.getString(R.string.add_expense_type), R.id.etExpenseTypeName, "Food", "ExpenseType");
        back(list, main);
        // The income of 50 is added with no source picked. Salary is then the only source, and the
        // income source test expects it to hold 50.
        addRecord((FragmentActivity) main, 1, "50", null);
        addRecord((FragmentActivity) main, 0, "20", "Food");
        return main;
    }

    /** Adds an expense (kind 0) or income (kind 1) from the first wallet through the main screen's add dialog. */
    private static void addRecord(FragmentActivity main, int kind, String amount, String typeName) {
        DialogFragment add = openDialog(main, R.id.ivAdd, "Add History");
        ((Spinner) add.getView().findViewById(R.id.spinnerHistoryType)).setSelection(kind);
        AppDriver.idle(1);
        if (typeName != null) {
            click(add, R.id.layoutTypeFrom);
            // The type picker is its own dialog fragment, tagged "Expense" or "Income" by kind;
            // every child row whose name equals typeName is tapped.
            RecyclerView rows = dialog(main, kind == 0 ? "Expense" : "Income").getView().findViewById(R.id.recyclerViewGadgetList);
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView name = rows.getChildAt(i).findViewById(R.id.tvItemName);
                if (name != null && name.getText().toString().equals(typeName)) {
                    rows.getChildAt(i).performClick();
                }
            }
            AppDriver.idle(1);
        }
        type(add, R.id.etAmount, amount);
        click(add, R.id.bSave);
    }

    // ---- helpers: everything goes through the app's own menus, buttons and dialog views ----

    private static FragmentActivity openList(Activity main, int menuItem) {
        // The menu click starts the list screen, and AppDriver.next returns the activity that main
        // started.
        shadowOf(main).clickMenuItem(menuItem);
        return (FragmentActivity) AppDriver.next(main);
    }

    /** Presses back on a list and hands its result to the main screen, as Android would. */
    private static Intent back(Activity screen, Activity caller) {
        screen.onBackPressed();
        Intent result = shadowOf(screen).getResultIntent();
        // The screen's own intent is passed as the request intent, and idle lets the caller's
        // result handling finish.
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), result);
        AppDriver.idle(1);
        return result;
    }

    /**
     * Finds a dialog fragment by its tag once shown. executePendingTransactions commits any
     * pending show() first; the assert message names a tag that is missing.
     */
    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        activity.getSupportFragmentManager().executePendingTransactions();
        AppDriver.idle(1);
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return fragment;
    }

    private static DialogFragment openDialog(FragmentActivity activity, int button, String tag) {
        activity.findViewById(button).performClick();
        return dialog(activity, tag);
    }

    private static void type(DialogFragment dialog, int field, String text) {
        ((TextView) dialog.getView().findViewById(field)).setText(text);
    }

    /**
     * Idles after every tap so dialog, toast and list changes are in place before the caller
     * looks.
     */
    private static void click(DialogFragment dialog, int view) {
        dialog.getView().findViewById(view).performClick();
        AppDriver.idle(1);
    }

    /** Opens the icon picker of a dialog and taps the icon at the given place. */
    private static RecyclerView pickIcon(FragmentActivity activity, DialogFragment dialog, String tag, int index) {
        click(dialog, R.id.layoutIconSelector);
        // The picker is a separate dialog found by tag. Its position must already be laid out, or
        // findViewHolderForAdapterPosition returns null.
        RecyclerView icons = dialog(activity, tag).getView().findViewById(R.id.recyclerViewIconList);
        icons.findViewHolderForAdapterPosition(index).itemView.performClick();
        AppDriver.idle(1);
        return icons;
    }

    /** Fills an add dialog (name, and icon when iconTag is given) without submitting it. */
    private static DialogFragment fillAdd(FragmentActivity list, String tag, int nameField, String name, String iconTag) {
        DialogFragment add = openDialog(list, R.id.ivAdd, tag);
        type(add, nameField, name);
        if (iconTag != null) {
            pickIcon(list, add, iconTag, 1);
        }
        return add;
    }

    private static void addWallet(FragmentActivity wallets, String name, String money) {
        DialogFragment add = fillAdd(wallets, wallets.getString(R.string.add_your_wallet), R.id.etBucketName, name, "Wallet");
        type(add, R.id.etMoney, money);
        click(add, R.id.bSubmit);
    }

    /**
     * Adds an item by filling the add dialog and tapping submit; a refused name leaves the dialog
     * and shows a toast instead.
     */
    private static void addNamed(FragmentActivity list, String tag, int nameField, String name, String iconTag) {
        click(fillAdd(list, tag, nameField, name, iconTag), R.id.bSubmit);
    }

    /** Texts of the name views of the rows a list shows. */
    private static List<String> names(Activity list) {
        RecyclerView rows = list.findViewById(R.id.recyclerViewList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tvBucketName);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /**
     * Matches by prefix, so "Card" finds the row "Card ©". The first laid-out row whose name
     * starts with the text wins.
     */
    private static View row(Activity list, String name) {
        RecyclerView rows = list.findViewById(R.id.recyclerViewList);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.tvBucketName);
            if (text != null && text.getText().toString().startsWith(name)) {
                return rows.getChildAt(i);
            }
        }
        // Failing lists the names the screen does show, to make the mismatch visible.
        throw new AssertionError(name + " not in " + names(list));
    }

    /**
     * Taps the row's edit icon and returns the update dialog that opens under the given tag.
     */
    private static DialogFragment edit(FragmentActivity list, String name, String tag) {
        row(list, name).findViewById(R.id.ivEdit).performClick();
        return dialog(list, tag);
    }

    /** Taps the positive button of the confirmation dialog shown last. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the deletion and the reload it causes finish before the caller checks.
        AppDriver.idle(1);
    }

    /**
     * The pie is always at adapter position 1, right after the banner row.
     */
    private static PieChartData pie(Activity list) {
        RecyclerView rows = list.findViewById(R.id.recyclerViewList);
        return ((PieChartView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.chart)).getPieChartData();
    }

    /**
     * Renders each slice as label=value, such as "Cash=300.0", so a whole chart compares as one
     * string.
     */
    private static String slices(PieChartData pie) {
        List<String> slices = new ArrayList<>();
        for (SliceValue slice : pie.getValues()) {
            slices.add(new String(slice.getLabelAsChars()) + "=" + slice.getValue());
        }
        return slices.toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

}
