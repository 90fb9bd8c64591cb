// Stand-in for the Agoo Huawei push channel registrar (not served here): plain, no vendor channel is registered.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application application) {
    }
}
