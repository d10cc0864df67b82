// Stand-in for Play services (a host program this machine lacks): remembers the signed-in account
// and its granted scopes in the app's SharedPreferences, so it survives restarts until sign-out.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the signed-in email and scope URIs in private preferences: remember writes them, forget
 * clears them, and getLastSignedInAccount rebuilds the account from them.
 */
public final class GoogleSignIn {

    private static final String PREFS = "gms_signin";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_SCOPES = "scopes";

    private GoogleSignIn() {
    }

    /**
     * Null when no account is signed in.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences loPrefs = prefs(context);
        String lsEmail = loPrefs.getString(KEY_EMAIL, null);
        if (lsEmail == null) {
            return null;
        }
        Set<Scope> loScopes = new HashSet<>();
        for (String lsUri : loPrefs.getStringSet(KEY_SCOPES, new HashSet<String>())) {
            loScopes.add(new Scope(lsUri));
        }
        return new GoogleSignInAccount(lsEmail, loScopes);
    }

    /**
     * Both arguments are ignored here, while the library builds the client from them.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    static void remember(Context context, GoogleSignInAccount account) {
        Set<String> loUris = new HashSet<>();
        for (Scope loScope : account.getGrantedScopes()) {
            loUris.add(loScope.getScopeUri());
        }
        prefs(context).edit().putString(KEY_EMAIL, account.getEmail()).putStringSet(KEY_SCOPES, loUris).apply();
    }

    static void forget(Context context) {
        prefs(context).edit().clear().apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
