/*
 * Edits one wallet in a dialog: name, note, icon and whether it is a credit card, with the balance
 * shown but not editable. The host supplies the wallet and a result callback through setters
 * before the view is created. bindViews fills the inputs and seeds isCreditCard from the wallet;
 * setupListeners then wires the buttons, the icon picker and the credit card switch. Submit writes
 * the edits into the wallet, refuses a negative balance unless the wallet is marked as a credit
 * card, and saves through DataManager. Deletion is allowed only when no history entries use the
 * wallet, and success is reported to the callback with the tag "wallet".
 */
package app.history.entry;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.database.DataManager;
import app.enums.TransactionKind;
import app.listener.OnNameSelectedListener;
import app.listener.OnResultListener;
import app.model.WalletBucket;
import app.util.AppUtils;
import app.util.IconResources;

import com.ixvenia.aybaydairy.ui.activities.BucketListActivity;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

public class UpdateWalletFragment extends DialogFragment implements OnNameSelectedListener {

    private EditText nameInput;
    private EditText noteInput;
    private Button submitButton;
    private Button cancelButton;

    private OnResultListener listener;
    private ImageView iconImage;
    private LinearLayout iconSelector;
    private String iconName;
    /**
     * The wallet being edited. Submit changes this same object before any check or save.
     */
    private WalletBucket wallet;
    private SwitchCompat creditCardSwitch;
    /**
     * Mirrors the switch. bindViews seeds it from the wallet, the switch listener updates it, and
     * submit reads it for both the saved flag and the balance rule.
     */
    boolean isCreditCard = false;

