// Stand-in for Google Analytics (part of Play services, a host program this machine lacks):
// describes an exception by its root cause, the frame where it arose (preferring the app's own
// packages and the ones given) and the thread.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StandardExceptionParser {

    private final List<String> moPackages = new ArrayList<>();

    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
        moPackages.add(context.getPackageName());
        if (additionalPackages != null) {
            moPackages.addAll(additionalPackages);
        }
    }

    public String getDescription(String threadName, Throwable t) {
        Throwable loCause = t;
        while (loCause.getCause() != null && loCause.getCause() != loCause) {
            loCause = loCause.getCause();
        }
        StackTraceElement[] laFrames = loCause.getStackTrace();
        StackTraceElement loFrame = laFrames.length > 0 ? laFrames[0] : null;
        for (StackTraceElement loCandidate : laFrames) {
            if (isOwn(loCandidate.getClassName())) {
                loFrame = loCandidate;
                break;
            }
        }
        StringBuilder loText = new StringBuilder(loCause.getClass().getSimpleName());
        if (loFrame != null) {
            loText.append(" (@").append(loFrame.getClassName()).append(':').append(loFrame.getMethodName())
                    .append(':').append(loFrame.getLineNumber()).append(')');
        }
        if (threadName != null) {
            loText.append(" {").append(threadName).append('}');
        }
        return loText.toString();
    }

    private boolean isOwn(String className) {
        for (String lsPackage : moPackages) {
            if (className.startsWith(lsPackage + ".")) {
                return true;
            }
        }
        return false;
    }
}
