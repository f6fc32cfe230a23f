// Stand-in for Google Drive (com.google.android.gms.drive, not served here), for tests and runs: a small
// working replacement that keeps the files, their titles, starred flag and modified date in a local folder
// (files/drive-stand-in/<account e-mail>/ of the app), so backup, query, update, delete and restore happen.
// What is known of a stored file.
package com.google.android.gms.drive;

import java.util.Date;

public class Metadata {

    private final DriveId driveId;
    private final String title;
    private final boolean starred;
    private final Date modifiedDate;

    Metadata(DriveId driveId, String title, boolean starred, Date modifiedDate) {
        this.driveId = driveId;
        this.title = title;
        this.starred = starred;
        this.modifiedDate = modifiedDate;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isStarred() {
        return starred;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }
}
