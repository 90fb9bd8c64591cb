/*
 * Checks what the Robolectric application, a BaseApplication, sets up at start: the static
 * context, a BaseHttpContent.baseUrl equal to the URL from CubTestBase, working toasts, a stored
 * device token and a push message handler of its own.
 */
package com.quasavel.cub.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hjq.toast.ToastUtils;
import com.quasavel.cub.CubTestBase;
import com.quasavel.cub.api.BaseHttpContent;
import com.quasavel.cub.utils.SpUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BaseApplicationTest extends CubTestBase {

    @Test
    public void applicationStartsTheAppsServices() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BaseApplication.getContext());
        assertEquals(baseUrl, BaseHttpContent.baseUrl);

        ToastUtils.show("你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());

        // The device token is only present after the main looper is idled. After that, the stored
        // token is 32 characters long and the push agent's handler is a subclass rather than the
        // library's default class.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(32, SpUtils.getInstance().getString("deviceToken").length());
        assertNotEquals(UmengMessageHandler.class, PushAgent.getInstance(app).getMessageHandler().getClass());
    }
}
