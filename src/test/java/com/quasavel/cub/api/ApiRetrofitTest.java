/*
 * Tests ApiRetrofit's request and response handling. One test checks that a request carries the
 * stored token and a SIGN header computed from the query parameters plus AUTHORIZATION, NONCE and
 * TIMESTAMP. Others check that the Gson from buildGson turns empty strings and nulls into
 * defaults, and that file downloads report progress to a BaseView. The remaining two check that
 * test builds keep the /file/ path and that a cut-short reply fails once without being sent again.
 * All of them rely on CubTestBase emptying ApiRetrofit's static client lists before each test.
 */
package com.quasavel.cub.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quasavel.cub.CubTestBase;
import com.quasavel.cub.base.BaseApplication;
import com.quasavel.cub.base.mvp.BaseView;
import com.quasavel.cub.ui.main.bean.CustomerInfo;
import com.quasavel.cub.utils.CommonUtils;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpServer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;

public class ApiRetrofitTest extends CubTestBase {

    @Test
    public void requestsCarryTokenAndSign() throws Exception {
        String token = loginReviewAccount();
        // Building the instance appends its Retrofit to mRetrofitList, so after the reset the last
        // entry is the one just made.
        ApiRetrofit.getInstance();
        List<Retrofit> clients = (List<Retrofit>) getStatic(ApiRetrofit.class, "mRetrofitList");
        Request[] sent = new Request[1];
        // newBuilder keeps the original client's interceptors, and a network interceptor runs
        // after them. So sent[0] records the request exactly as it left, with every header the app
        // adds.
        OkHttpClient client = ((OkHttpClient) clients.get(clients.size() - 1).callFactory()).newBuilder()
                .addNetworkInterceptor(chain -> chain.proceed(sent[0] = chain.request())).build();
        try (Response response = client.newCall(new Request.Builder()
                .url(baseUrl + "/api/message/findMessageList?messageType=ACTIVITY&page=1").build()).execute()) {
            assertTrue(response.body().string().contains("\"code\":200"));
        }
        assertEquals(token, sent[0].header("AUTHORIZATION"));
        Map<String, String> params = new HashMap<>();
        params.put("messageType", "ACTIVITY");
        params.put("page", "1");
        // The sign input is the two query parameters plus the three header values. The expected
        // sign is recomputed here from the headers actually sent.
        params.put("AUTHORIZATION", token);
        params.put("NONCE", sent[0].header("NONCE"));
        params.put("TIMESTAMP", sent[0].header("TIMESTAMP"));
        String sign = CommonUtils.createSign(params, "secret", BaseHttpContent.secret);
        assertEquals(sign, sent[0].header("SIGN"));
        // The same content in a new HashMap gives the same sign, while changing page from 1 to 2
        // changes it. This shows the sign depends on the values and not on map identity.
        assertEquals(sign, CommonUtils.createSign(new HashMap<>(params), "secret", BaseHttpContent.secret));
        params.put("page", "2");
        assertNotEquals(sign, CommonUtils.createSign(params, "secret", BaseHttpContent.secret));
    }

    @Test
    public void emptyAndNullFieldsParseAsDefaults() {
        CustomerInfo info = ApiRetrofit.getInstance().buildGson().fromJson(
                "{\"id\":\"\",\"couponAmount\":\"\",\"balance\":\"\",\"point\":null,\"nickName\":null,\"mobile\":\"13800000000\"}", CustomerInfo.class);
        assertEquals(0L, info.getId());
        assertEquals(0, info.getCouponAmount());
        assertEquals(0.0, info.getBalance(), 0);
        assertEquals(0.0, info.getPoint(), 0);
        assertEquals("", info.getNickName());
        assertEquals("13800000000", info.getMobile());
    }

    @Test
    public void downloadReportsProgress() throws Exception {
        List<Integer> progress = new ArrayList<>();
        // Only onProgress records anything; the other callbacks do nothing.
        BaseView view = new BaseView() {
            public void showError(String msg) {}
            public void showProgress() {}
            public void hideProgress() {}
            public void onProgress(int p) { progress.add(p); }
            public void onErrorCode(int code) {}
            public void showLoading() {}
            public void hideLoading() {}
        };
        // bytes() reads the whole 20 KiB body, and progress is reported as it is read. So the test
        // expects several values that start below 100 and end at exactly 100.
        byte[] apk = ApiRetrofit.getFileInstance(view).getApiService().downloadFile(baseUrl + "/download/cub-1.4.1.apk")
                .map(body -> body.bytes()).blockingFirst();
        assertEquals(20 * 1024, apk.length);
        assertTrue(progress.size() > 1);
        assertTrue(progress.get(0) < 100);
        assertEquals(100, (int) progress.get(progress.size() - 1));
    }

    @Test
    public void fileClientKeepsItsPathInTestBuilds() {
        // isTest is static, so the finally block restores it for later tests.
        BaseApplication.isTest = true;
        try {
            ApiRetrofit.getFileInstance(null);
            // getFileInstance sets the static mBaseUrl, which in test builds must be the test base
            // URL with /file/ appended.
            assertEquals(BaseHttpContent.baseUrlTest + "/file/", ApiRetrofit.mBaseUrl);
        } finally {
            BaseApplication.isTest = false;
        }
    }

    @Test
    public void aReplyCutShortIsReportedAndNotSentAgain() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // A separate server is used here, so its handler can announce a length it never sends.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            hits.incrementAndGet();
            // The handler declares 100 bytes but writes only the 8 bytes of {"code": before
            // closing, so the client hits the end of the stream early.
            ex.sendResponseHeaders(200, 100);
            ex.getResponseBody().write("{\"code\":".getBytes(StandardCharsets.UTF_8));
            ex.close();
        });
        http.start();
        try {
            // blockingFirst rethrows the failure as a RuntimeException. A hit count of exactly 1
            // shows the request was not sent a second time.
            ApiRetrofit.getBaseUrlInstance("http://127.0.0.1:" + http.getAddress().getPort() + "/")
                    .getApiService().cancelOrder(7).blockingFirst();
            fail("a cut reply passed");
        } catch (RuntimeException expected) {
            assertEquals(1, hits.get());
        } finally {
            http.stop(0);
        }
    }
}
