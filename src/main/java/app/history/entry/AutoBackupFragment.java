/*
 * Shows one switch for the stored "auto_backup" preference and writes it back only when the user
 * confirms. bindViews loads the current value into the switch, submit saves the switch state and
 * shows a toast with the new setting, and cancel closes without writing, so any toggle made in the
 * dialog is dropped.
 */
package app.history.entry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import app.database.DataManager;
import app.util.AppUtils;

public class AutoBackupFragment extends DialogFragment {

    private SwitchCompat autoBackupSwitch;
    Button cancelButton;
    Button submitButton;

    private void bindViews(View v) {
        cancelButton = v.findViewById(R.id.bCancel);
        submitButton = v.findViewById(R.id.bSubmit);
        autoBackupSwitch = v.findViewById(R.id.switchIsAutoBackup);
        // Uses false when the preference has never been saved, so auto backup starts as off.
        autoBackupSwitch.setChecked(DataManager.getPreferences().getBoolean("auto_backup", false));

    }

    private void setupListeners() {

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores whatever the switch shows at submit time, even if it is the value that
                // was loaded.
                DataManager.getPreferences().putBoolean("auto_backup", autoBackupSwitch.isChecked());
                // The on or off text is appended directly to the auto_backup_is string, with no
                // separator added here.
                AppUtils.showToast(getActivity(), getString(R.string.auto_backup_is)+(autoBackupSwitch.isChecked() ? getActivity().getString(R.string.on) : getActivity().getString(R.string.off)), true);
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentStyle);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_auto_backup, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // bindViews also loads the saved switch state, so it must run before the handlers are
        // attached.
        bindViews(view);
        setupListeners();
    }
}
