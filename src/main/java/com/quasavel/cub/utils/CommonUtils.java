package com.quasavel.cub.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quasavel.cub.R;
import com.quasavel.cub.ui.webview.WebLinkUrl;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class CommonUtils {
    private static long lastClickTime = Long.MAX_VALUE;

    /** Is the "yyyy-MM-dd HH:mm:ss" time on today's date? */
    public static boolean IsToday(String dateTime) throws ParseException {
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(dateTime);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return day.format(date).equals(day.format(new Date()));
    }

    /** BD-09 (Baidu) to GCJ-02 (AMap) coordinates, returned as {lat, lon}. */
    public static double[] baidu2AMap(double lat, double lon) {
        double xPi = Math.PI * 3000.0 / 180.0;
        double x = lon - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }

    /**
     * SIGN: the params sorted by key, joined as k1=v1&k2=v2..., then "&keyName=secret" appended,
     * MD5 in upper-case hex.
     */
    public static String createSign(Map<String, String> params, String keyName, String secret) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append(keyName).append('=').append(secret);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String formatDouble(double value) {
        return String.format(Locale.CHINA, "%.2f", value);
    }

    /** Airline logo by IATA code; the generic flight icon for other airlines. */
    public static int getAirLineIcon(String airline) {
        switch (airline) {
            case "CA":
                return R.drawable.cub_util_airline_ca;
            case "MU":
                return R.drawable.cub_util_airline_mu;
            case "CZ":
                return R.drawable.cub_util_airline_cz;
            case "HU":
                return R.drawable.cub_util_airline_hu;
            case "MF":
                return R.drawable.cub_util_airline_mf;
            default:
                return R.drawable.icon_flight;
        }
    }

    /** Blocking download; call off the main thread. Null if it fails. */
    public static Bitmap getHttpBitmap(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Colour resource of the order state text: red to pay, grey when closed, orange in progress. */
    public static int getOrderStateColor(String orderStatus) {
        switch (orderStatus) {
            case "UN_PAY":
                return R.color.color_f7362f;
            case "COMPLETE":
            case "CANCEL":
            case "REFUND_AGREE":
                return R.color.color_BDBDBD;
            default:
                return R.color.color_ff9400;
        }
    }

    public static String getVerName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** True for a tap within 500 ms of the previous one. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        long interval = now - lastClickTime;
        lastClickTime = now;
        return interval >= 0 && interval < 500;
    }

    /** Mainland mobile number: 11 digits starting 13-19. */
    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** Payment page path to which the order id is appended. */
    public static String paymentOfOrderType(String orderType) {
        switch (orderType) {
            case "HOTEL":
                return WebLinkUrl.web_hotel_payment;
            case "GOLF":
                return WebLinkUrl.web_golf_payment;
            case "TRAIN":
                return WebLinkUrl.web_train_payment;
            case "TRAIN_GRAB":
                return WebLinkUrl.web_train_grab_payment;
            case "TRAIN_CHANGE":
                return WebLinkUrl.web_train_change_payment;
            case "SHOP":
                return WebLinkUrl.web_shop_payment;
            case "SHOP_COUPONS":
                return WebLinkUrl.web_shop_coupons;
            case "PAYEE":
                return WebLinkUrl.web_payee_payment;
            case "POINT_PRODUCT":
                return WebLinkUrl.web_product_point_payment;
            case "RECHARGE_PHONE":
                return WebLinkUrl.web_recharge_phone_payment;
            case "RECHARGE_OIL":
                return WebLinkUrl.web_recharge_oil_payment;
            default:
                return WebLinkUrl.web_flight_payment;
        }
    }

    /** "Book again" page path to which the order id (the shop id for shops) is appended. */
    public static String reservationOfOrderType(String orderType) {
        switch (orderType) {
            case "HOTEL":
                return WebLinkUrl.web_hotel_search + "?oId=";
            case "GOLF":
                return WebLinkUrl.web_golf_search + "?oId=";
            case "TRAIN":
            case "TRAIN_GRAB":
            case "TRAIN_CHANGE":
                return WebLinkUrl.web_train_search + "?oId=";
            case "SHOP":
            case "SHOP_COUPONS":
                return WebLinkUrl.web_shop_detail;
            case "POINT_PRODUCT":
                return WebLinkUrl.web_pointMall + "?oId=";
            default:
                return WebLinkUrl.web_flight_search + "?oId=";
        }
    }

    /** Sets the hint in its own text size (sp), independent of the typed text's size. */
    public static void setEditTextHintWithSize(EditText editText, String hint, int sizeSp) {
        SpannableString ss = new SpannableString(hint);
        ss.setSpan(new AbsoluteSizeSpan(sizeSp, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
    }

    /** Opens this app's page in the system settings (to turn notifications on). */
    public static void toSelfSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }
}
