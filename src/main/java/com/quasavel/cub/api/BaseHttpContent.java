/*
 * Holds the shared network constants: the signing secret, the test and production addresses, the
 * update-check URL, the download directory and the response codes.
 */
package com.quasavel.cub.api;

import android.os.Environment;

/**
 * updateUrl is concatenated once, at class load, from baseUrlTest, so changing baseUrlTest later
 * does not change it.
 */
public class BaseHttpContent {
    //签名唯一密钥
    public static String secret = "YOUR_SIGN_SECRET";
    //测试地址
    public static String baseUrlTest = "https://test.api-host.example";
    //App升级地址
    public static String updateUrl = baseUrlTest + "/api/version/getVersionInfo";
    //外网地址
    public static String baseUrl = "https://www.api-host.example";
    //下载文件存放目录
    public static String baseFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cub_network/";

    //请求成功返回的code
    public static int basecode = 200;
    //非法token时的code
    public static int exitcode = 403;
    //token获取出错时的code
    public static int errorcode = 500;
}
