/*
 * Converts density-independent pixels to physical pixels for the current display.
 */
package com.minovex.util;

import android.content.Context;

public class DpPxUtil {
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to nearest. For example, 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.0, stored as 5 pixels.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
