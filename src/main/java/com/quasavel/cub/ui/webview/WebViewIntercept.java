/*
 * Provides static helpers that act on links caught from the H5 pages of a BaseWebViewActivity. One
 * dials after a runtime permission check, one opens the native login screen with a return address,
 * and one shows a location in an installed map app. Map finds which apps are installed through
 * isAvilible, uses Baidu when available and converts coordinates for Amap.
 */
package com.quasavel.cub.ui.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.quasavel.cub.api.BaseHttpContent;
import com.quasavel.cub.base.BaseApplication;
import com.quasavel.cub.ui.login.LoginActivity;
import com.quasavel.cub.ui.main.PermissionListener;
import com.quasavel.cub.utils.CommonUtils;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe：H5拦截
 */
public class WebViewIntercept {




    /**
     * 拨打电话
     * @param activity
     * @param url
     */
    public static void Tel(final BaseWebViewActivity activity, final String url) {
        // The intent is fired only from onGranted, so nothing opens until READ_PHONE_STATE is
        // granted; on denial a toast asks the user to enable it.
        activity.requestRuntimePermission(new String[]{Manifest.permission.READ_PHONE_STATE},
                new PermissionListener() {
                    @Override
                    public void onGranted() {
                        // The caught url is used unchanged as the intent data, so its scheme
                        // decides which app handles it.
                        Intent  intent  =  new  Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(intent);

                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        Toast.makeText(activity, "请开启电话信息访问权限", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 页面跳转，账号登录
     * @param activity
     */
    public static void Login(BaseWebViewActivity activity,String url) {
        // successUrl from the link is a path; adding the test or live host turns "/x.html" into a
        // full address, which LoginActivity receives as "lastUrl".
        String urlPerfix = BaseApplication.isTest ? BaseHttpContent.baseUrlTest : BaseHttpContent.baseUrl;

        Uri uri=Uri.parse(url);
        String lastUrl =uri.getQueryParameter("successUrl");
        lastUrl=urlPerfix+lastUrl;
        Intent i = new Intent(activity, LoginActivity.class);
        i.putExtra("lastUrl", lastUrl);
        // The result comes back to the activity's onActivityResult under request code 1006.
        activity.startActivityForResult(i, 1006);
    }

    /**
     * 页面跳转，百度或高德地图
     * @param activity
     * @param url
     */
    @SuppressLint("WrongConstant")
    public static void Map(BaseWebViewActivity activity, String url) {
        Uri uri = Uri.parse(url);
        if (uri != null) {
            // baidumap://map/marker?location=纬度,经度&title=标题&content=内容&traffic=on&src=andr.baidu.openAPIdemo
            final String location = uri.getQueryParameter("location");
            final String title = uri.getQueryParameter("title");
            final String content = uri.getQueryParameter("content");
            // With both map apps installed, Baidu is used. The first two branches build the same
            // Baidu marker intent, passing location raw and URL-encoding title and content.
            if (isAvilible(activity, "com.baidu.BaiduMap") && isAvilible(activity, "com.autonavi.minimap")) {
                Intent i = new Intent();
                i.setData(Uri.parse("baidumap://map/marker?location="+location+"&title="+Uri.encode(title) + "&content=" + Uri.encode(content) + "&traffic=on&src=andr" +
                        ".baidu" +
                        ".openAPIdemo"));
                activity.startActivity(i);
            } else {
                if (isAvilible(activity,
                "com.baidu.BaiduMap")) {//传入指定应用包名
                    Intent i = new Intent();
                    i.setData(Uri.parse("baidumap://map/marker?location="+location+"&title="+Uri.encode(title) + "&content=" + Uri.encode(content) + "&traffic=on&src=andr" +
                            ".baidu" +
                            ".openAPIdemo"));
                    activity.startActivity(i);
                } else if (isAvilible(activity, "com.autonavi.minimap")) {
                    //百度坐标转换为高德坐标
                    String[] latLng = location.split("[,]");
                    // location is read as "lat,lng" in Baidu coordinates. It is split on the comma
                    // and converted by CommonUtils.baidu2AMap, whose two results become lat and
                    // lon in an Amap viewMap intent bound to the Amap package.
                    double[] aMapLatLng = CommonUtils.baidu2AMap(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    i.setPackage("com.autonavi.minimap");
                    i.setData(Uri.parse("androidamap://viewMap?sourceApplication=com.quasavel.cub&poiname=" + Uri.encode(title)
                            + "&lat=" + aMapLatLng[0] + "&lon=" + aMapLatLng[1] + "&dev=0"));
                    activity.startActivity(i);
                } else {
                    // This toast is reached only when neither map package is installed.
                    ToastUtils.show("请先安装百度地图");

                }
            }
        }else {
            ToastUtils.show("获取位置失败");
        }
    }

    /**
     * Returns true only if packageName is exactly one of the names reported by
     * getInstalledPackages. It rebuilds the full list on every call, and Map calls it up to three
     * times per link.
     */
    public static  boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();//获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();//用于存储所有已安装程序的包名
        //逐一取出包名，加入packageNames中
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;

                packageNames.add(packName);
            }
        }
        return packageNames.contains(packageName);//判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
    }
}
