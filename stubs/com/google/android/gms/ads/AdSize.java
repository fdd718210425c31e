// Stand-in for the Google Mobile Ads AdSize (not the real SDK): banner sizes in dp.
package com.google.android.gms.ads;

public final class AdSize {

    /** Width value meaning "as wide as the parent". */
    static final int FULL_WIDTH = -1;

    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    /**
     * Fixed at 50 dp tall; the SDK's smart banner is 32, 50 or 90 dp, depending on screen height.
     */
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, 50);

    final int widthDp;
    final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
