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

public class ChangePasswordDialog extends androidx.fragment.app.c_2 {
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
                if (currentPassword.equals(DataManager.getPrefs().getString("password", null))) {
                    if (newPassword.length() < o().getResources().getInteger(R.integer.min_password_size)) {
                        if (newPassword.length() == 0) {
                            newPasswordField.setError(d(R.string.empthy_password_warning));
                        } else {
                            newPasswordField.setError(d(R.string.too_short_password));
                        }
                        newPasswordField.requestFocus();
                        AppUtils.showKeyboard(o(), newPasswordField);
                        return;
                    }
                    if (!confirmPasswordField.getText().toString().equals(newPassword)) {
                        confirmPasswordField.setError(d(R.string.password_not_match));
                        confirmPasswordField.requestFocus();
                        AppUtils.showKeyboard(o(), confirmPasswordField);
                        return;
                    }
                    DataManager.getPrefs().putString("password", newPassword);
                    AppUtils.showMessage(o(), d(R.string.password_successfully_changed), true);
                    v0();
                    if (o() instanceof MainActivity) {
                        ((MainActivity) o()).restartApp();
                    }
                } else {
                    if (currentPassword.length() == 0) {
                        currentPasswordField.setError(d(R.string.empty_current_password_warning));
                    } else {
                        currentPasswordField.setError(d(R.string.wrong_current_password_warning));
                    }
                    currentPasswordField.requestFocus();
                    AppUtils.showKeyboard(o(), currentPasswordField);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                v0();
            }
        });
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            x0().setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        // no-title dialog style
        c(1, R.style.DialogFragmentStyle);
    }


    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        bindViews(view);
        setListeners();
    }

}
