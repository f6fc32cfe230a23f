/*
 * Collects a name, note and icon for a new income source and saves it as an IncomeBucket through
 * DataManager.addIncomeSource. onCreateView inflates the layout, and onViewCreated binds the views
 * and then attaches handlers that read them. The icon name is set by onNameSelected, called back
 * from a ChooseIconDialog that this dialog opens. After a successful save, the new id goes to the
 * OnPositionSelectedListener from setListener and the dialog closes. On a -1 result the dialog
 * stays open and reports that the source already exists.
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
import app.listener.OnNameSelectedListener;
import app.listener.OnPositionSelectedListener;
import app.model.IncomeBucket;
import app.util.AppUtils;
import app.util.IconResources;

public class AddIncomeSourceFragment extends DialogFragment implements OnNameSelectedListener {

    private EditText nameInput;
    private EditText noteInput;
    private Button submitButton;
    private Button cancelButton;
    /**
     * Icon name chosen in the picker; it stays null until onNameSelected runs, and submit blocks
     * the save while it is null.
     */
    String selectedIcon;
    private ImageView iconView;
    private LinearLayout iconSelector;

    int incomeSourceId = -1; // id of the created income source, -1 if none

    private OnPositionSelectedListener listener;

    private void setupListeners() {

        iconSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                ChooseIconDialog fragment = new ChooseIconDialog();
                // The picker is limited to the INCOME icon category, and its result comes back
                // through onNameSelected.
                fragment.configure(IconResources.IconCategory.INCOME, AddIncomeSourceFragment.this);
                fragment.show(fm, "INCOME");
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String incomeSourceName = nameInput.getText().toString();
                String note = noteInput.getText().toString();

                // An if-else chain checks the name first and then the icon, so at most one problem
                // is reported per tap and DataManager is called only when both are set.
                if (incomeSourceName.length() == 0) {
                    nameInput.setError(getString(R.string.please_give_your_income_source));
                    nameInput.requestFocus();
                } else if (selectedIcon == null) {
                    AppUtils.shakeView(getActivity(), iconSelector);
                    AppUtils.showToast(getActivity(), getString(R.string.please_select_a_icon), false);
                } else {

                    // A -1 from DataManager means nothing was added; the else branch below reports
                    // it as a name already taken.
                    incomeSourceId = DataManager.addIncomeSource(new IncomeBucket(incomeSourceName, note, selectedIcon));

                    if (incomeSourceId != -1) {
                        // income type have been created and selected
                        AppUtils.showToast(getActivity(), getString(R.string.successfully_income_source_added), true);
                        // unset when the dialog was made again, after a rotation
                        if (listener != null) {
                            // Hands over only the new id; the listener type takes no tag.
                            listener.onPositionSelected(incomeSourceId);
                        }
                        dismiss();
                    } else {
                        // The dialog is left open so the name can be changed and submitted again.
                        AppUtils.shakeView(getActivity(), nameInput);
                        AppUtils.showToast(getActivity(), getString(R.string.income_source_already_exists), false);
                    }

                }
            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                incomeSourceId = -1;
                dismiss();
            }
        });
    }

    /**
     * Looks up the fields in the fragment_add_income_source layout; setupListeners needs them
     * bound first.
     */
    private void bindViews(View v) {
        nameInput = v.findViewById(R.id.etIncomeSourceName);
        noteInput = v.findViewById(R.id.etNote);
        submitButton = v.findViewById(R.id.bSubmit);
        cancelButton = v.findViewById(R.id.bCancel);
        iconView = v.findViewById(R.id.ivIcon);
        iconSelector = v.findViewById(R.id.layoutIconSelector);
    }

    /**
     * Set before showing; with no listener the source is still saved but its id is not passed on.
     */
    public void setListener(OnPositionSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog exists, which is why it is in onCreate; the dialog
        // has no title bar.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() may be null when the fragment is not shown as a dialog; the catch keeps that
        // from stopping inflation. Outside touches do not close the dialog.
        try {
            getDialog().setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflater.inflate(R.layout.fragment_add_income_source, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupListeners();
    }

    @Override
    public void onNameSelected(String name, int iconId) {
        // Shows the chosen icon resource and keeps its name for the IncomeBucket.
        iconView.setImageResource(iconId);
        this.selectedIcon = name;
    }
}
