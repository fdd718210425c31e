package com.minovex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.minovex.ads.AdsManagerNew;
import com.minovex.ads.config.AdsConfig;
import com.minovex.http.HttpHelper;
import com.minovex.http.manager.InitConfigManager;
import com.minovex.themelibrary.ui.SplashActivity;

import org.junit.After;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Base of the app's tests. Robolectric keeps static state between tests of one sandbox, so after
 * each test the app's singletons go back to how a new process starts them; the next test's
 * Application then starts as the app does. Requests go through the JVM proxy (pom.xml) to
 * {@link #PORT}, where a test may run the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTestCase {
    /**
     * Same property and default as the port StartApp uses.
     */
    public static final int PORT = Integer.getInteger("http.proxyPort", 18765);

    protected static BackendServer startBackend() {
        return BackendServer.start(PORT);
    }

    /** For a test class's {@code @ClassRule}: the stand-in backend runs while the class's tests run. */
    protected static ExternalResource backendForClass() {
        return new ExternalResource() {
            private BackendServer mBackend;

            @Override
            protected void before() {
                mBackend = startBackend();
            }

            @Override
            protected void after() {
                mBackend.stop();
            }
        };
    }

    /** Runs the main looper for the given time. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (answers from other threads included). */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after 10 s of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Running the looper executes posted work; the short sleep lets other threads post
            // their answers.
            idle(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Fields are reset by name through reflection: renaming any of them makes every test fail here
     * with NoSuchFieldException.
     */
    @After
    public void resetAppState() throws Exception {
        set(InitConfigManager.class, null, "sInstance", null);
        set(AdsConfig.class, null, "gInstance", null);
        set(AdsConfig.class, null, "sInited", false);
        set(AdsManagerNew.class, null, "sAdsDisabled", false);
        set(AdsManagerNew.class, null, "gConfigChanged", false);
        set(AdsManagerNew.class, null, "installVersionCode", 0L);
        set(AdsManagerNew.class, null, "installDate", null);
        // Public fields, so they are set directly.
        AdsManagerNew.sTestNoAds = false;
        AdsManagerNew.sSplashAdPlatform = "";
        AdsManagerNew.sSplashAdShownCount = 0;
        App.setInitialize(false);
        set(SplashActivity.class, null, "gAdShowing", false);
        // True here, unlike the flags above, because that is the value a new process starts with.
        SplashActivity.showDownloadDialog = true;
        // Glide outlives a test while the looper drops its pending answers: start it anew
        set(Glide.class, null, "glide", null);
    }

    /** Gives HttpHelper what its constructor gives it in a new process: a cookie jar over the stored cookies. */
    protected static void restartHttp() throws Exception {
        set(HttpHelper.class, HttpHelper.INSTANCE, "mCookieJar",
                new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(App.mContext)));
        set(HttpHelper.class, HttpHelper.INSTANCE, "mClient", null);
        set(HttpHelper.class, HttpHelper.INSTANCE, "mLongTimeClient", null);
    }

    /**
     * target is null for static fields; a static final field would still throw
     * IllegalAccessException after setAccessible.
     */
    protected static void set(Class<?> cls, Object target, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
