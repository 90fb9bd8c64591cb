/*
 * Constant credentials and names that PushHelper hands to the push SDK: the app key and message
 * secret, ids and keys for three vendor channels, and the channel label.
 */
package com.quasavel.cub.base.umenghelper;

/**
 * @describe PushSDK相关参数
 */

public class PushConstants {

    //友盟分配的APP ID & AppSecret
    public static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";

    //小米开放平台分配的APP ID & AppKey
    public static final String MI_ID = "YOUR_MI_APP_ID";
    public static final String MI_KEY = "YOUR_MI_APP_KEY";

    //魅族开放平台分配的APP ID & AppKey
    public static final String MEI_ZU_ID = "YOUR_MEIZU_APP_ID";
    public static final String MEI_ZU_KEY = "YOUR_MEIZU_APP_KEY";

    //OPPO开放平台分配的APP KEY & AppSecret
    public static final String OPPO_KEY = "YOUR_OPPO_APP_KEY";
    public static final String OPPO_SECRET = "YOUR_OPPO_APP_SECRET";

    /**
     * Passed to both UMConfigure.preInit and UMConfigure.init, so both calls report the same
     * channel.
     */
    public static final String CHANNEL = "Umeng";
}
