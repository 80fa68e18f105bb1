/*
 * Passes one preview frame per request to the handler set by CameraManager.requestPreviewFrame, as
 * a message whose arguments are the preview width and height and whose payload is the frame bytes.
 */
package com.velvimex.scan.module;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;

import com.velvimex.base.util.CLog;

/**
 * One-shot preview callback: hands the frame to the decoding thread.
 */
final class PreviewCallback implements Camera.PreviewCallback {
    private static final String TAG = "PreviewCallback";
    private final CameraManager cameraManager;
    private Handler previewHandler;
    private int previewMessage;

    PreviewCallback(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    synchronized void setHandler(Handler previewHandler, int previewMessage) {
        this.previewHandler = previewHandler;
        this.previewMessage = previewMessage;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Handler handler;
        int message;
        // The handler is read and cleared under the lock, so each request delivers at most one
        // frame; once stopPreview has set it to null, a late frame is only logged.
        synchronized (this) {
            handler = previewHandler;
            message = previewMessage;
            previewHandler = null;
        }
        Point resolution = cameraManager.getPreviewResolution();
        if (handler != null && resolution != null && data != null) {
            handler.obtainMessage(message, resolution.x, resolution.y, data).sendToTarget();
        } else {
            CLog.d(TAG, "onPreviewFrame: frame not requested");
        }
    }
}
