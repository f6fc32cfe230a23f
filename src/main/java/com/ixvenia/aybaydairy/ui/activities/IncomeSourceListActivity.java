/*
 * Lists income sources from DataManager with search, add and edit dialogs, and opens the history
 * of a single source. The add and edit fragments report back through onPositionSelected and
 * onResult, which collapse any open search and replace the adapter items with a fresh query.
 * openHistory starts HistoryListActivity for a result; when that reports a data update the list is
 * rebuilt, and dataChanged is passed on to this screen's own caller on back.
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
import app.listener.OnPositionSelectedListener;
import app.listener.OnResultListener;
import app.model.IncomeBucket;
import app.ui.adapter.IncomeSourceAdapter;
import app.history.entry.AddIncomeSourceFragment;
import app.history.entry.UpdateIncomeSourceFragment;
import app.util.AppUtils;
import app.util.PreferenceKeys;

import com.ixvenia.aybaydairy.app.Application;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

public class IncomeSourceListActivity extends BaseActivity implements View.OnClickListener, OnPositionSelectedListener, OnResultListener {

    /**
     * Set in onCreateOptionsMenu; collapseSearch reads both, so it must not run before the menu
     * exists.
     */
    public MenuItem searchMenuItem;
    public SearchView searchView;

    IncomeSourceAdapter adapter;
    RecyclerView recyclerView;

    String TAG = "IncomeListActivity";
    private ImageView addButton;
    /**
     * Links openHistory to onActivityResult; results with other request codes are ignored.
     */
    private int requestCode = 123;
    /**
     * Set when the opened history reports a change, and returned to the caller in onBackPressed.
     */
    private boolean dataChanged = false;

    private void setListeners() {
        addButton.setOnClickListener(this);
    }

    private void bindViews() {
        addButton = (ImageView) findViewById(R.id.ivAdd);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewList);
    }

    /**
     * Clears focus before collapsing; does nothing when the search is not expanded.
     */
    public void collapseSearch() {
        if (searchMenuItem.isActionViewExpanded()) {
            searchView.clearFocus();
            searchMenuItem.collapseActionView();
        }
    }

    /**
     * Builds a new layout manager and adapter on each call, so any search filter on the old
     * adapter is dropped.
     */
    void loadIncomeSources() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(manager);
        adapter = new IncomeSourceAdapter(this, DataManager.getIncomeSources(true));
        this.recyclerView.setAdapter(adapter);
    }

    /**
     * The fragment reports through onResult, since this activity is its listener.
     */
    public void showEditDialog(IncomeBucket bucket) {
        FragmentManager fm = getSupportFragmentManager();
        UpdateIncomeSourceFragment dialogFragment = new UpdateIncomeSourceFragment();
        dialogFragment.setListener(this);
        dialogFragment.setIncomeSource(bucket);
        dialogFragment.show(fm, "Update Income Source");
    }

    /**
     * Acts only on request 123 with RESULT_OK; data is read without a null check, which holds for
     * HistoryListActivity, as it always sets an intent with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        if (result == RESULT_OK) {
            if (request == requestCode) {
                if (data.getBooleanExtra(PreferenceKeys.isDataUpdateKey, false)) {
                    dataChanged = true;
                    loadIncomeSources();
                }
            }
        }
    }

    /**
     * Sets the result before finish so the caller receives dataChanged.
     */
    @Override
    public void onBackPressed() {
        Application.setSplashShown(true);
        Intent i = new Intent();
        i.putExtra(PreferenceKeys.isDataUpdateKey, dataChanged);

        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivAdd:
                // The add fragment reports back through onPositionSelected or onResult, as this
                // activity is its listener.
                FragmentManager fm = getSupportFragmentManager();
                AddIncomeSourceFragment dialogFragment = new AddIncomeSourceFragment();
                dialogFragment.setListener(this);
                dialogFragment.show(fm, "Add Income");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_source_list);
        setupToolbar(getString(R.string.my_income_status));
        bindViews();
        setListeners();
        loadIncomeSources();
    }

    /**
     * Submitting a query filters the list; typing filters only when the text becomes empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);

        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Returning false leaves the default SearchView handling in place after filtering.
                adapter.filter(newText);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // An emptied text, as on closing the search, shows every row again.
                if (query.isEmpty()) adapter.filter(query);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the add button animates each time the screen comes back into
        // view.
        AppUtils.animateUpDown(this, addButton);
    }

    /**
     * -1 means nothing was added; any other id reloads the list.
     */
    @Override
    public void onPositionSelected(int incomeSourceId) {
        if (incomeSourceId != -1) {
            collapseSearch();
            adapter.setItems(DataManager.getIncomeSources(true));
        }
    }

    @Override
    public void onResult(boolean result, String message) {
        if (result) {
            collapseSearch();
            adapter.setItems(DataManager.getIncomeSources(true));
        }
        Log.i(TAG, "onInfoUpdate: " + result);
    }

    /**
     * The id is sent as a string, which HistoryListActivity parses with Integer.valueOf. The false
     * extras hide the graph chart, the expense chart and the spinner.
     */
    public void openHistory(int incomeSourceId, TextView tvAmount) {
        // Started for a result with code 123, so onActivityResult can pick up the changed flag.
        Intent i = new Intent(this, HistoryListActivity.class);
        i.putExtra(PreferenceKeys.isShowGraphChartKey, false);
        i.putExtra(PreferenceKeys.isShowExpenseChartKey, false);
        i.putExtra(PreferenceKeys.isShowSpinnerKey, false);
        i.putExtra(PreferenceKeys.isShowGadgetKey, TransactionKind.IncomeSource);
        i.putExtra(PreferenceKeys.isGadgetIdKey, String.valueOf(incomeSourceId));
        // The shared-element transition runs only on Android 5 and later with a view given;
        // otherwise the history opens without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && tvAmount != null) {
            tvAmount.setTransitionName(getString(R.string.transectionAnimDate));
            ActivityOptionsCompat option = ActivityOptionsCompat.makeSceneTransitionAnimation(this, tvAmount, tvAmount.getTransitionName());
            startActivityForResult(i, requestCode, option.toBundle());
        } else {
            startActivityForResult(i, requestCode);
        }
    }
}
