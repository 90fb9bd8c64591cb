/*
 * Static helpers for the update flow: a process-wide flag that DefaultUpdateProxy.shouldPrompt
 * reads to decide whether a prompt may show, an error sink that only logs the code, and the launch
 * of the package installer. Only setIsShowUpdatePrompter changes the flag.
 */
package com.braletec.xupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.braletec.xupdate.entity.DownloadEntity;

import java.io.File;

public final class XUpdateUtils {

    private static final String TAG = "XUpdate";
    /**
     * Authority of the FileProvider the manifest declares, after the package name.
     */
    private static final String FILE_PROVIDER = ".braletec.fileprovider";

    /**
     * Static, so every proxy in the process shares it until setIsShowUpdatePrompter changes it.
     */
    private static boolean sIsShowUpdatePrompter;

    private XUpdateUtils() {
    }

    public static boolean isShowUpdatePrompter() {
        return sIsShowUpdatePrompter;
    }

    public static void setIsShowUpdatePrompter(boolean isShow) {
        sIsShowUpdatePrompter = isShow;
    }

    /**
     * 4000 the version check failed, 4001 no storage permission, 4002 the download failed.
     */
    public static void onUpdateError(int code) {
        // The code is only written to the error log; no callback or UI hears of it.
        Log.e(TAG, "update error: " + code);
    }

    /**
     * Hands the apk to the package installer.
     */
    public static void startInstallApk(Context context, File apk, DownloadEntity downloadEntity) {
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER, apk)
                : Uri.fromFile(apk);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