    /**
     * Shows the current money as formatted text. This dialog never edits the amount.
     */
    private TextView balanceText;
    private ImageView deleteIcon;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied in onCreate so the title-less style takes effect before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, com.ixvenia.taaka_ay_bay_hisab_diary.R.style.DialogFragmentStyle);
    }


    private void setupListeners() {
        iconSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getFragmentManager();
                ChooseIconDialog chooseIconFragment = new ChooseIconDialog();
                // Offers wallet icons and passes this fragment as the callback, so a choice
                // returns through onNameSelected.
                chooseIconFragment.configure(IconResources.IconCategory.WALLET, UpdateWalletFragment.this);
                chooseIconFragment.show(manager, "Wallet");
            }
        });

        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = nameInput.getText().toString();
                String note = noteInput.getText().toString();


                // Only an empty name is refused. Spaces alone count as a name.
                if (name.length() == 0) {
                    AppUtils.showToast(getContext(), getString(R.string.please_give_your_wallet_name), false);
                    return;
                }

                // iconName is set only by onNameSelected. Without a pick, the wallet keeps its icon.
                if (iconName == null)
                    iconName = wallet.getIcon();

                wallet.setName(name);
                wallet.setIcon(iconName);
                // The credit card flag comes from the mirrored field rather than a fresh read of
                // the switch.
                wallet.setCreditCard(isCreditCard);
                wallet.setNote(note);


                // The check runs after the fields are set, so a refusal leaves them on the
                // in-memory wallet. For example, money of -500 with the switch off shakes the
                // switch, shows the error and returns; with the switch on, the same wallet goes on
                // to be saved.
                if (wallet.getMoney() < 0 && !isCreditCard) {

                    AppUtils.shakeView(getContext(), creditCardSwitch);
                    AppUtils.showToast(getContext(), getString(R.string.wallet_no_negative_balance_given_error), false);

                    return;
                }

                // On failure the dialog stays open, so the edits can be submitted again.
                if (DataManager.updateWallet(wallet)) {
                    AppUtils.showToast(getContext(), getString(R.string.successfully_wallet_updated), true);
                    listener.onResult(true, "wallet");
                    dismiss();
                } else {
                    AppUtils.showToast(getContext(), getString(R.string.sorry_update_fail), false);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Attached after bindViews has already called setChecked, so the initial value does not
        // pass through this listener; bindViews sets isCreditCard directly instead.
        creditCardSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCreditCard = isChecked;
            }
        });


    }


    /**
     * Chooses between a delete confirmation and a "cannot delete" notice, based on whether any
     * history entry refers to this wallet.
     */
    private void showDeleteDialog() {

        // Passes the wallet id as a string under the Wallet kind. The size of the result is the
        // only thing read.
        if (DataManager.getSourceHistories(-1, -1, -1, TransactionKind.Wallet, String.valueOf(wallet.getId()), 100).size() == 0) {


            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyAlertDialogTheme);


            //Setting message manually and performing action on button click
            builder.setTitle(getString(R.string.delete_s, wallet.getName()));
            builder.setMessage(getString(R.string.delete_wallet_dialog_body));
            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    // Only the toast waits on this result. The listener call and both dismissals
                    // happen whether or not the delete succeeds.
                    if (DataManager.deleteWallet(wallet.getId())) {
                        AppUtils.showToast(getContext(), getString(R.string.wallet_successfully_deleted), true);
                    }

                    listener.onResult(true, "wallet");
                    dialog.dismiss();
                    dismiss();
                }
            });
            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });


            //Creating dialog box
            builder.show();
        } else {


            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyAlertDialogTheme);
            //Setting message manually and performing action on button click
            builder.setTitle(getString(R.string.can_not_delete, wallet.getName()));
            builder.setMessage(R.string.cannot_delete_wallet_body);
            builder.setPositiveButton(R.string.see_histories, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    // The alert closes first. The histories then open by wallet id, but only when
                    // the host is the bucket list activity.
                    dialog.dismiss();
                    if (getContext() instanceof BucketListActivity) {
                        ((BucketListActivity) getContext()).openHistory(wallet.getId(), null);
                    }
                }
            });
            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });


            //Creating dialog box
            builder.show();
        }

    }

    /**
     * Reads wallet without guarding it, so setWallet must have run before the view is created.
     */
    private void bindViews(View view) {
        nameInput = view.findViewById(com.ixvenia.taaka_ay_bay_hisab_diary.R.id.etBucketName);
        balanceText = view.findViewById(com.ixvenia.taaka_ay_bay_hisab_diary.R.id.tvMoney);
        noteInput = view.findViewById(com.ixvenia.taaka_ay_bay_hisab_diary.R.id.etNote);
        submitButton = view.findViewById(com.ixvenia.taaka_ay_bay_hisab_diary.R.id.bSubmit);
        cancelButton = view.findViewById(com.ixvenia.taaka_ay_bay_hisab_diary.R.id.bCancel);
        iconImage = view.findViewById(com.ixvenia.taaka_ay_bay_hisab_diary.R.id.ivIcon);
        iconSelector = view.findViewById(com.ixvenia.taaka_ay_bay_hisab_diary.R.id.layoutIconSelector);
        iconImage = view.findViewById(com.ixvenia.taaka_ay_bay_hisab_diary.R.id.ivIcon);
        iconSelector = view.findViewById(com.ixvenia.taaka_ay_bay_hisab_diary.R.id.layoutIconSelector);
        deleteIcon = view.findViewById(com.ixvenia.taaka_ay_bay_hisab_diary.R.id.ivDelete);
        creditCardSwitch = view.findViewById(com.ixvenia.taaka_ay_bay_hisab_diary.R.id.switchIsCreditCard);

        // Maps the stored icon name to a drawable through the IconResources singleton.
        iconImage.setImageResource(IconResources.getInstance().getDrawableId(getContext(), wallet.getIcon()));
        nameInput.setText(wallet.getName());
        // The mirrored field is seeded before the switch is set, so submit sees the stored value
        // even if the switch is never touched.
        isCreditCard = wallet.isCreditCard();
        creditCardSwitch.setChecked(isCreditCard);
        // Shows a label built from the "Balance: " prefix, the formatted amount and the "tk"
        // suffix.
        balanceText.setText("Balance: " + AppUtils.formatNumber(wallet.getMoney()) + "tk");


        noteInput.setText(wallet.getNote());
    }


    public UpdateWalletFragment() {
        // Required empty public constructor
    }

    public void setListener(OnResultListener listener) {
        this.listener = listener;
    }

    /**
     * Call this before showing the dialog, because bindViews and every handler use the wallet
     * directly.
     */
    public void setWallet(WalletBucket wallet) {
        this.wallet = wallet;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        try {
            // getDialog() can be null when the fragment is not shown as a dialog, and the catch
            // lets the layout still inflate. Otherwise, taps outside do not dismiss it.
            getDialog().setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflater.inflate(com.ixvenia.taaka_ay_bay_hisab_diary.R.layout.fragment_update_bucket, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Handlers need the views that bindViews assigns, so the binding runs first.
        bindViews(view);
        setupListeners();

    }


    @Override
    public void onNameSelected(String name, int drawableId) {

        // Only stages the name and updates the preview. The wallet's icon changes when submit
        // runs.
        iconName = name;
        iconImage.setImageResource(drawableId);
    }
}
