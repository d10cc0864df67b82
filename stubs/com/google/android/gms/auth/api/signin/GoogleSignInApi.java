// Stand-in for Play services (a host program this machine lacks): sign-in through the account
// picker. The picker's result names the chosen account (AccountManager.KEY_ACCOUNT_NAME); that
// account is then signed in with the scopes the client asked for, until signOut.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.HashSet;
import java.util.Set;

public class GoogleSignInApi {

    private static final String ACCOUNT_TYPE_GOOGLE = "com.google";

    // The client that asked for the picker; its context and scopes serve the picker's result.
    private GoogleApiClient moClient;

    public Intent getSignInIntent(GoogleApiClient client) {
        moClient = client;
        GoogleSignInOptions loOptions = client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        String lsName = loOptions != null && loOptions.msAccountName != null
                ? loOptions.msAccountName : client.getAccountName();
        Account loSelected = lsName == null ? null : new Account(lsName, ACCOUNT_TYPE_GOOGLE);
        return AccountPicker.newChooseAccountIntent(loSelected, null, new String[]{ACCOUNT_TYPE_GOOGLE},
                false, null, null, null, null);
    }

    /**
     * Without an account name in the intent the sign-in fails. A success is remembered only when a
     * client asked for the picker in this process, since the scopes and storage come from it.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String lsEmail = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (TextUtils.isEmpty(lsEmail)) {
            return new GoogleSignInResult(null, new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "no account chosen"));
        }
        Set<Scope> loScopes = new HashSet<>();
        if (moClient != null) {
            GoogleSignInOptions loOptions = moClient.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
            if (loOptions != null) {
                loScopes.addAll(loOptions.moScopes);
            }
            loScopes.addAll(moClient.getScopes());
        }
        GoogleSignInAccount loAccount = new GoogleSignInAccount(lsEmail, loScopes);
        if (moClient != null) {
            GoogleSignIn.remember(moClient.getContext(), loAccount);
        }
        return new GoogleSignInResult(loAccount, new Status(CommonStatusCodes.SUCCESS));
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        GoogleSignInAccount loAccount = GoogleSignIn.getLastSignedInAccount(client.getContext());
        Status loStatus = new Status(loAccount != null ? CommonStatusCodes.SUCCESS : CommonStatusCodes.SIGN_IN_REQUIRED);
        return new OptionalPendingResult<>(new GoogleSignInResult(loAccount, loStatus));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        GoogleSignIn.forget(client.getContext());
        return new PendingResult<>(new Status(CommonStatusCodes.SUCCESS));
    }
}
