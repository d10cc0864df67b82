// Stand-in for Play services (a host program this machine lacks): a result the stand-in has already
// computed; a callback set on it gets the result at once.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {

    final R moResult;

    public PendingResult(R result) {
        moResult = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(moResult);
    }
}
