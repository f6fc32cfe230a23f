/*
 * Runs a dialog form that creates or edits one money record of three kinds (expense, income or
 * transfer between wallets) and writes it through DataManager. A caller may call setEntry or
 * setEntryType before the view is built. onViewCreated then binds the views and fills the type
 * spinner, and either loads remembered defaults or copies the edited record into the fields.
 * Picker, chooser and creation dialogs report back through the listener callbacks, which update
 * the chosen wallet, category or destination, store its id in preferences and redraw the matching
 * row. Saving validates the input, builds the working record, checks the wallet balance for
 * outgoing money, stores or updates the record, tells the host activity, clears AppCache and
 * dismisses.
 */
package app.history.entry;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.database.AppCache;
import app.database.DataManager;
import app.enums.TransactionKind;
import app.listener.OnBucketActionListener;
import app.listener.OnIndexSelectedListener;
import app.listener.OnPositionSelectedListener;
import app.listener.OnRangeSelectedListener;
import app.listener.OnToggleListener;
import app.listener.OnTransactionChangedListener;
import app.model.ExpenseBucket;
import app.model.IncomeBucket;
import app.model.TransactionRecord;
import app.model.WalletBucket;
import app.util.AppUtils;
import app.util.IconResources;

import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own click, date and time listener, and as the listener for the chooser and creation
 * dialogs it opens, so every selection lands back in this instance's fields.
 */
