package com.velvimex.message;

import static com.velvimex.message.MessageTestSupport.badge;
import static com.velvimex.message.MessageTestSupport.logIn;
import static com.velvimex.message.MessageTestSupport.open;
import static com.velvimex.message.MessageTestSupport.openMessages;
import static com.velvimex.message.MessageTestSupport.text;
import static com.velvimex.message.MessageTestSupport.toastIs;
import static com.velvimex.message.MessageTestSupport.useData;
import static com.velvimex.message.MessageTestSupport.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.live.SingleLiveActivity;
import com.velvimex.map.business.module.MGisCameraInfo;
import com.velvimex.message.module.PushMsg;
import com.velvimex.message.ui.BulletinLinkageAdapter;
import com.velvimex.playback.PlaybackActivity;
import com.velvimex.resourcelist.CameraDetailsActivity;
import com.velvimex.resourcelist.module.CameraListItemData;
import com.velvimex.stubs.http.StandInHttpServer;
import com.velvimex.tab.TabHostActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/** Jobs 2, 3 and 4: an alarm's detail, what it opens for its cameras, and its place on the map. */
@RunWith(RobolectricTestRunner.class)
public class MessageAlarmJobTest {

    @After
    public void tearDown() {
        StandInHttpServer.stop();
        TabHostActivity.setCameraInfo(null);
    }

