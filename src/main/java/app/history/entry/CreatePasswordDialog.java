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

public class CreatePasswordDialog extends androidx.fragment.app.c_2 {
    EditText newPasswordField, confirmPasswordField, recoveryEmailField;
    Button cancelButton, submitButton;

    private void bindViews(View rootView) {
        newPasswordField = (EditText) rootView.findViewById(R.id.etNewPassword);
        confirmPasswordField = (EditText) rootView.findViewById(R.id.etConfirmNewPassword);
        recoveryEmailField = (EditText) rootView.findViewById(R.id.etRecoveryEmailAddress);
        if (DataManager.getPrefs().contains("recovery_email"))
            recoveryEmailField.setText(DataManager.getPrefs().getString("recovery_email", ""));
        cancelButton = (Button) rootView.findViewById(R.id.bCancel);
        submitButton = (Button) rootView.findViewById(R.id.bSubmit);

    }

    private void setListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newPassword = newPasswordField.getText().toString();
                String recoveryEmail = recoveryEmailField.getText().toString();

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

                if (!AppUtils.isValidEmail(recoveryEmail)) {
                    recoveryEmailField.setError(d(R.string.enter_valid_email));
                    recoveryEmailField.requestFocus();
                    AppUtils.showKeyboard(o(), recoveryEmailField);
                    return;
                }
                DataManager.getPrefs().putString("password", newPassword);
                DataManager.getPrefs().putString("recovery_email", recoveryEmail);
                //if there was recovery_key, remove that.
                if (DataManager.getPrefs().contains("recovery_key")) {
                    DataManager.getPrefs().remove("recovery_key");
                }
                AppUtils.showMessage(o(), d(R.string.password_successfully_created), true);
                v0();
                if (o() instanceof MainActivity) {
                    ((MainActivity) o()).restartApp();
                } else if (o() instanceof SplashActivity) {
                    ((SplashActivity) o()).restartSelf();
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
        return inflater.inflate(R.layout.fragment_create_password, container, false);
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
