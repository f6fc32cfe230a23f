/*
 * Runs the backup and account features end to end from a newly launched main screen. Each test
 * clicks toolbar menu items, fills the dialog fragments they open (found by tag), then checks
 * toasts, backup files on external storage, the Drive files under the app's files folder and the
 * records DataManager reports. Each Drive file appears there as a .properties metadata file beside
 * a .data content file. Sign-in is answered by hand: a menu action starts the sign-in intent and
 * signIn replies with a fixed account, so signIn must follow an action that asks for sign-in. The
 * record counts asserted assume no records exist when a test begins.
 */
package com.ixvenia.aybaydairy.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.MetadataChangeSet;
import com.ixvenia.aybaydairy.AppDriver;
import com.ixvenia.aybaydairy.ui.activities.MainActivity;
import com.ixvenia.aybaydairy.ui.activities.SplashActivity;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Properties;

import app.database.DataManager;

/** Backups: local and Google Drive backup and restore, sign-out, automatic backup, reset all. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /**
     * Used as the account's email, as the folder name under which Drive files are listed, and as
     * the recovery address when a password is created.
     */
    private static final String EMAIL = "user@example.com";

    /**
     * Reassigned in the reset test after the password screen restarts the app, so menu and dialog
     * act on the screen that is in front.
     */
    private MainActivity main;

    @Before
    public void start() {
        // The cast fails the test at once if the splash leads anywhere but the main screen.
        main = (MainActivity) AppDriver.launchToMain();
    }

    @Test
    public void localBackupWritesTheNamedFileWithTheDatabase() {
        addExpense(main, "50");
        menu(R.id.action_local_backup);
        View dialog = dialog("Local_backup");
        EditText name = dialog.findViewById(R.id.etBackupFileName);
        // Submitting before any name is typed must be refused with the invalid-name toast.
        dialog.findViewById(R.id.bSubmit).performClick();
        assertEquals("Invalid file name", AppDriver.toast());

        name.setText("first");
        // The hint already shows the path built from the typed name before submitting.
        assertEquals(main.getString(R.string.location_storage_takamanager_backup_s_taka, "first"),
                ((TextView) dialog.findViewById(R.id.tvBackupHints)).getText().toString());
        dialog.findViewById(R.id.bSubmit).performClick();
        // Idling lets work the submit posted to the main looper finish before the file is opened.
        AppDriver.idle(1);
        // Opening the file as a read-only SQLite database shows it is a copy of the database; one
        // history row matches the single expense added.
        File backup = new File(Environment.getExternalStorageDirectory(), "TakaManager/Backup/first.taka");
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(backup.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(1, DatabaseUtils.queryNumEntries(copy, "history"));
        copy.close();

        addExpense(main, "20");
        // Two records after the backup show the app's own database stayed open and writable, with
        // the first record kept.
        assertEquals(2, DataManager.getTransactionRecords().size());
    }

    @Test
    public void aLocalBackupOrRestoreThatFailsLeavesTheAppWorking() {
        menu(R.id.action_local_backup);
        ((EditText) dialog("Local_backup").findViewById(R.id.etBackupFileName)).setText("no/such/folder");
        // The name typed just above contains slashes and names folders that do not exist, so
        // writing fails and the toast must begin with "Fail: ".
        dialog("Local_backup").findViewById(R.id.bSubmit).performClick();
        assertTrue(AppDriver.toast(), AppDriver.toast().startsWith("Fail: "));
        addExpense(main, "50");
        // The failed backup must not stop the next expense from being saved.
        assertEquals(1, DataManager.getTransactionRecords().size());

        ((EditText) dialog("Local_backup").findViewById(R.id.etBackupFileName)).setText("gone");
        // A real backup named gone is written so the restore list has an entry.
        dialog("Local_backup").findViewById(R.id.bSubmit).performClick();
        AppDriver.idle(1);
        menu(R.id.action_local_restore);
        // The file is deleted after the restore list is built, so the list still offers it but
        // reading it fails.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "TakaManager/Backup/gone.taka").delete());
        ((RecyclerView) dialog("Local_restore").findViewById(R.id.recyclerViewFileList)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(AppDriver.toast(), AppDriver.toast().startsWith("Fail: "));
        addExpense(main, "20");
        // The failed restore leaves the database usable: the new expense makes two records.
        assertEquals(2, DataManager.getTransactionRecords().size());
    }

    @Test
    public void localRestoreListsTheFilesAndBringsTheBackedUpRecordsBack() {
        menu(R.id.action_local_restore);
        // With no backup file yet the list shows only the no-backup text.
        assertTrue(AppDriver.texts(dialog("Local_restore")).contains(main.getString(R.string.no_backup_file_found)));
        dialog("Local_restore").findViewById(R.id.bCancel).performClick();

        addExpense(main, "50");
        menu(R.id.action_local_backup);
        ((EditText) dialog("Local_backup").findViewById(R.id.etBackupFileName)).setText("one");
        dialog("Local_backup").findViewById(R.id.bSubmit).performClick();
        AppDriver.idle(1);
        // This expense comes after the backup, so a restore that works must drop it.
        addExpense(main, "20");

        menu(R.id.action_local_restore);
        RecyclerView files = dialog("Local_restore").findViewById(R.id.recyclerViewFileList);
        assertEquals(1, files.getAdapter().getItemCount());
        View row = files.findViewHolderForAdapterPosition(0).itemView;
        // Exactly one file is offered, named by the typed name plus .taka.
        assertEquals("one.taka", ((TextView) row.findViewById(R.id.tvFileName)).getText().toString());
        row.performClick();
        AppDriver.idle(1);

        // A restore finishes the main screen and starts the splash, as a cold start would; after
        // its 3 seconds the splash leads to a new main screen.
        assertTrue(main.isFinishing());
        Activity splash = AppDriver.next(main);
        assertTrue(splash instanceof SplashActivity);
        AppDriver.idle(3);
        Activity restarted = AppDriver.next(splash);
        // Only the backed-up 50 expense remains, and the new screen shows it as "50 Tk".
        assertEquals(1, DataManager.getTransactionRecords().size());
        assertTrue(AppDriver.screenTexts(restarted).contains("50 Tk"));
    }

    @Test
    public void driveBackupSignsInStoresTheAccountAndKeepsOneStarredFile() throws Exception {
        addExpense(main, "50");
        menu(R.id.action_drive_backup);
        // The first sign-in request is answered with RESULT_CANCELED and no data.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        AppDriver.idle(1);
        assertEquals(main.getString(R.string.sign_in_fail), AppDriver.toast());
        // With default 0, this passes whether k4 was never written or was written as 0.
        assertEquals(0, DataManager.getPreferences().getInt("k4", 0));

        menu(R.id.action_drive_backup);
        // The backup runs right after the sign-in completes, in the same flow, so its toast
        // follows.
        signIn();
        assertEquals(main.getString(R.string.backup_successful), AppDriver.toast());
        assertEquals(EMAIL, DataManager.getPreferences().getString("k1", null));
        assertEquals("content://photos/user", DataManager.getPreferences().getString("k2", null));
        assertEquals("User", DataManager.getPreferences().getString("k3", null));
        // The account's email, photo uri and display name are stored under k1, k2 and k3; k4 reads
        // 1 after a sign-in and 0 after a sign-out.
        assertEquals(1, DataManager.getPreferences().getInt("k4", 0));
        File[] stored = driveFiles();
        assertEquals(1, stored.length);
        // The uploaded file carries a fixed title and is starred.
        assertEquals("Backup_Taata_AyBayHisab.taaka", metadata(stored[0]).getProperty("title"));
        assertEquals("true", metadata(stored[0]).getProperty("starred"));
        byte[] ciphered = Files.readAllBytes(data(stored[0]).toPath());
        // ISO-8859-1 maps each byte to one char, so this compares the upload's first bytes with
        // the SQLite header: the upload is not the raw database file.
        assertFalse(new String(ciphered, "ISO-8859-1").startsWith("SQLite format 3"));

        // an older backup, not starred, made elsewhere with the same title
        DriveResourceClient drive = Drive.getDriveResourceClient(main, account());
        // A second file with the same title but not starred is created directly through the Drive
        // client, giving two files under one title.
        DriveContents contents = drive.createContents().getResult();
        contents.getOutputStream().write(1);
        drive.createFile(drive.getRootFolder().getResult(), new MetadataChangeSet.Builder()
                .setTitle("Backup_Taata_AyBayHisab.taaka").setStarred(false).build(), contents);
        assertEquals(2, driveFiles().length);

        addExpense(main, "20");
        // No signIn call is needed here: the account kept from the earlier sign-in is reused.
        menu(R.id.action_drive_backup);
        assertEquals(main.getString(R.string.backup_successful), AppDriver.toast());
        assertArrayEquals(stored, driveFiles());
        // The second backup rewrites the starred file's content.
        assertFalse(Arrays.equals(ciphered, Files.readAllBytes(data(stored[0]).toPath())));
    }

    @Test
    public void driveRestoreConfirmsTheBackupDateAndRestartsWithTheBackedUpRecords() throws Exception {
        menu(R.id.action_drive_restore);
        // Signing in with nothing stored on Drive must end with the no-backup toast.
        signIn();
        assertEquals(main.getString(R.string.no_backup_file_to_restore), AppDriver.toast());

        addExpense(main, "50");
        menu(R.id.action_drive_backup);
        // The expected date is the file's modified time (milliseconds in its metadata) formatted
        // with hh, a 12-hour clock without am/pm, so 13:05:00 reads 01:05:00.
        String date = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss").format(new Date(Long.parseLong(metadata(driveFiles()[0]).getProperty("modified"))));
        addExpense(main, "20");

        // Now signed in, restore skips sign-in and asks for confirmation in an AlertDialog.
        menu(R.id.action_drive_restore);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.restore_gdrive_data_body, date),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle(1);

        // Records return to the one backed-up expense, and the database is open again after the
        // restore.
        assertEquals(1, DataManager.getTransactionRecords().size());
        assertTrue(DataManager.isInitialized());
        // The restore also restarts the app through the splash.
        Activity splash = AppDriver.next(main);
        assertTrue(splash instanceof SplashActivity);
    }

    @Test
    public void driveBackupCipherRoundTripGivesTheDatabaseBackByteForByte() throws Exception {
        addExpense(main, "50");
        menu(R.id.action_drive_backup);
        signIn();
        // Closing first makes the database file complete on disk before it is read; init reopens
        // it so the app keeps working.
        DataManager.closeDatabase();
        byte[] plain = Files.readAllBytes(new File(DataManager.getDatabasePath()).toPath());
        DataManager.init(main);
        byte[] ciphered = Files.readAllBytes(data(driveFiles()[0]).toPath());
        assertFalse(Arrays.equals(plain, ciphered));

        addExpense(main, "20");
        // The 20 expense added before restoring must be discarded by the restore.
        menu(R.id.action_drive_restore);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle(1);
        DataManager.closeDatabase();
        // Closing again and comparing proves the restored file equals the database as it was
        // before upload, byte for byte.
        assertArrayEquals(plain, Files.readAllBytes(new File(DataManager.getDatabasePath()).toPath()));
    }

    @Test
    public void signOutForgetsTheAccountAndTellsTheMainScreen() throws Exception {
        menu(R.id.action_drive_backup);
        signIn();
        // Signing in first gives sign-out something to forget.
        menu(R.id.action_sign_out);
        assertEquals(main.getString(R.string.signed_out), AppDriver.toast());
        assertFalse(DataManager.getPreferences().contains("k1"));
        assertFalse(DataManager.getPreferences().contains("k2"));
        // Default 1 makes this pass only if 0 was actually stored.
        assertEquals(0, DataManager.getPreferences().getInt("k4", 1));
        // The Google sign-in client must also have no remembered account.
        assertNull(GoogleSignIn.getLastSignedInAccount(main));
    }

    @Test
    public void autoBackupIsStoredOnSubmitAndBacksUpANewRecordWhenSignedIn() throws Exception {
        menu(R.id.action_auto_backup);
        SwitchCompat toggle = dialog("Auto_backup").findViewById(R.id.switchIsAutoBackup);
        // Auto backup starts switched off.
        assertFalse(toggle.isChecked());
        toggle.setChecked(true);
        dialog("Auto_backup").findViewById(R.id.bCancel).performClick();
        // Cancelling the dialog must not store the switched-on choice.
        assertFalse(DataManager.getPreferences().getBoolean("auto_backup", false));
        menu(R.id.action_auto_backup);
        ((SwitchCompat) dialog("Auto_backup").findViewById(R.id.switchIsAutoBackup)).setChecked(true);
        dialog("Auto_backup").findViewById(R.id.bSubmit).performClick();
        AppDriver.idle(1);
        // Submitting stores the choice under auto_backup.
        assertTrue(DataManager.getPreferences().getBoolean("auto_backup", false));

        addExpense(main, "50");
        // With auto backup on but no account, adding a record must not start a sign-in screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        menu(R.id.action_drive_backup);
        signIn();
        // Baseline content after a sign-in and a manual backup.
        byte[] first = Files.readAllBytes(data(driveFiles()[0]).toPath());
        addExpense(main, "20");
        assertEquals(main.getString(R.string.backup_successful), AppDriver.toast());
        // Once signed in, adding a record backs up by itself: success toast and changed Drive
        // content without any menu action.
        assertFalse(Arrays.equals(first, Files.readAllBytes(data(driveFiles()[0]).toPath())));
    }

    @Test
    public void resetAllAsksThePasswordThenEmptiesEverythingAndRestarts() {
        addExpense(main, "50");
        menu(R.id.action_create_password);
        View create = dialog("Create_password");
        ((EditText) create.findViewById(R.id.etNewPassword)).setText("1234");
        ((EditText) create.findViewById(R.id.etConfirmNewPassword)).setText("1234");
        ((EditText) create.findViewById(R.id.etRecoveryEmailAddress)).setText(EMAIL);
        // Setting a password restarts the app through the splash, which then asks for it.
        create.findViewById(R.id.bSubmit).performClick();
        AppDriver.idle(1);
        Activity splash = AppDriver.next(main);
        ((EditText) splash.findViewById(R.id.etCurrentPassword)).setText("1234");
        splash.findViewById(R.id.bSubmit).performClick();
        AppDriver.idle(1);
        // Typing the password on the splash leads to a new main screen, which later menu and
        // dialog calls must act on.
        main = (MainActivity) AppDriver.next(splash);

        menu(R.id.action_reset_all);
        EditText password = dialog("Reset_all").findViewById(R.id.etCurrentPassword);
        dialog("Reset_all").findViewById(R.id.bSubmit).performClick();
        // An empty password is refused with an error on the field.
        assertEquals(main.getString(R.string.empty_current_password_warning), password.getError().toString());
        password.setText("9999");
        dialog("Reset_all").findViewById(R.id.bSubmit).performClick();
        assertEquals(main.getString(R.string.wrong_current_password_warning), password.getError().toString());
        // A wrong password is refused and the record is kept.
        assertEquals(1, DataManager.getTransactionRecords().size());

        password.setText("1234");
        dialog("Reset_all").findViewById(R.id.bSubmit).performClick();
        AppDriver.idle(1);
        // After reset no records or wallets remain.
        assertEquals(0, DataManager.getTransactionRecords().size());
        assertEquals(0, DataManager.getWallets(false).size());
        assertEquals(1, DataManager.getExpenseTypes(false).size());
        // Exactly one expense type remains, the transaction charge one.
        assertEquals(main.getString(R.string.exp_type_transection_charge), DataManager.getExpenseTypes(false).get(0).getName());
        // Reset also restarts the app through the splash.
        assertTrue(AppDriver.next(main) instanceof SplashActivity);
    }

    // --- the app's own screens, driven as a user would

    private void menu(int id) {
        // clickMenuItem runs the activity's options-item handling; idling lets dialogs or work it
        // posts run.
        shadowOf(main).clickMenuItem(id);
        AppDriver.idle(1);
    }

    private View dialog(String tag) {
        // A menu click only commits the dialog fragment; executing pending transactions makes it
        // findable with its view created. Each call looks the tag up again, so the view is that of
        // whatever dialog holds the tag now.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Adds an expense through the main screen's add dialog, making a wallet through its dialogs first. */
    static void addExpense(MainActivity main, String amount) {
        main.findViewById(R.id.ivAdd).performClick();
        AppDriver.idle(1);
        View add = main.getSupportFragmentManager().findFragmentByTag("Add History").getView();
        // A wallet must exist before an expense is saved, so the first call in a test creates one
        // named Cash holding 1000.
        if (DataManager.getWallets(false).isEmpty()) {
            add.findViewById(R.id.layoutWallet).performClick();
            AppDriver.idle(1);
            View wallet = main.getSupportFragmentManager().findFragmentByTag("Wallet").getView();
            ((EditText) wallet.findViewById(R.id.etBucketName)).setText("Cash");
            ((EditText) wallet.findViewById(R.id.etMoney)).setText("1000");
            wallet.findViewById(R.id.layoutIconSelector).performClick();
            AppDriver.idle(1);
            Fragment icons = main.getSupportFragmentManager().findFragmentByTag("Wallet");
            ((RecyclerView) icons.getView().findViewById(R.id.recyclerViewIconList))
                    .findViewHolderForAdapterPosition(0).itemView.performClick();
            AppDriver.idle(1);
            wallet.findViewById(R.id.bSubmit).performClick();
            AppDriver.idle(1);
        }
        ((EditText) add.findViewById(R.id.etAmount)).setText(amount);
        add.findViewById(R.id.bSave).performClick();
        AppDriver.idle(1);
    }

    // --- the sign-in screen and Google Drive, as the stand-ins keep them

    private static GoogleSignInAccount account() {
        // Its email, name and photo uri are what the tests later expect under k1, k3 and k2.
        return new GoogleSignInAccount(EMAIL, "User", Uri.parse("content://photos/user"),
                new HashSet<>(Arrays.asList(Drive.SCOPE_FILE, Drive.SCOPE_APPFOLDER)));
    }

    /** Answers the sign-in intent the main screen started, as the sign-in screen would. */
    private void signIn() {
        // getNextStartedActivity removes the intent it returns, so each signIn answers one sign-in
        // request; without a pending request this fails on null or on the action check.
        Intent signIn = shadowOf(main).getNextStartedActivity();
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, signIn.getAction());
        // Replying RESULT_OK with the account in its extra completes the sign-in as the sign-in
        // screen would.
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, account()));
        AppDriver.idle(1);
    }

    private File[] driveFiles() {
        // Only metadata files are listed, one per Drive file, from the folder named by the
        // account's email.
        File[] files = new File(main.getFilesDir(), "drive-stand-in/" + EMAIL).listFiles((dir, name) -> name.endsWith(".properties"));
        // Sorting by path gives the same order on every call, so index 0 names the same file each
        // time.
        Arrays.sort(files);
        return files;
    }

    private static Properties metadata(File file) throws Exception {
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            // Metadata is a key=value properties file; the tests read title, starred and modified.
            properties.load(in);
        }
        return properties;
    }

    private static File data(File metadata) {
        // The content file sits beside its metadata file, with .data in place of .properties.
        return new File(metadata.getPath().replace(".properties", ".data"));
    }
}
