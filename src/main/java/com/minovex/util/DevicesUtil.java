/*
 * Reads screen dimensions, tests whether a view is visible, and builds a device identifier.
 * getDeviceId returns the identifier cached in Preferences. On the first call it composes one from
 * the Wi-Fi MAC address and, below Android M, the telephony device id, falling back to a random
 * long. It then stores the result, so later calls return the same string. Screen sizes are read
 * fresh from the default display's metrics on each call.
 */
package com.minovex.util;

import android.content.Context;
import android.graphics.Rect;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.minovex.common.Constants;
import com.socks.library.KLog;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class DevicesUtil {
    /**
     * Returns {width, height} of the default display in pixels.
     */
    public static int[] getScreenSize(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static String getDeviceId(Context context) {
        //先从缓存取.
        String uuid = Preferences.getString(Constants.KEY_DEVICE_ID);
        if (!TextUtils.isEmpty(uuid)) {
            //缓存有值 直接返回
            KLog.d("UUID = " + uuid);
        } else {
            //生成UUID
            StringBuilder builder = new StringBuilder();
            // Below Android M the MAC comes from WifiManager; from M on, the wlan0 interface is
            // read directly instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    String mac = info.getMacAddress();
                    if (!TextUtils.isEmpty(mac)) {
                        builder.append("MAC:");
                        builder.append(mac);
                        KLog.e("mac address : " + mac);
                    }
                }
            } else {
                // When wlan0 is missing or enumerating interfaces throws, getMacAddress returns a
                // random number as a string, so on M and later the id can get a "MAC:" part that
                // holds no real address.
                String mac = getMacAddress();
                // getMacAddress never returns null, but it may return "" (an unreadable address),
                // which leaves the builder empty for the random fallback at the end.
                if (!TextUtils.isEmpty(mac)) {
                    builder.append("MAC:");
                    builder.append(mac);
                    KLog.e("mac address : " + mac);
                }
            }
            // The telephony device id is read only below M; from M on, the id rests on the MAC
            // part or the random fallback.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String deviceId = tm.getDeviceId();
                if (!TextUtils.isEmpty(deviceId)) {
                    builder.append("DeviceId:");
                    builder.append(deviceId);
                    KLog.e("DeviceId : " + deviceId);
                }
            }
            // When neither source gave anything, a random long is used, so the stored id is never
            // empty but is not tied to the hardware.
            if (builder.length() == 0) {
                builder.append("Random:").append(getRandomLong());
            }
            uuid = builder.toString();
            //将生成的UUID保存到Preferences
            Preferences.setString(Constants.KEY_DEVICE_ID, uuid);
            KLog.d("UUID = " + uuid);
            if (TextUtils.isEmpty(uuid)) {
            }
            KLog.d("UUID = " + uuid);
        }
        return uuid;
    }

    private static String getMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 (any case) is used, and the first match decides
                // the result.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder macBuilder = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte is masked to 0..255 and written in hex without zero padding: the
                    // bytes 0x0A, 0xFF give "a:ff:" before the trailing colon is removed.
                    macBuilder.append(Integer.toHexString(b & 0xFF)).append(":");
                }

                // Drops the trailing colon; a zero-length hardware address leaves "", which
                // getDeviceId treats as no MAC.
                if (macBuilder.length() > 0) {
                    macBuilder.deleteCharAt(macBuilder.length() - 1);
                }
                return macBuilder.toString();
            }
        } catch (Exception e) {
            return String.valueOf(getRandomLong());
        }
        return String.valueOf(getRandomLong());
    }

    private static long getRandomLong() {
        return new Random().nextLong();
    }

    public static int getScreenHeight(Context context) {
        return getScreenMetric(context).heightPixels;
    }

    /**
     * Scales the screen height by 0.618: a height of 1920 px gives 1186.56.
     */
    public static float getGoldHeigh(Context context) {
        return getScreenHeight(context) * 0.618f;
    }

    public static int getScreenWidth(Context context) {
        return getScreenMetric(context).widthPixels;
    }

    private static DisplayMetrics getScreenMetric(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Passes a screen-sized rect that getLocalVisibleRect overwrites with the visible part of the
     * view in its own coordinates; the boolean it returns is true when some part of the view is
     * visible.
     */
    public static boolean isViewInScreen(View view) {
        int x = getScreenWidth(view.getContext());
        int y = getScreenHeight(view.getContext());
        Rect rect = new Rect(0, 0, x, y);
        return view.getLocalVisibleRect(rect);
    }
}
