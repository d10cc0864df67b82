// Stand-in for Play services (a host program this machine lacks): the outcome of a sign-in, with
// the account when it succeeded.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class GoogleSignInResult implements Result {

    private final GoogleSignInAccount moAccount;
    private final Status moStatus;

    GoogleSignInResult(GoogleSignInAccount account, Status status) {
        moAccount = account;
        moStatus = status;
    }

    @Override
    public Status getStatus() {
        return moStatus;
    }

    public boolean isSuccess() {
        return moStatus.isSuccess();
    }

    public GoogleSignInAccount getSignInAccount() {
        return moAccount;
    }
}
