package com.velvimex.scan.module;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.velvimex.base.util.CLog;

import java.io.IOException;
import java.util.List;

/**
 * CameraManager. <br/>
 * Opens and closes the camera, runs the preview, hands out single preview frames, places the frame.
 */
public final class CameraManager {
    private static final String TAG = "CameraManager";
    /** Largest preview size (pixels): enough to decode, not too slow. */
    private static final int MAX_PREVIEW_PIXELS = 1280 * 720;

    private final Context context;
    private final PreviewCallback previewCallback;
    private Camera camera;
    private Point screenResolution;
    private Point previewResolution;
    /** Whether the preview is shown turned by 90 degrees (portrait). */
    private boolean rotated;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private boolean previewing;

    public CameraManager(Context context) {
        this.context = context;
        previewCallback = new PreviewCallback(this);
    }

    /**
     * Opens the camera and sets its preview surface.
     * @param holder the preview surface
     * @throws IOException no camera or it cannot be opened
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            Camera opened;
            try {
                opened = Camera.open();
            } catch (RuntimeException e) {
                throw new IOException("camera not available", e);
            }
            if (opened == null) {
                throw new IOException("no back camera");
            }
            camera = opened;
        }
        try {
            camera.setPreviewDisplay(holder);
            configure();
        } catch (IOException e) {
            closeDriver();
            throw e;
        } catch (RuntimeException e) {
            closeDriver();
            throw new IOException("camera not configured", e);
        }
    }

    private void configure() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                int pixels = size.width * size.height;
                if (pixels <= MAX_PREVIEW_PIXELS
                        && (best == null || pixels > best.width * best.height)) {
                    best = size;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            camera.setParameters(parameters);
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewResolution = new Point(size.width, size.height);
        // the camera gives landscape frames: turn them 90 degrees on a portrait screen
        rotated = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT
                && previewResolution.x > previewResolution.y;
        camera.setDisplayOrientation(rotated ? 90 : 0);
        framingRect = null;
        framingRectInPreview = null;
        CLog.d(TAG, "configure screen:" + screenResolution + " preview:" + previewResolution);
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /** Closes the camera, releasing it for other apps. */
    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /**
     * Asks for one preview frame, sent to handler as message.
     */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, message);
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    synchronized Point getPreviewResolution() {
        return previewResolution;
    }

    /**
     * The frame on screen: a centred square, 5/8 of the shorter side.
     * @return the frame, null while the camera is closed
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            if (camera == null || screenResolution == null) {
                return null;
            }
            int side = Math.min(screenResolution.x, screenResolution.y) * 5 / 8;
            int left = (screenResolution.x - side) / 2;
            int top = (screenResolution.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The frame in preview coordinates.
     */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            if (frame == null || previewResolution == null) {
                return null;
            }
            int sw = Math.max(1, screenResolution.x);
            int sh = Math.max(1, screenResolution.y);
            int pw = previewResolution.x;
            int ph = previewResolution.y;
            Rect rect;
            if (rotated) {
                // screen y runs along the frame's x
                rect = new Rect(frame.top * pw / sh, frame.left * ph / sw,
                        frame.bottom * pw / sh, frame.right * ph / sw);
            } else {
                rect = new Rect(frame.left * pw / sw, frame.top * ph / sh,
                        frame.right * pw / sw, frame.bottom * ph / sh);
            }
            if (!rect.intersect(0, 0, pw, ph) || rect.isEmpty()) {
                rect = new Rect(0, 0, pw, ph);
            }
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * Luminance of the part of the frame inside the viewfinder.
     * @param data YUV (NV21) preview data
     * @param width frame width
     * @param height frame height
     * @return the source, null while the frame is unknown
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        if (rect == null) {
            return null;
        }
        if (rect.right > width || rect.bottom > height) {
            rect = new Rect(0, 0, width, height);
        }
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }
}
