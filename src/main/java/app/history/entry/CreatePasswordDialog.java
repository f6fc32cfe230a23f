/*
 * A modal dialog that sets a new password together with a recovery email, with no check of any
 * current password. The email field is pre-filled when one is already stored. On submit the
 * length, the confirmation and the email are validated in that order; the first failure focuses
 * its field and keeps the dialog open. After all three checks pass, the password and email are
 * stored, any "recovery_key" preference is removed, and the host activity is restarted if it is a
 * MainActivity or a SplashActivity.
 */
package app.history.entry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ixvenia.aybaydairy.ui.activities.MainActivity;
import com.ixvenia.aybaydairy.ui.activities.SplashActivity;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import app.database.DataManager;
import app.util.AppUtils;

public class CreatePasswordDialog extends androidx.fragment.app.DialogFragment {
    EditText newPasswordField, confirmPasswordField, recoveryEmailField;
    Button cancelButton, submitButton;

    private void bindViews(View rootView) {
        newPasswordField = (EditText) rootView.findViewById(R.id.etNewPassword);
        confirmPasswordField = (EditText) rootView.findViewById(R.id.etConfirmNewPassword);
        recoveryEmailField = (EditText) rootView.findViewById(R.id.etRecoveryEmailAddress);
        // The field is pre-filled only when the key exists, so a first-time user sees an empty
        // field.
        if (DataManager.getPreferences().contains("recovery_email"))
            recoveryEmailField.setText(DataManager.getPreferences().getString("recovery_email", ""));
        cancelButton = (Button) rootView.findViewById(R.id.bCancel);
        submitButton = (Button) rootView.findViewById(R.id.bSubmit);

    }

    private void setListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newPassword = newPasswordField.getText().toString();
                String recoveryEmail = recoveryEmailField.getText().toString();

                // Unlike changing a password, creating one does not ask for the current password;
                // validation starts with the length against the min_password_size resource.
                if (newPassword.length() < getActivity().getResources().getInteger(R.integer.min_password_size)) {
                    if (newPassword.length() == 0) {
                        newPasswordField.setError(getString(R.string.empthy_password_warning));
                    } else {
                        newPasswordField.setError(getString(R.string.too_short_password));
                    }
                    newPasswordField.requestFocus();
                    AppUtils.showKeyboard(getActivity(), newPasswordField);
                    return;
                }
                // This is an exact string comparison, so a difference in case or whitespace counts
                // as a mismatch.
                if (!confirmPasswordField.getText().toString().equals(newPassword)) {
                    confirmPasswordField.setError(getString(R.string.password_not_match));
                    confirmPasswordField.requestFocus();
                    AppUtils.showKeyboard(getActivity(), confirmPasswordField);
                    return;
                }

                // The email is checked last, so a password problem is always reported before an
                // email problem.
                if (!AppUtils.isValidEmail(recoveryEmail)) {
                    recoveryEmailField.setError(getString(R.string.enter_valid_email));
                    recoveryEmailField.requestFocus();
                    AppUtils.showKeyboard(getActivity(), recoveryEmailField);
                    return;
                }
                // Both values are written only after every check has passed, so a failed submit
                // leaves the stored password and email as they were.
                DataManager.setPassword(newPassword);
                DataManager.getPreferences().putString("recovery_email", recoveryEmail);
                //if there was recovery_key, remove that.
                if (DataManager.getPreferences().contains("recovery_key")) {
                    DataManager.getPreferences().remove("recovery_key");
                }
                AppUtils.showToast(getActivity(), getString(R.string.password_successfully_created), true);
                dismiss();
                // How the restart happens depends on the host: MainActivity gets restartApp,
                // SplashActivity gets restartSelf, and any other host just sees the dialog close.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).restartApp();
                } else if (getActivity() instanceof SplashActivity) {
                    ((SplashActivity) getActivity()).restartSelf();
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
            // Outside taps cannot dismiss the dialog; a failure here, for example a null dialog
            // when the fragment is embedded, is only printed so inflation still runs.
            getDialog().setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflater.inflate(R.layout.fragment_create_password, container, false);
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
        // Views are bound first because the listeners set next read those fields.
        bindViews(view);
        setListeners();
    }

}
