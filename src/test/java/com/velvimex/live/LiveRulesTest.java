/*
 * Checks rules the live screens depend on, mostly below the activity: the codes TalkControl posts
 * to its Handler, the error codes VMSNetSDK leaves after refused PTZ commands, how smart guide
 * marks persist, the no-stream message, and touch handling in the four-window grid. Messages
 * posted to the main looper run only when the test drains it with the shadow looper's idle or
 * idleFor. idleFor also advances the looper clock, so timed gestures such as the long press and
 * the double-tap window play out the same way on every run.
 */
package com.velvimex.live;

import static com.velvimex.live.LiveTestSupport.field;
import static com.velvimex.live.LiveTestSupport.openLive;
import static com.velvimex.live.LiveTestSupport.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.base.GlobalApplication;
import com.velvimex.live.control.TalkControl;
import com.velvimex.live.module.TalkCallInfo;
import com.velvimex.live.ui.SingleLiveView;
import com.velvimex.live.ui.new_LiveView;
import com.velvimex.smartGuide.control.SmartGuideControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The rules and error paths the live view's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {

    @Before
    public void setUp() throws Exception {
        LiveTestSupport.setUpPlatform();
    }

    /** Records the messages TalkControl posts (what, arg1). */
    private static final class Recorder extends Handler {
        /**
         * Each entry is a {what, arg1} pair in the order the handler received it; tests index into
         * the list to check that order.
         */
        final List<int[]> got = new ArrayList<int[]>();

        Recorder() {
            // Bound to the main looper, so messages are handled only when the test idles it, which
            // makes the count after each idle exact.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            got.add(new int[] {msg.what, msg.arg1});
        }
    }

    @Test
    public void talkControlTurnsTheLibrarysCodesIntoTheScreensMessages() throws Exception {
        Recorder recorder = new Recorder();
        // Sequence: stopping with nothing running returns true and posts nothing; a start with
        // servPort 0 fails and posts 1002 with arg1 2; reStartTalk on port 8655 posts 1001 with
        // arg1 1; stopping then posts 1003 with arg1 1.
        TalkControl talk = new TalkControl(recorder);
        // nothing runs: stopping posts nothing
        assertTrue(talk.stopTalk());
        // no talk server: the library reports its connect error (its code 1001), the screen gets
        // "start failed" (1002) for window 2, not "started"
        TalkCallInfo noPort = new TalkCallInfo();
        noPort.servIP = "127.0.0.1";
        noPort.servPort = 0;
        noPort.toUserID = "dev-live";
        assertFalse(talk.startTalk(noPort, 2));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Exactly one message after the failed start shows that stopTalk posted nothing and that
        // the failure was not preceded by a 1001.
        assertEquals(1, recorder.got.size());
        assertEquals(1002, recorder.got.get(0)[0]);
        assertEquals(2, recorder.got.get(0)[1]);

        TalkCallInfo ok = new TalkCallInfo();
        ok.servIP = "127.0.0.1";
        ok.servPort = 8655;
        ok.toUserID = "dev-live";
        assertTrue(talk.reStartTalk(ok, 1));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1001, recorder.got.get(1)[0]);
        assertEquals(1, recorder.got.get(1)[1]);
        assertTrue(talk.stopTalk());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1003, recorder.got.get(2)[0]);
        assertEquals(1, recorder.got.get(2)[1]);
        // A null call info makes startTalk return false; the looper is not idled afterwards, so
        // any message it might post is not checked.
        assertTrue(talk.startTalk(null, 3) == false);
    }

    @Test
    public void ptzIsRefusedWithTheCodesCallersKnow() throws Exception {
        LiveTestSupport.logInAndOpenCameras();
        VMSNetSDK sdk = VMSNetSDK.getInstance();
        // The session id exists only after login, which is why logInAndOpenCameras runs first even
        // though no screen is used.
        String session = GlobalApplication.getInstance().getServiceInfo().getSessionID();
        // a camera without PTZ
        assertFalse(sdk.sendStartPTZCmd("127.0.0.1", 8645, session, "cam-yard", 1, 3, 600, "0"));
        assertEquals(129, sdk.getLastErrorCode());
        // not the camera's device address
        assertFalse(sdk.sendStartPTZCmd("127.0.0.1", 9999, session, "cam-gate", 1, 3, 600, "0"));
        assertEquals(126, sdk.getLastErrorCode());
        // a preset never set cannot be called
        assertFalse(sdk.sendStartPTZCmd("127.0.0.1", 8645, session, "cam-gate", 18, 9, 0, "0"));
        assertEquals(160, sdk.getLastErrorCode());
        // presets run from 1 to 255
        assertFalse(sdk.sendStartPTZCmd("127.0.0.1", 8645, session, "cam-gate", 17, 256, 0, "0"));
        assertEquals(161, sdk.getLastErrorCode());
    }

    @Test
    public void smartGuideMarksAreKeptApart() {
        // A new instance must see the stop mark set through another, while the main and
        // toolbar-more marks stay false, so setting one mark does not set the others.
        SmartGuideControl guide = new SmartGuideControl(GlobalApplication.getInstance());
        assertFalse(guide.isStopRealPlayGuided());
        guide.setStopRealPlayGuided(true);
        assertTrue(new SmartGuideControl(GlobalApplication.getInstance()).isStopRealPlayGuided());
        assertFalse(guide.isRealPlayMainGuided());
        assertFalse(guide.isRealPlayToolBarMoreFucGuided());
    }

    @Test
    public void aPlayingWindowWithoutStreamDataShowsNoStream() throws Exception {
        final LiveActivity live = openLive(LiveTestSupport.logInAndOpenCameras(), "Gate PTZ").get();
        TestPlatform.waitFor(playing(live, 0));
        // what CheckStreamState sends when a playing window got no data for a period
        Handler handler = field(live, "mMessageHandler");
        Message msg = handler.obtainMessage(19);
        Bundle data = new Bundle();
        data.putInt("PlayerIndex", 0);
        msg.setData(data);
        handler.sendMessage(msg);
        final String text = live.getString(R.string.live_no_stream);
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String t = ShadowToast.getTextOfLatestToast();
                return t != null && t.startsWith(text);
            }
        });
    }

    @Test
    public void aDraggedGridWindowStaysTheOneMovedAndADoubleTapReachesItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare grid gets four 100x100 children in a 2x2 layout: left is i%2*160 and top is
        // 100+i/2*200, so child 3 sits at (160, 300).
        new_LiveView grid = new new_LiveView(activity);
        for (int i = 0; i < 4; i++) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
            params.leftMargin = i % 2 * 160;
            params.topMargin = 100 + i / 2 * 200;
            grid.addView(new View(activity), params);
        }
        activity.setContentView(grid);
        // rows start below the 48 + 24 px titles and are 200 px high
        grid.setLayParams(0, 200);
        final int[] doubleClicks = new int[1];
        // No-op listeners fill every callback the grid might invoke during the press and drag;
        // only double clicks are counted.
        grid.setLongClickListener(new SingleLiveView.LongClickListener() {
            public void onLongPress() {}
            public void onLongPressEnd() {}
            public void onRemove(boolean isCancel) {}
        });
        grid.setOnViewChangeListener(new SingleLiveView.OnViewChangeListener() {
            public void onViewChange(int screenIndex) {}
            public void showRemoveBar(boolean show) {}
            public void onZoom3D(int liveIndex, int downx, int downy, int upx, int upy) {}
        });
        grid.setOnDoubleClickListener(new new_LiveView.doubleClickListener() {
            public void doubleClick() {
                doubleClicks[0]++;
            }
        });
        // Idling lets layout run, so child 0's top is read after layout has placed it.
        idleFor(20);
        View first = grid.getChildAt(0);
        int top = first.getTop();
        // a long press on the first window, then two moves up, each followed by a frame
        touch(grid, MotionEvent.ACTION_DOWN, 50, 150);
        idleFor(600);
        touch(grid, MotionEvent.ACTION_MOVE, 50, 120);
        idleFor(20);
        touch(grid, MotionEvent.ACTION_MOVE, 50, 90);
        idleFor(20);
        // Two moves of 30 px up add up to 60, so child 0 must still be the same view at index 0
        // with its top 60 px higher.
        assertSame(first, grid.getChildAt(0));
        assertEquals(top - 60, first.getTop());
        touch(grid, MotionEvent.ACTION_UP, 50, 90);
        idleFor(600);

        // Two taps 100 ms apart make one double click; the 600 ms idle lets any pending single-tap
        // timing run out before counting.
        tap(grid);
        idleFor(100);
        tap(grid);
        idleFor(600);
        assertEquals(1, doubleClicks[0]);
        // two taps a second apart are no double click, and leave the next one counted right
        tap(grid);
        idleFor(1000);
        tap(grid);
        idleFor(1000);
        assertEquals(1, doubleClicks[0]);
        tap(grid);
        tap(grid);
        idleFor(600);
        assertEquals(2, doubleClicks[0]);
    }

    private static void tap(View view) {
        // Down and up go to the same point inside child 0, with both events stamped at the current
        // time.
        touch(view, MotionEvent.ACTION_DOWN, 50, 150);
        touch(view, MotionEvent.ACTION_UP, 50, 150);
    }

    private static void touch(View view, int action, float x, float y) {
        // Under Robolectric's shadowed clock, uptimeMillis follows idleFor, so event times move by
        // exactly the idled amounts.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idleFor(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
