/*
 * OkHttp CookieJar backed by one persistent store: responses hand their cookies to the store,
 * requests get back the unexpired cookies matching their URL, and removeAll wipes memory and
 * preferences at logout.
 */
package com.quasavel.cub.base.cookie;

import android.content.Context;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 描述：okhttp的cookie管理(持久化)，所有请求共用一个
 */
public class CookieManger implements CookieJar {
    private static CookieManger instance;
    private final PersistentCookieStore cookieStore;

    private CookieManger(Context context) {
        cookieStore = new PersistentCookieStore(context);
    }

    public static synchronized CookieManger getInstance(Context context) {
        if (instance == null) {
            // Holds only the application context, so passing an Activity does not keep it alive;
            // later calls ignore their context.
            instance = new CookieManger(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            cookieStore.add(url, cookie);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.get(url);
    }

    public boolean removeAll() {
        return cookieStore.removeAll();
    }

    public PersistentCookieStore getCookieStore() {
        return cookieStore;
    }
}
