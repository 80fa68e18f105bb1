/*
 * Checks the single-camera live screen's sound and talk buttons against slot 0 of the
 * application's window list. Each click must flip both the button's on state and the matching
 * WindowInfo flag. setUp loads the platform and logs in before every test, and cam-dock is opened
 * through alarmCamera. Talk changes asynchronously, and the audio engine's isGathering flag must
 * follow the talk state.
 */
package com.velvimex.live;

import static com.velvimex.live.SingleLiveTestSupport.alarmCamera;
import static com.velvimex.live.SingleLiveTestSupport.on;
import static com.velvimex.live.SingleLiveTestSupport.open;
import static com.velvimex.live.SingleLiveTestSupport.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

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

/** Job 3: sound on and off; talk with the camera's device, started and stopped. */
@RunWith(RobolectricTestRunner.class)
public class SingleLiveAudioTalkTest {

    @Before
    public void setUp() throws Exception {
        SingleLiveTestSupport.setUpPlatform();
        SingleLiveTestSupport.logIn();
    }

    @Test
    public void audioTurnsOnAndOff() throws Exception {
        SingleLiveActivity live = open(alarmCamera("cam-dock")).get();
        TestPlatform.waitFor(playing(live));
        WindowInfo window = GlobalApplication.getInstance().getWindowInfos().get(0);
        // Audio toggles without any wait: the button and the window's audio state are asserted
        // right after each click.
        live.findViewById(R.id.audioBtn).performClick();
        assertTrue(on(live, R.id.audioBtn));
        assertTrue(window.getAudioState());
        live.findViewById(R.id.audioBtn).performClick();
        assertFalse(on(live, R.id.audioBtn));
        assertFalse(window.getAudioState());
    }

    @Test
    public void talkStartsAndStops() throws Exception {
        SingleLiveActivity live = open(alarmCamera("cam-dock")).get();
        TestPlatform.waitFor(playing(live));
        // the new platform offers talk
        assertEquals(View.VISIBLE, live.findViewById(R.id.talk_Btn).getVisibility());
        final WindowInfo window = GlobalApplication.getInstance().getWindowInfos().get(0);
        // The talk state changes later, so the test waits on getTalkState before checking the
        // button and the audio engine.
        live.findViewById(R.id.talk_Btn).performClick();
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return window.getTalkState();
            }
        });
        assertTrue(on(live, R.id.talk_Btn));
        assertTrue(AudioEngineSDK.getInstan().isGathering());

        // A second click stops talk, again awaited before the button and isGathering must read
        // off.
        live.findViewById(R.id.talk_Btn).performClick();
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !window.getTalkState();
            }
        });
        assertFalse(on(live, R.id.talk_Btn));
        assertFalse(AudioEngineSDK.getInstan().isGathering());
    }
}
