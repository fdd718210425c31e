/*
 * Sends analytics events through Google Analytics trackers that are created on first use and
 * cached per tracker id. The sendEvent100Percent overloads fill in a missing action, label or
 * value with null or a sentinel, add "_V1" to the category, and send through the tracker whose
 * sample rate is mapped to 100; sendEventLTV sends through the other id with value 0. Each send
 * gets its tracker from getTracker, which reads App.mContext, so that context must be set before
 * the first event. It then builds one event hit and sends it, printing and dropping any failure.
 */
package com.minovex.util;

import android.app.Application;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.minovex.App;

public class AnalyzeUtil {

    public static final String GA_ID = "UA-00000000-1";
    public static final String GA_TRACKER_ID_100 = "UA-00000000-16";
    /**
     * Sentinel for "no value": gaEvent skips setValue when it sees it, so a real value of -404 is
     * never sent.
     */
    private static final long INVALID_EVENT_VALUE = -404;
    private static final Double GA_100_PERCENT = 100d;
    /**
     * Sample rates in percent per tracker id; getSampleRate falls back to 100 for any id not
     * listed here.
     */
    private static ArrayMap<String, Double> mSampleRateMap = new ArrayMap<String, Double>() {
        {
            put(GA_TRACKER_ID_100, GA_100_PERCENT);
        }
    };


    /**
     * Filled by getTracker so that each id's tracker is configured once and then reused.
     */
    private static ArrayMap<String, Tracker> mTrackerMap = new ArrayMap<>();


    public static void sendEvent100Percent(String event) {
        sendEvent100Percent(event, null);
    }

    public static void sendEvent100Percent(String event, String action) {
        sendEvent100Percent(event, action, null);
    }

    public static void sendEvent100Percent(String event, String action, String label) {
        sendEvent100Percent(event, action, label, INVALID_EVENT_VALUE);
    }

    public static void sendEvent100Percent(String event, String action, String label, long value) {
        // The "_V1" suffix is added only on this path, so the event "open" is sent with the
        // category "open_V1"; sendEventLTV keeps the category unchanged.
        sendEvent(GA_TRACKER_ID_100, event + "_V1", action, label, value);
    }

    private static void sendEvent(String trackerID, String cate, String action, String label, long value) {
        Tracker tracker = getTracker(trackerID);
        gaEvent(tracker, cate, action, label, value);
    }

    private static void gaEvent(Tracker tracker, String cate, String action, String label, long value) {
        try {
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            builder.setCategory(cate);
            // Label and value are only set when an action is present; without an action the hit
            // carries the category alone. The -404 default value is never attached.
            if (action != null && action.length() != 0) {
                builder.setAction(action);
                if (label != null && label.length() != 0) {
                    builder.setLabel(label);
                }
                if (value != INVALID_EVENT_VALUE) {
                    builder.setValue(value);
                }
            }
            tracker.send(builder.build());
        } catch (Exception | Error ex) {
            ex.printStackTrace();
        }
    }

    public static Tracker getTracker(String trackerId) {
        // On the first use of an id, creates a tracker from the shared GoogleAnalytics instance,
        // turns on exception, activity and advertising-id collection, applies the sample rate and
        // caches it; later calls return the cached tracker.
        if (!mTrackerMap.containsKey(trackerId)) {
            GoogleAnalytics ga = GoogleAnalytics.getInstance(App.mContext);
            Tracker t = ga.newTracker(trackerId);
            t.enableExceptionReporting(true);
            t.enableAutoActivityTracking(true);
            //距离统计收集本机的 Android 广告 ID，添加这一行代码。
            t.enableAdvertisingIdCollection(true);
            Log.i("ga", trackerId + "getSampleRate: " + getSampleRate(trackerId));
            t.setSampleRate(getSampleRate(trackerId));
            // Runs once for each newly created tracker, not once per app.
            ga.enableAutoActivityReports((Application) App.mContext.getApplicationContext());
            mTrackerMap.put(trackerId, t);
        }
        return mTrackerMap.get(trackerId);
    }

    private static double getSampleRate(String trackerId) {
        double rate = 100d;
        if (mSampleRateMap.containsKey(trackerId)) {
            rate = mSampleRateMap.get(trackerId);
        }
        return rate;
    }

    public static void sendEventLTV(String event, String action, String label) {
        // Zero is not the sentinel, so when the action is non-empty the hit carries the value 0.
        sendEvent(GA_ID, event, action, label, 0);
    }
}
