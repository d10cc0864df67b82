package app.solrorix.utils;

import com.google.api.services.drive.Drive;

/**
 * Holds the Drive service built after sign-in. HomeActivity creates it and calls nothing on it,
 * so only the constructor exists.
 */
public class DriveServiceHelper {

    private final Drive moDriveService;

    public DriveServiceHelper(Drive driveService) {
        this.moDriveService = driveService;
    }
}
