/*
 * Sets up push delivery in two stages. preInit configures the ACCS client with the app key
 * prefixed by "umeng:" and the tag "default", then pre-initialises UMConfigure. A failure in the
 * ACCS step is only printed, so pre-initialisation still runs. In processes other than the main
 * one, preInit calls init at once; in the main process, init is left to a separate call. init
 * completes SDK setup, installs the message and click handlers, and registers the device, plus the
 * vendor channels only in the main process. The device token it saves under "deviceToken" is later
 * read by LoginActivity.
 */
package com.quasavel.cub.base.umenghelper;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.util.Log;

import com.braletec.voice.VoicePlay;
import com.quasavel.cub.utils.EmptyUtils;
import com.quasavel.cub.utils.SpUtils;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.agoo.TaobaoRegister;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

/**
 * @describe 推送辅助工具类
 */

public class PushHelper {
    private static final String TAG = PushHelper.class.getSimpleName();

    /**
     * 预初始化阿里推送
     */
    public static void preInit(Context context) {
        try {
            AccsClientConfig.Builder builder = new AccsClientConfig.Builder();
            builder.setAppKey("umeng:" + PushConstants.APP_KEY);
            builder.setAppSecret(PushConstants.MESSAGE_SECRET);
            builder.setTag("default");
            ACCSClient.init(context, builder.build());
            // The tag given to TaobaoRegister matches the one set on the builder, so registration
            // uses the client configured above.
            TaobaoRegister.setAccsConfigTag(context, "default");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //预初始化友盟
        UMConfigure.preInit(context, PushConstants.APP_KEY, PushConstants.CHANNEL);

        //非主进程中直接初始化
        if (!isMainProcess(context)) {
            init(context);
        }
    }

    public static void init(Context context) {
        // Uses the same key and channel as preInit, and the same secret given to the ACCS builder.
        UMConfigure.init(context, PushConstants.APP_KEY, PushConstants.CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, PushConstants.MESSAGE_SECRET);
        PushAgent pushAgent = PushAgent.getInstance(context);
        //开启推送高级功能
        pushAdvancedFunction(context);
        //开启推送并设置注册的回调处理
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Log.i(TAG, "deviceToken --> " + deviceToken);
                // The token is written through SpUtils under "deviceToken"; LoginActivity sends
                // that value with the WeChat login.
                SpUtils.getInstance().putString("deviceToken", deviceToken);
            }

            @Override
            public void onFailure(String code, String desc) {
                // Failure is only logged, so nothing is written and any token stored earlier stays
                // in place.
                Log.e(TAG, "register failure：--> " + "code:" + code + "," + "desc:" + desc);
            }
        });

        // Vendor channels are registered only in the main process; other processes still run the
        // SDK setup above.
        if (isMainProcess(context)) {
            registerDeviceChannel(context);
        }
    }

    /**
     * 设备厂商通道注册
     */
    private static void registerDeviceChannel(Context context) {

        //小米通道
        MiPushRegistar.register(context, PushConstants.MI_ID, PushConstants.MI_KEY);

        //华为通道
        HuaWeiRegister.register((Application) context.getApplicationContext());

        //魅族通道
        MeizuRegister.register(context, PushConstants.MEI_ZU_ID, PushConstants.MEI_ZU_KEY);

        //OPPO通道
        OppoRegister.register(context, PushConstants.OPPO_KEY, PushConstants.OPPO_SECRET);

        //VIVO通道
        VivoRegister.register(context);
    }

    /**
     * 判断当前是否为主进程
     */

    public static boolean isMainProcess(Context context) {
        // Delegates the process check to the SDK utility; preInit and init both branch on it.
        return UMUtils.isMainProgress(context);
    }


    /**
     * 推送高级功能
     */
    private static void pushAdvancedFunction(Context context) {
        //设置最大显示通知数为10
        PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.setDisplayNotificationNumber(10);

        //设置自定义消息处理接口
        pushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                //调用super，会展示通知，不调用super，则不展示通知
                super.dealWithNotificationMessage(context, uMessage);
                Log.i(TAG, "notification receiver:" + uMessage.getRaw().toString());

            }

            @Override
            public void dealWithCustomMessage(Context context, UMessage uMessage) {
                // Custom messages get the default handling and are then logged; nothing else
                // reacts to them here.
                super.dealWithCustomMessage(context, uMessage);
                Log.i(TAG, "custom receiver:" + uMessage.getRaw().toString());
            }

            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                // extra holds the message's key-value extras; a null map skips the voice check and
                // the notification is built as usual.
                Map<String, String> map = uMessage.extra;
                if (map != null) {
                    String needVoiceAlert = map.get("needVoiceAlert");
                    // Example: an extra of {"needVoiceAlert":"true"} reads the message text aloud
                    // before the notification is built, while "TRUE" or "1" does not.
                    if (EmptyUtils.isNotEmpty(needVoiceAlert) && needVoiceAlert.equals("true")) {
                        VoicePlay.with(context).play(uMessage.text, false);
                    }
                }
                // The notification itself is built by the default implementation whether or not
                // the voice alert played.
                return super.getNotification(context, uMessage);
            }
        });

        //设置自定义通知点击处理接口
        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void openActivity(Context context, UMessage uMessage) {
                // Each click handler calls super before logging, so the SDK's default open, launch
                // and dismiss behaviour is kept.
                super.openActivity(context, uMessage);
                Log.i(TAG, "click openActivity: " + uMessage.getRaw().toString());
            }

            @Override
            public void launchApp(Context context, UMessage uMessage) {
                super.launchApp(context, uMessage);
                Log.i(TAG, "click launchApp: " + uMessage.getRaw().toString());
            }

            @Override
            public void dismissNotification(Context context, UMessage uMessage) {
                super.dismissNotification(context, uMessage);
                Log.i(TAG, "click dismissNotification: " + uMessage.getRaw().toString());
            }
        });
    }
}
