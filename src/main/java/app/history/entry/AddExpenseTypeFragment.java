/*
 * Collects a name, note and icon for a new expense type and saves it as an ExpenseBucket through
 * DataManager.addExpenseType. The layout is inflated in onCreateView, and onViewCreated binds the
 * views before attaching the click handlers that read them. The icon comes back through
 * onNameSelected from a ChooseIconDialog that this dialog opens with itself as callback. A
 * successful save passes the new id to the OnIndexSelectedListener given to setListener and closes
 * the dialog; a -1 keeps it open with an "already exists" message.
 */
package app.history.entry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import app.database.DataManager;
import app.listener.OnIndexSelectedListener;
import app.listener.OnNameSelectedListener;
import app.model.ExpenseBucket;
import app.util.AppUtils;
import app.util.IconResources;

public class AddExpenseTypeFragment extends DialogFragment implements OnNameSelectedListener {

    private EditText nameInput;
    private EditText noteInput;
    private Button submitButton;
    private Button cancelButton;
    /**
     * Name of the picked icon; it is null until onNameSelected runs, and submit will not save
     * while it is null.
     */
    String selectedIcon;
    private ImageView iconView;
    private LinearLayout iconSelector;

    int expenseTypeId = -1; // id of the created expense type, -1 if none

    private OnIndexSelectedListener listener;

    private void setupListeners() {

        iconSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                ChooseIconDialog fragment = new ChooseIconDialog();
                // The picker shows only the EXPENSE icon category and reports back to this dialog.
                fragment.configure(IconResources.IconCategory.EXPENSE, AddExpenseTypeFragment.this);
                fragment.show(fm, "ExpenseType");
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String expenseTypeName = nameInput.getText().toString();
                String note = noteInput.getText().toString();

                // The checks form one if-else chain, empty name first and then missing icon, so
                // each tap shows at most one error and the save runs only when both pass.
                if (expenseTypeName.length() == 0) {
                    nameInput.setError(getString(R.string.please_give_your_expense_name));
                    nameInput.requestFocus();
                } else if (selectedIcon == null) {
                    AppUtils.shakeView(getActivity(), iconSelector);
                    AppUtils.showToast(getActivity(), getString(R.string.please_select_a_icon), false);
                } else {

                    // DataManager returns -1 when it does not add the type; the branch below
                    // treats that as a name already in use.
                    expenseTypeId = DataManager.addExpenseType(new ExpenseBucket(expenseTypeName, note, selectedIcon));

                    if (expenseTypeId != -1) {
                        // expense type have been created and selected
                        AppUtils.showToast(getActivity(), getString(R.string.successfully_expense_type_created), true);
                        // unset when the dialog was made again, after a rotation
                        if (listener != null) {
                            // Only the new id is passed on; unlike the wallet dialog there is no
                            // tag.
                            listener.onIndexSelected(expenseTypeId);
                        }
                        dismiss();
                    } else {
                        // The dialog stays open so the user can pick another name and submit
                        // again.
                        AppUtils.shakeView(getActivity(), nameInput);
                        AppUtils.showToast(getActivity(), getString(R.string.expense_type_already_exists), false);
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expenseTypeId = -1;
                dismiss();
            }
        });
    }

    /**
     * Looks up the fields in the fragment_add_expense_type layout; setupListeners relies on these
     * being set.
     */
    private void bindViews(View v) {
        nameInput = v.findViewById(R.id.etExpenseTypeName);
        noteInput = v.findViewById(R.id.etNote);
        submitButton = v.findViewById(R.id.bSubmit);
        cancelButton = v.findViewById(R.id.bCancel);
        iconView = v.findViewById(R.id.ivIcon);
        iconSelector = v.findViewById(R.id.layoutIconSelector);
    }

    /**
     * Call before showing; if the listener is null, the type is still saved but the new id goes
     * nowhere.
     */
    public void setListener(OnIndexSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate because setStyle only takes effect before the dialog is built; the
        // dialog has no title bar.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() can be null when the fragment is not shown as a dialog, so the call is
        // guarded; outside touches do not close the dialog.
        try {
            getDialog().setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflater.inflate(R.layout.fragment_add_expense_type, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupListeners();
    }

    @Override
    public void onNameSelected(String name, int iconId) {
        // Shows the picked icon resource and keeps its name, which is what the ExpenseBucket
        // stores.
        iconView.setImageResource(iconId);
        this.selectedIcon = name;
    }
}
