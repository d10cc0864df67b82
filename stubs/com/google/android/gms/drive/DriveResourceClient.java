// Stand-in for Play services' Drive API (a host program this machine lacks): queries, creates,
// reads and deletes files in the local app folder (layout in Drive). Results come as real Tasks,
// run on the main thread like Play services' own.
package com.google.android.gms.drive;

import com.google.android.gms.drive.events.OpenFileCallback;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.Callable;

public class DriveResourceClient {

    private static final String META = ".meta";
    private static final Random moRandom = new Random();

    private final File moFolder;

    DriveResourceClient(File folder) {
        moFolder = folder;
    }

    /**
     * The matching files, newest first (a file's id starts with its creation time).
     */
    public Task<MetadataBuffer> query(final Query query) {
        return Tasks.call(new Callable<MetadataBuffer>() {
            @Override
            public MetadataBuffer call() throws IOException {
                List<Metadata> loFound = new ArrayList<>();
                File[] laMetaFiles = moFolder.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(META);
                    }
                });
                if (laMetaFiles != null) {
                    Arrays.sort(laMetaFiles, Collections.reverseOrder());
                    for (File loMetaFile : laMetaFiles) {
                        Properties loProps = new Properties();
                        try (InputStream loIn = new FileInputStream(loMetaFile)) {
                            loProps.load(loIn);
                        }
                        String lsId = loMetaFile.getName().substring(0, loMetaFile.getName().length() - META.length());
                        Metadata loMetadata = new Metadata(new DriveId(new File(moFolder, lsId)), loProps.getProperty("title"));
                        if (query.matches(loMetadata)) {
                            loFound.add(loMetadata);
                        }
                    }
                }
                return new MetadataBuffer(loFound);
            }
        });
    }

    public Task<Void> delete(final DriveFile file) {
        return Tasks.call(new Callable<Void>() {
            @Override
            public Void call() throws IOException {
                if (!file.moFile.delete()) {
                    throw new FileNotFoundException("no Drive file " + file.moFile.getName());
                }
                new File(file.moFile.getPath() + META).delete();
                return null;
            }
        });
    }

    public Task<DriveFolder> getAppFolder() {
        return Tasks.call(new Callable<DriveFolder>() {
            @Override
            public DriveFolder call() throws IOException {
                if (!moFolder.isDirectory() && !moFolder.mkdirs()) {
                    throw new IOException("cannot create " + moFolder);
                }
                return new DriveFolder(moFolder);
            }
        });
    }

    public Task<DriveContents> createContents() {
        // The task is already complete when returned, holding empty in-memory contents with no
        // service call, unlike Play services, where the task completes only after the service
        // answers.
        return Tasks.forResult(new DriveContents(new byte[0]));
    }

    /**
     * Stores what was written to the contents as a new file in the folder, with the change set's
     * title and MIME type.
     */
    public Task<DriveFile> createFile(final DriveFolder parent, final MetadataChangeSet changeSet, final DriveContents contents) {
        return Tasks.call(new Callable<DriveFile>() {
            @Override
            public DriveFile call() throws IOException {
                String lsId = String.format(Locale.US, "%013d-%08x", System.currentTimeMillis(), moRandom.nextInt());
                File loFile = new File(parent.moDir, lsId);
                Files.write(loFile.toPath(), contents.moWritten.toByteArray());
                Properties loProps = new Properties();
                if (changeSet.msTitle != null) {
                    loProps.setProperty("title", changeSet.msTitle);
                }
                if (changeSet.msMimeType != null) {
                    loProps.setProperty("mimeType", changeSet.msMimeType);
                }
                try (OutputStream loOut = new FileOutputStream(loFile.getPath() + META)) {
                    loProps.store(loOut, null);
                }
                return new DriveFile(loFile);
            }
        });
    }

    /**
     * Reads the whole file, then reports its size as progress and hands over the contents; a read
     * failure goes to onError. Only reading is supported (MODE_READ_ONLY).
     */
    public Task<DriveContents> openFile(final DriveFile file, int mode, final OpenFileCallback callback) {
        // The mode argument is ignored, so MODE_WRITE_ONLY or MODE_READ_WRITE still reads the
        // file, unlike Play services, which opens the file in the mode asked for.
        return Tasks.call(new Callable<DriveContents>() {
            @Override
            public DriveContents call() throws IOException {
                byte[] laData;
                try {
                    laData = Files.readAllBytes(file.moFile.toPath());
                } catch (IOException e) {
                    callback.onError(e);
                    throw e;
                }
                DriveContents loContents = new DriveContents(laData);
                callback.onProgress(laData.length, laData.length);
                callback.onContents(loContents);
                return loContents;
            }
        });
    }
}
