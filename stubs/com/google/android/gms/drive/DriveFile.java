// Stand-in for Google Drive (com.google.android.gms.drive, not served here), for tests and runs: a small
// working replacement that keeps the files, their titles, starred flag and modified date in a local folder
// (files/drive-stand-in/<account e-mail>/ of the app), so backup, query, update, delete and restore happen.
// A stored file; the modes are those of ParcelFileDescriptor, as in Drive.
package com.google.android.gms.drive;

import android.os.ParcelFileDescriptor;

public class DriveFile {

    public static final int MODE_READ_ONLY = ParcelFileDescriptor.MODE_READ_ONLY;
    public static final int MODE_WRITE_ONLY = ParcelFileDescriptor.MODE_WRITE_ONLY;

    final DriveId driveId;

    DriveFile(DriveId driveId) {
        this.driveId = driveId;
    }
}
