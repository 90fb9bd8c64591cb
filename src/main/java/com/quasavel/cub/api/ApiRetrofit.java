/*
 * Builds the Retrofit client behind ApiServer and caches one ApiRetrofit per base URL. Each static
 * factory first sets three shared statics (mType, mBaseView, mBaseUrl) and then calls
 * initRetrofit. initRetrofit returns the cached instance whose Retrofit base URL string equals
 * mBaseUrl, or constructs a new one. The constructor reads those statics to choose the OkHttp
 * setup. FILE gets only the download-progress network interceptor, while BASE and BASE_URL get
 * IPv4-first DNS, the cookie jar, response logging and signed headers.
 */
package com.quasavel.cub.api;

import android.text.TextUtils;

import com.quasavel.cub.base.BaseApplication;
import com.quasavel.cub.base.cookie.CookieManger;
import com.quasavel.cub.base.file.ProgressResponseBody;
import com.quasavel.cub.base.gson.DoubleDefaultAdapter;
import com.quasavel.cub.base.gson.IntegerDefaultAdapter;
import com.quasavel.cub.base.gson.LongDefaultAdapter;
import com.quasavel.cub.base.gson.StringNullAdapter;
import com.quasavel.cub.base.mvp.BaseView;
import com.quasavel.cub.utils.CommonUtils;
import com.quasavel.cub.utils.DateUtils;
import com.quasavel.cub.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.utils.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiRetrofit {
    /**
     * Parallel caches: the constructor appends its Retrofit to mRetrofitList, and initRetrofit
     * appends the new ApiRetrofit here right after, so index i in both lists is the same client.
     * Constructing ApiRetrofit any other way would shift that pairing.
     */
    private static List<Retrofit> mRetrofitList = new ArrayList<>();
    private static List<ApiRetrofit> mApiRetrofitList = new ArrayList<>();

    private Gson gson;
    private ApiServer apiServer;

    public static String mBaseUrl = BaseApplication.isTest ? BaseHttpContent.baseUrlTest : BaseHttpContent.baseUrl;
    /**
     * ProgressInterceptor reads this on each response, not at construction, so the view set by the
     * most recent factory call is the one that receives progress.
     */
    private static BaseView mBaseView = null;
    private static final int DEFAULT_TIMEOUT = 15;
    private static volatile Type mType = Type.BASE;

    public enum Type {
        FILE,//上传和下载
        BASE,//公共请求
        BASE_URL //动态url
    }

    public Type getType() {
        return mType;
    }

    public static void setType(Type type) {
        ApiRetrofit.mType = type;
    }

    public void initFileClient(OkHttpClient.Builder Builder) {
        Builder.addNetworkInterceptor(new ProgressInterceptor());
    }

    public void initDefaultClient(OkHttpClient.Builder Builder) {
        Builder.dns(new ApiDns())//添加自定义DNS机制.
                .cookieJar(CookieManger.getInstance(BaseApplication.getContext()))//添加自定义cookie机制
                .addInterceptor(new LogInterceptor())//日志拦截器
                .addInterceptor(new HeadUrlInterceptor());//head通参拦截器
    }

    /**
     * Every mode gets timeouts of DEFAULT_TIMEOUT seconds and connection retry. The switch then
     * adds the mode-specific pieces, and the Retrofit is registered in mRetrofitList before
     * initRetrofit adds this instance to the parallel list.
     */
    public ApiRetrofit() {
        OkHttpClient.Builder Builder = new OkHttpClient.Builder();
        Builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)//修改连接超时时间
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)//修改文件上传超时时间
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)//修改加载超时时间
                .retryOnConnectionFailure(true);//添加网络重试机制

        //添加okhttp客户端
        switch (getType()) {
            case FILE:
                initFileClient(Builder);
                break;
            case BASE_URL:
            case BASE:
                initDefaultClient(Builder);
                break;
            default:
                break;
        }

        //构建主要请求服务
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(mBaseUrl)
                .addConverterFactory(GsonConverterFactory.create(buildGson()))//默认基于json解析
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//构建RxJava环境
                .client(Builder.build()).build();//指定okhttp客户端

        //获取主要服务
        apiServer = retrofit.create(ApiServer.class);
        mRetrofitList.add(retrofit);//主要需要缓存
    }

    /**
     * Created lazily, once per instance. Each numeric type gets its adapter in both boxed and
     * primitive form, because Gson matches adapters by exact type, so int fields would otherwise
     * not use IntegerDefaultAdapter.
     */
    public Gson buildGson() {
        if (gson == null) {
            gson = new GsonBuilder().registerTypeAdapter(Integer.class, new IntegerDefaultAdapter())
                    .registerTypeAdapter(int.class, new IntegerDefaultAdapter())
                    .registerTypeAdapter(Double.class, new DoubleDefaultAdapter())
                    .registerTypeAdapter(double.class, new DoubleDefaultAdapter())
                    .registerTypeAdapter(Long.class, new LongDefaultAdapter())
                    .registerTypeAdapter(long.class, new LongDefaultAdapter())
                    .registerTypeAdapter(String.class, new StringNullAdapter()).create();
        }
        return gson;
    }

    /**
     * Resets to the shared endpoint with no progress view, so a file call made earlier does not
     * leave its view or its file URL in place.
     */
    public static ApiRetrofit getInstance() {
        setType(ApiRetrofit.Type.BASE);
        mBaseView = null;
        mBaseUrl = BaseApplication.isTest ? BaseHttpContent.baseUrlTest : BaseHttpContent.baseUrl;
        return initRetrofit();
    }

    public static ApiRetrofit getFileInstance(BaseView baseView) {
        setType(ApiRetrofit.Type.FILE);
        mBaseView = baseView;
        mBaseUrl = (BaseApplication.isTest ? BaseHttpContent.baseUrlTest : BaseHttpContent.baseUrl) + "/file/";
        return initRetrofit();
    }

    public static ApiRetrofit getBaseUrlInstance(String baseUrl) {
        setType(ApiRetrofit.Type.BASE_URL);
        mBaseView = null;
        if (!TextUtils.isEmpty(baseUrl)) {//请求另外服务,默认全路径
            mBaseUrl = baseUrl;
        } else {
            mBaseUrl = BaseApplication.isTest ? BaseHttpContent.baseUrlTest : BaseHttpContent.baseUrl;
        }
        return initRetrofit();
    }

    /**
     * Linear search by exact string equality against each Retrofit's baseUrl().toString(). The
     * first match wins, and its index picks the ApiRetrofit from the parallel list.
     */
    private static ApiRetrofit initRetrofit() {
        int retrofitIndex = -1;
        for (int i = 0; i < mRetrofitList.size(); i++) {//是否已存在
            if (mBaseUrl.equals(mRetrofitList.get(i).baseUrl().toString())) {
                retrofitIndex = i;
                break;
            }
        }
        if (retrofitIndex == -1) {//如果没有则新建
            synchronized (Object.class) {
                ApiRetrofit apiRetrofit = new ApiRetrofit();
                mApiRetrofitList.add(apiRetrofit);//主要需要缓存
                return apiRetrofit;
            }
        } else {
            return mApiRetrofitList.get(retrofitIndex);
        }
    }

    public ApiServer getApiService() {
        return apiServer;
    }


    //文件下载进度拦截器
    public class ProgressInterceptor implements Interceptor {
        /**
         * Network-level interceptor, added only to the FILE client. When a progress view is set,
         * it replaces the body with a ProgressResponseBody whose listener turns byte counts into a
         * percent for that view; otherwise the response passes through unchanged.
         */
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response originalResponse;
            if (mBaseView != null) {// 文件下载
                originalResponse = chain.proceed(request);
                return originalResponse.newBuilder().body(
                        new ProgressResponseBody(originalResponse.body(), new ProgressResponseBody.ProgressListener() {
                            @Override
                            public void onProgress(long totalBytes, long bytesRead) {
                                // Multiplies before dividing to keep integer precision: 250
                                // read of 1000 total gives 25.
                                int percent = (int) (bytesRead * 100 / totalBytes);
                                // Checked again inside the callback because mBaseView is static,
                                // and a later factory call may clear it while the body is still
                                // being read.
                                if (mBaseView != null) {
                                    mBaseView.onProgress(percent);
                                    L.e("文件下载速度 === " + percent);
                                }
                            }
                        })
                ).build();
            } else {
                return chain.proceed(request);
            }
        }
    }

    //自定义okhttp的HeadUrl拦截器
    public class HeadUrlInterceptor implements Interceptor {
        /**
         * Signs every request. The URL's query parameters, the stored authorization, a fresh UUID
         * nonce and the current time go into a map. CommonUtils.createSign turns that map into the
         * SIGN header, and the same nonce and timestamp are sent as headers beside it.
         */
        @Override
        public Response intercept(Chain chain) throws IOException {
            String timeStamp = DateUtils.getNowTime();
            String nonce = UUID.randomUUID().toString();/*生成的随机字符串，理论上每次请求都不能重复*/
            Map<String, String> params = new HashMap<>();
            // Only URL query parameters are signed; form fields and multipart parts in the body
            // are not in the map. A name repeated in the query contributes only its first value.
            Set<String> nameSet = chain.request().url().queryParameterNames();
            for (String name : nameSet) {
                params.put(name, chain.request().url().queryParameter(name));
            }
            // Put after the query loop, so it overwrites a query parameter of the same name. For
            // example, checkToken's AUTHORIZATION query value is replaced in the signed map by the
            // stored value.
            params.put("AUTHORIZATION", SpUtils.getInstance().getString("authorization"));
            params.put("NONCE", nonce);
            params.put("TIMESTAMP", timeStamp); /*当前时间参与签名*/
            //签名规则
            String secret = CommonUtils.createSign(params, "secret", BaseHttpContent.secret);

            //默认的头部添加token|signature|
            return chain.proceed(
                    chain.request().newBuilder()
                            .addHeader("Content-Type", "application/json; charset=UTF-8")
                            .addHeader("Pragma", "no-cache")
                            .addHeader("AUTHORIZATION", SpUtils.getInstance().getString("authorization"))
                            .addHeader("SIGN", secret)
                            .addHeader("NONCE", nonce)
                            .addHeader("TIMESTAMP", timeStamp)
                            .build()
            );
        }
    }

    //自定义okhttp的日志打印拦截器
    public class LogInterceptor implements Interceptor {
        /**
         * Reads the whole body into a string to log it with the request, headers and elapsed
         * milliseconds. It then returns a copy of the response with a body rebuilt from that
         * string, because string() consumes the original. The FILE client lacks this interceptor,
         * so streamed downloads are not buffered here.
         */
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            try {
                //这个chain里面包含了request和response，所以你要什么都可以从这里拿
                long t1 = System.currentTimeMillis();
                Response response = chain.proceed(request);
                // A null response leads to a second proceed, whose result is returned without
                // logging.
                if (response == null) {
                    return chain.proceed(request);
                }
                long t2 = System.currentTimeMillis();
                // The content type is taken before string() consumes the body, so the rebuilt body
                // keeps the same media type.
                MediaType mediaType = response.body().contentType();
                String content = response.body().string();//content

                Logger.wtf("ApiRetrofit %s", "----------Request Start----------------");
                Logger.e("ApiRetrofit %s", "| " + request.toString() + "===========" + request.headers().toString());
                Logger.json(content);
                Logger.e(content);
                Logger.wtf("ApiRetrofit %s", "----------Request End:" + (t2 - t1) + "毫秒----------");

                return response.newBuilder()
                        .body(ResponseBody.create(mediaType, content))
                        .build();
            } catch (IOException e) {
                // A failed call or a broken body is reported, not sent again.
                e.printStackTrace();
                throw e;
            }
        }
    }
}
