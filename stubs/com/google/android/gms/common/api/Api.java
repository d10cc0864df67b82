// Stand-in for Play services (a host program this machine lacks): names an API a GoogleApiClient is
// built with; O is the type of the options the API takes.
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String msName;

    public Api(String name) {
        msName = name;
    }

    @Override
    public String toString() {
        return msName;
    }
}
