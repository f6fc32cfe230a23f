/*
 * Confirms a full reset in a dialog. On submit it calls DataManager.resetAll, and restarts the app
 * when MainActivity is the host. If a password is stored, the user must enter it first. If the
 * password preference is null, bindViews hides the field and its layout. The submit check then
 * passes, because it runs only while the field is visible. Cancel closes the dialog and changes
 * nothing.
 */
package app.history.entry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.database.DataManager;
import app.util.AppUtils;

import com.ixvenia.aybaydairy.ui.activities.MainActivity;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

public class ResetAllFragment extends DialogFragment {

    EditText currentPasswordField;
    Button cancelButton, submitButton;

    private void bindViews(View view) {
        currentPasswordField = (EditText) view.findViewById(R.id.etCurrentPassword);

        // no password set: hide the password field
        if(DataManager.getPreferences().getString("password", null) == null) {
            currentPasswordField.setVisibility(View.GONE);

            // The wrapping input layout is hidden too, so no empty frame is left behind.
            view.findViewById(R.id.TextInputLayoutPassword).setVisibility(View.GONE);
        }
        cancelButton = (Button) view.findViewById(R.id.bCancel);
        submitButton = (Button) view.findViewById(R.id.bSubmit);
    }

    private void setListeners() {

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility stands for whether a password exists, because bindViews hid the field
                // exactly when the stored password was null. A hidden field skips the check.
                if(    currentPasswordField.getVisibility() == View.VISIBLE &&
                        !DataManager.isPassword(currentPasswordField.getText().toString())) {

                    // Emptiness only picks the warning text; both cases stop here.
                    if (currentPasswordField.getText().toString().length() == 0) {
                        currentPasswordField.setError(getString(R.string.empty_current_password_warning));
                    } else {
                        currentPasswordField.setError(getString(R.string.wrong_current_password_warning));
                    }
                    currentPasswordField.requestFocus();
                    AppUtils.shakeView(getActivity(), currentPasswordField);
                    // Returning keeps the dialog open for another try.
                    return;
                }

                // Proceed
                DataManager.resetAll();
                AppUtils.showToast(getActivity(), getString(R.string.reset_all_success_toast), true);
                dismiss();
                // restartApp runs only under MainActivity; under another host the reset still
                // happens, but the dialog just closes.
                if (getActivity() instanceof MainActivity){
                    ((MainActivity)getActivity()).restartApp();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reset_all, container, false);
        
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar and applies DialogFragmentStyle before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentStyle);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setListeners();
    }
}
