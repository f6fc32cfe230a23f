// Stand-in for Google Drive (com.google.android.gms.drive, not served here), for tests and runs: a small
// working replacement that keeps the files, their titles, starred flag and modified date in a local folder
// (files/drive-stand-in/<account e-mail>/ of the app), so backup, query, update, delete and restore happen.
// A folder; the stand-in has the root folder only.
package com.google.android.gms.drive;

public class DriveFolder {

    final DriveId driveId;

    DriveFolder(DriveId driveId) {
        this.driveId = driveId;
    }
}
