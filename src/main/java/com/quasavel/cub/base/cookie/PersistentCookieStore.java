/*
 * Keeps cookies in a map mirrored to private preferences: each add or removal updates both, the
 * constructor rebuilds the map from the stored strings, and reads filter the map by expiry and
 * URL. Access is synchronized on the store.
 */
package com.quasavel.cub.base.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 描述：持久化cookie，保存在SharedPreferences中(重启后仍有效)
 * Each cookie is one preference: key "host|name|domain|path", value its Set-Cookie form.
 */
public class PersistentCookieStore {
    private static final String COOKIE_PREFS = "cub_cookie_prefs";

    private final SharedPreferences cookiePrefs;
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public PersistentCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            // The host is the key prefix before the first '|' and gives Cookie.parse a URL for
            // default domain and path; entries that fail to parse are left out of the map.
            String host = entry.getKey().substring(0, entry.getKey().indexOf('|'));
            Cookie cookie = Cookie.parse(HttpUrl.get("http://" + host + "/"), String.valueOf(entry.getValue()));
            if (cookie != null) {
                cookies.put(entry.getKey(), cookie);
            }
        }
    }

    private static String key(HttpUrl url, Cookie cookie) {
        return url.host() + "|" + cookie.name() + "|" + cookie.domain() + "|" + cookie.path();
    }

    public synchronized void add(HttpUrl url, Cookie cookie) {
        String key = key(url, cookie);
        // An expiry in the past is how a server deletes a cookie, so such a cookie removes the
        // entry instead of being stored.
        if (cookie.expiresAt() < System.currentTimeMillis()) {
            cookies.remove(key);
            cookiePrefs.edit().remove(key).apply();
        } else {
            cookies.put(key, cookie);
            // Cookie.toString gives the Set-Cookie form that the constructor parses back.
            cookiePrefs.edit().putString(key, cookie.toString()).apply();
        }
    }

    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies.values()) {
            // Expired cookies are filtered here but stay in the map and preferences until a server
            // overwrites or expires them.
            if (cookie.expiresAt() >= now && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    public synchronized List<Cookie> getCookies() {
        return new ArrayList<>(cookies.values());
    }

    public synchronized boolean removeAll() {
        cookies.clear();
        cookiePrefs.edit().clear().apply();
        return true;
    }
}
