// Stand-in for Play services' Drive API (a host program this machine lacks): told the progress, the
// contents or the error of DriveResourceClient.openFile.
package com.google.android.gms.drive.events;

import com.google.android.gms.drive.DriveContents;

public abstract class OpenFileCallback {

    public abstract void onProgress(long bytesDownloaded, long bytesExpected);

    public abstract void onContents(DriveContents contents);

    public abstract void onError(Exception exception);
}
