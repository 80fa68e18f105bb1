/*
 * Drives the QR scan screen under Robolectric with DeviceCamera registered as the camera shadow.
 * openScan builds CaptureActivity, answers its camera permission request, fires the preview
 * surface's created callbacks and waits until a camera is open with a one-shot preview callback
 * pending. Tests then build NV21 frames holding a QR code with ZXing, push them through
 * DeviceCamera.deliver and follow the started ScanResultActivity with TestPlatform.next. The
 * static fields opened and broken are shared between the shadow and the tests and are reset before
 * each test. The last tests call ScanResultCtrl.parseUrl directly and cover a refused permission,
 * a camera that fails to open and a tiny screen.
 */
package com.velvimex.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.scan.control.ScanResultCtrl;
import com.velvimex.scan.ui.ViewfinderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

/** The QR scan jobs: More tab -> scan, as a new user meets them; the device camera is Robolectric's. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanJobsTest.DeviceCamera.class)
public class ScanJobsTest {

    /**
     * The device camera: Robolectric's shadow camera that also remembers the camera it opened and
     * hands a frame to a one-shot callback only once, as a device does.
     */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Last camera returned by open(). It is static because the shadowed open() is static, and
         * it stays null until the screen opens a camera; camera() and frame() read it.
         */
        static Camera opened;
        /**
         * When true, open() throws instead of opening, so the failing-camera path can be tested.
         */
        static boolean broken;
        /**
         * Callback waiting for the next frame; deliver clears it, so each registration gets at
         * most one frame.
         */
        private Camera.PreviewCallback oneShot;

        /**
         * Replaces Camera.open(): it records the camera that ShadowCamera.open() returns so tests
         * can reach it after the screen opens it.
         */
        @Implementation
        protected static Camera open() {
            if (broken) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            opened = ShadowCamera.open();
            return opened;
        }

        @Implementation
        @Override
        protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
            // The callback is recorded before delegating, so ShadowCamera keeps its own
            // bookkeeping as well.
            oneShot = callback;
            super.setOneShotPreviewCallback(callback);
        }

        /**
         * True from a registration until its frame is delivered; tests poll it to know the decoder
         * is waiting for a frame.
         */
        boolean wantsFrame() {
            return oneShot != null;
        }

        void deliver(byte[] frame) {
            // Must only be called while wantsFrame() is true, otherwise callback is null. The
            // field is cleared before the call, so a callback that registers again inside
            // onPreviewFrame is kept for the next frame.
            Camera.PreviewCallback callback = oneShot;
            oneShot = null;
            callback.onPreviewFrame(frame, opened);
        }
    }

    /**
     * Kept so a test can drive the screen through pause, stop and destroy.
     */
    private ActivityController<CaptureActivity> controller;

    @Before
    public void setUp() {
        // The statics outlive each test; without this reset, a camera from an earlier test would
        // satisfy openScan's wait at once.
        DeviceCamera.opened = null;
        DeviceCamera.broken = false;
    }

    private static DeviceCamera camera() {
        return (DeviceCamera) Shadows.shadowOf(DeviceCamera.opened);
    }

    /** The More tab's scan row starts the scan screen; the user allows the camera; the preview appears. */
    private CaptureActivity openScan() throws Exception {
        // the intent the More tab's scan row sends
        controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        final CaptureActivity scan = controller.get();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(scan).getLastRequestedPermission();
        // The screen must ask for the camera permission as soon as it is set up.
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // the system's permission dialog
        Shadows.shadowOf(scan).getNextStartedActivity();
        Shadows.shadowOf(scan.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Granting alone notifies no one; the result callback is what tells the screen it may use
        // the camera.
        scan.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The fake holder never creates a surface by itself, so the surface appearing has to be
        // simulated before the camera is used.
        createSurface(scan);
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions are needed: deliver() works only once a camera is open and a
                // one-shot callback is pending.
                return DeviceCamera.opened != null && camera().wantsFrame();
            }
        });
        return scan;
    }

    private static void createSurface(CaptureActivity scan) {
        SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadows.shadowOf(preview))
                .getFakeSurfaceHolder();
        // Iterates over a copy, so callbacks that add or remove themselves during surfaceCreated
        // do not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /** A preview frame (NV21) of the camera's size: white, with a QR code of the text in the middle. */
    private static byte[] frame(String text) throws Exception {
        Camera.Size size = DeviceCamera.opened.getParameters().getPreviewSize();
        // NV21 holds width*height luma bytes followed by half as many interleaved chroma bytes; a
        // 640x480 preview would need 307200 + 153600 = 460800 bytes.
        byte[] data = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(data, 0, size.width * size.height, (byte) 235);
        java.util.Arrays.fill(data, size.width * size.height, data.length, (byte) 128);
        if (text != null) {
            // Half the shorter side leaves a margin around the code; centering uses the matrix's
            // own size from getWidth/getHeight.
            int side = Math.min(size.width, size.height) / 2;
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            // For example, a width of 640 with a matrix 240 wide gives left = 200.
            int left = (size.width - code.getWidth()) / 2;
            int top = (size.height - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        // Only the luma plane is written, so the chroma stays as filled and the
                        // code appears as dark modules on a light ground.
                        data[(top + y) * size.width + left + x] = (byte) 16;
                    }
                }
            }
        }
        return data;
    }

    private static ScanResultActivity scanned(CaptureActivity scan, String text) throws Exception {
        // The decoder reads the frame and starts the result screen, which TestPlatform.next
        // returns.
        camera().deliver(frame(text));
        return TestPlatform.next(scan, ScanResultActivity.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanScreenOpensWithPreviewAndFrame() throws Exception {
        CaptureActivity scan = openScan();
        assertTrue(camera().isPreviewing());
        assertNotNull(camera().getPreviewDisplay());
        // the frame: a clear square in the middle of a darkened screen
        ViewfinderView viewfinder = (ViewfinderView) scan.findViewById(R.id.viewfinder_view);
        assertEquals(View.VISIBLE, viewfinder.getVisibility());
        int w = scan.getResources().getDisplayMetrics().widthPixels;
        int h = scan.getResources().getDisplayMetrics().heightPixels;
        Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        viewfinder.draw(new Canvas(shot));
        // A corner pixel lies in the darkened mask, while a point 10 px below the centre lies
        // inside the clear square and has alpha 0.
        assertEquals(0x9a, Color.alpha(shot.getPixel(2, 2)));
        assertEquals(0, Color.alpha(shot.getPixel(w / 2, h / 2 + 10)));
    }

    @Test
    public void webAddressCodeOpensResultPageLoadingIt() throws Exception {
        CaptureActivity scan = openScan();
        ScanResultActivity result = scanned(scan, "http://scan.example/welcome?id=7");
        assertEquals("http://scan.example/welcome?id=7",
                result.getIntent().getStringExtra("scan_result"));
        WebView web = (WebView) result.findViewById(R.id.web_wv);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("http://scan.example/welcome?id=7", Shadows.shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, result.findViewById(R.id.scan_result_error).getVisibility());
        // The capture screen closes once it has handed its result on.
        assertTrue(scan.isFinishing());
    }

    @Test
    public void otherTextShowsErrorWithThatText() throws Exception {
        CaptureActivity scan = openScan();
        ScanResultActivity result = scanned(scan, "Room 12, shelf B");
        assertEquals(View.VISIBLE, result.findViewById(R.id.scan_result_error).getVisibility());
        TextView content = (TextView) result.findViewById(R.id.scan_result_content);
        assertEquals(View.VISIBLE, content.getVisibility());
        // The scanned text is shown wrapped in double quotes.
        assertEquals("\"Room 12, shelf B\"", content.getText().toString());
        assertEquals(View.GONE, result.findViewById(R.id.web_wv).getVisibility());
        // A null last URL shows the web view never loaded anything for plain text.
        assertNull(Shadows.shadowOf((WebView) result.findViewById(R.id.web_wv)).getLastLoadedUrl());
    }

    @Test
    public void frameWithoutCodeKeepsScanning() throws Exception {
        final CaptureActivity scan = openScan();
        // A frame with no code in it; the decoder must register for another frame rather than
        // start a screen.
        camera().deliver(frame(null));
        // the decoder asks the camera for the next frame and nothing opens
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return camera().wantsFrame();
            }
        });
        assertNull(Shadows.shadowOf(scan).getNextStartedActivity());
        assertFalse(scan.isFinishing());
        assertTrue(camera().isPreviewing());
        // the next frame holds a code: it is read
        ScanResultActivity result = scanned(scan, "https://scan.example/");
        assertEquals("https://scan.example/", Shadows.shadowOf(
                (WebView) result.findViewById(R.id.web_wv)).getLastLoadedUrl());
    }

    @Test
    public void backLeavesScanScreenAndReleasesCamera() throws Exception {
        CaptureActivity scan = openScan();
        Camera device = DeviceCamera.opened;
        scan.onBackPressed();
        assertTrue(scan.isFinishing());
        // Release is checked only after the full teardown, so it does not depend on which
        // lifecycle step frees the camera.
        controller.pause().stop().destroy();
        assertTrue(Shadows.shadowOf(device).isReleased());
        assertFalse(Shadows.shadowOf(device).isPreviewing());
        assertNull(Shadows.shadowOf(scan).getNextStartedActivity());
    }

    // ---- the rules and error paths the jobs rest on ----

    @Test
    public void firstAddressInTextIsTakenUpToLineEnd() {
        ScanResultCtrl ctrl = new ScanResultCtrl();
        // The first http or https address is taken and ends at the line break; other schemes,
        // empty text and null all give an empty string.
        assertEquals("https://a.example/x", ctrl.parseUrl("shop\r\nhttps://a.example/x\r\nhttps://b.example"));
        assertEquals("http://b.example/y", ctrl.parseUrl("see http://b.example/y"));
        assertEquals("", ctrl.parseUrl("ftp://c.example"));
        assertEquals("", ctrl.parseUrl(""));
        assertEquals("", ctrl.parseUrl(null));
    }

    @Test
    @Config(qualifiers = "w12dp-h12dp-mdpi")
    public void tinyScreenDrawsItsFrameWithoutDividingByZero() throws Exception {
        CaptureActivity scan = openScan();
        ViewfinderView viewfinder = (ViewfinderView) scan.findViewById(R.id.viewfinder_view);
        Bitmap shot = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
        viewfinder.draw(new Canvas(shot));
        viewfinder.draw(new Canvas(shot));
    }

    @Test
    public void refusedCameraPermissionLeavesWithMessage() throws Exception {
        controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        CaptureActivity scan = controller.get();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(scan).getLastRequestedPermission();
        // Refused without creating a surface; opened staying null shows the camera was never
        // touched.
        scan.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(scan.getString(R.string.scan_camera_error), ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
        assertNull(DeviceCamera.opened);
    }

    @Test
    public void cameraThatCannotOpenLeavesWithMessage() throws Exception {
        // The permission is granted on the application without answering the request, then the
        // surface appears; the screen must try the camera, fail, show its error toast and finish.
        DeviceCamera.broken = true;
        controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        final CaptureActivity scan = controller.get();
        Shadows.shadowOf(scan.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        createSurface(scan);
        // Finishing may happen after the failed open returns, so the test polls rather than
        // checking at once.
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return scan.isFinishing();
            }
        });
        assertEquals(scan.getString(R.string.scan_camera_error), ShadowToast.getTextOfLatestToast());
    }
}
