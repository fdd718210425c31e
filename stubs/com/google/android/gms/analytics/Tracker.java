// Stand-in for Google Analytics v4's Tracker (not the real SDK): each sent hit is written as one
// line, Log.i("GAv4", trackingId + " " + hit). The settings are accepted and change nothing; no
// hit is sampled out.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private static final String LOG_TAG = "GAv4";

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void setSampleRate(double sampleRate) {
    }

    public void send(Map<String, String> hit) {
        Log.i(LOG_TAG, trackingId + " " + hit);
    }
}
