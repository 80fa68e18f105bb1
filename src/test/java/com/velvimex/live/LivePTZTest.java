/*
 * Checks pan-tilt-zoom control from live view, reading back each camera's current PTZ state and
 * preset log through LiveTestSupport.ptzState and ptzLog. The first test opens "Gate PTZ" and
 * turns PTZ mode on. It then drives the camera with gestures, auto scan, the focus popup and the
 * preset popup, each time waiting for the expected state string of "cam-gate". The second test
 * opens "Yard Box" and expects a refusal message, with PTZ mode left off.
 */
package com.velvimex.live;

import static com.velvimex.live.LiveTestSupport.field;
import static com.velvimex.live.LiveTestSupport.openLive;
import static com.velvimex.live.LiveTestSupport.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Job 5: PTZ of a PTZ camera from live view; a camera without PTZ refuses it. */
@RunWith(RobolectricTestRunner.class)
public class LivePTZTest {

    @Before
    public void setUp() throws Exception {
        LiveTestSupport.setUpPlatform();
    }

    /**
     * Builds a poll condition that is true once the camera's PTZ state string equals the expected
     * text exactly.
     */
    private static Callable<Boolean> ptzState(final String camera, final String state) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return state.equals(LiveTestSupport.ptzState(camera));
            }
        };
    }

    /**
     * Looks for a "preset set N" entry anywhere in the camera's PTZ log, so it still holds after a
     * later command, such as the recall, has changed the state.
     */
    private static Callable<Boolean> hasPreset(final String camera, final int preset) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LiveTestSupport.ptzLog(camera).contains("preset set " + preset);
            }
        };
    }

    @Test
    public void ptzMovesZoomsScansAndUsesPresets() throws Exception {
        LiveActivity live = openLive(LiveTestSupport.logInAndOpenCameras(), "Gate PTZ").get();
        TestPlatform.waitFor(playing(live, 0));

        live.findViewById(R.id.ptzBtn).performClick();
        // The click must set mPTZMark and show the portrait PTZ panel at once, so both are
        // asserted without waiting.
        assertTrue((Boolean) field(live, "mPTZMark"));
        assertEquals(View.VISIBLE, live.findViewById(R.id.ptz_control_portriat).getVisibility());

        // a drag to the left, then letting go
        live.onGesture(Gesture.GESTURE_LEFT, 5);
        // Gestures are passed straight to the activity's callbacks; a left drag at speed 5 must
        // give "cmd 3 speed 5", and GESTURE_STOP must bring the state back to "none".
        TestPlatform.waitFor(ptzState("cam-gate", "cmd 3 speed 5"));
        live.onGesture(Gesture.GESTURE_STOP, 5);
        TestPlatform.waitFor(ptzState("cam-gate", "none"));

        // a pinch outwards zooms in
        live.onZoom(Gesture.GESTURE_ZOOMIN, 2f);
        // The zoom factor 2f shows up in the expected state as speed 2.
        TestPlatform.waitFor(ptzState("cam-gate", "cmd 7 speed 2"));

        live.findViewById(R.id.live_control_portrait_auto).performClick();
        // Auto scan is expected at speed 1, and so is focus below.
        TestPlatform.waitFor(ptzState("cam-gate", "cmd 16 speed 1"));

        // focus: "+" on its dialog
        live.findViewById(R.id.live_control_portrait_focus).performClick();
        // The focus popup is read from the private ptzDialog field; its right button must produce
        // the focus state, and the focus button is then clicked once more.
        PopupWindow focus = field(live, "ptzDialog");
        assertTrue(focus.isShowing());
        focus.getContentView().findViewById(R.id.ptzdialog_right).performClick();
        TestPlatform.waitFor(ptzState("cam-gate", "cmd 10 speed 1"));
        live.findViewById(R.id.live_control_portrait_focus).performClick();

        // presets: set 5, then call it
        live.findViewById(R.id.live_control_portrait_preset_point).performClick();
        // The three digit fields "0", "0" and "5" give preset 5. The set must reach the log before
        // recall is pressed, and recall must leave the state at "preset call 5".
        PopupWindow presets = field(live, "presetDialog");
        assertTrue(presets.isShowing());
        View content = presets.getContentView();
        ((EditText) content.findViewById(R.id.passw_1)).setText("0");
        ((EditText) content.findViewById(R.id.passw_2)).setText("0");
        ((EditText) content.findViewById(R.id.passw_3)).setText("5");
        content.findViewById(R.id.presetpoint_set).performClick();
        TestPlatform.waitFor(hasPreset("cam-gate", 5));
        content.findViewById(R.id.presetpoint_recall).performClick();
        TestPlatform.waitFor(ptzState("cam-gate", "preset call 5"));
    }

    @Test
    public void cameraWithoutPtzRefusesIt() throws Exception {
        LiveActivity live = openLive(LiveTestSupport.logInAndOpenCameras(), "Yard Box").get();
        TestPlatform.waitFor(playing(live, 0));
        live.findViewById(R.id.ptzBtn).performClick();
        // The expected message is loaded from the app's string resources, so the comparison
        // follows whatever text they hold.
        final String text = live.getString(R.string.live_not_support_ptz);
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // PTZ mode must stay off for a camera that refused it.
        assertFalse((Boolean) field(live, "mPTZMark"));
    }
}
