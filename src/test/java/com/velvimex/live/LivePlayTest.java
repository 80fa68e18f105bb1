/*
 * Drives the multi-window live view under Robolectric. Each test logs in and opens a camera from
 * the camera tab through the shared helpers, then waits until the window's player and the
 * application's window list both report playback before it asserts anything. The window list held
 * by GlobalApplication is state shared across screens, so camera ids and played flags are checked
 * there rather than on the views. Playback and failures arrive asynchronously, so every wait goes
 * through TestPlatform.waitFor with a Callable condition.
 */
package com.velvimex.live;

import static com.velvimex.live.LiveTestSupport.cover;
import static com.velvimex.live.LiveTestSupport.field;
import static com.velvimex.live.LiveTestSupport.openLive;
import static com.velvimex.live.LiveTestSupport.player;
import static com.velvimex.live.LiveTestSupport.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.base.GlobalApplication;
import com.velvimex.smartGuide.control.SmartGuideControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Job 1: cameras play in the live view's windows, opened from the camera tab (platform live.json). */
@RunWith(RobolectricTestRunner.class)
public class LivePlayTest {

    /**
     * Runs before every test so each one starts from the same platform data and stream set, not
     * from whatever an earlier test left.
     */
    @Before
    public void setUp() throws Exception {
        LiveTestSupport.setUpPlatform();
    }

