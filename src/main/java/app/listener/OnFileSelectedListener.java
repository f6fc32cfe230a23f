/*
 * Callback that receives a File; BackupFileAdapter calls it when a file row is tapped.
 */
package app.listener;

import java.io.File;

public interface OnFileSelectedListener {
    void onFileSelected(File file);
}
