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

public class ChangeRecoveryEmailDialog extends androidx.fragment.app.c_2 {
    EditText currentPasswordField, recoveryEmailField;
    Button cancelButton, submitButton;

    private void bindViews(View rootView) {
        currentPasswordField = (EditText) rootView.findViewById(R.id.etCurrentPassword);
        recoveryEmailField = (EditText) rootView.findViewById(R.id.etRecoveryEmailAddress);
        cancelButton = (Button) rootView.findViewById(R.id.bCancel);
        submitButton = (Button) rootView.findViewById(R.id.bSubmit);
        recoveryEmailField.setText(DataManager.getPrefs().getString("recovery_email", ""));

    }

    private void setListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String currentPassword = currentPasswordField.getText().toString();
                String reovery_email = recoveryEmailField.getText().toString();
                if (currentPassword.equals(DataManager.getPrefs().getString("password", null))) {

                    if (!AppUtils.isValidEmail(reovery_email)) {
                        recoveryEmailField.setError(d(R.string.enter_valid_email));
                        recoveryEmailField.requestFocus();
                        AppUtils.showKeyboard(o(), recoveryEmailField);
                        return;
                    }
                    DataManager.getPrefs().putString("recovery_email", reovery_email);
                    AppUtils.showMessage(o(), d(R.string.recovery_email_successfully_changed), true);
                    v0();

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
        return inflater.inflate(R.layout.fragment_change_recovery_email, container, false);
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
