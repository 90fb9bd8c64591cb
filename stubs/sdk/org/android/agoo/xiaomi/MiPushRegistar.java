// Stand-in for the Agoo Xiaomi push channel registrar (not served here): plain, no vendor channel is registered.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
    }
}
