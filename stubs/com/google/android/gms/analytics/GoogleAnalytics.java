// Stand-in for Google Analytics (part of Play services, a host program this machine lacks): hands
// out trackers that write each hit to the log.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics moInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (moInstance == null) {
            moInstance = new GoogleAnalytics();
        }
        return moInstance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /**
     * Trackers log each hit as it is sent, so no hits wait here.
     */
    public void dispatchLocalHits() {
    }
}
