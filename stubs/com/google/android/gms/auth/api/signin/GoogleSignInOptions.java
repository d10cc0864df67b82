// Stand-in for Play services (a host program this machine lacks): what a sign-in asks for (the
// scopes to grant and, optionally, the account to preselect).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Builder starts from a copy of given options and adds scopes or an account name; build freezes a
 * copy of the scope set, so built options never change afterwards.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(Collections.singleton(new Scope(Scopes.PROFILE)), null);

    final Set<Scope> moScopes;
    final String msAccountName;

    private GoogleSignInOptions(Set<Scope> scopes, String accountName) {
        moScopes = Collections.unmodifiableSet(new HashSet<>(scopes));
        msAccountName = accountName;
    }

    public static final class Builder {

        private final Set<Scope> moScopes;
        private String msAccountName;

        public Builder(GoogleSignInOptions options) {
            moScopes = new HashSet<>(options.moScopes);
            msAccountName = options.msAccountName;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            moScopes.add(scope);
            moScopes.addAll(Arrays.asList(scopes));
            return this;
        }

        public Builder requestEmail() {
            moScopes.add(new Scope(Scopes.EMAIL));
            return this;
        }

        public Builder setAccountName(String accountName) {
            msAccountName = accountName;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(moScopes, msAccountName);
        }
    }
}
