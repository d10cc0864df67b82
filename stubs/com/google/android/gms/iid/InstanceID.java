// Stand-in for Play services' instance id (a host program this machine lacks): a token per sender
// and scope, made once and kept in the app's SharedPreferences, so it stays the same for the
// install.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class InstanceID {

    private final Context moContext;

    private InstanceID(Context context) {
        moContext = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) {
        SharedPreferences loPrefs = moContext.getSharedPreferences("gms_iid", Context.MODE_PRIVATE);
        String lsKey = authorizedEntity + " " + scope;
        String lsToken = loPrefs.getString(lsKey, null);
        if (lsToken == null) {
            lsToken = UUID.randomUUID().toString();
            loPrefs.edit().putString(lsKey, lsToken).apply();
        }
        return lsToken;
    }
}
