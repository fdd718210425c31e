/*
 * Application subclass that, on startup, keeps the application context in a static field, loads
 * the init config and obtains an analytics tracker. It also offers static getters for its own
 * package info and a process-wide initialized flag.
 */
package com.minovex;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.minovex.http.manager.InitConfigManager;
import com.minovex.util.AnalyzeUtil;

public class App extends Application {
    public static Context mContext;
    private static PackageInfo mPackageInfo;

    private static boolean mInitializedFlag = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this.getApplicationContext();
        InitConfigManager.getInstance().readInitConfig();
        AnalyzeUtil.getTracker("UA-00000000-0");
    }


    /**
     * Queries the package manager once and caches the result. The version and package getters call
     * this first, so they rely on onCreate having already set mContext.
     */
    private static void initPackageInfo() {
        if (mPackageInfo == null) {
            try {
                mPackageInfo = mContext.getPackageManager().getPackageInfo( mContext.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException("NameNotFoundException when querying own package. Should not happen", e);
            }
        }
    }
    public static String getVersionName() {
        initPackageInfo();
        return mPackageInfo.versionName;
    }

    public static int getVersionCode() {
        initPackageInfo();
        return mPackageInfo.versionCode;
    }

    public static String getAppPackageName() {
        initPackageInfo();
        return mPackageInfo.packageName;
    }

    public static boolean isInitialized() {
        return mInitializedFlag;
    }

    /**
     * Only stores the flag, which starts false; isInitialized reads it back.
     */
    public static void setInitialize(boolean isInit) {
        mInitializedFlag = isInit;
    }
}
