package com.braletec.xupdate.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

public class MarketTools {
    /**
     * Created on the first getTools call and returned on every later call; nothing resets it.
     */
    private static MarketTools tools = null;
    /**
     * The target app's package name is appended to this prefix to form the details URI.
     */
    private static final String schemaUrl = "market://details?id=";

    public static MarketTools getTools() {
        if (tools == null)
            tools = new MarketTools();
        return tools;
    }

    public void startMarket(Context context) {
        // Passes the caller's own package name, so the store shows the calling app.
        startMarket(context, context.getPackageName());
    }

    public boolean startMarket(Context context, String appPackageName) {
        try {
            // Uppercased because getBrandName compares against the uppercase BRAND constants; for
            // example "Honor" becomes "HONOR", which maps to the Huawei store package.
            String brand = getDeviceBrand().toUpperCase();
            if (TextUtils.isEmpty(brand)) {
                Log.e("MarketTools", "没有读取到手机厂商~~");
                return false;
            }
            // An unmapped brand yields an empty string, which CheckMobileMarket reports as not
            // installed.
            String subBrand = getBrandName(brand);
            // Only these five store packages are opened directly, when installed. A brand that maps
            // to QH360_PACKAGE_NAME, or to nothing, falls through to the installed check below.
            if ((PACKAGE_NAME.HUAWEI_PACKAGE_NAME.equals(subBrand) || PACKAGE_NAME.XIAOMI_PACKAGE_NAME.equals(subBrand)
                    || PACKAGE_NAME.OPPO_PACKAGE_NAME.equals(subBrand) || PACKAGE_NAME.VIVO_PACKAGE_NAME.equals(subBrand)
                    || PACKAGE_NAME.MEIZU_PACKAGE_NAME.equals(subBrand)) && CheckMobileMarket(context, subBrand)) {
                startMarket(context, appPackageName, subBrand);
                // true means a launch was attempted; launch failures are caught and logged inside
                // openMarket and never change this result.
                return true;
            } else if (CheckMobileMarket(context, PACKAGE_NAME.QH360_PACKAGE_NAME)) {
                startMarket(context, appPackageName, PACKAGE_NAME.QH360_PACKAGE_NAME);
                return true;
            }
        } catch (ActivityNotFoundException anfe) {
            Log.e("MarketTools", "要跳转的应用市场不存在!");
        } catch (Exception e) {
            Log.e("MarketTools", "其他错误：" + e.getMessage());
        }
        // false when neither the brand's store nor the 360 store is installed, or when an
        // exception was caught above.
        return false;
    }

    public void startMarket(Context context, String appPackageName, String marketPackage) {
        try {
            openMarket(context, appPackageName, marketPackage);
        } catch (ActivityNotFoundException anfe) {
            Log.e("MarketTools", "要跳转的应用市场不存在!");
        } catch (Exception e) {
            Log.e("MarketTools", "其他错误：" + e.getMessage());
        }
    }

    private void openMarket(Context context, String appPackageName, String marketPackage) {
        try {
            Uri uri = Uri.parse(schemaUrl + appPackageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // Restricts resolution to the chosen store, so no chooser appears;
            // ActivityNotFoundException is raised if that store cannot handle the URI.
            goToMarket.setPackage(marketPackage);
            // Needed when context is not an Activity, since starting an activity from such a
            // context without this flag throws.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException anfe) {
            Log.e("MarketTools", "要跳转的应用市场不存在!");
        } catch (Exception e) {
            Log.e("MarketTools", "其他错误：" + e.getMessage());
        }
    }

    public boolean CheckMobileMarket(Context context, String marketPackage) {
        return isInstalled(marketPackage, context);
    }

    private boolean isInstalled(@NonNull String packageName, Context context) {
        // Empty names, such as the unmapped result of getBrandName, return false without querying
        // the PackageManager.
        if ("".equals(packageName) || packageName.length() <= 0) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed;
            // packageInfo then stays null and the method returns false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ignored) {

        }
        return packageInfo != null;
    }

