/*
 * Edits one income source in a dialog. The host supplies the source through setIncomeSource and a
 * result callback through setListener before the view is created. bindViews fills the inputs and
 * icon preview from the source, setupListeners wires the buttons, and the icon picker reports its
 * choice through onNameSelected. Submit writes the name, icon and note into the source object and
 * saves it through DataManager. Delete is offered only when no history entries refer to the
 * source; otherwise the user can jump to those histories. A save or delete passes true and the tag
 * "incomeSource" to the callback.
 */
package app.history.entry;

import android.content.DialogInterface;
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
import app.model.IncomeBucket;
import app.util.AppUtils;
import app.util.IconResources;

import com.ixvenia.aybaydairy.ui.activities.IncomeSourceListActivity;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

public class UpdateIncomeSourceFragment extends DialogFragment implements OnNameSelectedListener {

    private EditText nameInput;
    private EditText noteInput;
    private Button submitButton;
    private Button cancelButton;

    private OnResultListener listener;
    private ImageView iconImage;
    private LinearLayout iconSelector;
    private String iconName;
    /**
     * The source being edited. Submit changes this instance in place before saving it.
     */
    private IncomeBucket incomeSource;

    private ImageView deleteIcon;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the title-less style exists before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, com.ixvenia.taaka_ay_bay_hisab_diary.R.style.DialogFragmentStyle);
    }


    /**
     * Relies on the view fields that bindViews assigns, which is why onViewCreated calls bindViews
     * first.
     */
    private void setupListeners() {
        iconSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getFragmentManager();
                ChooseIconDialog chooseIconFragment = new ChooseIconDialog();
                // The picker is limited to income icons and given this fragment as its callback,
                // so the choice returns through onNameSelected.
                chooseIconFragment.configure(IconResources.IconCategory.INCOME, UpdateIncomeSourceFragment.this);
                chooseIconFragment.show(manager, "Income");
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


                // An empty name stops the save with a toast. Whitespace-only text has a length
                // above zero and is not caught here.
                if (name.length() == 0) {
                    AppUtils.showToast(getContext(), getString(R.string.please_give_your_income_source_name), false);
                    return;
                }

                // iconName is set only by onNameSelected. Without a pick, the source keeps its icon.
                if (iconName == null)
                    iconName = incomeSource.getIcon();

                // The source is changed before updateIncomeSource runs, so a failed save still
                // leaves these values on the in-memory object.
                incomeSource.setName(name);
                incomeSource.setIcon(iconName);
                incomeSource.setNote(note);


                // The dialog stays open on failure, so the user can retry without retyping.
                if (DataManager.updateIncomeSource(incomeSource)) {
                    AppUtils.showToast(getContext(), getString(R.string.successfully_income_source_updated), true);
                    listener.onResult(true, "incomeSource");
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
     * Picks one of two alerts from a single history lookup: a delete confirmation when it finds
     * nothing, or a "cannot delete" notice that links to the histories.
     */
    private void showDeleteDialog() {


        // Looks up history entries for this source's id, passed as a string, under the
        // IncomeSource kind. Only whether the list is empty matters.
        if (DataManager.getSourceHistories(-1, -1, -1, TransactionKind.IncomeSource, String.valueOf(incomeSource.getId()), 100).size() == 0) {


            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyAlertDialogTheme);


            //Setting message manually and performing action on button click
            builder.setTitle(getString(R.string.delete_s, incomeSource.getName()));
            builder.setMessage(getString(R.string.delete_income_source_dialog_body));
            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    // The toast depends on the delete result. The listener call and both
                    // dismissals run whether it succeeds or not.
                    if (DataManager.deleteIncomeSource(incomeSource.getId())) {
                        AppUtils.showToast(getContext(), getString(R.string.income_source_successfully_deleted), true);
                    }

                    listener.onResult(true, "incomeSource");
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
            builder.setTitle(getString(R.string.can_not_delete, incomeSource.getName()));
            builder.setMessage(R.string.cannot_delete_income_source_body);
            builder.setPositiveButton(R.string.see_histories, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    // The alert is closed first, then the histories open by the source's id, but
                    // only when the host is the income source list activity.
                    dialog.dismiss();
                    if (getContext() instanceof IncomeSourceListActivity) {
                        ((IncomeSourceListActivity) getContext()).openHistory(incomeSource.getId(), null);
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
     * Reads incomeSource right away, so setIncomeSource must have run before the view is created.
     */
    private void bindViews(View view) {
        nameInput = view.findViewById(R.id.etIncomeSourceName);
        noteInput = view.findViewById(R.id.etNote);
        submitButton = view.findViewById(R.id.bSubmit);
        cancelButton = view.findViewById(R.id.bCancel);
        deleteIcon = view.findViewById(R.id.ivDelete);

        nameInput.setText(incomeSource.getName());
        noteInput.setText(incomeSource.getNote());

        iconImage = view.findViewById(R.id.ivIcon);
        // The drawable id comes from mapping the stored icon name through IconResources.
        iconImage.setImageResource(IconResources.getInstance().getDrawableId(getContext(), incomeSource.getIcon()));
        iconSelector = view.findViewById(R.id.layoutIconSelector);

    }


    public UpdateIncomeSourceFragment() {
        // Required empty public constructor
    }

    public void setListener(OnResultListener listener) {
        this.listener = listener;
    }

    /**
     * Store the source here before the dialog is shown, because bindViews and every handler use it
     * directly.
     */
    public void setIncomeSource(IncomeBucket incomeSource) {
        this.incomeSource = incomeSource;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        try {
            // getDialog() can return null when the fragment is embedded instead of shown as a
            // dialog, and the catch keeps inflation going. When a dialog exists, outside taps do
            // not close it.
            getDialog().setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflater.inflate(R.layout.fragment_update_income_source, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews has to come first because setupListeners attaches handlers to the views it
        // finds.
        bindViews(view);
        setupListeners();

    }


    @Override
    public void onNameSelected(String name, int drawableId) {
        // Updates the preview and stages the name. The source keeps its old icon until submit
        // saves.
        iconImage.setImageResource(drawableId);
        iconName = name;
    }
}
