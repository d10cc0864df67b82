// Stand-in for Play services (a host program this machine lacks): a token failure because Play
// services is unavailable, with its ConnectionResult code (google-api-client-android wraps it).
package com.google.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {

    private final int miConnectionStatusCode;

    public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        miConnectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return miConnectionStatusCode;
    }
}
