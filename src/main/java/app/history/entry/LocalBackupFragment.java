/*
 * Shows a dialog that copies the app's database file into a named backup under TakaManager/Backup
 * on external storage. onCreateView inflates the layout, and then onViewCreated binds the views
 * before attaching listeners, because the listeners use the bound fields. As the name is typed,
 * the hint text shows the target name. Submitting a non-empty name runs saveBackup. It closes the
 * database, copies the file and reopens it through DataManager.init, whether or not the copy
 * worked.
 */
package app.history.entry;

import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.database.DataManager;
import app.util.AppUtils;

import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class LocalBackupFragment extends DialogFragment {

    EditText backupFileName;
    TextView hintText;
    Button cancelButton, submitButton;

    private void bindViews(View view) {
        backupFileName = (EditText) view.findViewById(R.id.etBackupFileName);
        hintText = (TextView) view.findViewById(R.id.tvBackupHints);
        cancelButton = (Button) view.findViewById(R.id.bCancel);
        submitButton = (Button) view.findViewById(R.id.bSubmit);
        // Seeds the hint with the name the field starts with, because the watcher below fires only
        // on later edits.
        hintText.setText(getString(R.string.location_storage_takamanager_backup_s_taka,
                backupFileName.getText().toString()));
    }

    private void setListeners() {

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty name is rejected; any other text is used exactly as typed.
                if(backupFileName.getText().toString().length() == 0){
                    AppUtils.showToast(getActivity(), "Invalid file name", false);
                } else {
                    // The .taka suffix is added here, so a typed name of monthly becomes
                    // monthly.taka. The restore dialog lists only files with this suffix.
                    saveBackup(backupFileName.getText().toString() + ".taka");
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        backupFileName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the hint always follows the field's current text.
                hintText.setText(getString(R.string.location_storage_takamanager_backup_s_taka,
                        s.toString()));
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the dialog's title bar and applies the app's dialog style; this must be set before
        // the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentStyleNew);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_local_backup, container, false);
        
        return rootView;
    }

    private void saveBackup(String fileName) {
        try {
            // The database is closed before its file is read. Both the success path and the catch
            // below call DataManager.init to reopen it.
            DataManager.closeDatabase();

            File sd = Environment.getExternalStorageDirectory();

            // Creates any missing part of the TakaManager/Backup path.
            File folder = new File(sd, "TakaManager/Backup/");
            if (!folder.exists()){
                folder.mkdirs();
            }

            // A file that already has this name is overwritten, because FileOutputStream truncates
            // an existing file when it opens it.
            File dest = new File(sd, "TakaManager/Backup/" + fileName);

            DataManager.getDatabasePath();
            File source = new File(DataManager.getDatabasePath());

            // try-with-resources closes both streams even when the copy throws. The exception then
            // reaches the outer catch.
            try (FileInputStream in = new FileInputStream(source); FileOutputStream out = new FileOutputStream(dest)) {
                AppUtils.copyFile(in, out);
            }

        } catch (Exception e) {
            // Shows the exception text, then reopens the database before returning, so the app can
            // go on using it after a failed backup.
            AppUtils.showToast(getActivity(), "Fail: " + e.getMessage(), false);
            DataManager.init(getActivity());
            return;
        }

        AppUtils.showToast(getActivity(), "Backup successful", true);
        DataManager.init(getActivity());
        // dismissAllowingStateLoss lets the dialog close even after the host's state has been
        // saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before setListeners runs, because the listeners use these fields.
        bindViews(view);
        setListeners();
    }
}
