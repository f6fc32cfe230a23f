/*
 * Collects a wallet's name, opening balance, note, credit-card flag and icon, then checks them and
 * saves a new WalletBucket through DataManager. The layout is inflated in onCreateView, and
 * onViewCreated then binds the views before attaching handlers, since the handlers use the bound
 * fields. The icon arrives through onNameSelected from a ChooseIconDialog that this dialog opens
 * with itself as callback, and submit refuses to save until it has. After a successful save, the
 * new id and the tag given to setListener go to the listener and the dialog closes; a -1 from
 * DataManager keeps it open.
 */
package app.history.entry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import app.database.DataManager;
import app.listener.OnNameSelectedListener;
import app.listener.OnRangeSelectedListener;
import app.model.WalletBucket;
import app.util.AppUtils;
import app.util.IconResources;

public class AddBucketFragment extends DialogFragment implements OnNameSelectedListener {

    private EditText nameInput;
    private EditText moneyInput;
    private EditText noteInput;
    private Button submitButton;
    private Button cancelButton;
    private SwitchCompat creditCardSwitch;
    /**
     * Name of the picked icon as passed to onNameSelected; it stays null until the user picks one,
     * and submit will not save while it is null.
     */
    private String selectedIcon;
    private ImageView iconView;

    // a credit card wallet may be created with a negative balance
    boolean isCreditCard = false;
    /**
     * Id returned by DataManager.addWallet on the last submit, or -1 when nothing was saved.
     */
    private int walletId = -1;

    private OnRangeSelectedListener listener;
    private LinearLayout iconSelector;
    /**
     * Value from setListener, handed back unchanged as the second argument of onRangeSelected.
     */
    private int listenerTag;

    private void setupListeners() {
        iconSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                // The picker shows only the WALLET icon category, and its choice comes back
                // through onNameSelected on this dialog.
                ChooseIconDialog fragment = new ChooseIconDialog();
                fragment.configure(IconResources.IconCategory.WALLET, AddBucketFragment.this);
                fragment.show(fm, "Wallet");
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Text is read as typed, without trimming, so a name made only of spaces has
                // nonzero length and passes the name check.
                String walletName = nameInput.getText().toString();
                String money = moneyInput.getText().toString();
                String note = noteInput.getText().toString();

                // Each check returns early. The order is: name, balance present, balance a
                // number, balance sign, then icon.
                if (walletName.length() == 0) {
                    nameInput.setError(getString(R.string.give_your_wallet_name));
                    nameInput.requestFocus();
                    return;
                }
                if (money.length() == 0) {
                    // no value given
                    moneyInput.setError(getString(R.string.wallet_no_balance_given_error, walletName));
                    moneyInput.requestFocus();
                    return;
                }

                // "-" or "." alone is no number
                double balance;
                try {
                    // For example, "50" gives 50.0 and "-20.5" gives -20.5, while "abc" throws and
                    // shows the invalid-balance error.
                    balance = Double.valueOf(money);
                } catch (NumberFormatException e) {
                    moneyInput.setError(getString(R.string.enter_valid_balance));
                    moneyInput.requestFocus();
                    return;
                }

                // For example, -200 stops here with the switch off but passes with it on; a
                // balance of 0 passes either way.
                if (balance < 0 && !isCreditCard) {
                    // negative balance given and wallet is not a credit card
                    moneyInput.setError(getString(R.string.wallet_no_negative_balance_given_error));
                    moneyInput.requestFocus();
                    return;
                }

                // A missing icon does not close or clear anything: the selector shakes, a toast
                // shows and the typed values stay for another try.
                if (selectedIcon == null) {

                    AppUtils.shakeView(getActivity(), iconSelector);
                    AppUtils.showToast(getActivity(), getString(R.string.please_select_a_icon), false);

                } else {

                    // adds the wallet and returns its id, or -1 when it already exists
                    walletId = DataManager.addWallet(new WalletBucket(walletName, balance, note, selectedIcon, isCreditCard));

                    // On -1 the dialog stays open with the name field shaken, so the user can
                    // change the name and submit again.
                    if (walletId != -1) {

                        // wallet has been created
                        AppUtils.showToast(getActivity(), getString(R.string.successfully_wallet_create), true);
                        // The listener may be unset. The wallet is still created and the dialog
                        // still goes through dismiss().
                        if (listener != null) {
                            listener.onRangeSelected(walletId, listenerTag);
                        }
                        dismiss();

                    } else {
                        AppUtils.shakeView(getActivity(), nameInput);
                        AppUtils.showToast(getActivity(), getString(R.string.wallet_already_exists), false);
                    }
                }
            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                walletId = -1;
                dismiss();
            }
        });


        creditCardSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is read only at submit, so switching it on after typing a negative
                // balance is enough for that balance to pass.
                isCreditCard = isChecked;
            }
        });
    }

    /**
     * Looks up the fields in the fragment_add_bucket layout; setupListeners relies on these being
     * set.
     */
    private void bindViews(View v) {
        nameInput = v.findViewById(R.id.etBucketName);
        moneyInput = v.findViewById(R.id.etMoney);
        noteInput = v.findViewById(R.id.etNote);
        submitButton = v.findViewById(R.id.bSubmit);
        cancelButton = v.findViewById(R.id.bCancel);
        creditCardSwitch = v.findViewById(R.id.switchIsCreditCard);
        iconView = v.findViewById(R.id.ivIcon);
        iconSelector = v.findViewById(R.id.layoutIconSelector);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, so it is called here, giving a
        // dialog without a title bar.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentStyle);
    }

    /**
     * Call before showing the dialog; without it the wallet is still saved but no callback
     * receives the new id.
     */
    public void setListener(OnRangeSelectedListener listener, int tag) {
        this.listener = listener;
        this.listenerTag = tag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() can be null when the fragment is not shown as a dialog; the catch lets
        // inflation go on either way. Touches outside the dialog do not close it.
        try {
            getDialog().setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflater.inflate(R.layout.fragment_add_bucket, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupListeners();

    }

    @Override
    public void onNameSelected(String name, int iconId) {
        // Shows the picked icon resource and keeps its name, which is the value stored in the
        // WalletBucket.
        iconView.setImageResource(iconId);
        this.selectedIcon = name;
    }
}
