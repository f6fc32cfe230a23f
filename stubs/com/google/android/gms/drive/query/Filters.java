// Stand-in for Google Drive (com.google.android.gms.drive, not served here), for tests and runs: a small
// working replacement that keeps the files, their titles, starred flag and modified date in a local folder
// (files/drive-stand-in/<account e-mail>/ of the app), so backup, query, update, delete and restore happen.
// The filters queries are built from.
package com.google.android.gms.drive.query;

public class Filters {

    private Filters() {
    }

    public static <T> Filter eq(SearchableField<T> field, T value) {
        return new Filter(field, value);
    }
}
