/*
 * A modal dialog that lets the user replace the stored password after re-entering the current one.
 * onCreateView inflates the layout, then onViewCreated runs bindViews and then setListeners, in
 * that order, because the click handlers read the fields that bindViews fills. On submit, the
 * current password is checked first with DataManager.isPassword, then the new password's length,
 * then the confirmation. Only when all three pass is the new password stored with
 * DataManager.setPassword; the dialog is then dismissed, and the app is restarted if the host is
 * MainActivity.
 */
package app.history.entry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ixvenia.aybaydairy.ui.activities.MainActivity;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import app.database.DataManager;
import app.util.AppUtils;

public class ChangePasswordDialog extends androidx.fragment.app.DialogFragment {
    /**
     * Package-private view references; they stay null until bindViews runs in onViewCreated.
     */
    EditText newPasswordField, confirmPasswordField, currentPasswordField;
    Button cancelButton, submitButton;

    private void bindViews(View rootView) {
        newPasswordField = (EditText) rootView.findViewById(R.id.etNewPassword);
        confirmPasswordField = (EditText) rootView.findViewById(R.id.etConfirmNewPassword);
        currentPasswordField = (EditText) rootView.findViewById(R.id.etCurrentPassword);
        cancelButton = (Button) rootView.findViewById(R.id.bCancel);
        submitButton = (Button) rootView.findViewById(R.id.bSubmit);

    }

    private void setListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newPassword = newPasswordField.getText().toString();
                String currentPassword = currentPasswordField.getText().toString();
                // The current password is checked before anything else, so a wrong or empty
                // current password is reported on that field even when the new-password fields are
                // also invalid.
                if (DataManager.isPassword(currentPassword)) {
                    // The minimum length comes from an integer resource; with a minimum of 4, for
                    // example, "" gets the empty warning and "abc" gets the too-short warning.
                    if (newPassword.length() < getActivity().getResources().getInteger(R.integer.min_password_size)) {
                        if (newPassword.length() == 0) {
                            newPasswordField.setError(getString(R.string.empthy_password_warning));
                        } else {
                            newPasswordField.setError(getString(R.string.too_short_password));
                        }
                        newPasswordField.requestFocus();
                        AppUtils.showKeyboard(getActivity(), newPasswordField);
                        // Returning here keeps the dialog open so the user can correct the field
                        // that now has focus and an error.
                        return;
                    }
                    // The strings are compared exactly and case-sensitively, so a trailing space
                    // in only one field counts as a mismatch.
                    if (!confirmPasswordField.getText().toString().equals(newPassword)) {
                        confirmPasswordField.setError(getString(R.string.password_not_match));
                        confirmPasswordField.requestFocus();
                        AppUtils.showKeyboard(getActivity(), confirmPasswordField);
                        return;
                    }
                    // The password is stored before the dialog is dismissed, so it is saved even
                    // if the restart below does not happen.
                    DataManager.setPassword(newPassword);
                    AppUtils.showToast(getActivity(), getString(R.string.password_successfully_changed), true);
                    dismiss();
                    // Only a MainActivity host is restarted; under any other host the dialog
                    // simply closes.
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).restartApp();
                    }
                } else {
                    // An empty current password gets its own message so the user can tell it apart
                    // from a wrong one.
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
            // getDialog() gives null when the fragment is not shown as a dialog; the catch lets
            // the layout still be inflated. Outside taps no longer close the dialog, but the back
            // key still can.
            getDialog().setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflater.inflate(R.layout.fragment_change_password, container, false);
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
