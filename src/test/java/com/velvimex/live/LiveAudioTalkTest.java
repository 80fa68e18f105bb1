/*
 * Drives the live view against the test platform to check sound and two-way talk on the first
 * window. Each test opens "Gate PTZ" from a logged-in camera tab and waits until window 0 plays.
 * It then clicks a toolbar button and checks two things: the button's private state field and the
 * shared WindowInfo held by GlobalApplication. The talk test also checks the capture and playback
 * flags of the AudioEngineSDK singleton.
 */
package com.velvimex.live;

import static com.velvimex.live.LiveTestSupport.openLive;
import static com.velvimex.live.LiveTestSupport.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hik.avcodeco.Audio.AudioEngineSDK;
import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.base.GlobalApplication;
import com.velvimex.live.module.WindowInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Job 4: sound on and off, and talk with the camera's device through TalkControl. */
@RunWith(RobolectricTestRunner.class)
public class LiveAudioTalkTest {

    @Before
    public void setUp() throws Exception {
        LiveTestSupport.setUpPlatform();
    }

    /**
     * Opens the camera named "Gate PTZ" from a freshly logged-in camera tab and blocks until
     * window 0 reports playing, so every click that follows acts on a running stream.
     */
    private static LiveActivity playingLive() throws Exception {
        LiveActivity live = openLive(LiveTestSupport.logInAndOpenCameras(), "Gate PTZ").get();
        TestPlatform.waitFor(playing(live, 0));
        return live;
    }

    /**
     * Reads the button's private mButtonState by reflection; the Boolean is unboxed on return, so
     * a null field would throw instead of reading as off.
     */
    private static boolean on(LiveActivity live, int id) {
        Boolean state = LiveTestSupport.field(live.findViewById(id), "mButtonState");
        return state;
    }

    @Test
    public void audioTurnsOnAndOff() throws Exception {
        LiveActivity live = playingLive();
        // The first click turns audio on and the second turns it off again; both times the button
        // state and window 0's audio state must agree.
        live.findViewById(R.id.audioBtn).performClick();
        assertTrue(on(live, R.id.audioBtn));
        assertTrue(GlobalApplication.getInstance().getWindowInfos().get(0).getAudioState());
        live.findViewById(R.id.audioBtn).performClick();
        assertFalse(on(live, R.id.audioBtn));
        assertFalse(GlobalApplication.getInstance().getWindowInfos().get(0).getAudioState());
    }

    @Test
    public void talkStartsAndStopsThroughTheTalkLibrary() throws Exception {
        final LiveActivity live = playingLive();
        final WindowInfo window = GlobalApplication.getInstance().getWindowInfos().get(0);
        live.findViewById(R.id.talk_Btn).performClick();
        // The talk state is polled rather than asserted at once, so the button and audio engine
        // are only checked after window 0's talk flag has come up.
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return window.getTalkState();
            }
        });
        assertTrue(on(live, R.id.talk_Btn));
        // the microphone is captured and encoded for the device
        assertTrue(AudioEngineSDK.getInstan().isGathering());
        assertTrue(AudioEngineSDK.getInstan().isPlaying());

        // The second click stops talk; waiting for the flag to drop keeps the engine checks from
        // running before the stop has taken effect.
        live.findViewById(R.id.talk_Btn).performClick();
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !window.getTalkState();
            }
        });
        assertFalse(on(live, R.id.talk_Btn));
        assertFalse(AudioEngineSDK.getInstan().isGathering());
        assertEquals(false, AudioEngineSDK.getInstan().isPlaying());
    }
}