    private String getBrandName(String brand) {
        if (BRAND.HUAWEI_BRAND.equals(brand)) return PACKAGE_NAME.HUAWEI_PACKAGE_NAME;
        if (BRAND.OPPO_BRAND.equals(brand)) return PACKAGE_NAME.OPPO_PACKAGE_NAME;
        if (BRAND.VIVO_BRAND.equals(brand)) return PACKAGE_NAME.VIVO_PACKAGE_NAME;
        if (BRAND.XIAOMI_BRAND.equals(brand)) return PACKAGE_NAME.XIAOMI_PACKAGE_NAME;
        if (BRAND.QH360_BRAND.equals(brand)) return PACKAGE_NAME.QH360_PACKAGE_NAME;
        if (BRAND.MEIZU_BRAND.equals(brand)) return PACKAGE_NAME.MEIZU_PACKAGE_NAME;
        // Honor devices are sent to the Huawei store.
        if (BRAND.HONOR_BRAND.equals(brand)) return PACKAGE_NAME.HUAWEI_PACKAGE_NAME;
        return "";
    }


    private String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Store package names; only the Huawei, Xiaomi, Oppo, Vivo, Meizu and 360 entries are used by
     * getBrandName and startMarket.
     */
    public static class PACKAGE_NAME {

        public static final String QH360_PACKAGE_NAME = "com.qihoo.appstore";
        public static final String OPPO_PACKAGE_NAME = "com.oppo.market";
        public static final String WANDOUJIA_PACKAGE_NAME = "com.wandoujia.phonenix2";
        public static final String HUAWEI_PACKAGE_NAME = "com.huawei.appmarket";
        public static final String BAIDU_PACKAGE_NAME = "com.baidu.appsearch";
        public static final String LIANXIANG_PACKAGE_NAME = "com.lenovo.leos.appstore";
        public static final String MEIZU_PACKAGE_NAME = "com.meizu.mstore";
        public static final String TENCENT_PACKAGE_NAME = "com.tencent.android.qqdownloader";
        public static final String VIVO_PACKAGE_NAME = "com.bbk.appstore";
        public static final String XIAOMI_PACKAGE_NAME = "com.xiaomi.market";
        public static final String ANZHI_PACKAGE_NAME = "com.goapk.market";
        public static final String MEITU_PACKAGE_NAME = "com.android.mobile.appstore";
        public static final String PPZHUSHOU_PACKAGE_NAME = "com.pp.assistant";
        public static final String GOOGLE_PACKAGE_NAME = "com.android.vending";
        public static final String ZHUOYI_PACKAGE_NAME = "com.zhuoyi.market";
        public static final String NIUBIA_PACKAGE_NAME = "com.nubia.neostore";
        public static final String ZTE_PACKAGE_NAME = "zte.com.market";
    }

    /**
     * Uppercase brand values matching the uppercased Build.BRAND; getBrandName recognizes seven of
     * them and maps any other brand to an empty string.
     */
    public static class BRAND {

        public static final String QH360_BRAND = "360";
        public static final String OPPO_BRAND = "OPPO";
        public static final String LENOVO_BRAND = "LENOVO";
        public static final String MEIZU_BRAND = "MEIZU";
        public static final String HUAWEI_BRAND = "HUAWEI";
        public static final String VIVO_BRAND = "VIVO";
        public static final String SONY_BRAND = "SONY";
        public static final String XIAOMI_BRAND = "XIAOMI";
        public static final String HTC_BRAND = "HTC";
        public static final String HONOR_BRAND = "HONOR";
        public static final String XIAOLAJIAO_BRAND = "XIAOLAJIAO";
        public static final String ONE_PLUS_BRAND = "ONEPLUS";
        public static final String NIUBIA_BRAND = "NUBIA";
        public static final String ZTE_BRAND = "ZTE";
        public static final String GOOGLE_BRAND = "GOOGLE";
        public static final String MEITU_BRAND = "MEITU";
        public static final String ZUK_BRAND = "ZUK";
    }
}
