/*
 * Stand-in for Google Analytics' Tracker (Play services, not served by any registry here):
 * each hit is written to the log with the screen it was sent from.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("analytics", trackingId + " " + screenName + " " + hit);
    }
}
