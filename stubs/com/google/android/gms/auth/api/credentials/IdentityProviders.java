// Stand-in for Play services (a host program this machine lacks): the account type of a Google
// account credential.
package com.google.android.gms.auth.api.credentials;

public final class IdentityProviders {

    public static final String GOOGLE = "https://accounts.google.com";

    private IdentityProviders() {
    }
}
