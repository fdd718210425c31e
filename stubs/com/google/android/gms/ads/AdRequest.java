// Stand-in for the Google Mobile Ads AdRequest (not the real SDK): carries nothing; whether a
// load fills depends only on the ad unit id.
package com.google.android.gms.ads;

public final class AdRequest {

    /** Error code given to onAdFailedToLoad when an ad has no ad unit id. */
    static final int ERROR_NO_FILL = 3;

    /** Delay before every stand-in load answers on the main thread. */
    static final long LOAD_DELAY_MILLIS = 300;

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
