/*
 * Covers four more live-view actions against the test platform: changing stream quality, toggling
 * a camera's favourite mark, the first-use guide screens and leaving with back. Each test logs in
 * and opens a camera from the camera tab. Results are checked in three places: private fields of
 * window 0's player, the shared WindowInfo list in GlobalApplication, and what VMSNetSDK returns
 * for the camera. The guide test resets a static flag on LiveActivity by reflection before opening
 * the view, so the guide can appear whatever ran earlier.
 */
package com.velvimex.live;

import static com.velvimex.live.LiveTestSupport.field;
import static com.velvimex.live.LiveTestSupport.openLive;
import static com.velvimex.live.LiveTestSupport.player;
import static com.velvimex.live.LiveTestSupport.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.base.GlobalApplication;
import com.velvimex.smartGuide.SmartGuideRealplayMainActivity;
import com.velvimex.smartGuide.SmartGuideRealplayToolbarActivity;
import com.velvimex.smartGuide.control.SmartGuideControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

/** Jobs 6 to 9: stream quality, favourite, smart guide, back to the camera tab. */
@RunWith(RobolectricTestRunner.class)
public class LiveMoreJobsTest {

    @Before
    public void setUp() throws Exception {
        LiveTestSupport.setUpPlatform();
    }

    @Test
    public void qualitySwitchRestartsTheStreamAtThatQuality() throws Exception {
        final LiveActivity live = openLive(LiveTestSupport.logInAndOpenCameras(), "Gate PTZ").get();
        TestPlatform.waitFor(playing(live, 0));
        // The stream starts with mStreamType 2 in window 0's player; this is the starting point
        // against which the later change to 3 is checked.
        assertEquals(2, (int) (Integer) field(player(live, 0), "mStreamType"));
        // the first frame is drawn: the window is no longer starting
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !GlobalApplication.getInstance().getWindowInfos().get(0).isStarting();
            }
        });
        // The click comes only after the first frame, and the test then waits for the portrait
        // quality panel to show before choosing super high.
        live.findViewById(R.id.switchTypeBtn).performClick();
        final View panel = live.findViewById(R.id.live_switchtype_portriat);
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return panel.getVisibility() == View.VISIBLE;
            }
        });
        panel.findViewById(R.id.live_switchtype_superhigh).performClick();
        // Choosing super high must leave window 0's player with mStreamType 3 and playing again;
        // window 0's WindowInfo must then also hold 3.
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (Integer) field(player(live, 0), "mStreamType") == 3 && player(live, 0).getPlayerState();
            }
        });
        assertEquals(3, GlobalApplication.getInstance().getWindowInfos().get(0).getStreamType());
    }

    @Test
    public void favouriteToggledFromLiveViewReachesThePlatform() throws Exception {
        Activity tab = LiveTestSupport.logInAndOpenCameras();
        LiveActivity live = openLive(tab, "Gate PTZ").get();
        TestPlatform.waitFor(playing(live, 0));
        live.findViewById(R.id.favoriteBtn).performClick();
        // The session ID and server address come from the logged-in app, so the favourite flag is
        // read from the platform independently of the screen.
        final String session = GlobalApplication.getInstance().getServiceInfo().getSessionID();
        final String address = "http://" + GlobalApplication.getInstance().getUserInformation().getServerAddress();
        // Polls the platform's record for "cam-gate" until getCameraInfoEx succeeds with collected
        // flag 1; the following wait requires window 0's own camera info to show 1 as well.
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                CameraInfoEx info = new CameraInfoEx();
                return VMSNetSDK.getInstance().getCameraInfoEx(address, session, "cam-gate", info)
                        && info.getCollectedFlag() == 1;
            }
        });
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return GlobalApplication.getInstance().getWindowInfos().get(0).getCameraInfo().collectedFlag == 1;
            }
        });
        // and off again
        live.findViewById(R.id.favoriteBtn).performClick();
        // The second click must bring the platform's collected flag back to 0.
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                CameraInfoEx info = new CameraInfoEx();
                return VMSNetSDK.getInstance().getCameraInfoEx(address, session, "cam-gate", info)
                        && info.getCollectedFlag() == 0;
            }
        });
    }

    @Test
    public void smartGuideShowsOnFirstUseOnly() throws Exception {
        // a fresh start of the app: the screen's once-per-process mark is down again
        java.lang.reflect.Field shown = LiveActivity.class.getDeclaredField("isShowned");
        shown.setAccessible(true);
        // A null target works here because the field is static.
        shown.set(null, false);
        Activity tab = LiveTestSupport.logInAndOpenCameras();
        LiveActivity live = openLive(tab, "Gate PTZ").get();
        // Opening the live view must start the main guide activity straight away; its intent is
        // then used to build that activity.
        Intent guide = Shadows.shadowOf(live).getNextStartedActivity();
        assertNotNull(guide);
        assertEquals(SmartGuideRealplayMainActivity.class.getName(), guide.getComponent().getClassName());
        SmartGuideRealplayMainActivity main = Robolectric.buildActivity(SmartGuideRealplayMainActivity.class, guide)
                .setup().get();
        // Each "known" button moves the guide on: the main guide starts the toolbar guide, and the
        // toolbar guide finishes, after which SmartGuideControl must report the main guide as
        // seen.
        main.findViewById(R.id.known_btn).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SmartGuideRealplayToolbarActivity.class.getName(), next.getComponent().getClassName());
        SmartGuideRealplayToolbarActivity toolbar = Robolectric
                .buildActivity(SmartGuideRealplayToolbarActivity.class, next).setup().get();
        toolbar.findViewById(R.id.known_btn).performClick();
        assertTrue(toolbar.isFinishing());
        assertTrue(new SmartGuideControl(live).isRealPlayMainGuided());

        // the next live view shows no guide
        live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back finishes the first live view, and the camera tab controller is paused and resumed
        // before "Yard Box" is opened; that second view must start no activity.
        LiveTestSupport.cameraTab.pause().resume();
        LiveActivity again = openLive(tab, "Yard Box").get();
        assertNull(Shadows.shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void backReturnsToTheCameraTab() throws Exception {
        Activity tab = LiveTestSupport.logInAndOpenCameras();
        org.robolectric.android.controller.ActivityController<LiveActivity> controller = openLive(tab, "Gate PTZ");
        final LiveActivity live = controller.get();
        TestPlatform.waitFor(playing(live, 0));
        // Back must finish the activity with result code 26 and a LiveState extra of false; the
        // default of true in getBooleanExtra makes a missing extra fail the check.
        live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(live.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(live);
        assertEquals(26, shadow.getResultCode());
        assertFalse(shadow.getResultIntent().getBooleanExtra("LiveState", true));
        // the code clears the windows' cameras on back: the live state is not kept
        assertNull(GlobalApplication.getInstance().getWindowInfos().get(0).getCameraInfo());
        // The controller is taken through pause, stop and destroy, and the test then waits until
        // window 0's player no longer reports playing.
        controller.pause().stop().destroy();
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !player(live, 0).getPlayerState();
            }
        });
    }
}
