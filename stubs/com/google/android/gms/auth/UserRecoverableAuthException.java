// Stand-in for Play services (a host program this machine lacks): a token failure the user can fix
// through the intent it carries (google-api-client-android wraps it).
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent moIntent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        moIntent = intent;
    }

    public Intent getIntent() {
        return moIntent == null ? null : new Intent(moIntent);
    }
}
