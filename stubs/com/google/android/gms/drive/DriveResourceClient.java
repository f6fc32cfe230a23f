// Stand-in for Google Drive (com.google.android.gms.drive, not served here), for tests and runs: a small
// working replacement that keeps the files, their titles, starred flag and modified date in a local folder
// (files/drive-stand-in/<account e-mail>/ of the app), so backup, query, update, delete and restore happen.
// Each file is <id>.data with its metadata in <id>.properties; new contents are written to a pending file
// that createFile or commitContents moves in place. The work is done at the call; the tasks come back
// completed (their listeners still run on the main thread).
package com.google.android.gms.drive;

import com.google.android.gms.drive.query.Query;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.Callable;

public class DriveResourceClient {

    private static final String ROOT = "root";

    private final File folder;

    DriveResourceClient(File folder) {
        this.folder = folder;
    }

    public Task<DriveFolder> getRootFolder() {
        return run(new Callable<DriveFolder>() {
            @Override
            public DriveFolder call() throws IOException {
                makeFolder();
                return new DriveFolder(new DriveId(ROOT));
            }
        });
    }

    public Task<DriveContents> createContents() {
        return run(new Callable<DriveContents>() {
            @Override
            public DriveContents call() throws IOException {
                return new DriveContents(null, pendingFile(), DriveFile.MODE_WRITE_ONLY);
            }
        });
    }

    public Task<DriveFile> createFile(final DriveFolder parent, final MetadataChangeSet changeSet, final DriveContents contents) {
        return run(new Callable<DriveFile>() {
            @Override
            public DriveFile call() throws IOException {
                if (contents.driveId != null || contents.mode != DriveFile.MODE_WRITE_ONLY) {
                    throw new IllegalArgumentException("Only contents from createContents make a new file");
                }
                DriveId id = new DriveId(UUID.randomUUID().toString());
                Properties metadata = new Properties();
                metadata.setProperty("parent", parent.driveId.resourceId);
                metadata.setProperty("title", "");
                metadata.setProperty("starred", "false");
                putInPlace(id, contents, metadata, changeSet);
                return new DriveFile(id);
            }
        });
    }

    public Task<DriveContents> openFile(final DriveFile file, final int mode) {
        return run(new Callable<DriveContents>() {
            @Override
            public DriveContents call() throws IOException {
                File data = dataFile(file.driveId);
                if (!data.isFile()) {
                    throw new FileNotFoundException("No such file: " + file.driveId.resourceId);
                }
                if (mode == DriveFile.MODE_READ_ONLY) {
                    return new DriveContents(file.driveId, data, mode);
                }
                if (mode == DriveFile.MODE_WRITE_ONLY) {
                    return new DriveContents(file.driveId, pendingFile(), mode);
                }
                // Only read-only and write-only are served. The library's MODE_READ_WRITE ends
                // here with this exception.
                throw new IllegalArgumentException("Unsupported mode " + mode);
            }
        });
    }

    public Task<Void> commitContents(final DriveContents contents, final MetadataChangeSet changeSet) {
        return run(new Callable<Void>() {
            @Override
            public Void call() throws IOException {
                if (contents.driveId == null || contents.mode != DriveFile.MODE_WRITE_ONLY) {
                    throw new IllegalArgumentException("Only contents opened for writing are committed");
                }
                putInPlace(contents.driveId, contents, readMetadata(contents.driveId), changeSet);
                return null;
            }
        });
    }

    public Task<Void> discardContents(final DriveContents contents) {
        return run(new Callable<Void>() {
            @Override
            public Void call() throws IOException {
                contents.close();
                if (contents.mode == DriveFile.MODE_WRITE_ONLY) {
                    contents.file.delete();
                }
                return null;
            }
        });
    }

    public Task<Void> delete(final DriveFile file) {
        return run(new Callable<Void>() {
            @Override
            public Void call() throws IOException {
                File data = dataFile(file.driveId);
                if (!data.isFile()) {
                    throw new FileNotFoundException("No such file: " + file.driveId.resourceId);
                }
                if (!data.delete() || !metadataFile(file.driveId).delete()) {
                    throw new IOException("Unable to delete " + file.driveId.resourceId);
                }
                return null;
            }
        });
    }

    public Task<MetadataBuffer> query(final Query query) {
        return run(new Callable<MetadataBuffer>() {
            @Override
            public MetadataBuffer call() throws IOException {
                List<Metadata> found = new ArrayList<>();
                File[] files = folder.listFiles();
                if (files != null) {
                    for (File file : files) {
                        String name = file.getName();
                        if (!name.endsWith(".properties")) {
                            continue;
                        }
                        DriveId id = new DriveId(name.substring(0, name.length() - ".properties".length()));
                        Properties properties = readMetadata(id);
                        Metadata metadata = new Metadata(id, properties.getProperty("title"),
                                Boolean.parseBoolean(properties.getProperty("starred")),
                                new Date(Long.parseLong(properties.getProperty("modified"))));
                        if (query.matches(metadata)) {
                            found.add(metadata);
                        }
                    }
                }
                // The order is fixed here, newest modification first. In the library, the order
                // comes from the query's SortOrder.
                Collections.sort(found, new Comparator<Metadata>() {
                    @Override
                    public int compare(Metadata a, Metadata b) {
                        return b.getModifiedDate().compareTo(a.getModifiedDate());
                    }
                });
                return new MetadataBuffer(found);
            }
        });
    }

    /**
     * The work runs on the calling thread, and the task comes back already completed or failed.
     * The library does the work in Google Play services and completes the task later.
     */
    private static <T> Task<T> run(Callable<T> work) {
        try {
            return Tasks.forResult(work.call());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private void makeFolder() throws IOException {
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Unable to create " + folder);
        }
    }

    private File pendingFile() throws IOException {
        makeFolder();
        return File.createTempFile("contents", ".pending", folder);
    }

    private File dataFile(DriveId id) {
        return new File(folder, id.resourceId + ".data");
    }

    private File metadataFile(DriveId id) {
        return new File(folder, id.resourceId + ".properties");
    }

    private Properties readMetadata(DriveId id) throws IOException {
        Properties properties = new Properties();
        InputStream in = new FileInputStream(metadataFile(id));
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        return properties;
    }

    /** Moves the written contents to the file's place and stores its metadata with the changes. */
    private void putInPlace(DriveId id, DriveContents contents, Properties metadata, MetadataChangeSet changeSet) throws IOException {
        contents.close();
        File data = dataFile(id);
        if (data.exists() && !data.delete() || !contents.file.renameTo(data)) {
            throw new IOException("Unable to store " + id.resourceId);
        }
        // Only title, MIME type and starred are applied from the change set. Other fields the
        // library's MetadataChangeSet can carry, such as a description or custom properties, are
        // not stored here.
        if (changeSet != null) {
            if (changeSet.title != null) {
                metadata.setProperty("title", changeSet.title);
            }
            if (changeSet.mimeType != null) {
                metadata.setProperty("mimeType", changeSet.mimeType);
            }
            if (changeSet.starred != null) {
                metadata.setProperty("starred", String.valueOf(changeSet.starred));
            }
        }
        metadata.setProperty("modified", String.valueOf(System.currentTimeMillis()));
        OutputStream out = new FileOutputStream(metadataFile(id));
        try {
            metadata.store(out, null);
        } finally {
            out.close();
        }
    }
}