    /**
     * Treats the detail as loaded once both the area block and the location line are visible.
     */
    private static void waitForDetail(final AlarmBulletinDetailActivity detail) throws Exception {
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visible(detail, R.id.area_ryt) && visible(detail, R.id.location_content_tv);
            }
        });
    }

    /**
     * Waits until the view shows a BitmapDrawable that actually holds a bitmap, so any other
     * drawable type does not count.
     */
    private static void waitForPicture(final ImageView view) throws Exception {
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
            }
        });
    }

    /**
     * Sends a full down and up pair at (5, 5), 50 ms apart, straight to the view, so a view that
     * reacts to touch events rather than clicks sees a tap.
     */
    private static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }

    /**
     * Reads the camera an intent carries under camera_data_info; the cast fails if that extra
     * holds another type.
     */
    private static CameraListItemData camera(Intent intent) {
        return (CameraListItemData) intent.getSerializableExtra("camera_data_info");
    }

    @Test
    public void alarmDetailShowsItsTextPlaceAndPictureAndIsMarkedReadOnce() throws Exception {
        useData("message.json");
        logIn("alice", "Alice#2024");
        BulletinMgtActivity list = openMessages();
        // The badge reads 5 before any message is opened.
        assertEquals(5, badge());

        final AlarmBulletinDetailActivity detail = open(list, "Motion detection", AlarmBulletinDetailActivity.class);
        waitForDetail(detail);
        assertEquals("Motion detection", text(detail, R.id.bulletin_title_tv));
        assertEquals("Motion detected at the gate outside opening hours.", text(detail, R.id.bulletin_content_tv));
        // Only the header of the time line is fixed; the rest of the line is not checked.
        assertTrue(text(detail, R.id.time_content_tv).startsWith(detail.getString(R.string.time_happans_header)));
        // no geocoder on this host: the place is there, its name unknown
        assertEquals(detail.getString(R.string.get_location_fail), text(detail, R.id.location_content_tv));
        // the picture comes from the platform's file service
        ImageView picture = (ImageView) detail.findViewById(R.id.bullentin_image_iv);
        waitForPicture(picture);
        assertEquals(320, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        // tap enlarges, tap again closes
        touch(picture);
        assertTrue(visible(detail, R.id.big_image_ryt));
        detail.findViewById(R.id.big_image_iv).performClick();
        // The hiding is waited for rather than asserted at once.
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !visible(detail, R.id.big_image_ryt);
            }
        });

        // opened: read on the platform and the badge one down
        assertEquals(4, badge());
        // Only the row with id am-12 is checked for its read flag; other rows are left unasserted.
        for (PushMsg row : MessageTestSupport.rows(list)) {
            if (row.getId().equals("am-12")) {
                assertTrue(row.isChecked());
            }
        }
        detail.findViewById(R.id.back_btn).performClick();
        assertTrue(detail.isFinishing());

        // opening it again, or an alarm read before, leaves the badge alone
        AlarmBulletinDetailActivity again = open(list, "Motion detection", AlarmBulletinDetailActivity.class);
        waitForDetail(again);
        AlarmBulletinDetailActivity read = open(list, "Line crossing", AlarmBulletinDetailActivity.class);
        waitForDetail(read);
        // This detail's own text shows it loaded a different alarm from the one opened first.
        assertEquals("A person crossed the line in the yard.", text(read, R.id.bulletin_content_tv));
        // Neither opening lowers the badge, which stays at 4.
        assertEquals(4, badge());
    }
    @Test
    public void alarmOpensLivePlaybackAndDetailsOfItsCamerasAsAllowed() throws Exception {
        useData("message.json");
        logIn("alice", "Alice#2024");
        BulletinMgtActivity list = openMessages();
        final AlarmBulletinDetailActivity detail = open(list, "Motion detection", AlarmBulletinDetailActivity.class);
        waitForDetail(detail);

        // the alarm's camera: live, playback around the alarm time, details
        detail.findViewById(R.id.real_play_ryt).performClick();
        // getNextStartedActivity takes the next started intent off the queue, so each click below
        // is checked against its own intent.
        Intent live = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(SingleLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("cam-gate", camera(live).id);
        detail.findViewById(R.id.play_back_ryt).performClick();
        Intent playback = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals("cam-gate", camera(playback).id);
        // Playback opened from an alarm carries the alarm flag and, below, the alarm's creation
        // time.
        assertTrue(playback.getBooleanExtra(AlarmBulletinDetailActivity.KEY_ALARM, false));
        // Finds the am-12 row so its creation time can be compared; if the row were missing, alarm
        // would stay null and the next assertion would throw.
        PushMsg alarm = null;
        for (PushMsg row : MessageTestSupport.rows(list)) {
            if (row.getId().equals("am-12")) {
                alarm = row;
            }
        }
        // With a default of -1, an absent extra cannot match a real creation time.
        assertEquals(alarm.getCreateTime(), playback.getLongExtra(AlarmBulletinDetailActivity.KEY_CREATTIME, -1));
        detail.findViewById(R.id.camera_detail_ryt).performClick();
        Intent details = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(CameraDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Gate Camera", camera(details).name);

        // the linked cameras, filled on the UI thread, each with the actions the alarm allows
        assertTrue(visible(detail, R.id.open_close_tv));
        detail.findViewById(R.id.open_close_tv).performClick();
        // Waits for the linked-camera area to show after the toggle.
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visible(detail, R.id.bullent_area_ryt);
            }
        });
        ListView linked = (ListView) detail.findViewById(R.id.pull_refresh_scrollview);
        BulletinLinkageAdapter adapter = (BulletinLinkageAdapter) linked.getAdapter();
        assertEquals(2, adapter.getCount());
        // A null convert view makes the adapter build a fresh row, which the item click then acts
        // on.
        View lobby = adapter.getView(0, null, linked);
        assertEquals("Lobby Camera", ((android.widget.TextView) lobby.findViewById(R.id.camera_name_text)).getText().toString());
        linked.performItemClick(lobby, 0, 0);
        // The click unfolds the row's hidden action layout.
        assertEquals(View.VISIBLE, lobby.findViewById(R.id.camera_hideLayout).getVisibility());
        lobby.findViewById(R.id.preview_btn).performClick();
        // Preview starts an activity for the lobby camera.
        assertEquals("cam-lobby", camera(Shadows.shadowOf(detail).getNextStartedActivity()).id);
        lobby.findViewById(R.id.camera_details_btn).performClick();
        Intent lobbyDetails = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(CameraDetailsActivity.class.getName(), lobbyDetails.getComponent().getClassName());
        // its trigger picture shows large
        lobby.findViewById(R.id.catchPic_btn).performClick();
        assertTrue(visible(detail, R.id.big_image_ryt));
        // The large view is filled from the linked camera's picture, so the test waits for its
        // bitmap.
        waitForPicture((ImageView) detail.findViewById(R.id.big_image_iv));
        detail.findViewById(R.id.big_image_iv).performClick();
        // Here the large picture is checked as hidden at once after the click.
        assertFalse(visible(detail, R.id.big_image_ryt));

        View yard = adapter.getView(1, null, linked);
        linked.performItemClick(yard, 1, 1);
        // For the yard camera, preview is disabled and playback enabled.
        assertFalse(yard.findViewById(R.id.preview_btn).isEnabled());
        assertTrue(yard.findViewById(R.id.playback_btn).isEnabled());
        yard.findViewById(R.id.playback_btn).performClick();
        Intent yardPlayback = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), yardPlayback.getComponent().getClassName());
        assertEquals("cam-yard", camera(yardPlayback).id);

        // an alarm of a camera the user may only play back: live is refused
        AlarmBulletinDetailActivity yardAlarm = open(list, "Line crossing", AlarmBulletinDetailActivity.class);
        waitForDetail(yardAlarm);
        yardAlarm.findViewById(R.id.real_play_ryt).performClick();
        // No activity starts; the refusal shows as a toast, which is waited for.
        assertNull(Shadows.shadowOf(yardAlarm).getNextStartedActivity());
        TestPlatform.waitFor(toastIs(yardAlarm.getString(R.string.alarm_bulletin_no_limit_real_play)));
        yardAlarm.findViewById(R.id.play_back_ryt).performClick();
        // Playback of the same camera is still started.
        assertEquals("cam-yard", camera(Shadows.shadowOf(yardAlarm).getNextStartedActivity()).id);
    }

    @Test
    public void alarmLocationHandsItsPointToTheMapTab() throws Exception {
        useData("message.json");
        logIn("alice", "Alice#2024");
        BulletinMgtActivity list = openMessages();
        AlarmBulletinDetailActivity detail = open(list, "Motion detection", AlarmBulletinDetailActivity.class);
        waitForDetail(detail);

        detail.findViewById(R.id.location_content_tv).performClick();
        // The location tap stores the point on the tab host statically; tearDown clears it.
        MGisCameraInfo point = TabHostActivity.getCameraInfo();
        assertNotNull(point);
        assertEquals("cam-gate", point.cameraID);
        // Latitude and longitude are floats, compared within 1e-4.
        assertEquals(51.5014f, point.latitude, 1e-4f);
        assertEquals(-0.1419f, point.lontitude, 1e-4f);
        assertTrue(point.isCanLive);
        // The flag is ORed over every broadcast, so a single matching intent among others is
        // enough: the show action with notification_location_gis set.
        boolean toMap = false;
        for (Intent sent : Shadows.shadowOf(detail.getApplication()).getBroadcastIntents()) {
            toMap |= TabHostActivity.ACTION_NOTIFICATION_SHOW.equals(sent.getAction())
                    && sent.getBooleanExtra("notification_location_gis", false);
        }
        assertTrue(toMap);
        // The detail closes itself after handing the point on.
        assertTrue(detail.isFinishing());
        // The tab switch is waited for only when the tab host kept by the message test support has
        // a tab tagged gis; otherwise the test ends after the broadcast check.
        if (Shadows.shadowOf(MessageTestSupport.host.getTabHost()).getSpecByTag("gis") != null) {
            TestPlatform.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "gis".equals(MessageTestSupport.host.getTabHost().getCurrentTabTag());
                }
            });
        }
    }
}
