// Stand-in for the Umeng analytics SDK (not served here): page visits are timed and logged, not uploaded.
package com.umeng.analytics;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class MobclickAgent {
    private static final Map<String, Long> started = new HashMap<>();

    public static synchronized void onPageStart(String page) {
        started.put(page, SystemClock.elapsedRealtime());
    }

    public static synchronized void onPageEnd(String page) {
        Long start = started.remove(page);
        if (start != null) {
            Log.i("MobclickAgent", page + " viewed " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
