// Stand-in for Play services' Drive API (a host program this machine lacks): the metadata of a file
// in the local app folder (see Drive).
package com.google.android.gms.drive;

public class Metadata {

    private final DriveId moDriveId;
    private final String msTitle;

    Metadata(DriveId driveId, String title) {
        moDriveId = driveId;
        msTitle = title;
    }

    public DriveId getDriveId() {
        return moDriveId;
    }

    public String getTitle() {
        return msTitle;
    }

    @Override
    public String toString() {
        return msTitle + " (" + moDriveId + ")";
    }
}
