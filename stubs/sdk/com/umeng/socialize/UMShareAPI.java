// Stand-in for the Umeng share SDK (not served here): sharing goes straight to the WeChat SDK, so nothing is held to free.
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void release() {
    }
}
