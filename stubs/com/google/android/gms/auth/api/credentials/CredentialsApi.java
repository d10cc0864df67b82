// Stand-in for Play services (a host program this machine lacks): the only saved credential is the
// signed-in Google account; with none signed in before (or no Google type asked for), the answer is
// SIGN_IN_REQUIRED. No passwords are saved here.
package com.google.android.gms.auth.api.credentials;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class CredentialsApi {

    public PendingResult<CredentialRequestResult> request(GoogleApiClient client, CredentialRequest request) {
        GoogleSignInAccount loAccount = GoogleSignIn.getLastSignedInAccount(client.getContext());
        if (loAccount == null || !request.moAccountTypes.contains(IdentityProviders.GOOGLE)) {
            return new PendingResult<>(new CredentialRequestResult(new Status(CommonStatusCodes.SIGN_IN_REQUIRED), null));
        }
        Credential loCredential = new Credential(loAccount.getEmail(), IdentityProviders.GOOGLE);
        return new PendingResult<>(new CredentialRequestResult(new Status(CommonStatusCodes.SUCCESS), loCredential));
    }
}
