/*
 * Opens the camera when the preview surface exists and tries to decode a QR code from every
 * preview frame. The first frame that decodes releases the camera and ends the activity with the
 * text as its result. The camera field is shared between the surface callbacks and the frame
 * callback, and releaseCamera leaves it null so a second release does nothing.
 */
package com.quasavel.cub.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * QR scanner: shows the camera preview and decodes its frames; the first decoded text is
 * returned as RESULT_OK with the extra "cub_scan_result".
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera is opened only after the surface exists, because the preview needs that
        // holder.
        camera = Camera.open();
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            // When setting the display fails, the preview still starts, but nothing is shown on
            // the surface.
            e.printStackTrace();
        }
        // The callback is set before startPreview, so every frame from the first one goes to
        // onPreviewFrame.
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The frame size is read from the camera parameters, since the byte array does not carry
        // it.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            // The camera is released before finishing, so no more frames arrive and a second
            // result is not set.
            releaseCamera();
            setResult(RESULT_OK, new Intent().putExtra("cub_scan_result", text));
            finish();
        }
    }

    /** Decodes a QR code in a YUV (NV21) frame, whose first width*height bytes are luminance. */
    public static String decode(byte[] yuv, int width, int height) {
        // The crop covers the whole frame, and false keeps the image unmirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
        try {
            // The luminance is binarised and searched only for a QR code.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // A frame with no readable code gives null, and the next frame is tried.
            return null;
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopping, so no frame reaches this activity after
            // release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
