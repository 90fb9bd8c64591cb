// Stand-in for okhttputils' L (not served here): debug logging to android.util.Log.
package com.zhy.http.okhttp.utils;

import android.util.Log;

public class L {
    public static void e(String msg) {
        Log.e("OkHttp", msg);
    }
}
