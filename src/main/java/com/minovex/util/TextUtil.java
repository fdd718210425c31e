package com.minovex.util;

public class TextUtil {
    /**
     * Null is treated the same as an empty string.
     */
    public static boolean isTextEmpty(String text) {
        // Whitespace counts as text: " " is not empty.
        return text == null || text.length() == 0;
    }
}
