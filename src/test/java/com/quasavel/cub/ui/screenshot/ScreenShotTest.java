/*
 * Checks that a new screenshot in the media store pops up a preview dialog, and that its share
 * button leads through a two-item board to WeChat send requests. takeScreenshot plays the system's
 * part: it inserts a media row, writes a PNG to the path the store gives back and then notifies
 * observers. The test reads the dialog's window layout, lets the dialog time out, shows it again
 * and taps share twice. By reflection, the WeChat API inside the CCBWXPayAPI singleton is swapped
 * for a recording proxy and put back in a finally block.
 */
package com.quasavel.cub.ui.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ccb.ccbnetpay.platform.CCBWXPayAPI;
import com.quasavel.cub.CubTestBase;
import com.quasavel.cub.R;
import com.quasavel.cub.ui.message.ui.MessageDetailsActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Native graphics makes Bitmap.compress write real PNG bytes, and the fixed screen qualifiers keep
 * the width and position checks below repeatable.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ScreenShotTest extends CubTestBase {

    /** The system saves a screenshot of the screen and announces it in the media store. */
    private static void takeScreenshot(String name) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
        row.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, "Pictures/Screenshots/");
        row.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        row.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        File shot;
        // The DATA column gives the file path the media store assigned to the new row, and the PNG
        // is written there before anyone is notified.
        try (Cursor c = app.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            shot = new File(c.getString(0));
        }
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(108, 234, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The change notification is what reaches the app's media observer; idling the main looper
        // runs its callbacks so the dialog exists when this method returns.
        app.getContentResolver().notifyChange(uri, null);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newScreenshotShowsPreviewThatSharesToWeChat() throws Exception {
        List<SendMessageToWX.Req> sent = new ArrayList<>();
        Field api = CCBWXPayAPI.class.getDeclaredField("wxApi");
        api.setAccessible(true);
        Object real = api.get(CCBWXPayAPI.getInstance());
        // The proxy records each sendReq argument and answers true, and every other method name
        // gets false. sent is only checked after the finally block has restored the real API.
        api.set(CCBWXPayAPI.getInstance(), Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("sendReq") && sent.add((SendMessageToWX.Req) args[0])));
        try {
            MessageDetailsActivity screen = Robolectric.buildActivity(MessageDetailsActivity.class).setup().get();
            takeScreenshot("Screenshot_20250101-120000.png");
            ScreenShortDialog preview = (ScreenShortDialog) ShadowDialog.getLatestDialog();
            assertTrue(preview.isShowing());
            assertNotNull(((ImageView) preview.findViewById(R.id.iv_share)).getDrawable());
            assertEquals(Gravity.RIGHT, preview.getWindow().getAttributes().gravity);
            // The width is 30% of the display width, truncated to int: a display 360 pixels wide
            // would give 108.
            assertEquals((int) (screen.getResources().getDisplayMetrics().widthPixels * 0.3f), preview.getWindow().getAttributes().width);
            // Advancing the clock 5 seconds lets the preview dismiss itself.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertFalse(preview.isShowing());

            // Shown again: the whole image and the share button lie inside the window, and a tap there opens the share board.
            takeScreenshot("Screenshot_20250101-120100.png");
            View window = preview.getWindow().getDecorView(), image = preview.findViewById(R.id.iv_share), share = preview.findViewById(R.id.ll_share);
            int[] imageAt = new int[2], shareAt = new int[2];
            image.getLocationInWindow(imageAt);
            share.getLocationInWindow(shareAt);
            // The image's right edge and the share row's bottom edge must fall inside the decor
            // view, and both views must have a height, so neither is clipped away.
            assertTrue(imageAt[0] + image.getWidth() <= window.getWidth() && image.getHeight() > 0);
            assertTrue(share.getHeight() > 0 && shareAt[1] + share.getHeight() <= window.getHeight());
            // Round 0 taps the share row with a real down/up pair at its centre, and round 1 uses
            // performClick. Each round picks the board item with the round's index, so the first
            // send goes to a chat session and the second to the timeline.
            for (int item = 0; item < 2; item++) {
                if (item == 0) {
                    for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, shareAt[0] + share.getWidth() / 2f, shareAt[1] + share.getHeight() / 2f, 0));
                    }
                    // Idling runs the click that the view posts on ACTION_UP, so the board exists
                    // before it is read.
                    ShadowLooper.idleMainLooper();
                } else {
                    share.performClick();
                }
                AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
                ListView buttons = board.getListView();
                assertEquals("微信好友", buttons.getAdapter().getItem(0));
                assertEquals("朋友圈", buttons.getAdapter().getItem(1));
                shadowOf(board).clickOnItem(item);
            }
        } finally {
            // Restoring the field keeps the recording proxy out of later tests that use the same
            // singleton.
            api.set(CCBWXPayAPI.getInstance(), real);
        }
        assertEquals(2, sent.size());
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.get(0).scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.get(1).scene);
        assertTrue(((WXImageObject) sent.get(1).message.mediaObject).imageData.length > 0);
    }
}
