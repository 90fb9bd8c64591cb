// Stand-in for the Taobao Agoo push registrar (not served here): plain, nothing to register with.
package com.taobao.agoo;

import android.content.Context;

public class TaobaoRegister {
    public static void setAccsConfigTag(Context context, String tag) {
    }
}
