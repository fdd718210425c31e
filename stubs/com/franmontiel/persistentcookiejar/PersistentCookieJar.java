// Stand-in for PersistentCookieJar: an okhttp3.CookieJar that keeps cookies in a cache and
// writes the persistent ones to a CookiePersistor, so they outlive a restart of the app.
package com.franmontiel.persistentcookiejar;

import com.franmontiel.persistentcookiejar.cache.CookieCache;
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Unlike the real PersistentCookieJar, this stub has no clear() or clearSession() methods.
 */
public class PersistentCookieJar implements CookieJar {

    private final CookieCache cache;
    private final CookiePersistor persistor;

    public PersistentCookieJar(CookieCache cache, CookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;
        List<Cookie> fresh = new ArrayList<>();
        List<Cookie> expired = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : persistor.loadAll()) {
            (isExpired(cookie, now) ? expired : fresh).add(cookie);
        }
        persistor.removeAll(expired);
        cache.addAll(fresh);
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // The real jar only saves the persistent cookies here. This stub also deletes stored
        // copies of session or expired cookies.
        cache.addAll(cookies);
        List<Cookie> lasting = new ArrayList<>();
        List<Cookie> others = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies) {
            (cookie.persistent() && !isExpired(cookie, now) ? lasting : others).add(cookie);
        }
        // A session or expired cookie that replaces a stored one must not come back after a
        // restart.
        persistor.removeAll(others);
        persistor.saveAll(lasting);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> matching = new ArrayList<>();
        List<Cookie> expired = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Iterator<Cookie> it = cache.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            if (isExpired(cookie, now)) {
                it.remove();
                expired.add(cookie);
            } else if (cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        if (!expired.isEmpty()) {
            persistor.removeAll(expired);
        }
        return matching;
    }

    private static boolean isExpired(Cookie cookie, long now) {
        return cookie.expiresAt() < now;
    }
}
