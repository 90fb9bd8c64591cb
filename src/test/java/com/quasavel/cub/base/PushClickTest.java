package com.quasavel.cub.base;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quasavel.cub.CubTestBase;
import com.quasavel.cub.R;
import com.quasavel.cub.ui.message.ui.MessageDetailsActivity;
import com.quasavel.cub.ui.webview.CubWebViewActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushClickTest extends CubTestBase {

    @Test
    public void pushClickOpensTheMessageListOrThePage() throws Exception {
        loginReviewAccount();
        Context app = RuntimeEnvironment.getApplication();
        Intent toList = new Intent(app, MessageDetailsActivity.class).putExtra("body", "{\"extra\":{\"messageType\":\"SYSTEM_NOTICE\"}}");
        MessageDetailsActivity details = Robolectric.buildActivity(MessageDetailsActivity.class, toList).setup().get();
        RecyclerView list = details.findViewById(R.id.rv_message_details);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("系统通知", ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());

        String page = baseUrl + "/account/invite/index.html";
        Intent toPage = new Intent(app, CubWebViewActivity.class).putExtra("body", "{\"extra\":{\"url\":\"" + page + "\"}}");
        CubWebViewActivity web = Robolectric.buildActivity(CubWebViewActivity.class, toPage).setup().get();
        ViewGroup box = web.findViewById(R.id.webView);
        waitFor(() -> box.getChildCount() > 0 && page.equals(((WebView) box.getChildAt(0)).getUrl()));
    }
}
