// Stand-in for the KLog logging library: writes to android.util.Log, joining the message parts
// with spaces; a Throwable part is written with its stack trace.
package com.socks.library;

import android.util.Log;

/**
 * Joins the message parts with spaces and writes them to android.util.Log under the given tag, or
 * "KLog" when the tag is null or empty. Unlike KLog, this stub adds no header giving the caller's
 * file, line and method.
 */
public final class KLog {

    private static final String DEFAULT_TAG = "KLog";
    private static final int ASSERT = Log.ASSERT;

    private KLog() {
    }

    /** Logs the calling method's name at debug level. */
    public static void d() {
        log(Log.DEBUG, DEFAULT_TAG, new Object[]{callerName()});
    }

    public static void d(Object msg) {
        log(Log.DEBUG, DEFAULT_TAG, new Object[]{msg});
    }

    public static void d(String tag, Object... msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(Object msg) {
        log(Log.INFO, DEFAULT_TAG, new Object[]{msg});
    }

    public static void i(String tag, Object... msg) {
        log(Log.INFO, tag, msg);
    }

    public static void w(Object msg) {
        log(Log.WARN, DEFAULT_TAG, new Object[]{msg});
    }

    public static void w(String tag, Object... msg) {
        log(Log.WARN, tag, msg);
    }

    public static void e(Object msg) {
        log(Log.ERROR, DEFAULT_TAG, new Object[]{msg});
    }

    public static void e(String tag, Object... msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void a(Object msg) {
        log(ASSERT, DEFAULT_TAG, new Object[]{msg});
    }

    public static void a(String tag, Object... msg) {
        log(ASSERT, tag, msg);
    }

    private static void log(int priority, String tag, Object[] msg) {
        if (tag == null || tag.isEmpty()) {
            tag = DEFAULT_TAG;
        }
        StringBuilder text = new StringBuilder();
        if (msg == null) {
            text.append("null");
        } else {
            for (Object part : msg) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(part instanceof Throwable ? throwableText((Throwable) part) : part);
            }
        }
        Log.println(priority, tag, text.toString());
    }

    private static String throwableText(Throwable thrown) {
        String trace = Log.getStackTraceString(thrown);
        return trace.isEmpty() ? thrown.toString() : trace;
    }

    private static String callerName() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // [0] callerName, [1] d(), [2] the caller
        if (stack.length > 2) {
            StackTraceElement caller = stack[2];
            return caller.getClassName() + "." + caller.getMethodName() + "()";
        }
        return "";
    }
}
