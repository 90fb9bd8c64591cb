/*
 * Checks the capture activity's scan path: a blank preview frame must leave it running, and a
 * frame whose brightness plane carries a drawn QR code must finish it with RESULT_OK and the
 * code's text under the "cub_scan_result" extra.
 */
package com.quasavel.cub.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quasavel.cub.CubTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CaptureActivityTest extends CubTestBase {

    @Test
    public void returnsTheTextOfTheFirstFrameHoldingAQrCode() throws Exception {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(240, 240);
        camera.setParameters(parameters);
        // Sized as a YUV 4:2:0 preview frame: 240 × 240 = 57,600 brightness bytes plus 28,800
        // colour bytes, 86,400 in all; 0xFF makes the brightness plane pure white.
        byte[] frame = new byte[240 * 240 * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xFF);

        activity.onPreviewFrame(frame, camera);
        assertFalse(activity.isFinishing());

        BitMatrix code = new QRCodeWriter().encode("https://example.org/pay?id=9", BarcodeFormat.QR_CODE, 240, 240);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Only the brightness plane is written, so each dark module becomes a black 0 at
                // index y × 240 + x.
                if (code.get(x, y)) frame[y * 240 + x] = 0;
            }
        }
        activity.onPreviewFrame(frame, camera);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("https://example.org/pay?id=9", shadowOf(activity).getResultIntent().getStringExtra("cub_scan_result"));
    }
}
