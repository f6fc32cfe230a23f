// Stand-in for Google Drive (com.google.android.gms.drive, not served here), for tests and runs: a small
// working replacement that keeps the files, their titles, starred flag and modified date in a local folder
// (files/drive-stand-in/<account e-mail>/ of the app), so backup, query, update, delete and restore happen.
// The client for Drive-wide requests; the app only asks for it.
package com.google.android.gms.drive;

public class DriveClient {

    DriveClient() {
    }
}
