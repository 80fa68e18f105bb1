/*
 * Decodes one preview frame per decode message on the decoding thread and answers the result
 * handler with exactly one message, success with the Result or failure, which keeps the request
 * loop of CaptureActivityHandler going. CameraManager cuts the frame to the viewfinder area, and a
 * reader limited to QR codes decodes it. A quit message stops this thread's looper.
 */
package com.velvimex.scan.module;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.velvimex.R;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Handler on the decoding thread: decodes one frame and reports to the screen's handler.
 */
final class DecodeHandler extends Handler {
    private final CameraManager cameraManager;
    private final Handler resultHandler;
    private final MultiFormatReader reader;

    DecodeHandler(Looper looper, CameraManager cameraManager, Handler resultHandler,
            ResultPointCallback pointCallback) {
        super(looper);
        this.cameraManager = cameraManager;
        this.resultHandler = resultHandler;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // Lets the reader report points found during decoding to the callback passed in by the
        // screen's handler.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, pointCallback);
        reader = new MultiFormatReader();
        reader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.quit) {
            // Ends the loop so decodeThread terminates and the join in quitSynchronously returns.
            Looper.myLooper().quit();
        }
    }

    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        // NV21 stores width*height luminance bytes first; a 1280x720 frame needs at least 921600
        // bytes, and a shorter buffer counts as a failure.
        if (data.length >= width * height) {
            LuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
            // Null while the camera is closed, so the frame is reported as failed.
            if (source != null) {
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                try {
                    rawResult = reader.decodeWithState(bitmap);
                } catch (ReaderException re) {
                    // no code in this frame
                } finally {
                    // Clears the reader's state so nothing from this frame carries into the next.
                    reader.reset();
                }
            }
        }
        if (rawResult != null) {
            Message.obtain(resultHandler, R.id.decode_succeeded, rawResult).sendToTarget();
        } else {
            Message.obtain(resultHandler, R.id.decode_failed).sendToTarget();
        }
    }
}
