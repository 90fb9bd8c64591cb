/*
 * Tests how the session follows the login token. The first test logs in through
 * MobileLoginActivity and then checks three things. The login cookie survives a fresh
 * CookieManger, it still authenticates the message list after the stored token is blanked, and it
 * is gone after removeAll. The second test kills the token on the server. It then checks that
 * MessageActivity and MessageDetailsActivity each finish and start LoginActivity, clearing the
 * stored token, the cookie store and the web view cookie.
 */
package com.quasavel.cub.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quasavel.cub.CubTestBase;
import com.quasavel.cub.R;
import com.quasavel.cub.base.cookie.CookieManger;
import com.quasavel.cub.base.cookie.PersistentCookieStore;
import com.quasavel.cub.ui.login.LoginActivity;
import com.quasavel.cub.ui.login.MobileLoginActivity;
import com.quasavel.cub.ui.message.ui.MessageActivity;
import com.quasavel.cub.ui.message.ui.MessageDetailsActivity;
import com.quasavel.cub.utils.SpUtils;
import com.tencent.smtt.sdk.CookieManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SessionTest extends CubTestBase {

    @Test
    public void loginCookieIsKeptAcrossRestartSentBackAndCleared() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MobileLoginActivity login = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_phone)).setText("19900000000");
        // Only the phone field is filled in, and the test expects the login to complete with no
        // code typed.
        login.findViewById(R.id.tv_login).performClick();
        waitFor(login::isFinishing);
        String token = SpUtils.getInstance().getString("authorization");

        // With the singleton dropped, a new PersistentCookieStore can only find the cookie in
        // persisted storage.
        setStatic(CookieManger.class, "instance", null);
        Cookie cookie = new PersistentCookieStore(app).getCookies().get(0);
        assertEquals("AUTHORIZATION=" + token, cookie.name() + "=" + cookie.value());
        // Blanking the stored token leaves only the cookie to authenticate the list request, which
        // must still return four rows.
        SpUtils.getInstance().putString("authorization", "");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = messages.findViewById(R.id.rv_message);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(4, list.getAdapter().getItemCount());

        CookieManger.getInstance(app).removeAll();
        // A new store over the same storage comes back empty, so removeAll clears the persisted
        // cookies as well.
        assertTrue(new PersistentCookieStore(app).getCookies().isEmpty());
    }

    @Test
    public void deadTokenOnEitherBaseScreenLeadsToLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The same flow runs once for each screen. Each round logs in again because the previous
        // round's token was logged out.
        for (Class<? extends Activity> type : List.of(MessageActivity.class, MessageDetailsActivity.class)) {
            String token = loginReviewAccount();
            HttpUrl url = HttpUrl.get(baseUrl);
            // Plants the token both in the app's cookie jar and in the web view cookie manager, so
            // the test can check that both get cleared.
            CookieManger.getInstance(app).saveFromResponse(url, List.of(Cookie.parse(url, "AUTHORIZATION=" + token)));
            CookieManager.getInstance().setCookie(baseUrl, "AUTHORIZATION=" + token);
            assertEquals("AUTHORIZATION=" + token, CookieManager.getInstance().getCookie(baseUrl));
            // Logging out directly on the server kills the token while the app still holds it.
            call("/api/logout", token);

            // MessageDetailsActivity reads messageType from this extra.
            Intent intent = new Intent(app, type).putExtra("messageType", "ORDER_NOTICE");
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            waitFor(screen::isFinishing);
            assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertEquals("", SpUtils.getInstance().getString("authorization"));
            assertTrue(CookieManger.getInstance(app).getCookieStore().getCookies().isEmpty());
            // getCookie returns null once no cookie is left for the URL.
            assertNull(CookieManager.getInstance().getCookie(baseUrl));
        }
    }
}
