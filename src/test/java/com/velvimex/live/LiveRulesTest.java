package com.velvimex.live;

import static com.velvimex.live.LiveTestSupport.field;
import static com.velvimex.live.LiveTestSupport.openLive;
import static com.velvimex.live.LiveTestSupport.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.base.GlobalApplication;
import com.velvimex.live.control.TalkControl;
import com.velvimex.live.module.TalkCallInfo;
import com.velvimex.smartGuide.control.SmartGuideControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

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
        final List<int[]> got = new ArrayList<int[]>();

        Recorder() {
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
        assertTrue(talk.startTalk(null, 3) == false);
    }

    @Test
    public void ptzIsRefusedWithTheCodesCallersKnow() throws Exception {
        LiveTestSupport.logInAndOpenCameras();
        VMSNetSDK sdk = VMSNetSDK.getInstance();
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
}
