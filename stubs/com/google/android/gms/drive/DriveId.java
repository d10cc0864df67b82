// Stand-in for Play services' Drive API (a host program this machine lacks): names a file in the
// local app folder (see Drive).
package com.google.android.gms.drive;

import java.io.File;

public class DriveId {

    private final File moFile;

    DriveId(File file) {
        moFile = file;
    }

    public DriveFile asDriveFile() {
        return new DriveFile(moFile);
    }

    @Override
    public String toString() {
        return moFile.getName();
    }
}
