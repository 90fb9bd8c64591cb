// Stand-in for the Agoo OPPO push channel registrar (not served here): plain, no vendor channel is registered.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
    }
}
