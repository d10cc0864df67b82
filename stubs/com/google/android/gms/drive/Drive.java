// Stand-in for Play services' Drive API (Play services is a host program this machine lacks): the
// app folder is a local folder, the Java system property "solrorix.drive.dir" or else
// "drive-appfolder" in the app's files dir. Each Drive file is a file <id> there, its metadata
// (title, mimeType) in <id>.meta as java.util.Properties.
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;

import java.io.File;

public final class Drive {

    public static final Scope SCOPE_FILE = new Scope(Scopes.DRIVE_FILE);

    public static final Scope SCOPE_APPFOLDER = new Scope(Scopes.DRIVE_APPFOLDER);

    private Drive() {
    }

    public static DriveClient getDriveClient(Context context, GoogleSignInAccount account) {
        return new DriveClient(folder(context, account));
    }

    public static DriveResourceClient getDriveResourceClient(Context context, GoogleSignInAccount account) {
        return new DriveResourceClient(folder(context, account));
    }

    /**
     * Drive needs a signed-in account that was granted a Drive scope; otherwise this throws.
     */
    private static File folder(Context context, GoogleSignInAccount account) {
        if (account == null) {
            throw new IllegalArgumentException("no signed-in account");
        }
        if (!account.getGrantedScopes().contains(SCOPE_FILE) && !account.getGrantedScopes().contains(SCOPE_APPFOLDER)) {
            throw new IllegalArgumentException("no Drive scope granted to " + account.getEmail());
        }
        String lsDir = System.getProperty("solrorix.drive.dir");
        return lsDir != null ? new File(lsDir) : new File(context.getFilesDir(), "drive-appfolder");
    }
}
