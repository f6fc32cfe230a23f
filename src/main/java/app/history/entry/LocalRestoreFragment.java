/*
 * Lists the .taka backup files found in TakaManager/Backup on external storage and, when one is
 * picked, puts it in place of the app's database file. onViewCreated binds the views, wires the
 * cancel button, and then calls loadBackupFiles, which scans the folder and builds the list
 * adapter with this fragment as the selection listener. onFileSelected closes the database, copies
 * the chosen file to a .restore file beside it, and renames that file over the database. It then
 * reopens the database and restarts to the splash screen. On failure it shows the error and
 * reopens the database without restarting.
 */
package app.history.entry;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DataManager;
import app.listener.OnFileSelectedListener;
import app.ui.adapter.BackupFileAdapter;
import app.util.AppUtils;

import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class LocalRestoreFragment extends DialogFragment implements OnFileSelectedListener {

    Button cancelButton;
    private RecyclerView fileList;
    private BackupFileAdapter fileAdapter;
    /**
     * loadBackupFiles replaces this with a fresh list, and the adapter is built afterwards, so the
     * adapter receives the list from the latest scan.
     */
    ArrayList<File> backupFiles = new ArrayList<>();
    
    private void setCancelListener() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setupRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        fileAdapter = new BackupFileAdapter(backupFiles, this);
        fileList.setLayoutManager(manager);
        fileList.setAdapter(fileAdapter);
    }

    private void bindViews(View view) {
        fileList = (RecyclerView) view.findViewById(R.id.recyclerViewFileList);
        cancelButton = (Button) view.findViewById(R.id.bCancel);
    }

    private void loadBackupFiles() {
        try {
            File sd = Environment.getExternalStorageDirectory();

            File folder = new File(sd, "TakaManager/Backup/");
            // listFiles returns null when the folder is missing or can't be read, and the loop
            // condition treats that as zero files.
            File[] files = folder.listFiles();

            backupFiles = new ArrayList<>();

            // no backup folder yet: nothing to list
            for (int i = 0; files != null && i < files.length; i++) {
                Log.d("LocalRestoreFragment", "file name found: " + files[i].getName());
                // Only names ending in .taka, the suffix the backup dialog adds, are offered for
                // restore.
                if(files[i].getName().endsWith(".taka")) {
                    backupFiles.add(files[i]);
                }
            }
        } catch (Exception e) {
            AppUtils.showToast(getActivity(), "Fail: " + e.getMessage(), false);
        }
        // Runs outside the try, so the list still gets an adapter after a failed scan. It shows
        // whatever was collected, possibly nothing.
        setupRecyclerView();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_local_restore, container, false);
        
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentStyleNew);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setCancelListener();
        loadBackupFiles();
    }

    @Override
    public void onFileSelected(File file) {
        try {
            // The database is closed before its file is replaced. Both the failure path and the
            // success path reopen it with DataManager.init.
            DataManager.closeDatabase();
            String destPath = DataManager.getDatabasePath();

            File destination = new File(destPath);
            // copied beside the database first, so that a copy that fails leaves the database whole
            File copy = new File(destPath + ".restore");

            try (FileInputStream fis = new FileInputStream(file); FileOutputStream out = new FileOutputStream(copy)) {
                AppUtils.copyFile(fis, out);
            }
            // renameTo reports failure by returning false rather than throwing, so failure is
            // turned into an IOException to reach the shared catch.
            if (!copy.renameTo(destination)) {
                throw new IOException("Unable to replace " + destination);
            }

        } catch (Exception e) {
            AppUtils.showToast(getActivity(), "Fail: " + e.getMessage(), false);
            DataManager.init(getActivity());
            return;
        }
        AppUtils.showToast(getActivity(), "Restore successful", true);
        dismissAllowingStateLoss();
        // Reopens the database from the restored file, and then restarts the app at the splash
        // screen.
        DataManager.init(getActivity());
        AppUtils.restartToSplash(getActivity());
    }
}
