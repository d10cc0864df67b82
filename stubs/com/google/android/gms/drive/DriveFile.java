// Stand-in for Play services' Drive API (a host program this machine lacks): a file in the local
// app folder (see Drive).
package com.google.android.gms.drive;

import android.os.ParcelFileDescriptor;

import java.io.File;

public class DriveFile {

    public static final int MODE_READ_ONLY = ParcelFileDescriptor.MODE_READ_ONLY;

    final File moFile;

    DriveFile(File file) {
        moFile = file;
    }
}
