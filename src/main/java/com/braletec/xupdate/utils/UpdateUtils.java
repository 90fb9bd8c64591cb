/*
 * Helpers for the update flow: JSON parsing through one shared Gson that returns null on bad
 * input, dp-to-pixel conversion, the text shown for a new version, one remembered ignored version
 * in private preferences, and where the downloaded apk lives and whether it is already there.
 */
package com.braletec.xupdate.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.braletec.xupdate.R;
import com.braletec.xupdate.entity.UpdateEntity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;

public final class UpdateUtils {

    private static final String PREFS = "xupdate_prefs";
    private static final String KEY_IGNORE_VERSION = "xupdate_ignore_version";
    private static final Gson GSON = new Gson();

    private UpdateUtils() {
    }

    /**
     * Null when the json cannot be parsed.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            // Gson's syntax and malformed-input errors are subclasses of JsonParseException, so
            // they come back as null; other exceptions still propagate.
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static int dip2px(int dp, Context context) {
        // Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5 gives
        // 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Version, size (sent in KB) and the change log.
     */
    public static String getDisplayUpdateInfo(Context context, UpdateEntity updateEntity) {
        // The size arrives in kilobytes and is multiplied by 1024 into the byte count the
        // formatter expects, so 2048 KB becomes 2097152 bytes.
        String info = context.getString(R.string.xupdate_lab_new_version, updateEntity.getVersionName()) + "\n"
                + context.getString(R.string.xupdate_lab_new_version_size,
                Formatter.formatShortFileSize(context, updateEntity.getDownLoadEntity().getSize() * 1024));
        return TextUtils.isEmpty(updateEntity.getUpdateContent()) ? info : info + "\n\n" + updateEntity.getUpdateContent();
    }

    public static void saveIgnoreVersion(Context context, String versionName) {
        // Only one ignored version is kept; saving another overwrites it.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_IGNORE_VERSION, versionName).apply();
    }

    public static boolean isIgnoreVersion(Context context, String versionName) {
        // A null name, or nothing saved yet, gives false.
        return versionName != null
                && versionName.equals(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_IGNORE_VERSION, null));
    }

    /**
     * Only a finished download has this name (it is written under name.tmp first).
     */
    public static boolean isApkDownloaded(UpdateEntity updateEntity) {
        return getApkFileByUpdateEntity(updateEntity).isFile();
    }

    /**
     * The apk in the download's cache folder, named after the last segment of its URL.
     */
    public static File getApkFileByUpdateEntity(UpdateEntity updateEntity) {
        String name = Uri.parse(updateEntity.getDownLoadEntity().getDownloadUrl()).getLastPathSegment();
        // A URL ending in app.apk keeps app.apk; one whose last segment is download lacks .apk, so
        // version 1.2 falls back to update_1.2.apk.
        if (TextUtils.isEmpty(name) || !name.endsWith(".apk")) {
            name = "update_" + updateEntity.getVersionName() + ".apk";
        }
        return new File(updateEntity.getDownLoadEntity().getCacheDir(), name);
    }
}
