/*
 * Runs the QR scan screen: each resume creates a fresh CameraManager, asks for the camera
 * permission if needed and waits for the preview surface. Once both exist, initCamera opens the
 * camera on a worker thread, and onCameraOpened creates the CaptureActivityHandler that drives
 * preview and decoding. The flags resumed and hasSurface, set by the lifecycle and surface
 * callbacks, decide whether onResume, surfaceCreated or onRequestPermissionsResult opens the
 * camera. onPause tears down in order: the decoding handler, then the camera, the dialog and the
 * beep player. A decoded text beeps, starts ScanResultActivity with it and finishes this screen.
 */
package com.velvimex.scan;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.zxing.Result;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.util.CLog;
import com.velvimex.scan.module.CameraManager;
import com.velvimex.scan.module.CaptureActivityHandler;
import com.velvimex.scan.ui.ViewfinderView;

import java.io.IOException;

/**
 * QR scan screen: camera preview with a frame; a decoded text opens ScanResultActivity.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {
    private static final String TAG = "CaptureActivity";
    /**
     * Request code matched in onRequestPermissionsResult; results with other codes are ignored
     * there.
     */
    private static final int REQUEST_CAMERA = 1;

    private CameraManager cameraManager;
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; only then can the camera be given the
     * preview surface.
     */
    private boolean hasSurface;
    /**
     * True from onResume to onPause; it is checked after the asynchronous open and the permission
     * dialog, whose results can arrive after the screen was left.
     */
    private boolean resumed;
    /**
     * Non-null while a camera open is running; initCamera uses it as a guard so a second open
     * cannot start.
     */
    private Dialog waitDialog;
    private MediaPlayer beepPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_scan);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        hasSurface = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // A new manager on each resume, because onPause closes the previous one; onCameraOpened
        // compares against this field to spot an open that belongs to an earlier resume.
        cameraManager = new CameraManager(getApplication());
        viewfinderView.setCameraManager(cameraManager);
        handler = null;
        initBeep();
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        // Without permission the camera is not opened here; the callback is still added so
        // hasSurface gets set, and onRequestPermissionsResult opens the camera once permission is
        // granted.
        if (!hasCameraPermission()) {
            requestPermissions(new String[] {Manifest.permission.CAMERA}, REQUEST_CAMERA);
            surfaceHolder.addCallback(this);
            return;
        }
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            // the camera opens once the surface exists
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        resumed = false;
        // The handler goes first: it stops the preview and ends the decoding thread before
        // closeDriver releases the camera.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        cameraManager.closeDriver();
        dismissWaitDialog();
        if (beepPlayer != null) {
            beepPlayer.release();
            beepPlayer = null;
        }
        // With a surface the callback stays registered, so surfaceDestroyed can still clear
        // hasSurface.
        if (!hasSurface) {
            ((SurfaceView) findViewById(R.id.preview_view)).getHolder().removeCallback(this);
        }
        super.onPause();
    }

    private boolean hasCameraPermission() {
        // Below API 23 the permission is granted at install, so only newer versions check it at
        // run time.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Either flag can be false by now; if only the surface is missing, surfaceCreated
            // opens the camera later.
            if (resumed && hasSurface) {
                initCamera(((SurfaceView) findViewById(R.id.preview_view)).getHolder());
            }
        } else {
            // A denial, or an empty result array from an interrupted request, ends the screen.
            cameraFailed();
        }
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Opens the camera on a worker thread (it can be slow), showing the waiting dialog meanwhile.
     */
    private void initCamera(final SurfaceHolder surfaceHolder) {
        if (cameraManager.isOpen() || waitDialog != null) {
            return;
        }
        showWaitDialog();
        // Captured so the result can be matched to the manager that was opened, even if onResume
        // replaced the field meanwhile.
        final CameraManager manager = cameraManager;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean opened;
                try {
                    manager.openDriver(surfaceHolder);
                    opened = true;
                } catch (IOException e) {
                    CLog.e(TAG, "initCamera: " + e.getMessage());
                    opened = false;
                }
                final boolean ok = opened;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onCameraOpened(manager, ok);
                    }
                });
            }
        }, "open-camera").start();
    }

    private void onCameraOpened(CameraManager manager, boolean ok) {
        dismissWaitDialog();
        // openDriver and closeDriver are synchronized, so a close in onPause that ran before the
        // open finished did nothing; this late close releases that camera.
        if (!resumed || manager != cameraManager) {
            // the screen was left while opening: release at once
            manager.closeDriver();
            return;
        }
        if (!ok) {
            cameraFailed();
            return;
        }
        // The handler's constructor starts the preview and requests the first frame, so it is
        // created only after a successful open.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, cameraManager);
        }
        viewfinderView.drawViewfinder();
    }

    private void cameraFailed() {
        Toast.makeText(this, R.string.scan_camera_error, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void showWaitDialog() {
        waitDialog = new Dialog(this, R.style.alertView);
        waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        waitDialog.setContentView(R.layout.wait_dialog_for_scan);
        // Not cancelable: the wait ends only through dismissWaitDialog.
        waitDialog.setCancelable(false);
        waitDialog.show();
    }

    private void dismissWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    /**
     * A code was read: beep and open the result page.
     * @param rawResult the decoded code
     */
    public void handleDecode(Result rawResult) {
        CLog.d(TAG, "handleDecode:" + rawResult.getText());
        playBeep();
        Intent intent = new Intent(this, ScanResultActivity.class);
        intent.putExtra("scan_result", rawResult.getText());
        startActivity(intent);
        // Finishing right after the start means going back from the result page does not return to
        // the scanner.
        finish();
    }

    private void initBeep() {
        AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Beeps only in normal ringer mode, not silent or vibrate; the null check keeps one player
        // per resume.
        if (beepPlayer == null && audio != null
                && audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            // Lets the volume keys adjust the music stream the beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // null when no player is available: then no beep
            beepPlayer = MediaPlayer.create(this, R.raw.beep);
        }
    }

    private void playBeep() {
        if (beepPlayer != null) {
            beepPlayer.start();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against a repeated callback opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            if (resumed && hasCameraPermission()) {
                initCamera(holder);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
