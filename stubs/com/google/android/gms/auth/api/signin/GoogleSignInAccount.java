// Stand-in for Play services (a host program this machine lacks): a signed-in account, its email
// and the scopes granted at sign-in.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class GoogleSignInAccount {

    private final String msEmail;
    private final Set<Scope> moGrantedScopes;

    GoogleSignInAccount(String email, Set<Scope> grantedScopes) {
        msEmail = email;
        moGrantedScopes = Collections.unmodifiableSet(new HashSet<>(grantedScopes));
    }

    public String getEmail() {
        return msEmail;
    }

    public Set<Scope> getGrantedScopes() {
        return moGrantedScopes;
    }
}
