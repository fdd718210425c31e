/*
 * Holds one shared Gson for object to JSON conversion, and reads or writes JSON text as UTF-8 in
 * the app's private files folder or its bundled assets. The reading helpers turn every I/O failure
 * into null, so callers treat an absent file and an unreadable one alike. The writer only prints
 * its failures.
 */
package com.minovex.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class GsonUtil {
    /**
     * Gson instances are thread-safe, so this single one serves every caller.
     */
    private static final Gson sGson = new Gson();

    public static Gson getInstance() {
        return sGson;
    }

    /**
     * @return the parsed object, or null for null, empty or unparseable text
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Catching Exception also turns a shape mismatch, such as an array where an object is
            // expected, into null instead of an exception.
            return sGson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return sGson.toJson(object);
    }

    /**
     * @return the content of the named file in the app's files folder, or null when absent
     */
    public static String loadJSONFromLocal(Context context, String name) {
        // Resolved against getFilesDir(), the folder saveJSONToLocal writes to, so a name saved
        // there reads back here.
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return null;
        }
        try {
            return readAll(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    public static void saveJSONToLocal(Context context, String name, String json) {
        // FileOutputStream truncates an existing file, so each save replaces the whole previous
        // content. try-with-resources closes the stream even when the write fails.
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String loadJSONFromAsset(Context context, String name) {
        try {
            return readAll(context.getAssets().open(name));
        } catch (IOException e) {
            return null;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        // Takes over the stream and closes it whether reading succeeds or throws. readAllBytes
        // holds the whole content in memory at once.
        try (InputStream is = in) {
            return new String(is.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
