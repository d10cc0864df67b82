// Stand-in for Play services (a host program this machine lacks): a failed token request, as
// google-api-client-android's GoogleAccountCredential catches it.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
