/*
 * Tests the presenter layer with live server replies. One test checks that a presenter request
 * fills the list with the server's rows, and that a presenter detached right after starting a
 * request never updates the view. Another checks that a server error message reaches the toast
 * unchanged. The last checks that a network failure shows the connection-error toast and dismisses
 * the loading dialog.
 */
package com.quasavel.cub.base.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quasavel.cub.CubTestBase;
import com.quasavel.cub.R;
import com.quasavel.cub.api.BaseHttpContent;
import com.quasavel.cub.ui.login.MobileLoginActivity;
import com.quasavel.cub.ui.message.presenter.MessagePresenter;
import com.quasavel.cub.ui.message.ui.MessageDetailsActivity;
import com.quasavel.cub.ui.message.ui.MessageSetActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PresenterTest extends CubTestBase {

    @Test
    public void presenterCallReachesServerWithTokenAndDetachStopsCallbacks() throws Exception {
        loginReviewAccount();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailsActivity.class).putExtra("messageType", "ORDER_NOTICE");
        MessageDetailsActivity activity = Robolectric.buildActivity(MessageDetailsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_message_details);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("订单通知", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // A second presenter is attached to the same activity and detached right after starting
        // its request. Any reply that still reached the view would change the list.
        MessagePresenter detached = new MessagePresenter(activity, activity);
        detached.findMessageList("SYSTEM_NOTICE", 1, 20);
        detached.detachView();
        // Idles the looper for 1.5 s so the local reply has time to arrive. The count must still
        // be 3 afterwards.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void serverCodeReachesPresenterUnchanged() {
        MobileLoginActivity activity = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.et_phone)).setText("13800000000");
        ((TextView) activity.findViewById(R.id.et_code)).setText("000000");
        activity.findViewById(R.id.tv_login).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("短信验证码有误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkFailureSaysSoAndEndsLoading() {
        // Port 1 on loopback is expected to refuse connections, so every request fails at the
        // network level.
        BaseHttpContent.baseUrl = "http://127.0.0.1:1";
        MessageSetActivity activity = Robolectric.buildActivity(MessageSetActivity.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        // Clears the first toast so the next wait only succeeds on the toast caused by the click.
        ShadowToast.reset();
        activity.showLoading();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The click sends a request that fails, and the error path must also dismiss the loading
        // dialog.
        activity.findViewById(R.id.sv_wx_notice).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(loading.isShowing());
    }
}
