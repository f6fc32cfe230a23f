/*
 * A modal dialog that changes the stored recovery email after the user re-enters the current
 * password. The field is pre-filled from the "recovery_email" preference, and a valid address is
 * written back under the same key. onViewCreated runs bindViews before setListeners because the
 * handlers read the bound fields. On success the dialog only shows a toast and dismisses, with no
 * restart.
 */
package app.history.entry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import app.database.DataManager;
import app.util.AppUtils;

public class ChangeRecoveryEmailDialog extends androidx.fragment.app.DialogFragment {
    EditText currentPasswordField, recoveryEmailField;
    Button cancelButton, submitButton;

    private void bindViews(View rootView) {
        currentPasswordField = (EditText) rootView.findViewById(R.id.etCurrentPassword);
        recoveryEmailField = (EditText) rootView.findViewById(R.id.etRecoveryEmailAddress);
        cancelButton = (Button) rootView.findViewById(R.id.bCancel);
        submitButton = (Button) rootView.findViewById(R.id.bSubmit);
        // The "" default leaves the field empty when no recovery email has been saved yet.
        recoveryEmailField.setText(DataManager.getPreferences().getString("recovery_email", ""));

    }

    private void setListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String currentPassword = currentPasswordField.getText().toString();
                String recoveryEmail = recoveryEmailField.getText().toString();
                // The password gate comes first, so the email is only validated once the user has
                // proved they know the current password.
                if (DataManager.isPassword(currentPassword)) {

                    if (!AppUtils.isValidEmail(recoveryEmail)) {
                        recoveryEmailField.setError(getString(R.string.enter_valid_email));
                        recoveryEmailField.requestFocus();
                        AppUtils.showKeyboard(getActivity(), recoveryEmailField);
                        return;
                    }
                    // The key matches the one read in bindViews, so the next time the dialog opens
                    // it shows this value.
                    DataManager.getPreferences().putString("recovery_email", recoveryEmail);
                    AppUtils.showToast(getActivity(), getString(R.string.recovery_email_successfully_changed), true);
                    dismiss();

                } else {
                    // An empty entry and a wrong entry get different messages; either way, focus
                    // and the keyboard go to the password field.
                    if (currentPassword.length() == 0) {
                        currentPasswordField.setError(getString(R.string.empty_current_password_warning));
                    } else {
                        currentPasswordField.setError(getString(R.string.wrong_current_password_warning));
                    }
                    currentPasswordField.requestFocus();
                    AppUtils.showKeyboard(getActivity(), currentPasswordField);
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Outside taps cannot cancel the dialog; any exception, such as a null dialog when the
            // fragment is embedded, is only printed so the layout still inflates.
            getDialog().setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflater.inflate(R.layout.fragment_change_recovery_email, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // no-title dialog style
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentStyle);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setListeners();
    }

}
