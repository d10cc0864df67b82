// Stand-in for Play services' Drive API (a host program this machine lacks): the app folder is
// local (see Drive), so a sync only makes sure the folder is there.
package com.google.android.gms.drive;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

public class DriveClient {

    private final File moFolder;

    DriveClient(File folder) {
        moFolder = folder;
    }

    public Task<Void> requestSync() {
        return Tasks.call(new Callable<Void>() {
            @Override
            public Void call() throws IOException {
                if (!moFolder.isDirectory() && !moFolder.mkdirs()) {
                    throw new IOException("cannot create " + moFolder);
                }
                return null;
            }
        });
    }
}
