// Stand-in for Google Analytics (part of Play services, a host program this machine lacks): writes
// each hit to the log (tag "GAv4") with the tracking id and current screen name; keeps nothing.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    private final String msTrackingId;
    private String msScreenName;

    Tracker(String trackingId) {
        msTrackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        msScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> loHit = new TreeMap<>(hit);
        if (msScreenName != null) {
            loHit.put("&cd", msScreenName);
        }
        Log.i("GAv4", "hit tid=" + msTrackingId + " " + loHit);
    }
}
