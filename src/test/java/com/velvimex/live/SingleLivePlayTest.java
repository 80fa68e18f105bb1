/*
 * Checks that the single live view plays an alarm's camera and shows why it cannot when it fails.
 * Each test logs in, opens the view with camera data built from the platform, and then waits on
 * the application's window 0 and the first player for a playing or stopped state. The refresh test
 * steps the main looper itself, because the stop and the restart are both queued there.
 */
package com.velvimex.live;

import static com.velvimex.live.SingleLiveTestSupport.alarmCamera;
import static com.velvimex.live.SingleLiveTestSupport.open;
import static com.velvimex.live.SingleLiveTestSupport.player;
import static com.velvimex.live.SingleLiveTestSupport.playing;
import static com.velvimex.live.SingleLiveTestSupport.toastStarts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.base.GlobalApplication;
import com.velvimex.resourcelist.module.CameraListItemData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Job 1: the alarm's camera plays in the single live view (platform single.json). */
@RunWith(RobolectricTestRunner.class)
public class SingleLivePlayTest {

    @Before
    public void setUp() throws Exception {
        SingleLiveTestSupport.setUpPlatform();
        SingleLiveTestSupport.logIn();
    }

    @Test
    public void cameraPlays() throws Exception {
        SingleLiveActivity live = open(alarmCamera("cam-dock")).get();
        TestPlatform.waitFor(playing(live));
        // The view records the opened camera in the application's window 0.
        assertEquals("cam-dock", GlobalApplication.getInstance().getWindowInfos().get(0).getCameraInfo().id);
        // Window 0's cover is hidden once playback starts.
        List<View> covers = LiveTestSupport.field(live, "mLiveViewCoverLayouts");
        assertEquals(View.INVISIBLE, covers.get(0).getVisibility());
    }

    @Test
    public void refreshRestartsTheCamera() throws Exception {
        final SingleLiveActivity live = open(alarmCamera("cam-dock")).get();
        TestPlatform.waitFor(playing(live));
        List<ImageView> refresh = LiveTestSupport.field(live, "refreshImages");
        refresh.get(0).performClick();
        // stopped, then started again: the window plays once more. The stop is queued before the
        // new stream's first frame, so the queue is run one task at a time until the stop shows.
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        // The loop is capped at 100 tasks, so a stop that never lands fails the assertion below
        // instead of hanging the test.
        for (int i = 0; i < 100 && GlobalApplication.getInstance().getWindowInfos().get(0).isPlayed(); i++) {
            main.runOneTask();
        }
        assertFalse(GlobalApplication.getInstance().getWindowInfos().get(0).isPlayed());
        // After the stop, the same window must reach playing again, which shows the restart
        // happened.
        TestPlatform.waitFor(playing(live));
        assertTrue(player(live).getPlayerState());
    }

    @Test
    public void offlineCameraGivesItsMessage() throws Exception {
        SingleLiveActivity live = open(alarmCamera("cam-off")).get();
        // startsWith is used because the toast may carry more text after the start-failed message.
        TestPlatform.waitFor(toastStarts(live.getString(R.string.live_start_failed)));
        assertFalse(player(live).getPlayerState());
    }

    @Test
    public void removedCameraGivesItsMessage() throws Exception {
        // the alarm's camera is no longer on the platform: its lookup fails with 160
        CameraListItemData gone = alarmCamera("cam-dock");
        // Only the id changes, so the rest is valid cam-dock data and the failure comes from the
        // id lookup alone.
        gone.id = "cam-gone";
        SingleLiveActivity live = open(gone).get();
        // The error-code form of the message is expected here, unlike the offline case.
        TestPlatform.waitFor(toastStarts(live.getString(R.string.live_start_failed_errorcode)));
        assertFalse(player(live).getPlayerState());
    }
}
