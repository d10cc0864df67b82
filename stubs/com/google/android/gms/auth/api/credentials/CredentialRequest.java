// Stand-in for Play services (a host program this machine lacks): which account types a credential
// request accepts.
package com.google.android.gms.auth.api.credentials;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CredentialRequest {

    final List<String> moAccountTypes;

    private CredentialRequest(List<String> accountTypes) {
        moAccountTypes = accountTypes;
    }

    public static final class Builder {

        private List<String> moAccountTypes = Collections.emptyList();

        public Builder() {
        }

        /**
         * No passwords are saved here, so this changes no answer.
         */
        public Builder setPasswordLoginSupported(boolean supported) {
            return this;
        }

        public Builder setAccountTypes(String... accountTypes) {
            moAccountTypes = Arrays.asList(accountTypes);
            return this;
        }

        public CredentialRequest build() {
            return new CredentialRequest(moAccountTypes);
        }
    }
}
