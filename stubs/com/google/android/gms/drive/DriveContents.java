// Stand-in for Google Drive (com.google.android.gms.drive, not served here), for tests and runs: a small
// working replacement that keeps the files, their titles, starred flag and modified date in a local folder
// (files/drive-stand-in/<account e-mail>/ of the app), so backup, query, update, delete and restore happen.
// The contents of a file opened or created: a FileOutputStream into a fresh file that commitContents or
// createFile puts in place, or a FileInputStream of the stored file.
package com.google.android.gms.drive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveContents {

    /** The file opened, or null for contents made by createContents. */
    final DriveId driveId;
    /** Read: the stored file. Write: the fresh file that the new contents go into. */
    final File file;
    final int mode;
    private FileInputStream inputStream;
    private FileOutputStream outputStream;

    DriveContents(DriveId driveId, File file, int mode) {
        this.driveId = driveId;
        this.file = file;
        this.mode = mode;
    }

    public InputStream getInputStream() {
        if (mode != DriveFile.MODE_READ_ONLY) {
            throw new IllegalStateException("Contents were not opened for reading");
        }
        if (inputStream == null) {
            try {
                inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return inputStream;
    }

    public OutputStream getOutputStream() {
        if (mode != DriveFile.MODE_WRITE_ONLY) {
            throw new IllegalStateException("Contents were not opened for writing");
        }
        if (outputStream == null) {
            try {
                outputStream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return outputStream;
    }

    void close() throws IOException {
        if (inputStream != null) {
            inputStream.close();
        }
        if (outputStream != null) {
            outputStream.close();
        }
    }
}
