// Stand-in for the Agoo Meizu push channel registrar (not served here): plain, no vendor channel is registered.
package org.android.agoo.mezu;

import android.content.Context;

public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
