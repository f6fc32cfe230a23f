/*
 * Shows the user's wallets, loaded from DataManager.getWallets(true), and keeps that list current
 * while dialogs and the history screen change it. The add button opens AddBucketFragment. The
 * public showUpdateWalletDialog and openHistory are entry points for other code, such as the
 * adapter, which is handed this activity. Results come back through onRangeSelected, onResult and
 * onActivityResult; each reloads the wallets and sets bucketChanged. onBackPressed hands that flag
 * to the calling activity.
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
import app.listener.OnRangeSelectedListener;
import app.listener.OnResultListener;
import app.model.WalletBucket;
import app.ui.adapter.BucketListAdapter2;
import app.history.entry.AddBucketFragment;
import app.history.entry.UpdateWalletFragment;
import app.util.AppUtils;
import app.util.PreferenceKeys;

import com.ixvenia.aybaydairy.app.Application;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

public class BucketListActivity extends BaseActivity implements View.OnClickListener, OnRangeSelectedListener, OnResultListener {
    String TAG = "BucketListActivity";
    private ImageView addButton;
    private RecyclerView recyclerView;
    private BucketListAdapter2 bucketAdapter;
    public SearchView searchView;
    public MenuItem searchMenuItem;
    /**
     * Set when any wallet change is seen and never cleared, so it tells whether anything changed
     * during the whole visit.
     */
    private boolean bucketChanged = false;
    /**
     * Used when openHistory launches HistoryListActivity; onActivityResult ignores results that
     * carry any other code.
     */
    private int requestCode = 786;

    private void setListeners() {
        addButton.setOnClickListener(this);
    }

    private void findViews() {
        addButton = findViewById(R.id.ivAdd);
        recyclerView = findViewById(R.id.recyclerViewList);
    }

    /**
     * Needs onCreateOptionsMenu to have run, since searchMenuItem and searchView are only assigned
     * there; an already collapsed search is left alone.
     */
    public void collapseSearchView() {
        if (searchMenuItem.isActionViewExpanded()) {
            searchView.clearFocus();
            searchMenuItem.collapseActionView();
        }
    }

    /**
     * Creates a brand-new adapter from a fresh query instead of updating the old one, so it serves
     * both the first load and the full reload after history.
     */
    void setupRecyclerView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        bucketAdapter = new BucketListAdapter2(this, DataManager.getWallets(true));
        recyclerView.setAdapter(bucketAdapter);
    }

    // Reload the list when the history screen reports changed data
    @Override
    protected void onActivityResult(int requestCode1, int resultCode, Intent data) {
        super.onActivityResult(requestCode1, resultCode, data);
        // Compares against the field (786), not the parameter, which is named requestCode1 so the
        // field stays visible; a false or absent update extra changes nothing.
        if (resultCode == RESULT_OK && requestCode1 == requestCode){
             if (data.getBooleanExtra(PreferenceKeys.isDataUpdateKey, false)){
                 bucketChanged = true;
                 setupRecyclerView();
             }
        }
    }

    @Override
    public void onBackPressed() {
        Application.setSplashShown(true);
        Intent intent =  new Intent();
        // The result is always RESULT_OK, so the caller must read this extra, for example false
        // when the user only browsed.
        intent.putExtra(PreferenceKeys.isDataUpdateKey, bucketChanged);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivAdd:
                FragmentManager manager = getSupportFragmentManager();
                AddBucketFragment fragment = new AddBucketFragment();
                // Registers this activity as the listener the dialog reports to; the -1 is passed
                // through as given.
                fragment.setListener(this, -1);
                fragment.show(manager, getString(R.string.add_your_wallet));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bucket_list);
        setupToolbar(getString(R.string.my_wallets_status));
        // findViews must come first, because setupRecyclerView and setListeners both use the views
        // it looks up.
        findViews();
        setupRecyclerView();
        setListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_search, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        // onQueryTextSubmit filters the list, by passing the query to the adapter;
        // onQueryTextChange only shows every row again once the text is emptied, as on closing.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                bucketAdapter.filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText.isEmpty()) bucketAdapter.filter(newText);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the add button animates again each time the screen returns to
        // view.
        AppUtils.animateUpDown(this, addButton);
    }

    public void showUpdateWalletDialog(WalletBucket walletBucket){
        FragmentManager manager = getSupportFragmentManager();
        UpdateWalletFragment updateFragment = new UpdateWalletFragment();
        updateFragment.setListener(this);
        updateFragment.setWallet(walletBucket);
        updateFragment.show(manager, "Update Wallet");
    }

    @Override
    public void onRangeSelected(int walletId, int tag) {
        // A walletId of -1 means no wallet came back, so only the log line runs; an id such as 12
        // closes the search and reloads every wallet into the existing adapter.
        if (walletId != -1){
            collapseSearchView();
            bucketAdapter.setItems(DataManager.getWallets(true));
            bucketChanged = true;
        }
        Log.i(TAG, "isNewBucketAdded: " + walletId);
    }

    @Override
    public void onResult(boolean isBucketUpdated, String msg) {
        if (isBucketUpdated){
            collapseSearchView();
            bucketChanged = true;
            bucketAdapter.setItems(DataManager.getWallets(true));
        }
        Log.i(TAG, "isBucketUpdated: " + isBucketUpdated);
    }

    /**
     * Opens the history for one wallet with the graph chart hidden, kind Wallet and the id as a
     * string (walletId 7 becomes "7"). The launch uses requestCode so onActivityResult can pick up
     * the answer.
     */
    public void openHistory(int walletId, TextView textView){

        Intent intent = new Intent(this, HistoryListActivity.class);
        intent.putExtra(PreferenceKeys.isShowGraphChartKey, false);
        intent.putExtra(PreferenceKeys.isShowGadgetKey, TransactionKind.Wallet);
        intent.putExtra(PreferenceKeys.isGadgetIdKey, String.valueOf(walletId));
        // The shared-element transition needs API 21 or later and a view to animate; otherwise the
        // screen opens without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && textView!=null){
            textView.setTransitionName(getString(R.string.transectionAnimDate));
            ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(this, textView, textView.getTransitionName() );
            startActivityForResult(intent, requestCode, activityOptionsCompat.toBundle());
        }else{
            startActivityForResult(intent, requestCode);
        }
    }
}