public class AddHistoryFragment extends DialogFragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener
            , TimePickerDialog.OnTimeSetListener, OnRangeSelectedListener, OnPositionSelectedListener, OnIndexSelectedListener, OnBucketActionListener{

    /**
     * Working record that collects the form's values. setDate and setTime write into it at once,
     * and the remaining fields are written only during save. When updating, its id is copied from
     * editingEntry.
     */
    private TransactionRecord entry = new TransactionRecord();
    /**
     * Spinner position: 0 expense, 1 income, 2 transfer. The stored record type codes differ (-1
     * expense, 1 income, 0 transfer), so setEntry and the save switch translate between the two.
     */
    private int entryType = 0;
    private Spinner typeSpinner;
    private ArrayAdapter<String> typeAdapter = null;
    /**
     * The two request codes are passed to wallet choosers and creators. onRangeSelected and
     * onWalletBucketAction use them to tell whether the source wallet or the transfer destination
     * was picked.
     */
    private int walletRequestCode = 1;
    private int transferRequestCode = 2;
    private WalletBucket selectedWallet;
    /**
     * -1 means no wallet is chosen; the load and callback methods keep this id in step with
     * selectedWallet.
     */
    private int selectedWalletId = -1;
    /**
     * One id shared by whichever second row is showing: the expense type, the income source or the
     * transfer destination wallet. Every load method and callback overwrites it, so after a type
     * switch it refers to the new kind.
     */
    private int selectedTypeId = -1;
    private ExpenseBucket selectedExpenseType;
    private IncomeBucket selectedIncomeSource;
    private WalletBucket selectedTransferWallet;

    private LinearLayout walletLayout;
    private ImageView walletIcon;
    private TextView walletName;
    private LinearLayout typeFromLayout;
    private Button saveButton, discardButton;
    private ImageView typeFromIcon;
    private TextView typeFromName;
    private TextView titleText;
    private ImageView titleIcon;
    private TextView amountLabel, bucketLabel, fromTypeLabel;

    final Calendar calendar = Calendar.getInstance();
    private EditText amountInput;
    private TextView dateText, timeText;
    private EditText noteInput;
    private EditText chargeInput;
    /**
     * Start values for the time picker, taken when the fragment is constructed and then kept in
     * step by setTime.
     */
    int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
    int minuteOfHour = calendar.get(Calendar.MINUTE);

    /**
     * Null in add mode. When set, it switches the form to update mode; the load methods, the
     * balance check and saveEntry all branch on it.
     */
    private TransactionRecord editingEntry = null;
    /**
     * Handed back unchanged to OnTransactionChangedListener after an update.
     */
    private int editPosition;

    /**
     * Must be called before the view is created, because onViewCreated and setupTypeSpinner read
     * editingEntry to choose between defaults and the record's values. It maps stored codes to
     * spinner positions: 0 to 2, 1 to 1, -1 to 0. Any other code leaves entryType as it was.
     */
    public void setEntry(TransactionRecord record, int position) {
        this.editingEntry = record;
        this.editPosition = position;
        switch (editingEntry.getType()) {
            case 0:
                entryType = 2;
                break;
            case 1:
                entryType = 1;
                break;
            case -1:
                entryType = 0;
                break;
        }
    }

    public AddHistoryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragmentStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // getDialog() returns null when a DialogFragment is shown embedded instead of as a
            // dialog; the catch lets inflation go on in that case. Turning off
            // cancel-on-outside-touch keeps a stray tap from dismissing the form and losing typed
            // input.
            getDialog().setCanceledOnTouchOutside(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflater.inflate(R.layout.fragment_add_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must come first, because setupTypeSpinner goes on to selectType or
        // fillFieldsFromEntry, which write into the bound views.
        bindViews(view);
        setupTypeSpinner();
        // Only new entries start at the current date and time. In edit mode, fillFieldsFromEntry
        // has already set both from the record.
        if (editingEntry == null) {
            setTimeToNow();
            setDateToToday();
        }
    }

    private void bindViews(View view) {
        typeSpinner = view.findViewById(R.id.spinnerHistoryType);
        walletLayout = view.findViewById(R.id.layoutWallet);
        walletIcon = view.findViewById(R.id.ivWalletIcon);
        walletName = view.findViewById(R.id.tvWalletName);
        typeFromLayout = view.findViewById(R.id.layoutTypeFrom);
        typeFromIcon = view.findViewById(R.id.ivTypeFromIcon);
        typeFromName = view.findViewById(R.id.tvTypeFromName);
        titleText = view.findViewById(R.id.tvTitle);
        titleIcon = view.findViewById(R.id.ivTitleIcon);

        amountLabel = view.findViewById(R.id.tvAmount);
        bucketLabel = view.findViewById(R.id.tvBucketId);
        fromTypeLabel = view.findViewById(R.id.tvFromTypeId);

        amountInput = view.findViewById(R.id.etAmount);
        dateText = view.findViewById(R.id.tvDate);
        timeText = view.findViewById(R.id.tvTime);
        noteInput = view.findViewById(R.id.etNote);
        chargeInput = view.findViewById(R.id.etCharge);


        discardButton = view.findViewById(R.id.bDiscard);
        saveButton = view.findViewById(R.id.bSave);
    }

    /**
     * The list order must match the entryType positions 0, 1, 2 used by selectType,
     * fillFieldsFromEntry and the save switch.
     */
    private void setupTypeSpinner() {
        List<String> dataArray = new ArrayList<>();
        dataArray.add(getString(R.string.expense));
        dataArray.add(getString(R.string.income));
        dataArray.add(getString(R.string.money_transfer));
        typeAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_only_text, R.id.tv_spinner_text, dataArray);
        typeSpinner.setAdapter(typeAdapter);
        // The initial position is set before the listener is attached. The first fill is therefore
        // done directly below, with selectType for a new entry or fillFieldsFromEntry for an edit,
        // so the edit texts are not replaced by the add texts.
        typeSpinner.setSelection(entryType, false);
        if (editingEntry == null) {
            selectType(entryType);
        } else {
            fillFieldsFromEntry();
        }

        // Once attached, each user change of type calls selectType, which reloads the wallet and
        // the second row for the new kind.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                selectType(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        walletLayout.setOnClickListener(this);
        dateText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        discardButton.setOnClickListener(this);

        typeFromLayout.setOnClickListener(this);
        timeText.setOnClickListener(this);
    }

    /**
     * Copies the edited record into the form and shows the update texts. loadWallet runs first so
     * the wallet row shows the record's wallet. Amount and charge go only into the text fields;
     * entry's money is set again at save by validateAmount.
     */
    private void fillFieldsFromEntry() {

        amountInput.setText(AppUtils.formatDecimal(editingEntry.getMoney()));
        chargeInput.setText(AppUtils.formatDecimal(editingEntry.getTransactionCharge()));
        loadWallet();
        switch (entryType) {
            case 0:
                titleText.setText(getString(R.string.update_your_expense));
                titleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorExpense));
                titleIcon.setImageResource(R.drawable.ic_add_expense_colored);
                amountLabel.setText(getString(R.string.expense_amount));
                bucketLabel.setText(getString(R.string.from_wallet));
                fromTypeLabel.setText(getString(R.string.expense_type));
                loadExpenseType();
                break;
            case 1:
                titleText.setText(getString(R.string.update_your_income));
                titleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorIncome));
                titleIcon.setImageResource(R.drawable.ic_add_income_colored);
                amountLabel.setText(getString(R.string.income_amount));
                bucketLabel.setText(getString(R.string.to_wallet));
                fromTypeLabel.setText(getString(R.string.income_source));
                loadIncomeSource();
                break;
            case 2:
                titleText.setText(getString(R.string.update_your_transfer));
                titleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorTransfer));
                titleIcon.setImageResource(R.drawable.ic_add_transfer_colored);
                amountLabel.setText(getString(R.string.transfer_amount));
                bucketLabel.setText(getString(R.string.transfer_from_wallet));
                fromTypeLabel.setText(getString(R.string.transfer_to_wallet));
                loadTransferWallet();
                break;
        }

        setDate(editingEntry.getDay(), editingEntry.getMonth(), editingEntry.getYear());
        // Time is stored as minutes since midnight, so for example 845 splits into hour 14 and
        // minute 5.
        setTime(editingEntry.getTime() / 60, editingEntry.getTime() % 60);
        noteInput.setText(editingEntry.getNote());
        saveButton.setText(getString(R.string.update));


    }

    /**
     * Shows the add texts and reloads the second row for the chosen kind. loadWallet runs on every
     * switch. In edit mode this puts the wallet back to the record's wallet. In add mode it
     * re-reads the remembered id, which the pick callbacks keep current.
     */
    void selectType(int pos) {
        Log.i("initPage", "pos: " + pos);
        loadWallet();

        switch (pos) {
            case 0:
                //expense
                entryType = 0;
                titleText.setText(getString(R.string.add_your_expense));
                titleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorExpense));
                titleIcon.setImageResource(R.drawable.ic_add_expense_colored);
                amountLabel.setText(getString(R.string.expense_amount));
                bucketLabel.setText(getString(R.string.from_wallet));
                fromTypeLabel.setText(getString(R.string.expense_type));
                loadExpenseType();
                break;
            case 1:
                //income
                entryType = 1;
                titleText.setText(getString(R.string.add_your_income));
                titleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorIncome));
                titleIcon.setImageResource(R.drawable.ic_add_income_colored);
                amountLabel.setText(getString(R.string.income_amount));
                bucketLabel.setText(getString(R.string.to_wallet));
                fromTypeLabel.setText(getString(R.string.income_source));
                loadIncomeSource();
                break;
            case 2:
                //transfer
                entryType = 2;
                titleText.setText(getString(R.string.add_your_transfer));
                titleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorTransfer));
                titleIcon.setImageResource(R.drawable.ic_add_transfer_colored);
                amountLabel.setText(getString(R.string.transfer_amount));
                bucketLabel.setText(getString(R.string.transfer_from_wallet));
                fromTypeLabel.setText(getString(R.string.transfer_to_wallet));
                loadTransferWallet();
                break;
        }
    }

    /**
     * Sets the starting spinner position. It only has an effect if called before the view is
     * created; calling it after setEntry replaces the position that setEntry derived.
     */
    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // With no wallet available, a creation dialog opens instead of the chooser. The
            // request code tags the result as the source wallet.
            case R.id.layoutWallet:
                if (selectedWallet == null) {
                    AddBucketFragment addWalletFragment = new AddBucketFragment();
                    addWalletFragment.setListener(this, walletRequestCode);
                    addWalletFragment.show(getFragmentManager(), "Wallet");
                } else {
                    ChooseGadgetDialog dialog = new ChooseGadgetDialog();
                    dialog.configure(this, TransactionKind.Wallet, selectedWalletId, walletRequestCode);
                    dialog.show(getFragmentManager(), "Wallet");
                }
                break;
            case R.id.bSave:
                generateModelAndSave();
                break;

            case R.id.bDiscard:
                // Discard clears AppCache and closes without touching entry or the data store.
                AppCache.getInstance().clear();
                dismiss();
                break;

            case R.id.tvDate:
                // The picker starts from entry's date; the month is 0-based, as in Calendar. The
                // maximum date is now, so future days cannot be chosen.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this,
                        entry.getYear(), entry.getMonth(), entry.getDay());
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
                break;

            case R.id.tvTime:
                // 12- or 24-hour picker display follows the device setting.
                new TimePickerDialog(getActivity(), this, hourOfDay, minuteOfHour, DateFormat.is24HourFormat(getActivity())).show();
                break;
            case R.id.layoutTypeFrom:
                // The second row's meaning depends on entryType, so the same click opens an
                // expense type, income source or destination wallet dialog.
                switch (entryType) {
                    case 0:
                        if (selectedExpenseType == null) {
                            AddExpenseTypeFragment addNewFragment = new AddExpenseTypeFragment();
                            addNewFragment.setListener(this);
                            addNewFragment.show(getFragmentManager(), "ExpenseType");
                        } else {
                            ChooseGadgetDialog dialog = new ChooseGadgetDialog();
                            // -1 is passed as the request code; only the two wallet rows need
                            // telling apart in the callbacks.
                            dialog.configure(this, TransactionKind.ExpenseType, selectedTypeId, -1);
                            dialog.show(getFragmentManager(), "Expense");
                        }
                        break;
                    case 1:
                        if (selectedIncomeSource == null) {
                            AddIncomeSourceFragment addNewFragment = new AddIncomeSourceFragment();
                            addNewFragment.setListener(this);
                            addNewFragment.show(getFragmentManager(), "Income Source");
                        } else {
                            ChooseGadgetDialog dialog = new ChooseGadgetDialog();
                            dialog.configure(this, TransactionKind.IncomeSource, selectedTypeId, -1);
                            dialog.show(getFragmentManager(), "Income");
                        }
                        break;
                    case 2:
                        if (selectedTransferWallet == null) {
                            AddBucketFragment addWalletFragment = new AddBucketFragment();
                            addWalletFragment.setListener(this, transferRequestCode);
                            addWalletFragment.show(getFragmentManager(), "Wallet");
                        } else {
                            ChooseGadgetDialog dialog = new ChooseGadgetDialog();
                            // The transfer destination chooser opens with selectedTypeId, which
                            // holds a wallet id while entryType is 2.
                            dialog.configure(this, TransactionKind.Wallet, selectedTypeId, transferRequestCode);
                            dialog.show(getFragmentManager(), "Wallet");
                        }
                        break;
                }
                break;
        }
    }

    void setDateToToday() {
        Calendar today = Calendar.getInstance();
        setDate(today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH), today.get(Calendar.YEAR));
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        setDate(day, month, year);
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        setTime(hour, minute);
    }

    /**
     * Stores the 0-based month in entry, then adds one for display only. For example, day 5 and
     * month 2 show as 05/03/ followed by the year. Each number goes through the same number string
     * resource, with a zero formatted the same way added in front of single digits.
     */
    public void setDate(int day, int month, int year) {
        entry.setDay(day);
        entry.setMonth(month);
        entry.setYear(year);
        String s = "";
        month++;
        s = (day < 10 ? getString(R.string.number, 0) : "") + getString(R.string.number, day) + "/" +
                (month < 10 ? getString(R.string.number, 0) : "") + getString(R.string.number, month) + "/" +
                getString(R.string.number, year);
        dateText.setText(s);
    }

    void setTimeToNow() {
        Calendar now = Calendar.getInstance();
        setTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
    }

    /**
     * Stores hour*60+minute in entry, for example 14:05 as 845, and shows a 12-hour text. Hours 12
     * to 23 take the pm text and are reduced by 12.
     */
    public void setTime(int hour, int minute) {
        hourOfDay = hour;
        minuteOfHour = minute;

        entry.setTime(hour * 60 + minute);

        String am_pm = getString(R.string.am);
        if (hour >= 12) {
            am_pm = getString(R.string.pm);
            hour %= 12;
        }
        // Midnight (0) and noon (12 after the reduction to 0) both display as 12.
        if (hour == 0) hour = 12;
        String s = getString(R.string.number, hour) + ":" +
                (minute < 10 ? getString(R.string.number, 0) : "") +
                getString(R.string.number, minute) + " " + am_pm;
        timeText.setText(s);
    }


    /**
     * Picks the wallet in order: the record's wallet when editing, else the remembered id. An id
     * that no longer resolves is reset to -1. With no id, it falls back to the first wallet from
     * getWallets(false); with no wallets at all it stays null, and the row shows the add-new
     * placeholder.
     */
    public void loadWallet() {
        if (editingEntry == null)
            selectedWalletId = DataManager.getPreferences().getInt("last_wallet_id", -1);
        else
            selectedWalletId = editingEntry.getWallet();

        if (selectedWalletId != -1) {
            selectedWallet = DataManager.getWalletBucket(selectedWalletId);
            if (selectedWallet == null) selectedWalletId = -1;
        }
        if (selectedWalletId == -1) {
            if (DataManager.getWallets(false).size() == 0)
                selectedWallet = null;
            else {
                selectedWallet = DataManager.getWallets(false).get(0);
                selectedWalletId = selectedWallet.getId();
            }
        }

        showWallet();
    }

    /**
     * Same fallback chain as loadWallet. The record's destination (typeFrom) is used only when
     * editing a transfer (type 0); otherwise the remembered destination id is used.
     */
    public void loadTransferWallet() {
        if (editingEntry == null || editingEntry.getType() != 0)
            selectedTypeId = DataManager.getPreferences().getInt("last_wallet_transfer_to_id", -1);
        else
            selectedTypeId = editingEntry.getTypeFrom();

        if (selectedTypeId != -1) {
            selectedTransferWallet = DataManager.getWalletBucket(selectedTypeId);
            if (selectedTransferWallet == null) selectedTypeId = -1;
        }
        if (selectedTypeId == -1) {
            if (DataManager.getWallets(false).size() == 0)
                selectedTransferWallet = null;
            else {
                selectedTransferWallet = DataManager.getWallets(false).get(0);
                selectedTypeId = selectedTransferWallet.getId();
            }
        }

        showTransferWallet();
    }

    /**
     * A null wallet shows the add-new placeholder, and the row's click handler then opens the
     * creation dialog instead of the chooser.
     */
    public void showWallet() {
        if (selectedWallet != null) {
            walletIcon.setImageResource(IconResources.getInstance().getDrawableId(getActivity(), selectedWallet.getIcon()));
            walletName.setText(selectedWallet.getName());
        } else {
            walletIcon.setImageResource(R.drawable.ic_add_new_circle);
            walletName.setText(R.string.add_new);
        }
    }


    /**
     * Uses the record's typeFrom only when editing an expense (type -1). Otherwise it uses the
     * remembered id, with the same fallbacks to the first type or null as loadWallet.
     */
    public void loadExpenseType() {
        if (editingEntry == null || editingEntry.getType() != -1)
            selectedTypeId = DataManager.getPreferences().getInt("last_expense_type_id", -1);
        else
            selectedTypeId = editingEntry.getTypeFrom();

        if (selectedTypeId != -1) {
            selectedExpenseType = DataManager.getExpenseBucket(selectedTypeId);
            if (selectedExpenseType == null) selectedTypeId = -1;
        }
        if (selectedTypeId == -1) {
            if (DataManager.getExpenseTypes(false).size() == 0)
                selectedExpenseType = null;
            else {
                selectedExpenseType = DataManager.getExpenseTypes(false).get(0);
                selectedTypeId = selectedExpenseType.getId();
            }
        }

        showExpenseType();
    }

    public void showExpenseType() {
        if (selectedExpenseType != null) {
            typeFromIcon.setImageResource(IconResources.getInstance().getDrawableId(getActivity(), selectedExpenseType.getIcon()));
            typeFromName.setText(selectedExpenseType.getName());
        } else {
            typeFromIcon.setImageResource(R.drawable.ic_add_new_circle);
            typeFromName.setText(R.string.add_new);
        }
    }

    /**
     * Uses the record's typeFrom only when editing an income (type 1). Otherwise it uses the
     * remembered source id, then the first source, then null.
     */
    public void loadIncomeSource() {
        if (editingEntry == null || editingEntry.getType() != 1)
            selectedTypeId = DataManager.getPreferences().getInt("last_income_source_id", -1);
        else
            selectedTypeId = editingEntry.getTypeFrom();

        if (selectedTypeId != -1) {
            selectedIncomeSource = DataManager.getIncomeBucket(selectedTypeId);
            if (selectedIncomeSource == null) selectedTypeId = -1;
        }
        if (selectedTypeId == -1) {
            if (DataManager.getIncomeSources(false).size() == 0)
                selectedIncomeSource = null;
            else {
                selectedIncomeSource = DataManager.getIncomeSources(false).get(0);
                selectedTypeId = selectedIncomeSource.getId();
            }
        }

        showIncomeSource();
    }

    public void showIncomeSource() {
        if (selectedIncomeSource != null) {
            typeFromIcon.setImageResource(IconResources.getInstance().getDrawableId(getActivity(), selectedIncomeSource.getIcon()));
            typeFromName.setText(selectedIncomeSource.getName());
        } else {
            typeFromIcon.setImageResource(R.drawable.ic_add_new_circle);
            typeFromName.setText(R.string.add_new);
        }
    }

    public void showTransferWallet() {
        if (selectedTransferWallet != null) {
            typeFromIcon.setImageResource(IconResources.getInstance().getDrawableId(getActivity(), selectedTransferWallet.getIcon()));
            typeFromName.setText(selectedTransferWallet.getName());
        } else {
            typeFromIcon.setImageResource(R.drawable.ic_add_new_circle);
            typeFromName.setText(R.string.add_new);
        }
    }

    /**
     * Checks run in order, and the first failure returns without saving: note and charge are
     * copied, then the amount, wallet and per-kind checks run. entry is only partly filled when a
     * check fails, and the next attempt overwrites those fields.
     */
    public void generateModelAndSave() {
        entry.setNote(noteInput.getText().toString());
        // A blank or unparsable charge leaves entry's charge at whatever it held before.
        if(chargeInput.getText().toString().length() > 0) {
            try {
                double value = Double.valueOf(chargeInput.getText().toString());
                entry.setTransactionCharge(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (!validateAmount()) return;
        if (selectedWallet == null) {
            AppUtils.shakeView(getActivity(), walletLayout);
            AppUtils.showToast(getActivity(), getString(R.string.no_wallet_selected), false);
            return;
        }
        // amount of the edited entry that is given back to the selected wallet before the balance check
        double lastBalance = 0;
        // Only an edited record that involves the selected wallet changes the figure. An old
        // outgoing amount (expense, or a transfer out of this wallet) is negative money plus
        // charge. An old incoming amount (income, or a transfer into this wallet) is positive
        // money.
        if (editingEntry != null) {
            switch (editingEntry.getType()) {
                case -1:
                    if (editingEntry.getWallet() == selectedWallet.getId()) {
                        lastBalance = -1 * (editingEntry.getMoney() + editingEntry.getTransactionCharge());
                    }
                    break;
                case 1:
                    if (editingEntry.getWallet() == selectedWallet.getId()) {
                        lastBalance = editingEntry.getMoney();
                    }
                    break;
                case 0:
                    // For a transfer, the record's wallet is the source and its typeFrom is the
                    // destination. So a match on typeFrom means money had come into the selected
                    // wallet.
                    if (editingEntry.getWallet() != selectedWallet.getId()) {
                        if (editingEntry.getTypeFrom() == selectedWallet.getId()) {
                            lastBalance = editingEntry.getMoney();
                        }
                    } else {
                        lastBalance = -1 * (editingEntry.getMoney() + editingEntry.getTransactionCharge());
                    }
                    break;
            }
        }

        switch (entryType) {
            case 0:
                // The amount given to hasBalance is the new money plus charge, offset by
                // lastBalance. For example, editing an expense of 100 with charge 5 to 120 with
                // charge 5 on the same wallet gives 120 - 105 + 5 = 20.
                if (!DataManager.hasBalance(selectedWallet.getId(), entry.getMoney() + lastBalance + entry.getTransactionCharge())) {
                    // The message shows the full new money plus charge, not the offset figure
                    // passed to the check.
                    String message = getString(R.string.wallet_not_have_balance_error, selectedWallet.getName(), AppUtils.formatNumber(entry.getMoney() + entry.getTransactionCharge()));
                    AppUtils.showToast(getActivity(), message, false);
                    amountInput.setError(message);
                    amountInput.requestFocus();
                    return;
                }
                // The balance check runs before the category check, so a wallet short of money is
                // reported first.
                if (selectedExpenseType == null) {
                    AppUtils.shakeView(getActivity(), typeFromLayout);
                    AppUtils.showToast(getActivity(), getString(R.string.please_select_a_expense_type), false);
                    return;
                }
                // Stored codes: -1 expense, 1 income, 0 transfer. typeFrom holds the category,
                // source or destination wallet id.
                entry.setType(-1);
                entry.setWallet(selectedWallet.getId());
                entry.setTypeFrom(selectedExpenseType.getId());
                break;
            // Income adds to the wallet, so it gets no balance check, and its charge is not part
            // of any check.
            case 1:
                if (selectedIncomeSource == null) {
                    AppUtils.shakeView(getActivity(), typeFromLayout);
                    AppUtils.showToast(getActivity(), getString(R.string.please_select_a_income_source), false);
                    return;
                }
                entry.setType(1);
                entry.setWallet(selectedWallet.getId());
                entry.setTypeFrom(selectedIncomeSource.getId());
                break;
            case 2:
                if (!DataManager.hasBalance(selectedWallet.getId(), entry.getMoney() + lastBalance + entry.getTransactionCharge())) {
                    String message = getString(R.string.wallet_not_have_balance_error, selectedWallet.getName(), AppUtils.formatNumber(entry.getMoney() + entry.getTransactionCharge()));
                    AppUtils.showToast(getActivity(), message, false);
                    amountInput.setError(message);
                    amountInput.requestFocus();
                    return;
                }
                if (selectedTransferWallet == null) {
                    AppUtils.shakeView(getActivity(), typeFromLayout);
                    AppUtils.showToast(getActivity(), getString(R.string.no_wallet_selected_for_transfer), false);
                    return;
                }
                entry.setType(0);
                entry.setWallet(selectedWallet.getId());
                entry.setTypeFrom(selectedTransferWallet.getId());
                // A transfer to the same wallet is refused only after the ids are written into
                // entry; the next save attempt writes them again.
                if (entry.getWallet() == entry.getTypeFrom()) {
                    AppUtils.shakeView(getActivity(), walletLayout);
                    AppUtils.shakeView(getActivity(), typeFromLayout);
                    AppUtils.showToast(getActivity(), getString(R.string.transfer_to_same_wallet_warning), false);
                    return;
                }
        }
        saveEntry();
    }


    /**
     * An update keeps the original id and passes both old and new records to
     * DataManager.updateTransaction, then reports editPosition to the activity if it implements
     * OnTransactionChangedListener. A new record notifies OnToggleListener only when
     * addTransaction returns true.
     */
    public void saveEntry() {
        if (editingEntry != null) {
            entry.setId(editingEntry.getId());
            DataManager.updateTransaction(editingEntry, entry);
            AppUtils.showToast(getActivity(), getString(R.string.history_updated_successfully), true);
            if (getActivity() instanceof OnTransactionChangedListener) {
                OnTransactionChangedListener activity = (OnTransactionChangedListener) getActivity();
                activity.onTransactionChanged(true, editPosition, entry);
            }
        } else if (DataManager.addTransaction(entry)) {
            AppUtils.showToast(getActivity(), getString(R.string.history_added_successfully), true);
            if (getActivity() instanceof OnToggleListener) {
                OnToggleListener activity = (OnToggleListener) getActivity();
                activity.onToggled(true);
            }
        }
        // Reached even when addTransaction returns false, so the dialog closes without the success
        // toast.
        AppCache.getInstance().clear();
        dismiss();
    }

    /**
     * -1 means nothing was picked and is ignored. The request code decides whether the source or
     * the destination wallet is replaced. The stored preference key is the one the load methods
     * read, so the pick becomes the default next time.
     */
    @Override
    public void onRangeSelected(int walletId, int requestCode) {
        if (walletId != -1) {
            if (requestCode == walletRequestCode) {
                selectedWallet = DataManager.getWalletBucket(walletId);
                selectedWalletId = selectedWallet.getId();
                DataManager.getPreferences().putInt("last_wallet_id", selectedWalletId);
                showWallet();
            } else if (requestCode == transferRequestCode) {
                selectedTransferWallet = DataManager.getWalletBucket(walletId);
                selectedTypeId = selectedTransferWallet.getId();
                DataManager.getPreferences().putInt("last_wallet_transfer_to_id", selectedTypeId);
                showTransferWallet();
            }
        }
    }


    /**
     * Returns false with an error on the field when the text is empty or not a usable positive
     * number. Only on success is the parsed value written to entry's money.
     */
    public boolean validateAmount() {
        if (amountInput.getText().toString().length() == 0) {
            amountInput.setError(getString(R.string.amount_not_type));
            amountInput.requestFocus();
            return false;
        }
        double amount;
        try {
            amount = Double.valueOf(amountInput.getText().toString());
        } catch (NumberFormatException e) {
            amount = 0; // text that is no number, such as "."
        }
        // Rejects zero, negatives, values too small to count and text that is no number. The
        // amount is written to entry only when it passes.
        if (amount <= 0.0000001) {
            amountInput.setError(getString(R.string.enter_valid_balance));
            amountInput.requestFocus();
            return false;
        }
        entry.setMoney(amount);
        return true;
    }

    /**
     * Receives a ready bucket object, so no lookup by id is needed. The id is remembered so
     * loadExpenseType preselects it next time.
     */
    @Override
    public void onExpenseBucketAction(ExpenseBucket expenseBucket) {
        selectedExpenseType = expenseBucket;
        selectedTypeId = selectedExpenseType.getId();
        DataManager.getPreferences().putInt("last_expense_type_id", selectedTypeId);
        showExpenseType();
    }

    @Override
    public void onIncomeBucketAction(IncomeBucket incomeBucket) {
        selectedIncomeSource = incomeBucket;
        selectedTypeId = selectedIncomeSource.getId();
        DataManager.getPreferences().putInt("last_income_source_id", selectedTypeId);
        showIncomeSource();
    }

    /**
     * Same routing by request code as onRangeSelected, but with the wallet object supplied
     * directly.
     */
    @Override
    public void onWalletBucketAction(WalletBucket walletBucket, int requestCode) {
        if (requestCode == walletRequestCode) {
            selectedWallet = walletBucket;
            selectedWalletId = selectedWallet.getId();
            DataManager.getPreferences().putInt("last_wallet_id", selectedWalletId);
            showWallet();
        } else if (requestCode == transferRequestCode) {
            selectedTransferWallet = walletBucket;
            selectedTypeId = selectedTransferWallet.getId();
            DataManager.getPreferences().putInt("last_wallet_transfer_to_id", selectedTypeId);
            showTransferWallet();
        }
    }

    /**
     * Looks up an income source by id; -1 means no choice and leaves the current source in place.
     */
    @Override
    public void onPositionSelected(int incomeSourceId) {
        if (incomeSourceId != -1) {
            selectedIncomeSource = DataManager.getIncomeBucket(incomeSourceId);
            selectedTypeId = selectedIncomeSource.getId();
            DataManager.getPreferences().putInt("last_income_source_id", selectedTypeId);
            showIncomeSource();
        }
    }

    /**
     * Looks up an expense type by id; -1 means no choice. The id is remembered under the key
     * loadExpenseType reads.
     */
    @Override
    public void onIndexSelected(int expenseTypeId) {
        if (expenseTypeId != -1) {
            selectedExpenseType = DataManager.getExpenseBucket(expenseTypeId);
            selectedTypeId = selectedExpenseType.getId();
            DataManager.getPreferences().putInt("last_expense_type_id", selectedTypeId);
            showExpenseType();
        }
    }
}
