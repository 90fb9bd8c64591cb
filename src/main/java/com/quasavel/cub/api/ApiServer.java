/*
 * Declares the backend's HTTP endpoints for Retrofit, which ApiRetrofit turns into an
 * implementation with retrofit.create. Each call returns an RxJava Observable that sends the
 * request when subscribed, and BaseModel-wrapped bodies are decoded by ApiRetrofit's Gson. Paths
 * starting with "/" resolve from the host root and ignore any path in the base URL, so under the
 * file client's "/file/" base they drop that segment. Paths without a leading slash are appended
 * after it. downloadFile takes a full URL and streams its body instead of buffering it.
 */
package com.quasavel.cub.api;

import com.quasavel.cub.base.CheckTokenInfo;
import com.quasavel.cub.base.mvp.BaseModel;
import com.quasavel.cub.ui.login.LoginInfor;
import com.quasavel.cub.ui.login.SuccessInfo;
import com.quasavel.cub.ui.login.WxUserInfor;
import com.quasavel.cub.ui.main.bean.CustomerInfo;
import com.quasavel.cub.ui.main.bean.OrderInfo;
import com.quasavel.cub.ui.message.bean.BannerInfor;
import com.quasavel.cub.ui.message.bean.IsOpenNoticeInfor;
import com.quasavel.cub.ui.message.bean.MessageDetailsInfor;
import com.quasavel.cub.ui.message.bean.MessageInfor;
import com.quasavel.cub.ui.message.bean.SalesPromotionInfor;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 存放各个服务类的接口
 */

public interface ApiServer {
    //****************************************公共****************************************

