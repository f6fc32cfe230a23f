/*
 * Asks for the current password in a dialog. If DataManager.isPassword accepts it, the stored
 * password is cleared, and the app restarts when MainActivity is the host. A wrong or empty entry
 * leaves the preference as it was. Instead, the field gets an error, takes focus and shakes.
 * Cancel just closes the dialog.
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

public class RemovePasswordFragment extends DialogFragment {

    EditText currentPasswordField;
    Button cancelButton, submitButton;

    private void bindViews(View view) {
        currentPasswordField = (EditText) view.findViewById(R.id.etCurrentPassword);
        cancelButton = (Button) view.findViewById(R.id.bCancel);
        submitButton = (Button) view.findViewById(R.id.bSubmit);
    }

    private void setListeners() {

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password check comes first; testing for emptiness only chooses which warning
                // is shown.
                if(!DataManager.isPassword(currentPasswordField.getText().toString())) {

                    if (currentPasswordField.getText().toString().length() == 0) {
                        currentPasswordField.setError(getString(R.string.empty_current_password_warning));
                    } else {
                        currentPasswordField.setError(getString(R.string.wrong_current_password_warning));
                    }
                    currentPasswordField.requestFocus();
                    AppUtils.shakeView(getActivity(), currentPasswordField);
                    // Returns without dismissing, so the user can try again in the same dialog.
                    return;
                }

                // Proceed
                DataManager.getPreferences().putString("password", null);
                // By this point the password key holds null, which ResetAllFragment reads as no
                // password being set.
                AppUtils.showToast(getActivity(), getString(R.string.password_successfully_removed), true);
                dismiss();
                // The restart happens only when MainActivity is the host; under any other host the
                // dialog simply closes.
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
        View rootView = inflater.inflate(R.layout.fragment_remove_password, container, false);
        
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses DialogFragmentStyle without a title bar; this must be set before the dialog is
        // created.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentStyle);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setListeners();
    }
}
