/*
 * Checks that leaving the single-camera screen, by its exit button or the back key, finishes the
 * activity and stops its stream, and for the exit button also closes a running recording. Each
 * test keeps the screen's player control before leaving, so the control's fields and player state
 * can still be read after the activity is destroyed. finish() alone does not run lifecycle
 * callbacks under Robolectric, so the controller drives pause, stop and destroy.
 */
package com.velvimex.live;

import static com.velvimex.live.SingleLiveTestSupport.alarmCamera;
import static com.velvimex.live.SingleLiveTestSupport.open;
import static com.velvimex.live.SingleLiveTestSupport.player;
import static com.velvimex.live.SingleLiveTestSupport.playing;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.KeyEvent;

import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.base.GlobalApplication;
import com.velvimex.live.control.SingleLiveControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

/** Job 6: leaving the screen stops what plays and records. */
@RunWith(RobolectricTestRunner.class)
public class SingleLiveLeaveTest {

    @Before
    public void setUp() throws Exception {
        SingleLiveTestSupport.setUpPlatform();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SingleLiveTestSupport.logIn();
    }

    @Test
    public void exitStopsRecordingAndPlaying() throws Exception {
        ActivityController<SingleLiveActivity> controller = open(alarmCamera("cam-dock"));
        SingleLiveActivity live = controller.get();
        TestPlatform.waitFor(playing(live));
        // Recording is started first so the test shows that exiting closes it; the mark must
        // already be true.
        live.findViewById(R.id.recordBtn).performClick();
        assertTrue((Boolean) ((List<?>) LiveTestSupport.field(live, "mRecordMarks")).get(0));
        final SingleLiveControl control = player(live);

        live.findViewById(R.id.ExitBtn).performClick();
        assertTrue(live.isFinishing());
        // After the lifecycle has run, the control's private record mark is read at once, while
        // the player stop is awaited.
        controller.pause().stop().destroy();
        // the recording was closed and the stream stopped
        assertFalse((Boolean) LiveTestSupport.field(control, "mRecordMark"));
        TestPlatform.waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !control.getPlayerState();
            }
        });
        // Window 0's played flag in the application's list must also be cleared, not just the
        // player stopped.
        assertFalse(GlobalApplication.getInstance().getWindowInfos().get(0).isPlayed());
    }

    @Test
    public void backKeyLeavesAndStopsTheStream() throws Exception {
        ActivityController<SingleLiveActivity> controller = open(alarmCamera("cam-dock"));
        SingleLiveActivity live = controller.get();
        TestPlatform.waitFor(playing(live));
        final SingleLiveControl control = player(live);
        // The key is handed to onKeyDown directly; it must finish the screen, and the player must
        // stop once the lifecycle has run.
        live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(live.isFinishing());
        controller.pause().stop().destroy();
        TestPlatform.waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !control.getPlayerState();
            }
        });
    }
}
