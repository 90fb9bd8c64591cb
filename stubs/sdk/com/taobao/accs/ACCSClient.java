// Stand-in for the Taobao ACCS push channel (not served here): plain, no channel is opened.
package com.taobao.accs;

import android.content.Context;

public class ACCSClient {
    public static void init(Context context, AccsClientConfig config) {
    }
}
