/*
 * Wraps findViewById on a view or an activity and infers the result type from the assignment
 * target, so callers write no cast.
 */
package com.minovex.util;

import android.app.Activity;
import android.view.View;

public class V {
    public static final String TAG = V.class.getSimpleName();

    public static <T extends View> T get(View parent, int id) {
        return parent.findViewById(id);
    }

    public static <T extends View> T get(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
