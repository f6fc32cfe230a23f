// Stand-in for Google Drive (com.google.android.gms.drive, not served here), for tests and runs: a small
// working replacement that keeps the files, their titles, starred flag and modified date in a local folder
// (files/drive-stand-in/<account e-mail>/ of the app), so backup, query, update, delete and restore happen.
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.io.File;

public final class Drive {

    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");
    public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appdata");

    private Drive() {
    }

    public static DriveClient getDriveClient(Context context, GoogleSignInAccount account) {
        return new DriveClient();
    }

    public static DriveResourceClient getDriveResourceClient(Context context, GoogleSignInAccount account) {
        String name = account.getEmail() == null ? "default" : account.getEmail().replaceAll("[^A-Za-z0-9@._-]", "_");
        return new DriveResourceClient(new File(new File(context.getFilesDir(), "drive-stand-in"), name));
    }
}
