// Stand-in for Play services' Drive API (a host program this machine lacks): the local app folder
// (see Drive).
package com.google.android.gms.drive;

import java.io.File;

public class DriveFolder {

    final File moDir;

    DriveFolder(File dir) {
        moDir = dir;
    }
}
