/*
 * Treats a null collection and an empty one alike as empty.
 */
package com.minovex.util;

import java.util.Collection;

public class CollectionUtil {
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }
}
