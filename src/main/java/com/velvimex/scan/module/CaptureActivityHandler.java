/*
 * Drives the scan loop on the main thread: each frame is requested from the camera into
 * DecodeHandler on its own "decode" thread, whose reply comes back here as decode_succeeded or
 * decode_failed. A failure requests the next frame, while a success passes the result to the
 * activity and requests no more. The state field keeps the loop from restarting after success and
 * turns late replies into no-ops once quitSynchronously has set DONE.
 */
package com.velvimex.scan.module;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.Result;
import com.velvimex.R;
import com.velvimex.base.util.CLog;
import com.velvimex.scan.CaptureActivity;

/**
 * The scan screen's handler: starts the preview, feeds frames to the decoding thread, asks for
 * another frame when none was read and hands a result to the screen.
 */
public final class CaptureActivityHandler extends Handler {
    private static final String TAG = "CaptureActivityHandler";

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final DecodeHandler decodeHandler;
    private State state;

    public CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper(), cameraManager, this,
                new ViewfinderResultPointCallback(activity.getViewfinderView()));
        // SUCCESS first so restartPreviewAndDecode passes its check and sends the first frame
        // request.
        state = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        // Replies that were already posted when the screen was paused are dropped here.
        if (state == State.DONE) {
            return;
        }
        if (message.what == R.id.decode_succeeded) {
            state = State.SUCCESS;
            activity.handleDecode((Result) message.obj);
        } else if (message.what == R.id.decode_failed) {
            // nothing read: ask for the next frame
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
        }
    }

    /** Stops the preview and the decoding thread. */
    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        Message.obtain(decodeHandler, R.id.quit).sendToTarget();
        try {
            // Bounded wait: the quit message lets the thread end, but a decode in progress can
            // delay it; the wait gives up after half a second.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            CLog.w(TAG, e);
        }
        // Clears replies that were queued before DONE was set.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
        }
    }
}
