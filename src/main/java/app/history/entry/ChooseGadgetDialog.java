/*
 * A searchable list dialog for picking a wallet, an income source or an expense type, with the
 * kind given by gadgetType. configure must be called before the dialog is shown: bindViews
 * switches on gadgetType, and setupRecyclerView hands it, with selectedId, to the adapter. The
 * adapter reports a pick through one of the listener interfaces this class implements. Each
 * callback looks up or forwards the bucket to selectionListener and then dismisses. The add action
 * opens the matching add fragment with this dialog as its listener, so a newly created bucket
 * comes back through the same callbacks and closes the picker.
 */
package app.history.entry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import app.database.DataManager;
import app.enums.TransactionKind;
import app.listener.OnBucketActionListener;
import app.listener.OnIndexSelectedListener;
import app.listener.OnPositionSelectedListener;
import app.listener.OnRangeSelectedListener;
import app.model.ExpenseBucket;
import app.model.IncomeBucket;
import app.model.WalletBucket;
import app.ui.adapter.SelectionListAdapter;

public class ChooseGadgetDialog extends androidx.fragment.app.DialogFragment implements OnBucketActionListener, OnRangeSelectedListener,
        OnIndexSelectedListener, OnPositionSelectedListener {
    private RecyclerView gadgetList;
    private Toolbar toolbar;
    private MenuItem searchMenuItem;
    private SearchView searchView;
    /**
     * The caller's listener; every pick, whether from the list or from an add fragment, ends up
     * here.
     */
    private OnBucketActionListener selectionListener;
    private TransactionKind gadgetType;
    /**
     * selectedId lets the adapter mark the current choice; requestCode is handed back in every
     * wallet callback so the caller can tell which request it answers.
     */
    private int selectedId, requestCode;
    private SelectionListAdapter gadgetAdapter;

    private void setupToolbar() {
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the add action is handled, but true is returned for every item, so all
                // toolbar item clicks are consumed here.
                if (item.getItemId() == R.id.action_add_new) {
                    //show add dialog of the selected gadget type
                    androidx.fragment.app.FragmentManager fm = getFragmentManager();
                    switch (gadgetType) {
                        case Wallet:
                            AddBucketFragment addBucketFragment = new AddBucketFragment();
                            // This dialog is passed as the listener, so the created wallet returns
                            // through onWalletBucketAction.
                            addBucketFragment.setListener(ChooseGadgetDialog.this, -1);
                            addBucketFragment.show(fm, "Wallet");
                            break;
                        case IncomeSource:
                            AddIncomeSourceFragment addIncomeSourceFragment = new AddIncomeSourceFragment();
                            addIncomeSourceFragment.setListener(ChooseGadgetDialog.this);
                            addIncomeSourceFragment.show(fm, "Income Source");
                            break;
                        case ExpenseType:
                            AddExpenseTypeFragment addExpenseTypeFragment = new AddExpenseTypeFragment();
                            addExpenseTypeFragment.setListener(ChooseGadgetDialog.this);
                            addExpenseTypeFragment.show(fm, "Expense Type");
                            break;
                    }
                }
                return true;
            }
        });
        // searchView is null if the search item has no action view, and then no query listener is
        // attached.
        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Filtering runs only when a query is submitted; onQueryTextChange does
                    // nothing, so typing alone does not filter the list.
                    gadgetAdapter.filter(query);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // no-title dialog style
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentStyle);
    }

    void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        gadgetList.setLayoutManager(layoutManager);
        gadgetAdapter = new SelectionListAdapter(getActivity(), gadgetType, selectedId, this);
        gadgetList.setAdapter(gadgetAdapter);
    }

    /**
     * Stores the listener, the kind, the current selection and the request code; it must run
     * before onViewCreated, or the switch in bindViews gets a null gadgetType and throws.
     */
    public void configure(OnBucketActionListener gadgetSelectedListener, TransactionKind gadgetType, int selectedId, int requestCode) {
        this.selectionListener = gadgetSelectedListener;
        this.gadgetType = gadgetType;
        this.selectedId = selectedId;
        this.requestCode = requestCode;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    private void bindViews(View rootView) {
        gadgetList = (RecyclerView) rootView.findViewById(R.id.recyclerViewGadgetList);
        toolbar = (Toolbar) rootView.findViewById(R.id.gadget_list_toolbar);
        // The menu is inflated into the dialog's own toolbar, not into the activity's options
        // menu.
        toolbar.inflateMenu(R.menu.menu_search_with_add);
        // Only these three kinds get a title; any other kind leaves the toolbar title unset.
        switch (gadgetType) {
            case Wallet:
                toolbar.setTitle(getString(R.string.select_wallet));
                break;
            case IncomeSource:
                toolbar.setTitle(getString(R.string.select_income_source));
                break;
            case ExpenseType:
                toolbar.setTitle(getString(R.string.select_expense_type));
                break;
        }
        // The search item must exist in menu_search_with_add, because getActionView is called on
        // it without a null check.
        searchMenuItem = toolbar.getMenu().findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_gadget, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupToolbar();
        setupRecyclerView();
    }

    @Override
    public void onWalletBucketAction(WalletBucket gadget, int actionId) {
        // The adapter's actionId is dropped, and the caller's requestCode is passed in its place.
        selectionListener.onWalletBucketAction(gadget, requestCode);
        dismiss();
    }

    @Override
    public void onIncomeBucketAction(IncomeBucket gadget) {
        selectionListener.onIncomeBucketAction(gadget);
        dismiss();
    }

    /**
     * Expense types come back from the adapter as an id, so the bucket is looked up in DataManager
     * before it is forwarded.
     */
    @Override
    public void onIndexSelected(int expenseTypeId) {
        selectionListener.onExpenseBucketAction(DataManager.getExpenseBucket(expenseTypeId));
        dismiss();
    }

    @Override
    public void onExpenseBucketAction(ExpenseBucket gadget) {
        selectionListener.onExpenseBucketAction(gadget);
        dismiss();
    }

    @Override
    public void onRangeSelected(int walletId, int tag) {
        // The tag is ignored; only the wallet id is used to look up the bucket.
        selectionListener.onWalletBucketAction(DataManager.getWalletBucket(walletId), requestCode);
        dismiss();
    }

    @Override
    public void onPositionSelected(int incomeSourceId) {
        // Income sources come back as an id and are resolved through DataManager.getIncomeBucket.
        selectionListener.onIncomeBucketAction(DataManager.getIncomeBucket(incomeSourceId));
        dismiss();
    }
}
