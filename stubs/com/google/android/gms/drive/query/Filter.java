// Stand-in for Google Drive (com.google.android.gms.drive, not served here), for tests and runs: a small
// working replacement that keeps the files, their titles, starred flag and modified date in a local folder
// (files/drive-stand-in/<account e-mail>/ of the app), so backup, query, update, delete and restore happen.
// A condition on one field of a file's metadata.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public class Filter {

    private final SearchableField<?> field;
    private final Object value;

    Filter(SearchableField<?> field, Object value) {
        this.field = field;
        this.value = value;
    }

    boolean matches(Metadata metadata) {
        return value.equals(field.valueOf(metadata));
    }
}
