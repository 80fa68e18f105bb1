/*
 * Covers edge paths of the single live view. These are an unknown id passed as a plain extra, the
 * stream text shown in the window's name bar, and the result and window reset on exit. Each test
 * logs in first. The first test builds its own intent with a CAMERA_ID string instead of the
 * camera_data_info bundle that open uses.
 */
package com.velvimex.live;

import static com.velvimex.live.SingleLiveTestSupport.alarmCamera;
import static com.velvimex.live.SingleLiveTestSupport.open;
import static com.velvimex.live.SingleLiveTestSupport.player;
import static com.velvimex.live.SingleLiveTestSupport.playing;
import static com.velvimex.live.SingleLiveTestSupport.toastStarts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.base.GlobalApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

/** The rules and error paths the single live view's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SingleLiveRulesTest {

    @Before
    public void setUp() throws Exception {
        SingleLiveTestSupport.setUpPlatform();
        SingleLiveTestSupport.logIn();
    }

    /** A camera id the platform does not know: its message on window 0, not a crash (160 is no window). */
    @Test
    public void unknownCameraIdGivesItsMessage() throws Exception {
        // The intent carries only the CAMERA_ID string, so the view has to look the camera up
        // itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleLiveActivity.class);
        intent.putExtra("CAMERA_ID", "cam-gone");
        SingleLiveActivity live = Robolectric.buildActivity(SingleLiveActivity.class, intent).setup().get();
        TestPlatform.waitFor(toastStarts(live.getString(R.string.live_start_failed_errorcode)));
        // The failed lookup leaves window 0 with no camera, and the activity stays open rather
        // than finishing.
        assertNull(GlobalApplication.getInstance().getWindowInfos().get(0).getCameraInfo());
        assertFalse(player(live).getPlayerState());
        assertFalse(live.isFinishing());
    }

    /** The URL message (150) names the stream of the window that plays, beside the camera's name. */
    @Test
    public void windowShowsTheStreamItPlays() throws Exception {
        final SingleLiveActivity live = open(alarmCamera("cam-dock")).get();
        TestPlatform.waitFor(playing(live));
        // The name bars are kept per window; index 0 is the one playing.
        List<TextView> names = LiveTestSupport.field(live, "mCameraNameBars");
        final TextView name = names.get(0);
        // The wait is needed because the name text is set after playback starts.
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The camera's name must be followed at once by an opening parenthesis, with the
                // stream text after it.
                return name.getText().toString().startsWith("Dock PTZ(");
            }
        });
        int type = GlobalApplication.getInstance().getWindowInfos().get(0).getStreamType();
        // Stream type 2 or 3 is accepted, whichever the view chose.
        assertTrue(type == 2 || type == 3);
    }

    /** Leaving resets the shared windows' play state; the camera view's result says live is off. */
    @Test
    public void exitReportsLiveOff() throws Exception {
        SingleLiveActivity live = open(alarmCamera("cam-wall")).get();
        TestPlatform.waitFor(playing(live));
        // Exit sets result code 26 and a LiveState extra of false before finishing.
        live.findViewById(R.id.ExitBtn).performClick();
        assertEquals(26, org.robolectric.Shadows.shadowOf(live).getResultCode());
        assertFalse(org.robolectric.Shadows.shadowOf(live).getResultIntent().getBooleanExtra("LiveState", true));
        // Window 0's stream type goes back to -1 once the view is left.
        assertEquals(-1, GlobalApplication.getInstance().getWindowInfos().get(0).getStreamType());
    }
}
