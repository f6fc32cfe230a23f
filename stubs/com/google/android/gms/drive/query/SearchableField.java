// Stand-in for Google Drive (com.google.android.gms.drive, not served here), for tests and runs: a small
// working replacement that keeps the files, their titles, starred flag and modified date in a local folder
// (files/drive-stand-in/<account e-mail>/ of the app), so backup, query, update, delete and restore happen.
// A metadata field that queries can filter on.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public abstract class SearchableField<T> {

    public static final SearchableField<String> TITLE = new SearchableField<String>() {
        @Override
        String valueOf(Metadata metadata) {
            return metadata.getTitle();
        }
    };

    abstract T valueOf(Metadata metadata);
}
