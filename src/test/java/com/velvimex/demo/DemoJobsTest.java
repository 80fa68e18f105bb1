/*
 * Tests of the demo cameras, reached from the login screen without an account of one's own: the
 * camera list fails, then reloads, and a listed camera plays while an offline one fails and
 * retries. Platform data is switched with TestPlatform.use before each network step. openDemo
 * walks from the loading screen through login to DemoCameraActivity. play also lays out the list,
 * opens a row in DemoLiveActivity and fires the surface callbacks that playback waits for.
 */
package com.velvimex.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.base.GlobalApplication;
import com.velvimex.login.LoadingActivity;
import com.velvimex.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/** The demo cameras of the login screen: listed without an account of one's own, and played. */
@RunWith(RobolectricTestRunner.class)
public class DemoJobsTest {

    /**
     * A condition that is true once the view with this id is VISIBLE; it is rebuilt per use for
     * the given activity.
     */
    private static Callable<Boolean> shown(final Activity activity, final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(id).getVisibility() == View.VISIBLE;
            }
        };
    }

    private DemoCameraActivity openDemo() throws Exception {
        // Marking this as not a first start makes the loading screen go to login, which
        // TestPlatform.next expects.
        GlobalApplication.getInstance().getUserInformation().setIsFirstStart(false);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        LoginActivity login = TestPlatform.next(loading, LoginActivity.class);
        login.findViewById(R.id.demo_camera_layout).performClick();
        return TestPlatform.next(login, DemoCameraActivity.class);
    }

    @Test
    public void demoCamerasAreListedAndAFailedLoadOffersReload() throws Exception {
        // With this data the camera load fails, and the reload text appears.
        TestPlatform.use("demo-closed.json");
        DemoCameraActivity demo = openDemo();
        TestPlatform.waitFor(shown(demo, R.id.reload_tv));

        // The data is switched before the reload click, so the retry reads data that succeeds.
        TestPlatform.use("demo.json");
        demo.findViewById(R.id.reload_tv).performClick();
        TestPlatform.waitFor(shown(demo, R.id.demo_camera_lv));
        ListView list = (ListView) demo.findViewById(R.id.demo_camera_lv);
        // Both demo cameras are listed and the loading indicator has been hidden.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, demo.findViewById(R.id.loading_pb).getVisibility());
    }

    private DemoLiveActivity play(int row) throws Exception {
        TestPlatform.use("demo.json");
        DemoCameraActivity demo = openDemo();
        TestPlatform.waitFor(shown(demo, R.id.demo_camera_lv));
        ListView list = (ListView) demo.findViewById(R.id.demo_camera_lv);
        // Robolectric does not lay out views itself; without this call the list has no child rows
        // and getChildAt returns null.
        list.layout(0, 0, 480, 800);
        list.getChildAt(row).performClick();
        DemoLiveActivity live = TestPlatform.next(demo, DemoLiveActivity.class);
        // The surface is made by the window system: the shadow's holder reports it.
        SurfaceView surface = (SurfaceView) live.findViewById(R.id.video_sv);
        // Calls each registered callback with the view's holder, so the activity reacts as if a
        // surface now exists.
        for (SurfaceHolder.Callback callback : Shadows.shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return live;
    }

    @Test
    public void demoCameraPlaysAndAnOfflineOneFails() throws Exception {
        // Row 0 plays. The name shows "Hall" and the wait indicator goes away.
        final DemoLiveActivity live = play(0);
        final TextView name = (TextView) live.findViewById(R.id.video_name_tv);
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Hall".contentEquals(name.getText())
                        && live.findViewById(R.id.wait_pb).getVisibility() == View.GONE;
            }
        });
        // The first live screen is finished before a second one is opened from a fresh login.
        live.finish();

        // Row 1 cannot play. The refresh button appears and the name line shows the start-failure
        // text.
        final DemoLiveActivity offline = play(1);
        TestPlatform.waitFor(shown(offline, R.id.refresh_ibtn));
        assertEquals(offline.getString(R.string.live_start_fail),
                ((TextView) offline.findViewById(R.id.video_name_tv)).getText().toString());

        // A refresh click switches the text to the refreshing message at once; the retry fails
        // again, and the refresh button returns.
        offline.findViewById(R.id.refresh_ibtn).performClick();
        assertTrue(offline.getString(R.string.live_refrsh).contentEquals(
                ((TextView) offline.findViewById(R.id.video_name_tv)).getText()));
        TestPlatform.waitFor(shown(offline, R.id.refresh_ibtn));
    }
}
