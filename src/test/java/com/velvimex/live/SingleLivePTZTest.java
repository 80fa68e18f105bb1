/*
 * Drives the single live view's PTZ features and checks which commands reach the camera by polling
 * the PTZ state or log recorded for cam-dock. Each test logs in, opens the view with camera data
 * built from the platform, and waits until it plays before touching any control. ptzState and
 * hasPreset wrap those reads as conditions for TestPlatform.waitFor. lens opens a lens dialog and
 * presses one of its two buttons. The last test presses the PTZ button on cam-wall, which only
 * shows a refusal toast and leaves PTZ mode off.
 */
package com.velvimex.live;

import static com.velvimex.live.SingleLiveTestSupport.alarmCamera;
import static com.velvimex.live.SingleLiveTestSupport.open;
import static com.velvimex.live.SingleLiveTestSupport.playing;
import static com.velvimex.live.SingleLiveTestSupport.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.live.module.Gesture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** Job 4: PTZ, presets, focus/zoom/iris and 3D zoom on a PTZ camera; a fixed camera refuses them. */
@RunWith(RobolectricTestRunner.class)
public class SingleLivePTZTest {

    /**
     * Platform data and streams are set before logging in, because logIn and later alarmCamera
     * both query the platform.
     */
    @Before
    public void setUp() throws Exception {
        SingleLiveTestSupport.setUpPlatform();
        SingleLiveTestSupport.logIn();
    }

