// Stand-in for Google Analytics v4's GoogleAnalytics (not the real SDK): hands out Trackers
// that write their hits to the log; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /** Accepted and ignored: no screen hits are made. */
    public void enableAutoActivityReports(Application application) {
    }
}
