// Stand-in for Play services (a host program this machine lacks): OAuth tokens for
// google-api-client-android. A token is a random id per account and scope, kept in the app's
// SharedPreferences until clearToken drops it; the next getToken then issues a new one.
package com.google.android.gms.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;
import java.util.UUID;

public final class GoogleAuthUtil {

    private static final String PREFS = "gms_auth_tokens";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (TextUtils.isEmpty(accountName)) {
            throw new GoogleAuthException("BadUsername");
        }
        SharedPreferences loPrefs = prefs(context);
        String lsKey = accountName + " " + scope;
        String lsToken = loPrefs.getString(lsKey, null);
        if (lsToken == null) {
            lsToken = UUID.randomUUID().toString();
            loPrefs.edit().putString(lsKey, lsToken).apply();
        }
        return lsToken;
    }

    public static void clearToken(Context context, String token) {
        SharedPreferences loPrefs = prefs(context);
        for (Map.Entry<String, ?> loEntry : loPrefs.getAll().entrySet()) {
            if (loEntry.getValue().equals(token)) {
                loPrefs.edit().remove(loEntry.getKey()).apply();
            }
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
