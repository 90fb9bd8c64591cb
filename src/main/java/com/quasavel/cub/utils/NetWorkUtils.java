/*
 * Writes okhttp cookies into the X5 WebView cookie store, so pages in the WebView send the same
 * cookies as the app's HTTP calls.
 */
package com.quasavel.cub.utils;

import android.content.Context;

import com.tencent.smtt.sdk.CookieManager;

import java.util.List;

import okhttp3.Cookie;

public class NetWorkUtils {

    /** Copies the app's okhttp cookies into the X5 WebView cookie store. */
    public static void syncCookie(Context context, List<Cookie> cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (Cookie cookie : cookies) {
            // The cookie's own scheme, domain and path form the URL it is stored under.
            String url = (cookie.secure() ? "https://" : "http://") + cookie.domain() + cookie.path();
            String value = cookie.name() + "=" + cookie.value() + "; path=" + cookie.path();
            // Host-only cookies get no domain attribute, so they stay limited to that exact host.
            if (!cookie.hostOnly()) {
                value += "; domain=" + cookie.domain();
            }
            cookieManager.setCookie(url, value);
        }
        // Writes the store out to persistent storage.
        cookieManager.flush();
    }
}
