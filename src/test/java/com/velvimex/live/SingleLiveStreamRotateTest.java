/*
 * Checks stream quality switching and the full-screen layout on rotation for cam-dock. The quality
 * test opens the switch panel and picks a quality. It then compares the stream type stored in
 * window 0 with the one the player reports once playback resumes. The rotation test switches the
 * qualifiers and the configuration through the ActivityController. It checks which bars show in
 * each orientation, while the player keeps playing throughout.
 */
package com.velvimex.live;

import static com.velvimex.live.SingleLiveTestSupport.alarmCamera;
import static com.velvimex.live.SingleLiveTestSupport.open;
import static com.velvimex.live.SingleLiveTestSupport.player;
import static com.velvimex.live.SingleLiveTestSupport.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.View;

import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.base.GlobalApplication;
import com.velvimex.live.module.WindowInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** Job 5: stream quality switch; full screen on rotation and back. */
@RunWith(RobolectricTestRunner.class)
public class SingleLiveStreamRotateTest {

    @Before
    public void setUp() throws Exception {
        SingleLiveTestSupport.setUpPlatform();
        SingleLiveTestSupport.logIn();
    }

    @Test
    public void qualitySwitchReplaysInTheChosenStream() throws Exception {
        final SingleLiveActivity live = open(alarmCamera("cam-dock")).get();
        TestPlatform.waitFor(playing(live));
        // Window 0 is read once and held across both switches, so both checks look at the same
        // object.
        final WindowInfo window = GlobalApplication.getInstance().getWindowInfos().get(0);

        live.findViewById(R.id.switchTypeBtn).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.live_switchtype_portriat).getVisibility());
        // Super high maps to stream type 3; the type is stored and the panel closed at once,
        // before the replay finishes.
        live.findViewById(R.id.live_switchtype_superhigh).performClick();
        assertEquals(3, window.getStreamType());
        assertEquals(View.GONE, live.findViewById(R.id.live_switchtype_portriat).getVisibility());
        // The view replays after the switch, so playback is awaited again before the player's type
        // is read.
        TestPlatform.waitFor(playing(live));
        assertEquals(3, player(live).getStreamType());

        live.findViewById(R.id.switchTypeBtn).performClick();
        // High maps to type 2; waiting for the player's type first keeps a playing state left from
        // the previous stream from passing the check.
        live.findViewById(R.id.live_switchtype_high).performClick();
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player(live).getStreamType() == 2;
            }
        });
        TestPlatform.waitFor(playing(live));
        assertEquals(2, window.getStreamType());
    }

    @Test
    public void rotationGoesFullScreenAndBack() throws Exception {
        ActivityController<SingleLiveActivity> controller = open(alarmCamera("cam-dock"));
        SingleLiveActivity live = controller.get();
        TestPlatform.waitFor(playing(live));
        assertEquals(View.VISIBLE, live.findViewById(R.id.ControlBar).getVisibility());

        // setQualifiers makes resources resolve as landscape, and configurationChange hands the
        // new orientation to the activity.
        RuntimeEnvironment.setQualifiers("+land");
        Configuration land = new Configuration(live.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        // the same screen (the manifest lets it handle rotation), now full screen
        assertTrue(controller.get() == live);
        // Landscape hides the title and control bars and shows the full-screen bar, and the player
        // does not stop.
        assertEquals(View.GONE, live.findViewById(R.id.TitleBar).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.ControlBar).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.fullscreenControlBar).getVisibility());
        assertTrue(player(live).getPlayerState());

        // Going back to portrait restores both bars; the full-screen bar only has to be not
        // visible, so GONE or INVISIBLE both pass.
        RuntimeEnvironment.setQualifiers("+port");
        Configuration port = new Configuration(live.getResources().getConfiguration());
        port.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(port);
        assertEquals(View.VISIBLE, live.findViewById(R.id.TitleBar).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.ControlBar).getVisibility());
        assertTrue(live.findViewById(R.id.fullscreenControlBar).getVisibility() != View.VISIBLE);
        assertTrue(player(live).getPlayerState());
    }
}
