// Stand-in for the Agoo vivo push channel registrar (not served here): plain, no vendor channel is registered.
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    public static void register(Context context) {
    }
}
