// Stand-in for Play services (a host program this machine lacks): a pending result that is always
// done, since the stand-in answers at once.
package com.google.android.gms.common.api;

public class OptionalPendingResult<R extends Result> extends PendingResult<R> {

    public OptionalPendingResult(R result) {
        super(result);
    }

    public boolean isDone() {
        return true;
    }

    public R get() {
        return moResult;
    }
}
