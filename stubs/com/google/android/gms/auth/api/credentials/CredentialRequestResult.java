// Stand-in for Play services (a host program this machine lacks): the answer to a credential
// request, with the credential when one was found.
package com.google.android.gms.auth.api.credentials;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class CredentialRequestResult implements Result {

    private final Status moStatus;
    private final Credential moCredential;

    CredentialRequestResult(Status status, Credential credential) {
        moStatus = status;
        moCredential = credential;
    }

    @Override
    public Status getStatus() {
        return moStatus;
    }

    public Credential getCredential() {
        return moCredential;
    }
}