    /**
     * The condition is true once the latest toast starts with the given text; startsWith lets the
     * message carry detail after the fixed resource string, and a null toast (none shown yet)
     * keeps it false.
     */
    private static Callable<Boolean> toastStarts(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String t = ShadowToast.getTextOfLatestToast();
                return t != null && t.startsWith(text);
            }
        };
    }

    @Test
    public void cameraPlaysInFirstWindow() throws Exception {
        Activity tab = LiveTestSupport.logInAndOpenCameras();
        LiveActivity live = openLive(tab, "Gate PTZ").get();
        TestPlatform.waitFor(playing(live, 0));
        // the window's cover (its "+") is gone and the camera's name is shown over the picture
        assertEquals(View.INVISIBLE, cover(live, 0).getVisibility());
        // Only window 0 may be taken: the camera id sits in slot 0 of the application's window
        // list, and window 1's player must still be stopped.
        assertEquals("cam-gate", GlobalApplication.getInstance().getWindowInfos().get(0).getCameraInfo().id);
        assertFalse(player(live, 1).getPlayerState());
    }

    @Test
    public void plusGoesBackToTheListAndTheSecondCameraPlaysInTheNextWindow() throws Exception {
        Activity tab = LiveTestSupport.logInAndOpenCameras();
        ActivityController<LiveActivity> first = openLive(tab, "Gate PTZ");
        LiveActivity live = first.get();
        TestPlatform.waitFor(playing(live, 0));

        // page to the second window (its strip cell), then its "+"
        live.findViewById(R.id.secondPlayerView).performClick();
        // Clicking the strip cell must move the private selection index to 1 before the "+" is
        // pressed, so the "+" belongs to the second window.
        assertEquals(Integer.valueOf(1), field(live, "selectViewIndex"));
        cover(live, 1).findViewById(R.id.live_cover_add_btn).performClick();
        assertTrue(live.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(live);
        // Pressing "+" finishes the live view with result code 26, a true LiveState extra and
        // current window index 1; the same result intent is later handed back to the tab.
        assertEquals(26, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("LiveState", false));
        assertEquals(1, GlobalApplication.getInstance().getCurrentWindowIndex());
        // Tears the first live view down through its lifecycle, so only one live view is alive
        // when the second one opens.
        first.pause().stop().destroy();

        LiveTestSupport.cameraTab.pause();
        // The result is delivered to the tab by hand, with the tab paused and resumed around it as
        // it would be around a returning activity, so the tab can open the next camera in window
        // 1.
        Shadows.shadowOf(tab).receiveResult(new Intent(tab, LiveActivity.class), 26, shadow.getResultIntent());
        LiveTestSupport.cameraTab.resume();
        LiveActivity second = openLive(tab, "Yard Box").get();
        // The new camera is awaited in window 1 first; window 0 must then play again in the new
        // live view because the window list still holds cam-gate for it.
        TestPlatform.waitFor(playing(second, 1));
        TestPlatform.waitFor(playing(second, 0));
        assertEquals("cam-gate", GlobalApplication.getInstance().getWindowInfos().get(0).getCameraInfo().id);
        assertEquals("cam-yard", GlobalApplication.getInstance().getWindowInfos().get(1).getCameraInfo().id);
    }

    @Test
    public void doubleTapSwitchesBetweenLargeViewAndFourWindows() throws Exception {
        Activity tab = LiveTestSupport.logInAndOpenCameras();
        LiveActivity live = openLive(tab, "Gate PTZ").get();
        TestPlatform.waitFor(playing(live, 0));
        View grid = live.findViewById(R.id.layView);
        View large = live.findViewById(R.id.LiveView);
        // The starting layout is read from the private isSmall field rather than assumed, so the
        // test holds whichever layout the view opens in.
        boolean small = field(live, "isSmall");
        int gridBefore = grid.getVisibility();
        live.onDoubleTap();
        // Waits for window 0 to be playing again after the switch before the new layout is
        // checked.
        TestPlatform.waitFor(playing(live, 0));
        assertEquals(!small, (boolean) (Boolean) field(live, "isSmall"));
        // Accepts either a change in the grid's visibility or a large view that is no longer
        // visible, so it does not fix which view hides; the second double tap must restore both
        // isSmall and the grid's first visibility.
        assertTrue(grid.getVisibility() != gridBefore || large.getVisibility() != View.VISIBLE);
        live.onDoubleTap();
        assertEquals(small, (boolean) (Boolean) field(live, "isSmall"));
        assertEquals(gridBefore, grid.getVisibility());
    }

    @Test
    public void closeStopsTheSelectedWindow() throws Exception {
        // Sets the stop-real-play guide mark before the screen opens; the mark persists across
        // SmartGuideControl instances (see LiveRulesTest), so it is already set when the live view
        // starts.
        new SmartGuideControl(GlobalApplication.getInstance()).setStopRealPlayGuided(true);
        Activity tab = LiveTestSupport.logInAndOpenCameras();
        LiveActivity live = openLive(tab, "Gate PTZ").get();
        TestPlatform.waitFor(playing(live, 0));
        // Close acts on the selected window, which is 0 here; once its player stops, the "+" cover
        // must show again and the window's camera info must be cleared to null.
        live.findViewById(R.id.closeBtn).performClick();
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !player(live, 0).getPlayerState();
            }
        });
        assertEquals(View.VISIBLE, cover(live, 0).getVisibility());
        assertEquals(null, GlobalApplication.getInstance().getWindowInfos().get(0).getCameraInfo());
    }

    @Test
    public void offlineCameraShowsItsMessage() throws Exception {
        // on this (new) platform the URL is built locally: the offline device sends no stream
        Activity tab = LiveTestSupport.logInAndOpenCameras();
        // Only cam-gate and cam-yard get streams in setUpPlatform, so this camera's start fails
        // with the live_start_failed toast and its player stays stopped.
        LiveActivity live = openLive(tab, "Dark Box").get();
        TestPlatform.waitFor(toastStarts(live.getString(R.string.live_start_failed)));
        assertFalse(player(live, 0).getPlayerState());
    }

    @Test
    public void cameraWithoutStreamShowsItsMessage() throws Exception {
        Activity tab = LiveTestSupport.logInAndOpenCameras();
        LiveActivity live = openLive(tab, "Lost Stream").get();
        TestPlatform.waitFor(toastStarts(live.getString(R.string.live_start_failed)));
        assertFalse(player(live, 0).getPlayerState());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraWhoseStreamIsBackPlaysOnRefresh() throws Exception {
        Activity tab = LiveTestSupport.logInAndOpenCameras();
        LiveActivity live = openLive(tab, "Lost Stream").get();
        TestPlatform.waitFor(toastStarts(live.getString(R.string.live_start_failed)));
        // the stream is reachable again: the window's refresh plays it
        File dir = new File(System.getProperty("rtspclient.stream.dir"));
        Files.copy(new File("stubs/data/stream/demo.stream").toPath(), new File(dir, "cam-lost.stream").toPath());
        // The refresh image on the window's cover restarts that window, and with the stream file
        // now present it must reach the playing state.
        cover(live, 0).findViewById(R.id.liveview_refresh_imageview).performClick();
        TestPlatform.waitFor(playing(live, 0));
    }
}
