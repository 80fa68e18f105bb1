/*
 * Drives the back-to-live round trip between the map and LiveActivity. The point popup's live item
 * starts LiveActivity for a result, and the test builds that activity from the recorded intent. It
 * waits until the first window plays, then uses the second window's add button so the live view
 * ends with a result. That result goes back to the tab host through result() with request code 26,
 * which must make the map's back-to-live button visible. Clicking the button starts LiveActivity
 * again with code 26, and leaving it with the back key hides the button.
 */
package com.velvimex.map;

import static com.velvimex.map.MapTestSupport.flat;
import static com.velvimex.map.MapTestSupport.host;
import static com.velvimex.map.MapTestSupport.logIn;
import static com.velvimex.map.MapTestSupport.openMap;
import static com.velvimex.map.MapTestSupport.result;
import static com.velvimex.map.MapTestSupport.tapAt;
import static com.velvimex.map.MapTestSupport.useData;
import static com.velvimex.map.MapTestSupport.waitForPoints;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.live.LiveActivity;
import com.velvimex.live.module.WindowInfo;
import com.velvimex.base.GlobalApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

/** Job: the back-to-live button shows after a live view left with live on, and reopens it. */
@RunWith(RobolectricTestRunner.class)
public class MapBackToLiveJobTest {

    /**
     * JUnit runs this even when the test fails, so the JVM-wide property is cleared in every case.
     */
    @After
    public void tearDown() {
        // the stream folder of this test's camera is its own: later tests read the default one
        System.clearProperty("rtspclient.stream.dir");
    }

    /** The live view the tab screen started, running. */
    private static ActivityController<LiveActivity> startedLive(int requestCode) {
        // Each call pops one recorded start from the host's shadow. When nothing was started, the
        // null reply fails on the next line rather than in an assertion.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(LiveActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // setup() runs the whole create-to-resume sequence, so the returned controller holds a
        // live view already on screen.
        return Robolectric.buildActivity(LiveActivity.class, started.intent).setup();
    }

    private static Callable<Boolean> firstWindowPlays() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reads window 0 from the application-wide window list. The poll succeeds only
                // once a camera is bound to that window and the window reports being played.
                WindowInfo window = GlobalApplication.getInstance().getWindowInfos().get(0);
                return window.getCameraInfo() != null && window.isPlayed();
            }
        };
    }

    @Test
    @SuppressWarnings("unchecked")
    public void backToLiveShowsAfterLiveLeftOnAndReopensIt() throws Exception {
        useData("map.json", "map-gis.json");
        TestPlatform.useStreams("cam-yard");
        logIn("mia", "Mia2024pw");
        HikGisActivity map = openMap();
        waitForPoints(map);
        View backToLive = map.findViewById(R.id.mapBackLiveBtn);
        assertEquals(View.INVISIBLE, backToLive.getVisibility());

        // live from the point's popup, left with its "+" while the camera plays
        tapAt(map, flat(-0.1210, 51.5020));
        // The tap opened the point's popup, and its live item is what starts the live view with
        // request code 559, checked by startedLive.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.map_item_live).performClick();
        ActivityController<LiveActivity> live = startedLive(559);
        TestPlatform.waitFor(firstWindowPlays());
        live.get().findViewById(R.id.secondPlayerView).performClick();
        // The cover layouts are a private field, so reflection reaches the second one. Its add
        // button ends the live view with a result.
        Field covers = LiveActivity.class.getDeclaredField("mLiveViewCoverLayouts");
        covers.setAccessible(true);
        ((List<View>) covers.get(live.get())).get(1).findViewById(R.id.live_cover_add_btn).performClick();
        // Hands the live view's result intent to the host as the reply to request code 26, not the
        // 559 the view was started with.
        result(new Intent(host, LiveActivity.class), 26, shadowOf(live.get()).getResultIntent());
        live.pause().stop().destroy();
        assertEquals(View.VISIBLE, backToLive.getVisibility());

        // the button reopens the live view; closed with back, the button hides
        backToLive.performClick();
        ActivityController<LiveActivity> again = startedLive(26);
        // The back key goes straight to onKeyDown. The result intent it leaves is then delivered
        // like the first one.
        again.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        result(new Intent(host, LiveActivity.class), 26, shadowOf(again.get()).getResultIntent());
        assertEquals(View.INVISIBLE, backToLive.getVisibility());
    }
}