    //下载文件Streaming大文件边读边写到内存
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);

    //检测token
    @POST("/api/checkToken")
    Observable<BaseModel<CheckTokenInfo>> checkToken(@Query("AUTHORIZATION") String AUTHORIZATION);

    //注册是否对外开放
    @POST("/api/customer/openRegister")
    Observable<BaseModel<SuccessInfo>> openRegister();

    //密码登录是否对外开放
    @POST("/api/customer/openPasswordLogin")
    Observable<BaseModel<SuccessInfo>> openPasswordLogin();

    //版本更新是否强制更新
    @GET("/api/version/isForce")
    Observable<BaseModel<IsOpenNoticeInfor>> getIsHaveForce(@Query("versionCode") int versionCode);

    /**
     * Form-encoded POST to the relative path "api", which resolves against the base URL's path.
     * The username and password go in the request body, not the URL, so HeadUrlInterceptor does
     * not sign them. Login below mixes both: mobile and deviceToken go in the query and only
     * password goes in the body.
     */
    @FormUrlEncoded
    @POST("api")
    Observable<BaseModel<MessageInfor>> getMain2(@Field("username") String username, @Field("password") String password);

    @FormUrlEncoded
    @POST("api/Activity/get_activities?")
    Observable<BaseModel<HashMap<String, String>>> getMain3(@FieldMap HashMap<String, String> map);

    //****************************************首页****************************************
    //首页活动通知
    @GET("/api/activity/indexShowMsg")
    Observable<BaseModel<SalesPromotionInfor>> getSalesPromotionInfor();

    //███████████████████████登陆密码登陆███████████████████████
    //手机号是否被占用
    @POST("/api/customer/mobileHaveBeenUsed")
    Observable<BaseModel<SuccessInfo>> mobileHaveBeenUsed(@Query("mobile") String mobile);

    //获取验证码
    @POST("/api/customer/sendSmsCode")
    Observable<BaseModel<SuccessInfo>> getSmsCode(@Query("mobile") String mobile, @Query("smsType") String smsType);

    //注册
    @POST("/api/customer/register")
    Observable<BaseModel<SuccessInfo>> register(@Query("mobile") String mobile, @Query("smsCode") String smsCode);

    //登录
    @FormUrlEncoded
    @POST("/api/customer/login")
    Observable<BaseModel<LoginInfor>> Login(@Query("mobile") String mobile, @Field("password") String password, @Query("deviceToken") String deviceToken);

    //验证码登录
    @POST("/api/customer/loginBySmsCode")
    Observable<BaseModel<LoginInfor>> LoginBySmsCode(@Query("mobile") String mobile, @Query("smsCode") String smsCode, @Query("deviceToken") String deviceToken);

    //退出
    @POST("/api/logout")
    Observable<BaseModel<CheckTokenInfo>> appLogout();

    //███████████████████████微信登陆███████████████████████
    //获取信息
    @POST("/api/customer/getWxUserInfo")
    Observable<BaseModel<WxUserInfor>> getWxUserInfo(@Query("code") String code);

    //微信绑定检测
    @POST("/api/customer/wxIsBindMobile")
    Observable<BaseModel<SuccessInfo>> wxIsBindMobile(@Query("wxUserId") long wxUserId);

    //绑定手机号
    @POST("/api/customer/wxBindMobile")
    Observable<BaseModel<SuccessInfo>> wxBindMobile(@Query("wxUserId") long wxUserId, @Query("mobile") String mobile, @Query("smsCode") String smsCode);

    //微信登录
    @POST("/api/wxLogin")
    Observable<BaseModel<LoginInfor>> wxLogin(@Query("code") String code, @Query("deviceToken") String deviceToken);

    //****************************************订单****************************************

    //获取订单列表
    @POST("/api/order/findOrderList")
    Observable<BaseModel<OrderInfo>> findOrderList(@Query("orderStatus") String orderStatus,
                                                   @Query("orderType") String orderType,
                                                   @Query("page") int page,
                                                   @Query("pageSize") int pageSize);

    //订单取消
    @POST("/api/order/cancel")
    Observable<BaseModel> cancelOrder(@Query("id") long id);

    //订单删除
    @POST("/api/order/del")
    Observable<BaseModel> delOrder(@Query("id") long id);

    /**
     * Multipart POST. Each map entry becomes a part named by its key, with the RequestBody as its
     * content. Each MultipartBody.Part in the list is added as given, so it must already carry its
     * own Content-Disposition header. The path has no leading slash, so it extends the base URL's
     * path.
     */
    @Multipart
    @POST("api/Express/add")
    Observable<BaseModel<Object>> expressAdd(@PartMap Map<String, RequestBody> map, @Part List<MultipartBody.Part> files);

    //****************************************消息****************************************

    //消息站内信
    @POST("/api/message/findMessageList")
    Observable<BaseModel<MessageDetailsInfor>> findMessageList(@Query("messageType") String messageType,
                                                               @Query("page") int page,
                                                               @Query("pageSize") int pageSize);

    //获取未读消息条数 状态
    @POST("/api/message/findMessageResumeList")
    Observable<BaseModel<MessageInfor>> findMessageResumeList();

    //标记已读
    @POST("/api/message/markToRead")
    Observable<BaseModel<Object>> markToRead(@Query("messageId") long messageId);

    //消息批量标记已读
    @POST("/api/message/batchMarkToRead")
    Observable<BaseModel<Object>> batchMarkToRead(@Query("messageType") String messageType);

    //是否开启微信提醒
    @POST("/api/message/isOpenWxNotice")
    Observable<BaseModel<IsOpenNoticeInfor>> isOpenWxNotice();

    //开启微信提醒
    @POST("/api/message/setWxNoticeStatus")
    Observable<BaseModel<Object>> setWxNoticeStatus(@Query("status") boolean status);

    //****************************************个人信息****************************************

    //获取个人信息
    @GET("/api/customer/getCustomerInfo")
    Observable<BaseModel<CustomerInfo>> getCustomerInfo();

    //上传头像
    @Multipart
    @POST("api/user_info/update_headimg")
    Observable<BaseModel<Object>> upHeadImg(@Part List<MultipartBody.Part> files);

    /**
     * Sends one prebuilt MultipartBody.Part as the only part. The annotation has no name because
     * Retrofit uses the part's own headers. Unlike upHeadImg, which takes a list, this takes
     * exactly one part. Its relative path resolves after any base URL path, giving
     * ".../file/api/Company/register" under the file client.
     */
    @Multipart
    @POST("api/Company/register")
    Observable<BaseModel<Object>> upLoadImg(@Part MultipartBody.Part file);

    //****************************************banner****************************************

    //获取首页banner图
    @POST("/api/layout/findIndexBannerList")
    Observable<BaseModel<BannerInfor>> getBannerInfor();

    //动态banner列表（首页头条）
    @POST("/api/layout/findHeadlineList")
    Observable<BaseModel<BannerInfor>> getHeadlineInfor();
}