    /**
     * Holds only when the recorded state equals the text exactly, for example "none" after a stop;
     * a partial match does not count.
     */
    private static Callable<Boolean> ptzState(final String state) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return state.equals(LiveTestSupport.ptzState("cam-dock"));
            }
        };
    }

    /**
     * Holds once cam-dock's PTZ log contains "preset set N", so later commands in the log do not
     * undo it.
     */
    private static Callable<Boolean> hasPreset(final int preset) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LiveTestSupport.ptzLog("cam-dock").contains("preset set " + preset);
            }
        };
    }

    /** "+" or "-" on the lens dialog that the button opens, then the button again to close it. */
    private static void lens(SingleLiveActivity live, int button, boolean plus) {
        // The button should open the ptzDialog popup; the assertion fails the test if it did not
        // show.
        live.findViewById(button).performClick();
        PopupWindow dialog = LiveTestSupport.field(live, "ptzDialog");
        assertTrue(dialog.isShowing());
        // The right button stands for plus and the left for minus.
        dialog.getContentView().findViewById(plus ? R.id.ptzdialog_right : R.id.ptzdialog_left).performClick();
    }

    @Test
    public void ptzMovesZoomsFocusesAndUsesPresets() throws Exception {
        SingleLiveActivity live = open(alarmCamera("cam-dock")).get();
        TestPlatform.waitFor(playing(live));

        // Entering PTZ mode sets mPTZMark and shows the portrait PTZ panel.
        live.findViewById(R.id.ptzBtn).performClick();
        assertTrue((Boolean) LiveTestSupport.field(live, "mPTZMark"));
        assertEquals(View.VISIBLE, live.findViewById(R.id.ptz_control_portriat).getVisibility());

        // a drag up-right (its speed clamped to 7), then letting go
        live.onGesture(Gesture.GESTURE_UPRIGHT, 9);
        TestPlatform.waitFor(ptzState("cmd 12 speed 7"));
        // The stop gesture's value of 5 does not matter to the check, which expects the state to
        // go back to none.
        live.onGesture(Gesture.GESTURE_STOP, 5);
        TestPlatform.waitFor(ptzState("none"));

        // A pinch zoom in of 2f reaches the camera as speed 2.
        live.onZoom(Gesture.GESTURE_ZOOMIN, 2f);
        TestPlatform.waitFor(ptzState("cmd 7 speed 2"));

        // The auto button toggles: the first press starts a command at speed 1, and the second
        // clears the state to none.
        live.findViewById(R.id.live_control_portrait_auto).performClick();
        TestPlatform.waitFor(ptzState("cmd 16 speed 1"));
        live.findViewById(R.id.live_control_portrait_auto).performClick();
        TestPlatform.waitFor(ptzState("none"));

        // Each lens button opens the same dialog; the three presses expect three different command
        // codes, all at speed 1.
        lens(live, R.id.live_control_portrait_focus, true);
        TestPlatform.waitFor(ptzState("cmd 10 speed 1"));
        lens(live, R.id.live_control_portrait_focal, false);
        TestPlatform.waitFor(ptzState("cmd 8 speed 1"));
        lens(live, R.id.live_control_portrait_aperture, true);
        TestPlatform.waitFor(ptzState("cmd 5 speed 1"));

        // The preset number is typed as three single digits, 0, 0 and 7, and is expected back as
        // 7.
        live.findViewById(R.id.live_control_portrait_preset_point).performClick();
        PopupWindow presets = LiveTestSupport.field(live, "presetDialog");
        assertTrue(presets.isShowing());
        View content = presets.getContentView();
        ((EditText) content.findViewById(R.id.passw_1)).setText("0");
        ((EditText) content.findViewById(R.id.passw_2)).setText("0");
        ((EditText) content.findViewById(R.id.passw_3)).setText("7");
        // The set is awaited in the log before recall is pressed, so recall acts on a stored
        // preset.
        content.findViewById(R.id.presetpoint_set).performClick();
        TestPlatform.waitFor(hasPreset(7));
        content.findViewById(R.id.presetpoint_recall).performClick();
        TestPlatform.waitFor(ptzState("preset call 7"));
    }

    @Test
    public void threeDZoomSendsTheDrawnBox() throws Exception {
        SingleLiveActivity live = open(alarmCamera("cam-dock")).get();
        TestPlatform.waitFor(playing(live));
        live.findViewById(R.id.ptzBtn).performClick();
        // 3D zoom mode sets m3DZoom and shows the overlay layer.
        live.findViewById(R.id.live_control_portrait_zoom3D).performClick();
        assertTrue((Boolean) LiveTestSupport.field(live, "m3DZoom"));
        assertEquals(View.VISIBLE, live.findViewById(R.id.view_3D_lay).getVisibility());
        // the box the user drew, as the overlay reports it
        live.onZoom3D(0, 10, 20, 100, 120);
        // The four box values reach the camera in the same order, comma-separated; the first
        // argument, 0, does not appear in the expected state.
        TestPlatform.waitFor(ptzState("3d 10,20,100,120"));
    }

    @Test
    public void ptzWorksInFullScreenWithoutThePortraitPanel() throws Exception {
        ActivityController<SingleLiveActivity> controller = open(alarmCamera("cam-dock"));
        SingleLiveActivity live = controller.get();
        TestPlatform.waitFor(playing(live));
        // Both the qualifiers and the configuration switch to landscape, so the view goes full
        // screen and the full-screen PTZ button is used instead of the portrait panel.
        RuntimeEnvironment.setQualifiers("+land");
        Configuration land = new Configuration(live.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        live.findViewById(R.id.fullscreenPTZBtn).performClick();
        assertTrue((Boolean) LiveTestSupport.field(live, "mPTZMark"));
        // In full screen, a left gesture at speed 4 still reaches the camera.
        live.onGesture(Gesture.GESTURE_LEFT, 4);
        TestPlatform.waitFor(ptzState("cmd 3 speed 4"));
    }

    @Test
    public void fixedCameraRefusesPtz() throws Exception {
        SingleLiveActivity live = open(alarmCamera("cam-wall")).get();
        TestPlatform.waitFor(playing(live));
        // For cam-wall the button shows only the refusal toast, and mPTZMark stays false.
        live.findViewById(R.id.ptzBtn).performClick();
        TestPlatform.waitFor(toastIs(live.getString(R.string.live_not_support_ptz)));
        assertFalse((Boolean) LiveTestSupport.field(live, "mPTZMark"));
    }
}
