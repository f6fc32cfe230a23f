/*
 * Backs up and restores the app's database through the Drive API for activities that subclass this
 * one and fill in its abstract callbacks. A subclass calls startRequest with a backup or restore
 * mode. The mode is kept in a field while the user is signed in: the last account is reused when
 * it already holds both Drive scopes, otherwise the sign-in intent is launched and its result
 * arrives in onActivityResult. handleSignedInAccount then builds the Drive resource client and
 * resumes the request through queryBackupFiles, which finds the backup by title and uploads,
 * overwrites or offers to restore it. Each write closes the database, copies it through
 * AppUtils.copyFileWithCipher, and reinitialises DataManager afterwards.
 */
package com.ixvenia.aybaydairy.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import app.database.DataManager;
import app.enums.DriveRequestType;
import app.util.AppUtils;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import com.ixvenia.taaka_ay_bay_hisab_diary.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public abstract class BaseDriveActivity extends BaseActivity {

    /**
     * Set only in handleSignedInAccount, so getDriveClient returns null until a sign-in has
     * completed; every Drive call below is reached from a path that starts after that assignment.
     */
    private DriveResourceClient driveClient;
    /**
     * Set by startRequest and read again when the query result arrives, not when the query starts,
     * so a second startRequest before an earlier answer changes how that answer is handled.
     */
    private DriveRequestType mode;

    /**
     * Completed by the request-code-1 branch of onActivityResult, with the picked DriveId or with
     * an exception.
     */
    private TaskCompletionSource<DriveId> pendingFileRequest;


    protected DriveResourceClient getDriveClient() {
        return driveClient;
    }

    /**
     * startRequest checks the last account for these same two Drive scopes, so the two lists must
     * change together.
     */
    GoogleSignInOptions buildSignInOptions() {
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        builder.requestScopes(Drive.SCOPE_FILE);
        builder.requestScopes(Drive.SCOPE_APPFOLDER);
        builder.requestEmail();
        return builder.build();
    }

    /**
     * The stored keys are cleared in onComplete, which runs whether the sign-out task succeeded or
     * failed; "k4" goes back to 0, the reverse of the 1 written by handleSignedInAccount.
     */
    public void signOut() {
        GoogleSignIn.getClient(this, buildSignInOptions())
                .signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        DataManager.getPreferences().remove("k1");
                        DataManager.getPreferences().remove("k2");
                        DataManager.getPreferences().putInt("k4", 0);

                        onSignedOut();
                    }
                });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1: file picker result, 0: sign-in result
        switch (requestCode) {
            case 1:
                // The picked id is read from the "response_drive_id" extra and handed to whatever
                // waits on pendingFileRequest; a cancelled picker fails that task instead.
                if (resultCode == RESULT_OK) {
                    DriveId driveId = data.getParcelableExtra(
                            "response_drive_id");
                    pendingFileRequest.setResult(driveId);
                } else {
                    pendingFileRequest.setException(new RuntimeException("Unable to open file"));
                }
                break;
            case 0:
                // A cancelled sign-in stops here, leaving mode set but starting no query.
                if (resultCode != RESULT_OK) {
                    showMessage(getString(R.string.sign_in_fail));
                    Log.e("BaseDriveActivity", "Sign-in failed.");
                    return;
                }

                // isSuccessful is read at once, with no listener, so the account is used only when
                // the task has already succeeded.
                Task<GoogleSignInAccount> getAccountTask =
                        GoogleSignIn.getSignedInAccountFromIntent(data);
                if (getAccountTask.isSuccessful()) {
                    handleSignedInAccount(getAccountTask.getResult());
                } else {
                    Log.e("BaseDriveActivity", "Sign-in failed.");
                    showMessage(getString(R.string.sign_in_fail));
                }
                break;
        }
    }


    /**
     * Creates a new starred backup in the Drive root. The root folder and an empty contents buffer
     * are fetched in parallel, and whenAll waits for both before the database is copied into the
     * buffer and createFile uploads it.
     */
    private void uploadBackupFile() {
        final Task<DriveFolder> parentFolderTask = getDriveClient().getRootFolder();
        final Task<DriveContents> createContentsTask = getDriveClient().createContents();

        Task<DriveFile> createFileTask =
                Tasks.whenAll(parentFolderTask, createContentsTask)
                        .continueWithTask(new Continuation<Void, Task<DriveFile>>() {
                            @Override
                            public Task<DriveFile> then(Task<Void> task) throws Exception {
                                // If either fetch failed, getResult throws here, and
                                // createFileTask fails into the failure listener below.
                                DriveFolder parent = parentFolderTask.getResult();
                                DriveContents contents = createContentsTask.getResult();
                                OutputStream outputStream = contents.getOutputStream();

                                try {
                                    // The database is closed before its file is read, and the
                                    // finally block reinitialises DataManager whether the copy
                                    // succeeded or threw, so the app gets its database back in
                                    // both cases.
                                    DataManager.closeDatabase();

                                    File databaseFile = new File(DataManager.getDatabasePath());
                                    FileInputStream inputStream = new FileInputStream(databaseFile);

                                    // true is passed when writing a backup; restoreBackupFile
                                    // passes false when reading one back.
                                    AppUtils.copyFileWithCipher(inputStream, (FileOutputStream) outputStream, true);
                                } catch (IOException e) {
                                    // no backup file is made of contents that could not be written
                                    getDriveClient().discardContents(contents);
                                    throw e;
                                } finally {
                                    DataManager.init(BaseDriveActivity.this);
                                }

                                // The title must match the filter in queryBackupFiles, and the
                                // star marks this file as the one the next backup keeps and
                                // overwrites.
                                MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                        .setTitle("Backup_Taata_AyBayHisab.taaka")
                                        .setMimeType("text/plain")
                                        .setStarred(true)
                                        .build();

                                return getDriveClient().createFile(parent, changeSet, contents);
                            }
                        });
        // Both listeners are bound to the activity, so they are dropped if it stops. Each one
        // hides the progress dialog opened by queryBackupFiles and reports the outcome through
        // onBackupFinished.
        createFileTask.addOnSuccessListener(this, new OnSuccessListener<DriveFile>() {
            @Override
            public void onSuccess(DriveFile driveFile) {
                hideProgressDialog();
                showMessage(getString(R.string.backup_successful));
                onBackupFinished(true);
            }
        });
        createFileTask.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("BaseDriveActivity", "Unable to create file", e);
                hideProgressDialog();
                showMessage(getString(R.string.backup_fail));
                onBackupFinished(false);
            }
        });
    }

    /**
     * Overwrites an existing backup in place. The file is opened write-only and the database is
     * copied in the same way as in uploadBackupFile. The contents are then committed with no
     * metadata change, so the title and star stay as they are.
     */
    private void updateBackupFile(final DriveFile file) {
        Task<DriveContents> openTask = getDriveClient().openFile(file, DriveFile.MODE_WRITE_ONLY);

        Task<Void> writeTask = openTask
                .continueWithTask(new Continuation<DriveContents, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<DriveContents> task) throws Exception {
                        // If openFile failed, getResult throws, and writeTask fails into the
                        // failure listener.
                        DriveContents contents = task.getResult();
                        OutputStream outputStream = contents.getOutputStream();

                        try {
                            DataManager.closeDatabase();

                            File databaseFile = new File(DataManager.getDatabasePath());
                            FileInputStream inputStream = new FileInputStream(databaseFile);

                            AppUtils.copyFileWithCipher(inputStream, (FileOutputStream) outputStream, true);
                        } catch (IOException e) {
                            // the backup keeps its last contents
                            getDriveClient().discardContents(contents);
                            throw e;
                        } finally {
                            DataManager.init(BaseDriveActivity.this);
                        }

                        // Returning the commit task chains it into writeTask, so the success
                        // listener waits for the commit to finish, not just for the local copy.
                        return getDriveClient().commitContents(contents, null);
                    }
                });

        writeTask.addOnSuccessListener(this, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                hideProgressDialog();
                showMessage(getString(R.string.backup_successful));
                onBackupFinished(true);
            }
        });

        writeTask.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("BaseDriveActivity", "Unable to update contents", e);
                hideProgressDialog();
                showMessage(getString(R.string.backup_fail));
                onBackupFinished(false);
            }
        });
    }

    /**
     * Deletes one file and only logs the outcome. queryBackupFiles does not wait for it, so a
     * backup can start while deletions are still running.
     */
    private void deleteDriveFile(DriveFile file) {
        Task<Void> writeTask = getDriveClient().delete(file);

        writeTask.addOnSuccessListener(this, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                Log.i("BaseDriveActivity", "Unable to delete file");
            }
        });

        writeTask.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("BaseDriveActivity", "Unable to delete file", e);
            }
        });
    }

    /**
     * Replaces the local database with the backup's contents. The file is opened read-only, its
     * contents are copied into a side file next to the database, that file is renamed over the
     * database, and the app restarts to the splash screen.
     */
    private void restoreBackupFile(final DriveFile file) {
        Task<DriveContents> openTask = getDriveClient().openFile(file, DriveFile.MODE_READ_ONLY);

        Task<Void> writeTask = openTask
                .continueWithTask(new Continuation<DriveContents, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<DriveContents> task) throws Exception {
                        // The dialog is hidden here and also in the failure listener, so either
                        // outcome closes it.
                        hideProgressDialog();

                        DriveContents contents = task.getResult();
                        // The database stays closed while its file is replaced, and the finally
                        // block reopens it after the rename or a failure.
                        DataManager.closeDatabase();

                        File databaseFile = new File(DataManager.getDatabasePath());
                        // copied beside the database first, so that a copy that fails leaves the
                        // database whole and fails the restore
                        File copiedFile = new File(databaseFile.getPath() + ".restore");
                        Task<Void> discardTask;

                        try {
                            // An exception from the copy or the rename skips the restart below and
                            // fails writeTask, so the failure listener reports it; the finally
                            // block still runs first.
                            FileOutputStream outputStream = new FileOutputStream(copiedFile);

                            AppUtils.copyFileWithCipher((FileInputStream) contents.getInputStream(), outputStream, false);
                            // renameTo returns false rather than throwing, so its result is turned
                            // into an IOException to fail the restore.
                            if (!copiedFile.renameTo(databaseFile)) {
                                throw new IOException("Unable to replace " + databaseFile);
                            }

                            showMessage(getString(R.string.restore_successful));
                        } finally {
                            // The contents are discarded on every path because they were only
                            // read; the task is kept and returned so that writeTask finishes when
                            // the discard does.
                            discardTask = getDriveClient().discardContents(contents);
                            DataManager.init(BaseDriveActivity.this);
                        }

                        // Reached only after a successful rename, because any exception above
                        // leaves the method before this line.
                        AppUtils.restartToSplash(BaseDriveActivity.this);

                        return discardTask;
                    }
                });
        // Unlike the other listeners, this one is not tied to the activity's lifecycle.
        writeTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                hideProgressDialog();
                Log.e("BaseDriveActivity", "Unable to read contents", e);
                showMessage(getString(R.string.restore_fail));
            }
        });
    }

    /**
     * Finds every file with the backup title and then acts according to mode. For a backup, it
     * keeps the starred match and deletes the rest, then updates that match or, when no match is
     * starred, uploads a new file. For a restore, it asks whether to restore the first match.
     */
    private void queryBackupFiles() {
        // For a backup, the dialog stays up until the upload or update listeners hide it; the
        // restore branch and the failure listener hide it themselves.
        showProgressDialog(getString(R.string.uploading_plz_wait), true);

        Query.Builder queryBuilder = new Query.Builder()
                .addFilter(Filters
                        .eq(SearchableField.TITLE, "Backup_Taata_AyBayHisab.taaka"));
        Query query = queryBuilder.build();

        Task<MetadataBuffer> queryTask = getDriveClient()
                .query(query);

        queryTask
                .addOnSuccessListener(this, new OnSuccessListener<MetadataBuffer>() {
                    @Override
                    public void onSuccess(MetadataBuffer result) {
                        switch (mode) {
                            case requestForBackup:
                                if (result.getCount() > 0) {
                                    int latestBackupFileIndex = -1;

                                    // Keep the flagged backup file and delete the others
                                    for (int i = 0; i < result.getCount(); i++) {
                                        if (result.get(i).isStarred()) {
                                            latestBackupFileIndex = i;
                                        } else {
                                            deleteDriveFile(result.get(i).getDriveId().asDriveFile());
                                        }
                                    }

                                    if (latestBackupFileIndex == -1) {
                                        uploadBackupFile();
                                    } else {
                                        updateBackupFile(result.get(latestBackupFileIndex).getDriveId().asDriveFile());
                                    }
                                } else {
                                    uploadBackupFile();
                                }
                                break;
                            case requestForRestore:
                                hideProgressDialog();
                                if (result.getCount() > 0) {
                                    Calendar cal = Calendar.getInstance();
                                    // Only the first match is offered. hh is the 12-hour field and
                                    // the pattern has no AM/PM marker, so a change made at
                                    // 14:05:09 shows as 02:05:09.
                                    cal.setTimeInMillis(result.get(0).getModifiedDate().getTime());
                                    String formattedDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss").format(cal.getTime());
                                    showRestoreConfirmDialog(result.get(0).getDriveId().asDriveFile(), formattedDate);
                                } else {
                                    showMessage(getString(R.string.no_backup_file_to_restore));
                                }
                                break;
                        }
                        // Released once the branch above has read every entry it needs, including
                        // the ids passed on to the delete, backup and restore calls.
                        result.release();
                    }
                });
        // A failed query reports a backup or restore failure by mode, but it does not call
        // onBackupFinished, unlike the upload and update failures.
        queryTask.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("BaseDriveActivity", "Error retrieving files", e);
                hideProgressDialog();

                switch (mode) {
                    case requestForBackup:
                        showMessage(getString(R.string.backup_fail));
                        break;
                    case requestForRestore:
                        showMessage(getString(R.string.restore_fail));
                        break;
                }
            }
        });
    }

    private void resumeAfterSignIn() {
        // Any other mode does nothing after sign-in.
        if (mode == DriveRequestType.requestForBackup || mode == DriveRequestType.requestForRestore) {
            queryBackupFiles();
        }
    }

    protected void startRequest(DriveRequestType m) {
        // The mode is stored before sign-in because the sign-in result comes back through
        // onActivityResult, which carries no request details. An account is reused only when it
        // has been granted both scopes; otherwise the sign-in screen opens with request code 0.
        mode = m;

        Set requiredScopes = new HashSet<>(2);
        requiredScopes.add(Drive.SCOPE_FILE);
        requiredScopes.add(Drive.SCOPE_APPFOLDER);
        GoogleSignInAccount signInAccount = GoogleSignIn
                .getLastSignedInAccount(this);
        if (signInAccount != null && signInAccount.getGrantedScopes().containsAll(requiredScopes)) {
            handleSignedInAccount(signInAccount);
        } else {
            Intent signInIntent = GoogleSignIn.getClient(this, buildSignInOptions())
                    .getSignInIntent();
            startActivityForResult(signInIntent, 0);
        }
    }

    /**
     * Saves the email under "k1" and the photo URL under "k2" when each is longer than three
     * characters and differs from the stored value. The display name is stored under "k3" only the
     * first time, "k4" is set to 1, and then the Drive client is built and the pending request
     * resumed.
     */
    private void handleSignedInAccount(GoogleSignInAccount signInAccount) {
        // Store account details and report when they differ from the stored ones
        boolean accountChanged = false;
        if (signInAccount.getEmail() != null && signInAccount.getEmail().length() > 3 && !DataManager.getPreferences().getString("k1", "").equals(signInAccount.getEmail())) {
            DataManager.getPreferences().putString("k1", signInAccount.getEmail());
            accountChanged = true;
        }

        if (signInAccount.getPhotoUrl() != null && signInAccount.getPhotoUrl().toString().length() > 3 && !DataManager.getPreferences().getString("k2", "").equals(signInAccount.getPhotoUrl().toString())) {
            DataManager.getPreferences().putString("k2", signInAccount.getPhotoUrl().toString());
            accountChanged = true;
        }

        // "k3" is never overwritten here, and a name change does not count as an account change.
        if (signInAccount.getDisplayName() != null && !DataManager.getPreferences().contains("k3")) {
            DataManager.getPreferences().putString("k3", signInAccount.getDisplayName());
        }

        // Fires only for an email or photo change, and before the Drive client is built.
        if (accountChanged)
            onAccountChanged();


        DataManager.getPreferences().putInt("k4", 1);

        Drive.getDriveClient(getApplicationContext(), signInAccount);
        driveClient = Drive.getDriveResourceClient(getApplicationContext(), signInAccount);

        // Must follow the assignment of driveClient, because the query and every later Drive call
        // go through getDriveClient.
        resumeAfterSignIn();
    }


    // Custom Methods

    public void showRestoreConfirmDialog(final DriveFile backupFile, String message) {
        hideProgressDialog();
        // message is the backup's formatted modified time, filled into the dialog body.
        String confirmMessage = getString(R.string.restore_gdrive_data_body, message);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.MyAlertDialogTheme);
        dialogBuilder.setTitle(R.string.restore_from_google_drive);
        dialogBuilder.setMessage(confirmMessage);
        // Only OK starts the restore; Cancel just closes the dialog and leaves the local database
        // as it is.
        dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                showProgressDialog(getString(R.string.restoring_data), false);

                restoreBackupFile(backupFile);
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        dialogBuilder.show();
    }

    /**
     * Called for every success and failure message in this class, sometimes from a Task callback.
     */
    public abstract void showMessage(String message);

    public abstract void onSignedOut();

    public abstract void onAccountChanged();

    /**
     * Receives true after an upload or update succeeds and false after one fails.
     */
    public abstract void onBackupFinished(boolean status);
}
