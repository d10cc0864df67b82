// Stand-in for Play services (a host program this machine lacks): the sign-in client type; the app
// builds one (GoogleSignIn.getClient) but calls nothing on it.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }
}
