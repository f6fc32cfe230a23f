/*
 * Shows the expense types loaded from DataManager.getExpenseTypes(true) and refreshes them when
 * dialogs or the history screen report changes. The add button opens AddExpenseTypeFragment with
 * this activity as its listener. The public showUpdateExpenseTypeDialog and openHistory are entry
 * points for other code, such as the BucketListAdapter, which is handed this activity. Edits
 * reported to onResult and history results in onActivityResult set expenseTypeChanged.
 * onBackPressed returns that flag to the caller under isDataUpdateKey.
 */
package com.ixvenia.aybaydairy.ui.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DataManager;
import app.enums.TransactionKind;
import app.listener.OnIndexSelectedListener;
import app.listener.OnResultListener;
import app.model.ExpenseBucket;
import app.ui.adapter.BucketListAdapter;
import app.history.entry.AddExpenseTypeFragment;
import app.history.entry.UpdateExpenseTypeFragment;
import app.util.AppUtils;
import app.util.PreferenceKeys;

import com.ixvenia.aybaydairy.app.Application;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

public class ExpenseTypeListActivity extends BaseActivity implements View.OnClickListener, OnIndexSelectedListener, OnResultListener {
    private ImageView addButton;
    private RecyclerView recyclerView;
    private BucketListAdapter expenseTypeAdapter;
    public SearchView searchView;
    public MenuItem searchMenuItem;
    private String TAG = "ExpenseTypeListActivity";
    /**
     * Passed by openHistory when it launches history and matched in onActivityResult; results from
     * any other launch are ignored.
     */
    private int requestCode = 123;
    /**
     * Once true it stays true until the activity ends; onIndexSelected refreshes the list without
     * setting it.
     */
    private boolean expenseTypeChanged = false;
    private void setListeners() {
        addButton.setOnClickListener(this);
    }

    private void findViews() {
        addButton = findViewById(R.id.ivAdd);
        recyclerView = findViewById(R.id.recyclerViewList);
    }

    /**
     * Works only after onCreateOptionsMenu has assigned searchMenuItem and searchView; if the
     * search is not expanded, nothing happens.
     */
    public void collapseSearchView() {
        if (searchMenuItem.isActionViewExpanded()) {
            searchView.clearFocus();
            searchMenuItem.collapseActionView();
        }
    }

    /**
     * Replaces the adapter with one built from a new query; it is used at creation and again after
     * history reports changes.
     */
    void setupRecyclerView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        expenseTypeAdapter = new BucketListAdapter(this, DataManager.getExpenseTypes(true));
        recyclerView.setAdapter(expenseTypeAdapter);

    }

    @Override
    public void onIndexSelected(int expenseTypeId) {
        // -1 means nothing was added and leaves the list untouched; a real id such as 4 first
        // closes the search, then gives the fully reloaded list to the current adapter through
        // updateBuckets.
        if (expenseTypeId!=-1){
            collapseSearchView();
            expenseTypeAdapter.updateBuckets(DataManager.getExpenseTypes(true));
        }
    }

    // Reload the list when the history screen reports changed data
    @Override
    protected void onActivityResult(int requestCode1, int resultCode, Intent data) {
        super.onActivityResult(requestCode1, resultCode, data);
        // Checks the field (123), not the parameter, which is named requestCode1 so it does not
        // hide the field; only a true isDataUpdateKey extra triggers the rebuild.
        if (resultCode == RESULT_OK && requestCode1 == requestCode){
            if (data.getBooleanExtra(PreferenceKeys.isDataUpdateKey, false)){
                expenseTypeChanged = true;
                setupRecyclerView();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Application.setSplashShown(true);
        Intent intent =  new Intent();
        // The result code is RESULT_OK every time, so the caller must rely on this extra, for
        // example false when no type was edited during this visit.
        intent.putExtra(PreferenceKeys.isDataUpdateKey, expenseTypeChanged);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivAdd:
                FragmentManager manager = getSupportFragmentManager();
                AddExpenseTypeFragment fragment = new AddExpenseTypeFragment();
                // Registers this activity as the listener the add dialog reports to.
                fragment.setListener(this);
                fragment.show(manager, getString(R.string.add_expense_type));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_type_list);
        setupToolbar(getString(R.string.my_expense_status));
        // findViews has to run before setListeners and setupRecyclerView, since both use the views
        // it finds.
        findViews();
        setListeners();
        setupRecyclerView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_search, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        // onQueryTextSubmit filters the list, through filterBuckets; onQueryTextChange only
        // shows every row again once the text is emptied, as on closing.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                expenseTypeAdapter.filterBuckets(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText.isEmpty()) expenseTypeAdapter.filterBuckets(newText);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Repeats on each start, so coming back from history replays the add button animation.
        AppUtils.animateUpDown(this, addButton);
    }

    public void showUpdateExpenseTypeDialog(ExpenseBucket expenseBucket){
        FragmentManager manager = getSupportFragmentManager();
        UpdateExpenseTypeFragment updateFragment = new UpdateExpenseTypeFragment();
        updateFragment.setListener(this);
        updateFragment.setExpenseType(expenseBucket);
        updateFragment.show(manager, "Update Expense Type");
    }

    @Override
    public void onResult(boolean isInfoUpdated, String msg) {
        // A false result only reaches the log line; a true one reloads every type and marks the
        // screen as changed.
        if (isInfoUpdated){
            collapseSearchView();
            expenseTypeAdapter.updateBuckets(DataManager.getExpenseTypes(true));
            expenseTypeChanged = true;
        }
        Log.i(TAG, "onInfoUpdate: " + isInfoUpdated);
    }

    /**
     * Builds the history request for one expense type with the graph, income chart and spinner all
     * hidden, then sends the id as a string (an id of 9 becomes "9").
     */
    public void openHistory(ExpenseBucket expenseBucket, TextView textView){

        Intent intent = new Intent(this, HistoryListActivity.class);
        intent.putExtra(PreferenceKeys.isShowGraphChartKey, false);
        intent.putExtra(PreferenceKeys.isShowIncomeChartKey, false);
        intent.putExtra(PreferenceKeys.isShowSpinnerKey, false);
        // A bucket whose name matches the localized transaction-charge label, ignoring case, opens
        // as TransactionChargeExpense; every other bucket opens as ExpenseType.
        if (expenseBucket.getName().equalsIgnoreCase(getString(R.string.exp_type_transection_charge))){
            intent.putExtra(PreferenceKeys.isShowGadgetKey, TransactionKind.TransactionChargeExpense);
        }else{
            intent.putExtra(PreferenceKeys.isShowGadgetKey, TransactionKind.ExpenseType);
        }
        intent.putExtra(PreferenceKeys.isGadgetIdKey, String.valueOf(expenseBucket.getId()));
        // The shared-element transition needs API 21 or later and a non-null view; otherwise the
        // screen opens without it, still under requestCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && textView!=null){
            textView.setTransitionName(getString(R.string.transectionAnimDate));
            ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(this, textView, textView.getTransitionName() );
            startActivityForResult(intent, requestCode, activityOptionsCompat.toBundle());
        }else{
            startActivityForResult(intent, requestCode);
        }
    }

}
