package com.minovex.themelibrary.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Looks resources up by name in another package's Resources.
 */
public class ResourceLoadUtil {

    /**
     * @return the named drawable of the package, or null when the resources or the name are missing
     */
    public static Drawable getDrawable(Resources res, String pkg, String name) {
        int id = getIdentifier(res, pkg, name, "drawable");
        // A null theme loads the drawable without resolving theme attributes.
        return id == 0 ? null : res.getDrawable(id, null);
    }

    /**
     * @return the named string of the package, or null when the resources or the name are missing
     */
    public static String getString(Resources res, String pkg, String name) {
        int id = getIdentifier(res, pkg, name, "string");
        return id == 0 ? null : res.getString(id);
    }

    private static int getIdentifier(Resources res, String pkg, String name, String type) {
        // Missing input yields 0, the same answer getIdentifier gives for an unknown name, so
        // callers test one value.
        if (res == null || pkg == null || name == null) {
            return 0;
        }
        // pkg must be the package these Resources belong to, or no name resolves and 0 comes back.
        return res.getIdentifier(name, type, pkg);
    }
}
