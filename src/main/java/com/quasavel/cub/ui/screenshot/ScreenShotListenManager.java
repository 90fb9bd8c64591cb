/*
 * Detects screenshots by watching MediaStore's internal and external image collections. Each
 * change triggers a query for the newest image, which is reported to the listener when its path
 * looks like a screenshot, it was taken after startListen, and it differs from the last image
 * reported. Callers set the listener, call startListen, and call stopListen to unregister both
 * observers. createScreenShotBitmap is separate from this: it builds a copy of an image with a
 * white footer that shows the app name.
 */
package com.quasavel.cub.ui.screenshot;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.quasavel.cub.R;

import java.util.Locale;

/**
 * 截屏监听：监听媒体库图片变化，新增的截屏图片路径交给监听器
 */
public class ScreenShotListenManager {
    /**
     * Matched as substrings of the lowercased path, so every entry is lowercase; for example
     * ".../Screenshots/Screenshot_01.png" contains "screenshot".
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "截屏"};
    private static final String[] PROJECTION = {MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN};

    private final Context context;
    /**
     * Both observers deliver onChange through this handler, so the query and the listener call run
     * on the main thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private OnScreenShotListener listener;
    private ContentObserver internalObserver;
    private ContentObserver externalObserver;
    private long startListenTime;
    /**
     * Last path reported; a change notified more than once, or to both observers, would otherwise
     * report the same picture again.
     */
    private String lastPath;

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private ScreenShotListenManager(Context context) {
        this.context = context;
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        // Only pictures taken after this moment count.
        startListenTime = System.currentTimeMillis();
        internalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        externalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // notifyForDescendants is true, so changes to single item URIs under each collection also
        // arrive.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver);
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver);
    }

    /**
     * The null checks make a repeated call, or a call before startListen, do nothing.
     */
    public void stopListen() {
        if (internalObserver != null) {
            context.getContentResolver().unregisterContentObserver(internalObserver);
            internalObserver = null;
        }
        if (externalObserver != null) {
            context.getContentResolver().unregisterContentObserver(externalObserver);
            externalObserver = null;
        }
    }

    /**
     * 读取最新的一张图片，是新的截屏则回调
     */
    private void handleMediaContentChange(Uri contentUri) {
        // Sorting by DATE_ADDED descending puts the newest image first, and try-with-resources
        // closes the cursor on every return.
        try (Cursor cursor = context.getContentResolver().query(contentUri, PROJECTION, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " desc")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
            // Example: with startListenTime 1,000,000, an image with DATE_TAKEN 999,000 is skipped
            // as older, and a new camera photo whose path holds no keyword is skipped too.
            if (path == null || path.equals(lastPath) || dateTaken < startListenTime || !isScreenShotPath(path)) {
                return;
            }
            // Recorded even when no listener is set, so a listener set later does not get this
            // shot replayed.
            lastPath = path;
            if (listener != null) {
                listener.onShot(path);
            }
        }
    }

    private static boolean isScreenShotPath(String path) {
        // Locale.ROOT keeps the lowercasing independent of the device language.
        String lower = path.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 分享用的截屏图片：原图下方加一条带应用名的白色底栏
     */
    public Bitmap createScreenShotBitmap(Context context, Bitmap bitmap) {
        int width = bitmap.getWidth();
        // The footer is a sixth of the width and at least 1 pixel. A 1080-wide image gets a
        // 180-pixel strip, text size 60, and the name centered at x 540 with its baseline 108
        // pixels below the original's bottom.
        int footer = Math.max(width / 6, 1);
        Bitmap result = Bitmap.createBitmap(width, bitmap.getHeight() + footer, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // White is painted first so that the strip below the original stays white.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(footer / 3f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(context.getString(R.string.app_name), width / 2f, bitmap.getHeight() + footer * 0.6f, paint);
        return result;
    }

    /**
     * Inner rather than static, so each observer can call handleMediaContentChange with the
     * collection it watches.
     */
    private class MediaContentObserver extends ContentObserver {
        private final Uri contentUri;

        MediaContentObserver(Uri contentUri) {
            super(uiHandler);
            this.contentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handleMediaContentChange(contentUri);
        }
    }
}
