/*
 * Provides one process-wide instance, through the single enum constant, that hands out OkHttp
 * clients and URL or form builders. Both clients are built lazily on first use and share one
 * interceptor and one cookie jar persisted in shared preferences, so cookies set through either
 * client are sent by both. The interceptor stamps every request made through these clients with
 * app identity, version, platform, locale, date and API version headers.
 */
package com.minovex.http;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.minovex.App;
import com.minovex.ads.BuildConfig;
import com.minovex.util.DateUtil;
import com.minovex.util.LocaleUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.internal.Version;

public enum HttpHelper {
    INSTANCE;

    private static final String PARAMS_KEY_TODAY = "today";
    private static final String PARAMS_KEY_USER_AGENT = "User-Agent";
    private static final String PARAMS_KEY_APP = "app";
    private static final String PARAMS_KEY_APP_ALIAS = "app-alias";
    private static final String PARAMS_KEY_VERSION_NAME = "version";
    private static final String PARAMS_KEY_VERSION_NUM = "versionNum";
    private static final String PARAMS_KEY_PLATFORM = "platform";
    private static final String PARAMS_KEY_COUNTRY = "country";
    private static final String PARAMS_KEY_LANGUAGE = "language";
    private static final String PARAMS_KEY_API_VERSION = "apiVersion";

    private static final String API_VERSION = "1";
    private static final String TAG = "HttpHelper";

    /**
     * Set once when the class initializes and never reassigned, so every request in the process
     * sends the same date even after the day changes.
     */
    private static String mToday = DateUtil.getCurrentString();

    private final String mPackageName = App.getAppPackageName();
    private final String mVersionName = App.getVersionName();
    /**
     * Holds an empty string when the version code cannot be read; see getVersionNumber.
     */
    private final String mVersionNumber = getVersionNumber();

    private OkHttpClient mClient;
    private OkHttpClient mLongTimeClient;
    private Interceptor mInterceptor;

    private final CookieJar mCookieJar;

    /**
     * Runs once, when the enum constant is created, and reads App.mContext at that point, so the
     * context must already be assigned before INSTANCE is first touched.
     */
    HttpHelper() {
        mCookieJar = new PersistentCookieJar(
                new SetCookieCache(), new SharedPrefsCookiePersistor(App.mContext));
        initInterceptor();
    }

    public OkHttpClient getHttpClient() {
        // Built on the first call and reused afterwards, with OkHttp's default timeouts.
        if (mClient == null) {
            mClient = new OkHttpClient.Builder()
                    .addInterceptor(mInterceptor)
                    .cookieJar(mCookieJar)
                    .build();
        }

        return mClient;
    }

    public OkHttpClient getLongTimeHttpClient() {
        // Uses the same interceptor and cookie jar as getHttpClient, but with a 15 second connect
        // timeout and 30 second read and write timeouts.
        if (mLongTimeClient == null) {
            mLongTimeClient = new OkHttpClient.Builder()
                    .addInterceptor(mInterceptor)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .cookieJar(mCookieJar)
                    .build();
        }
        return mLongTimeClient;
    }

    public HttpUrl.Builder getBaseHttpUrlBuilder(String baseURL) {
        // Parses the given base URL; the returned builder can then take added path segments and
        // query parameters.
        return HttpUrl.parse(baseURL).newBuilder();
    }

    public FormBody.Builder getBaseFormEncodingBuilder() {
        return new FormBody.Builder();
    }

    private void initInterceptor() {
        // Each request is copied with the headers appended; addHeader keeps any value already set
        // under the same name instead of replacing it.
        mInterceptor = chain -> {
            Request original = chain.request();
            // the alias is the package name prefix without its last character
            Request.Builder requestBuilder = original.newBuilder()
                    .addHeader(PARAMS_KEY_USER_AGENT, Version.userAgent()
                            + " " + mPackageName + "/" + mVersionName)
                    .addHeader(PARAMS_KEY_TODAY, mToday)
                    .addHeader(PARAMS_KEY_APP, mPackageName)
                    .addHeader(PARAMS_KEY_APP_ALIAS,
                            BuildConfig.PACKAGE_NAME_PREFIX.substring(0, BuildConfig.PACKAGE_NAME_PREFIX.length() - 1))
                    .addHeader(PARAMS_KEY_VERSION_NAME, mVersionName)
                    .addHeader(PARAMS_KEY_VERSION_NUM, mVersionNumber)
                    .addHeader(PARAMS_KEY_PLATFORM, "android")
                    .addHeader(PARAMS_KEY_COUNTRY, LocaleUtil.getCountry())
                    .addHeader(PARAMS_KEY_LANGUAGE, LocaleUtil.getLanguage())
                    .addHeader(PARAMS_KEY_API_VERSION, API_VERSION);

            // Sends the rebuilt request on down the chain and returns its response unchanged.
            return chain.proceed(requestBuilder.build());
        };
    }

    private static String getVersionNumber() {
        // Starts empty so the versionNum header still gets a non-null value, which addHeader
        // requires, if reading the code fails.
        String vn = "";
        // Any exception or error thrown by App.getVersionCode is swallowed and leaves vn empty.
        try {
            vn = Integer.toString(App.getVersionCode());
        } catch (Exception e) {
            // ignore
        } catch (Throwable e) {
            // ignore
        }
        return vn;
    }

}
