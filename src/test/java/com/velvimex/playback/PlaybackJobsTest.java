/*
 * Drives a camera's playback screens end to end under Robolectric, using the playback.json
 * platform data and a real login in setUp. Most tests open playback for the camera Gate and pick a
 * day, and sometimes a storage medium, in PlaybackSetActivity through its date wheels. They hand
 * that screen's result back with returnResult, then poll with TestPlatform.waitFor until the cover
 * layout hides or an expected toast appears. PlaybackTestSupport reaches the activity's
 * PlaybackControl by reflection, and tests read its state, recording and audio flags after clicks.
 * open() marks the guide seen; the guide test skips that, and the alarm test sets the flag itself.
 */
package com.velvimex.playback;

import static com.velvimex.playback.PlaybackTestSupport.cover;
import static com.velvimex.playback.PlaybackTestSupport.openPlayback;
import static com.velvimex.playback.PlaybackTestSupport.playbackIntent;
import static com.velvimex.playback.PlaybackTestSupport.returnResult;
import static com.velvimex.playback.PlaybackTestSupport.toastIs;
import static com.velvimex.playback.PlaybackTestSupport.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.util.FilePathUtil;
import com.velvimex.map.business.ui.DayWheelView;
import com.velvimex.map.business.ui.MonthWheelView;
import com.velvimex.map.business.ui.WheelView;
import com.velvimex.playback.control.PlaybackControl;
import com.velvimex.playback.ui.SelectItemView;
import com.velvimex.smartGuide.SmartGuidePlaybackActivity;
import com.velvimex.smartGuide.control.SmartGuideControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/** The playback jobs, each from a camera's playback button as a new user meets them. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest {

    @Before
    public void setUp() throws Exception {
        // The platform data is chosen before logging in, because the login goes through the login
        // screen against that data.
        TestPlatform.use("playback.json");
        PlaybackTestSupport.logIn("alice", "Alice#2024");
    }

    /** Opens playback of the camera; the guide is marked seen unless the test is about it. */
    private PlaybackActivity open(String camera) {
        // Setting the flag first keeps the guide activity from starting ahead of the choice
        // screen, which playbackGuideShowsTheFirstTimeOnly shows happens on a first opening.
        new SmartGuideControl(GlobalApplication.getInstance()).setPlayBackGuided(true);
        return openPlayback(playbackIntent(camera));
    }

    /** Chooses the day (and the medium view, if any) in the choice screen and confirms it. */
    private static void choose(PlaybackActivity playback, PlaybackSetActivity set, int year, int month, int day,
            int mediumViewId) {
        // The date row must be clicked first; it reveals the layout holding the three wheels.
        set.findViewById(R.id.playback_Date_Layout).performClick();
        WheelView yearWheel = (WheelView) set.findViewById(R.id.Gis_Track_Year_Wheel);
        MonthWheelView monthWheel = (MonthWheelView) set.findViewById(R.id.Gis_Track_Month_Wheel);
        DayWheelView dayWheel = (DayWheelView) set.findViewById(R.id.Gis_Track_Day_Wheel);
        // Each wheel turns by the wanted value minus its current one, and months run 1 to 12 here,
        // unlike Calendar.MONTH; a month wheel on 5 with target 3 gets turn(-2).
        turn(yearWheel, year - yearWheel.getCurrentItem());
        turn(monthWheel, month - monthWheel.getCurrentItem());
        turn(dayWheel, day - dayWheel.getCurrentItem());
        // An id of 0 leaves whichever medium the screen already has checked.
        if (mediumViewId != 0) {
            set.findViewById(mediumViewId).performClick();
        }
        set.findViewById(R.id.confirmBtn).performClick();
        // Without this hand-off playback would not receive the chosen day, since this runner does
        // not route one activity's result to another.
        returnResult(playback, set);
    }

    /**
     * Shared start for the control tests: Gate on a fixed day with the default medium, returned
     * once the cover layout is hidden, which these tests take as playback having begun.
     */
    private PlaybackActivity playGateOnMarch10() throws Exception {
        PlaybackActivity playback = open("Gate");
        PlaybackSetActivity set = TestPlatform.next(playback, PlaybackSetActivity.class);
        choose(playback, set, 2026, 3, 10, 0);
        TestPlatform.waitFor(cover(playback, View.GONE));
        return playback;
    }

    @Test
    public void chosenDayAndMediumPlayTheirRecordingsAndADayWithoutGivesItsMessage() throws Exception {
        PlaybackActivity playback = open("Gate");
        PlaybackSetActivity set = TestPlatform.next(playback, PlaybackSetActivity.class);
        // Gate records on the center and the device: those two choices show, center checked.
        SelectItemView center = (SelectItemView) set.findViewById(R.id.ipscan_medium_view);
        SelectItemView device = (SelectItemView) set.findViewById(R.id.device_medium_view);
        assertEquals(View.VISIBLE, center.getVisibility());
        assertEquals(View.VISIBLE, device.getVisibility());
        // The cloud medium is hidden for this camera rather than just unchecked.
        assertEquals(View.GONE, set.findViewById(R.id.cloud_medium_view).getVisibility());
        assertTrue(center.isChecked());

        // Cancel keeps the old choice: device was checked, then the screen was left.
        device.performClick();
        assertTrue(device.isChecked());
        assertFalse(center.isChecked());
        // Cancel after changing the medium must not carry the change over.
        set.findViewById(R.id.cancelBtn).performClick();
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(set).getResultCode());
        // Even a cancelled result is handed back, so playback handles the close.
        returnResult(playback, set);

        // Again from the calendar button: the wheels move the date, device storage is chosen.
        playback.findViewById(R.id.CalendarBtn).performClick();
        set = TestPlatform.next(playback, PlaybackSetActivity.class);
        // The center medium is checked again, showing the device click before cancel was dropped.
        assertTrue(((SelectItemView) set.findViewById(R.id.ipscan_medium_view)).isChecked());
        choose(playback, set, 2026, 3, 11, R.id.device_medium_view);
        // The day text reads year-month-day with zero-padded month and day, as the wheels set it.
        assertEquals("2026-03-11", ((TextView) set.findViewById(R.id.playback_Day_Time_Txt)).getText().toString());
        Calendar day = playback.getPlaybackTime();
        assertEquals(2026, day.get(Calendar.YEAR));
        // Calendar months count from zero, so the wheel's 3 shows up here as Calendar.MARCH, whose
        // value is 2.
        assertEquals(Calendar.MARCH, day.get(Calendar.MONTH));
        assertEquals(11, day.get(Calendar.DAY_OF_MONTH));
        TestPlatform.waitFor(cover(playback, View.GONE));
        final PlaybackControl control = PlaybackTestSupport.control(playback);
        assertEquals(PlaybackControl.STATE_PLAYING, control.getState());
        // The playing state alone is not taken as enough: the test waits until the control reports
        // more than 16 bytes of stream.
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return control.getStreamBytes() > 16;
            }
        });

        // March 12 has no recording on the device, which the screen shows as the chosen medium.
        playback.findViewById(R.id.CalendarBtn).performClick();
        set = TestPlatform.next(playback, PlaybackSetActivity.class);
        // The device medium confirmed last time is the screen's starting choice on reopening.
        assertTrue(((SelectItemView) set.findViewById(R.id.device_medium_view)).isChecked());
        choose(playback, set, 2026, 3, 12, 0);
        TestPlatform.waitFor(toastIs("No recording on this day"));
        // With nothing to play, the cover layout shows again.
        assertEquals(View.VISIBLE, playback.findViewById(R.id.playback_cove_layout).getVisibility());
    }

    @Test
    public void pauseResumeCaptureAndRecordSaveWhereThePicturesScreenReads() throws Exception {
        PlaybackActivity playback = playGateOnMarch10();
        PlaybackControl control = PlaybackTestSupport.control(playback);
        ImageButton play = (ImageButton) playback.findViewById(R.id.FullscreenPlayBtn);

        // One button toggles pause and play; the resource id its drawable was created from tells
        // which icon is up.
        play.performClick();
        assertEquals(PlaybackControl.STATE_PAUSED, control.getState());
        assertEquals(R.drawable.playback_play_btn, Shadows.shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(PlaybackControl.STATE_PLAYING, control.getState());
        assertEquals(R.drawable.playback_pause_btn, Shadows.shadowOf(play.getDrawable()).getCreatedFromResId());

        // Without a usable card nothing is saved.
        playback.findViewById(R.id.FullscreenCaptureBtn).performClick();
        // The toast is checked at once rather than polled, so the click shows the refusal
        // synchronously.
        assertTrue(toastIs("The SD card cannot be used").call());
        // From here the shadowed external storage counts as mounted, so capture and record may
        // write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // The directory is taken after storage is mounted; files() then searches it and all its
        // subfolders.
        File pictures = FilePathUtil.getPictureDirPath();
        playback.findViewById(R.id.FullscreenCaptureBtn).performClick();
        // This view becomes visible once a capture has been taken.
        assertEquals(View.VISIBLE, playback.findViewById(R.id.view_live_preview_img_water).getVisibility());
        List<File> jpgs = files(pictures, ".jpg");
        // Counts every .jpg anywhere under the picture directory after this one capture.
        assertEquals(2, jpgs.size());

        playback.findViewById(R.id.FullscreenRecordBtn).performClick();
        // The record button toggles recording, and the state bar follows it.
        assertTrue(control.isRecording());
        assertEquals(View.VISIBLE, playback.findViewById(R.id.record_state_bar).getVisibility());
        // Recording runs for 300 ms before it is stopped, so the saved video has content for the
        // length check below.
        Thread.sleep(300);
        playback.findViewById(R.id.FullscreenRecordBtn).performClick();
        assertFalse(control.isRecording());
        assertEquals(View.GONE, playback.findViewById(R.id.record_state_bar).getVisibility());
        List<File> videos = files(pictures, ".mp4");
        // Videos land under the same picture directory that captures use.
        assertEquals(1, videos.size());
        assertTrue(videos.get(0).length() > 16);
        // The thumbnail is expected in a "thumbnails" folder beside the video, with .mp4 replaced
        // by .jpeg; clip.mp4 gives thumbnails/clip.jpeg.
        File thumbnail = new File(new File(videos.get(0).getParentFile(), "thumbnails"),
                videos.get(0).getName().replace(".mp4", ".jpeg"));
        assertTrue(thumbnail.exists());
    }

    @Test
    public void audioTurnsOnAndOffDuringPlayback() throws Exception {
        PlaybackActivity playback = open("Gate");
        // Not playing yet: no sound to switch.
        assertFalse(playback.findViewById(R.id.FullscreenAudioBtn).isEnabled());
        // This first screen is finished before a second playback is opened for the playing part.
        playback.finish();

        playback = playGateOnMarch10();
        PlaybackControl control = PlaybackTestSupport.control(playback);
        ImageButton audio = (ImageButton) playback.findViewById(R.id.FullscreenAudioBtn);
        // Each click flips the audio flag and swaps the icon between sound-on and sound-off.
        audio.performClick();
        assertTrue(control.isAudioOn());
        assertEquals(R.drawable.playback_soundon_btn, Shadows.shadowOf(audio.getDrawable()).getCreatedFromResId());
        audio.performClick();
        assertFalse(control.isAudioOn());
        assertEquals(R.drawable.playback_soundoff_btn, Shadows.shadowOf(audio.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void playbackGuideShowsTheFirstTimeOnly() throws Exception {
        // Opened directly, not through open(), so the guide flag keeps its stored value.
        PlaybackActivity playback = openPlayback(playbackIntent("Gate"));
        // The guide opens over the choice screen.
        SmartGuidePlaybackActivity guide = TestPlatform.next(playback, SmartGuidePlaybackActivity.class);
        // The choice screen is started too: the guide comes first and the choice screen next.
        TestPlatform.next(playback, PlaybackSetActivity.class);
        // The known button closes the guide, which lets the next opening skip it.
        guide.findViewById(R.id.known_btn).performClick();
        assertTrue(guide.isFinishing());

        playback = openPlayback(playbackIntent("Gate"));
        TestPlatform.next(playback, PlaybackSetActivity.class);
        // Nothing is started after the choice screen, so the guide did not show again.
        assertNull(Shadows.shadowOf(playback).getNextStartedActivity());
    }

    // rules and error paths

    @Test
    public void alarmPlaysAroundTheAlarmTimeWithoutAskingForADay() throws Exception {
        // Set directly because this test builds its own intent instead of calling open().
        new SmartGuideControl(GlobalApplication.getInstance()).setPlayBackGuided(true);
        Intent intent = playbackIntent("Gate");
        Calendar alarm = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so the millis hold exactly the given
        // moment.
        alarm.clear();
        alarm.set(2026, Calendar.MARCH, 10, 14, 30, 0);
        // With these extras playback starts on the alarm time without asking for a day.
        intent.putExtra("key_alarm", true);
        intent.putExtra("AlarmMagCreatTime", alarm.getTimeInMillis());
        PlaybackActivity playback = openPlayback(intent);
        // No choice screen is started.
        assertNull(Shadows.shadowOf(playback).getNextStartedActivity());
        TestPlatform.waitFor(cover(playback, View.GONE));
        // The day of playback comes from the alarm time.
        assertEquals(10, playback.getPlaybackTime().get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void monthAndDayWheelsGiveTheirValuesAndShortMonthsClampTheDay() throws Exception {
        PlaybackActivity playback = open("Gate");
        PlaybackSetActivity set = TestPlatform.next(playback, PlaybackSetActivity.class);
        set.findViewById(R.id.playback_Date_Layout).performClick();
        // Clicking the date row reveals the wheel layout.
        assertEquals(View.VISIBLE, set.findViewById(R.id.playback_Wheels_Date_Layout).getVisibility());
        MonthWheelView month = (MonthWheelView) set.findViewById(R.id.Gis_Track_Month_Wheel);
        DayWheelView day = (DayWheelView) set.findViewById(R.id.Gis_Track_Day_Wheel);
        Calendar today = Calendar.getInstance();
        // Both wheels open on today; the month wheel counts from 1, so it sits on Calendar.MONTH
        // plus one.
        assertEquals(today.get(Calendar.MONTH) + 1, month.getCurrentItem());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), day.getCurrentItem());

        // January first: the day wheel holds only the days of the month it shows.
        turn(month, 1 - month.getCurrentItem());
        // On January the day wheel reaches 31.
        turn(day, 31 - day.getCurrentItem());
        assertEquals(31, day.getCurrentItem());
        // Moving to February leaves 31 out of range, so the day drops to that month's last day.
        turn(month, 2 - month.getCurrentItem());
        assertEquals(2, month.getCurrentItem());
        // The year wheel was not turned, so February's length follows today's year: 29 in a leap
        // year, otherwise 28.
        int february = new java.util.GregorianCalendar().isLeapYear(today.get(Calendar.YEAR)) ? 29 : 28;
        assertEquals(february, day.getCurrentItem());
        // The month wheel wraps: one before January is December.
        turn(month, -1);
        turn(month, -1);
        assertEquals(12, month.getCurrentItem());
    }

    @Test
    public void openedOnAThirtyDayMonthTheDayWheelHasNo31st() throws Exception {
        PlaybackActivity playback = open("Gate");
        PlaybackSetActivity set = TestPlatform.next(playback, PlaybackSetActivity.class);
        // The first choice puts playback in April, so the reopened screen starts on that month.
        choose(playback, set, 2026, 4, 10, 0);
        // Opened again on April 10, only the day wheel is turned to 31.
        playback.findViewById(R.id.CalendarBtn).performClick();
        set = TestPlatform.next(playback, PlaybackSetActivity.class);
        set.findViewById(R.id.playback_Date_Layout).performClick();
        DayWheelView day = (DayWheelView) set.findViewById(R.id.Gis_Track_Day_Wheel);
        // Turned toward 31 while April shows; the wheel holds only April's days.
        turn(day, 31 - day.getCurrentItem());
        set.findViewById(R.id.confirmBtn).performClick();
        returnResult(playback, set);
        // The month is still April after confirming, so the day did not spill into the next month.
        assertEquals(Calendar.APRIL, playback.getPlaybackTime().get(Calendar.MONTH));
    }

    @Test
    public void aFailedSearchGivesItsMessageWithTheErrorCode() throws Exception {
        PlaybackActivity playback = open("Gate");
        PlaybackSetActivity set = TestPlatform.next(playback, PlaybackSetActivity.class);
        // A session id the platform does not accept makes the recording search fail, and the toast
        // carries the platform's code.
        GlobalApplication.getInstance().getUserInformation().setSessionId("expired");
        choose(playback, set, 2026, 3, 10, 0);
        TestPlatform.waitFor(toastIs("Recording search failed, error code 162"));
    }

    @Test
    public void captureWithoutAPictureFailsAndTheCameraWithoutRecordingsSaysSo() throws Exception {
        PlaybackActivity playback = open("Yard");
        PlaybackSetActivity set = TestPlatform.next(playback, PlaybackSetActivity.class);
        // For this camera the device medium is checked from the start.
        assertTrue(((SelectItemView) set.findViewById(R.id.device_medium_view)).isChecked());
        choose(playback, set, 2026, 3, 10, 0);
        TestPlatform.waitFor(toastIs("No recording on this day"));
        PlaybackControl control = PlaybackTestSupport.control(playback);
        // With no recording playing, capture returns null and startRecord returns false.
        assertNull(control.capture(FilePathUtil.getPictureDirPath(), "Yard"));
        assertFalse(control.startRecord(FilePathUtil.getVideoDirPath(), "Yard"));
    }

    /**
     * Collects files whose names end in ext from dir and every subfolder, depth first; the suffix
     * match is case-sensitive.
     */
    private static List<File> files(File dir, String ext) {
        List<File> found = new ArrayList<File>();
        // listFiles gives null for a path that is not a readable directory, and the loop condition
        // then ends at once with an empty result.
        File[] list = dir.listFiles();
        for (int i = 0; list != null && i < list.length; i++) {
            if (list[i].isDirectory()) {
                found.addAll(files(list[i], ext));
            } else if (list[i].getName().endsWith(ext)) {
                found.add(list[i]);
            }
        }
        return found;
    }
}
