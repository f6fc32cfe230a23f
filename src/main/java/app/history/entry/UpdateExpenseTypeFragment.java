/*
 * Edits one expense type in a dialog. Before showing it, the host hands over the type through
 * setExpenseType and a result callback through setListener. Once the view exists, bindViews fills
 * the name, note and icon from the type, and setupListeners wires the buttons. The icon picker
 * reports back through onNameSelected, which only stages the choice. Submit copies the edited
 * fields into the same object and saves it through DataManager. Delete first checks for history
 * entries that use the type, then either confirms deletion or offers to open those histories; a
 * save or delete passes true and the tag "ExpenseType" to the callback.
 */
package app.history.entry;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.database.DataManager;
import app.enums.TransactionKind;
import app.listener.OnNameSelectedListener;
import app.listener.OnResultListener;
import app.model.ExpenseBucket;
import app.util.AppUtils;
import app.util.IconResources;

import com.ixvenia.aybaydairy.ui.activities.ExpenseTypeListActivity;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

public class UpdateExpenseTypeFragment extends DialogFragment implements OnNameSelectedListener {

    private EditText nameInput;
    private EditText noteInput;
    private Button submitButton;
    private Button cancelButton;

    private OnResultListener listener;
    private ImageView iconImage;
    private LinearLayout iconSelector;
    private String iconName;
    /**
     * The object under edit. Submit writes into this same instance, so any other reference the
     * caller holds to it sees the new name, icon and note.
     */
    private ExpenseBucket expenseType;

    private ImageView deleteIcon;

    /**
     * Call this before the view is created, because bindViews reads the type's icon, name and note
     * directly.
     */
    public void setExpenseType(ExpenseBucket expenseType) {
        this.expenseType = expenseType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the title-less style is in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, com.ixvenia.taaka_ay_bay_hisab_diary.R.style.DialogFragmentStyle);
    }

    /**
     * Attaches handlers to the view fields that bindViews assigns, so it has to run after
     * bindViews.
     */
    private void setupListeners() {
        iconSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getFragmentManager();
                ChooseIconDialog chooseIconFragment = new ChooseIconDialog();

                // Passing this fragment as the callback means a chosen icon comes back through
                // onNameSelected instead of being saved straight away.
                chooseIconFragment.configure(IconResources.IconCategory.EXPENSE, UpdateExpenseTypeFragment.this);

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


                // Only a zero-length name is refused. A name made only of spaces, such as "  ",
                // has length 2 and passes.
                if (name.length() == 0) {
                    AppUtils.showToast(getContext(), getString(R.string.please_give_your_expense), false);
                    return;
                }

                // iconName is set only by onNameSelected. Without a pick, the type keeps its icon.
                if (iconName == null)
                    iconName = expenseType.getIcon();

                // The edits go into the object before the save, so if updateExpenseType returns
                // false the in-memory type still holds them.
                expenseType.setName(name);
                expenseType.setIcon(iconName);
                expenseType.setNote(note);


                // The listener is told and the dialog closes only on a successful update. On
                // failure the dialog stays open with the user's input.
                if (DataManager.updateExpenseType(expenseType)) {
                    AppUtils.showToast(getContext(), getString(R.string.successfully_expense_type_updated), true);
                    listener.onResult(true, "ExpenseType");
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


    }


    /**
     * Deletion is offered only when the history query for this type comes back empty. If any entry
     * matches, a "cannot delete" dialog is shown instead.
     */
    private void showDeleteDialog() {


        // The query gets the type's id as a string plus the ExpenseType kind. Only the size of the
        // result is used here.
        if (DataManager.getSourceHistories(-1, -1, -1, TransactionKind.ExpenseType, String.valueOf(expenseType.getId()), 100).size() == 0) {


            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyAlertDialogTheme);


            //Setting message manually and performing action on button click
            builder.setTitle(getString(R.string.delete_s, expenseType.getName()));
            builder.setMessage(getString(R.string.delete_expense_type_dialog_body));
            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    // Only the success toast depends on this result. Either way, the listener is
                    // told and both the alert and this fragment close.
                    if (DataManager.deleteExpenseType(expenseType.getId())) {
                        AppUtils.showToast(getContext(), getString(R.string.expense_type_successfully_deleted), true);
                    }

                    listener.onResult(true, "ExpenseType");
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
            builder.setTitle(getString(R.string.can_not_delete, expenseType.getName()));
            builder.setMessage(R.string.cannot_delete_expense_type_body);
            builder.setPositiveButton(R.string.see_histories, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {


                    // The histories open only when the hosting context is the expense type list
                    // activity. In any other host, this button just closes the alert.
                    if (getContext() instanceof ExpenseTypeListActivity) {
                        ((ExpenseTypeListActivity) getContext()).openHistory(expenseType, null);
                    }
                    dialog.dismiss();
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

    private void bindViews(View view) {
        nameInput = view.findViewById(R.id.etExpenseTypeName);

        noteInput = view.findViewById(R.id.etNote);
        submitButton = view.findViewById(R.id.bSubmit);
        cancelButton = view.findViewById(R.id.bCancel);
        iconImage = view.findViewById(R.id.ivIcon);
        iconSelector = view.findViewById(R.id.layoutIconSelector);

        // Turns the stored icon name into a drawable id through the IconResources singleton.
        iconImage.setImageResource(IconResources.getInstance().getDrawableId(getContext(), expenseType.getIcon()));
        nameInput.setText(expenseType.getName());
        noteInput.setText(expenseType.getNote());

        deleteIcon = view.findViewById(R.id.ivDelete);

        // the built-in transaction charge type can neither be renamed nor deleted
        if (expenseType.getName().equalsIgnoreCase(getString(R.string.exp_type_transection_charge))) {


            // Removing focus and clicks keeps the keyboard from opening. Submit still reads this
            // field and saves the unchanged name.
            nameInput.setFocusable(false);
            nameInput.setFocusableInTouchMode(false);

            nameInput.setClickable(false);

            nameInput.setBackgroundColor(Color.TRANSPARENT);

            deleteIcon.setVisibility(View.GONE);

        }
    }


    /**
     * The type and listener arrive through setters rather than fragment arguments.
     */
    public UpdateExpenseTypeFragment() {
        // Required empty public constructor
    }

    public void setListener(OnResultListener listener) {
        this.listener = listener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        try {
            // getDialog() returns null when the fragment is not shown as a dialog, and the catch
            // lets inflation go on in that case. Otherwise, taps outside the dialog do not close
            // it.
            getDialog().setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflater.inflate(R.layout.fragment_update_expense_type, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the views before the handlers are attached, so no handler can run against unbound
        // fields.
        bindViews(view);
        setupListeners();

    }


    @Override
    public void onNameSelected(String name, int drawableId) {
        // Stages the pick and refreshes the preview only. The type itself changes when submit
        // runs.
        iconName = name;
        iconImage.setImageResource(drawableId);
    }
}
