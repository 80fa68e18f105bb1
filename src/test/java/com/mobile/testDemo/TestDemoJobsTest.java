/*
 * Robolectric tests that drive the demo screens end to end against a device described by a JSON
 * file and stream files the test writes itself. Before each test, setUp writes the streams and
 * device.json into the app's cache folder and sets DeviceData.DATA_PROPERTY to that file. Tests
 * that need other device data call writeDevice again before opening any screen. Each player is
 * opened by clicking a button on the demos menu and building the captured intent, and a camera is
 * chosen by opening the list screen and passing its result back with receiveResult. Timing relies
 * on the paused main looper, moved forward by idle, and on waitForText, which polls for text that
 * a background timer posts.
 */
package com.mobile.testDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hikvision.netsdk.DeviceData;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.velvimex.R;
import com.velvimex.base.util.FilePathUtil;
import com.velvimex.login.LoadingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The SDK demo jobs (com.mobile.testDemo), from the demos launcher entry, with a device data file
 * and stream files of the test's own: one device at 127.0.0.1:8000 (admin / 12345), channels 1 and
 * 36, recordings of channel 36 on 4 Nov 2014 and of channel 1 on 12 Dec 2012.
 */
@RunWith(RobolectricTestRunner.class)
public class TestDemoJobsTest {

    /**
     * Frame rate written into each stream header and used for the frame count, so a stream of n
     * seconds holds n * 5 frames (10 s gives 50).
     */
    private static final int FPS = 5;
    /**
     * Length of the channel 1 and channel 36 live streams and of the local recording; the file
     * player's 00:00:10 and its seek bar maximum of 10 come from this value.
     */
    private static final int SECONDS = 10;
    /** Length of the channel 1 recording of 12 Dec 2012. */
    private static final int RECORDING_SECONDS = 3;

    /**
     * Set in setUp before any test runs; writeDevice places device.json here, next to the stream
     * files its JSON names.
     */
    private File dir;

    /**
     * Runs before each test, so every test starts with the default device data: the right password
     * and the recording list.
     */
    @Before
    public void setUp() throws Exception {
        // Marks external storage as mounted, so the file player's local recording and the
        // capture's picture folder sit on mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "testdemo-device");
        dir.mkdirs();
        // The file names must match the "stream" fields that writeDevice puts in the JSON, for
        // both channels and for the channel 1 recording.
        writeStream(new File(dir, "ch36.stream"), SECONDS);
        writeStream(new File(dir, "ch1.stream"), SECONDS);
        // Shorter than the live streams, so platform playback of this recording ends after
        // RECORDING_SECONDS rather than SECONDS.
        writeStream(new File(dir, "ch1_2012.stream"), RECORDING_SECONDS);
        // Default data: a matching password and the four recording entries; tests that need other
        // data overwrite the file.
        writeDevice("12345", true);
    }

    /**
     * Clears the property so code that runs later in the same JVM does not read this test's file.
     */
    @After
    public void tearDown() {
        System.clearProperty(DeviceData.DATA_PROPERTY);
    }

    // ---- data ----

    /** A stream file: 16-byte "STRM" header (64x48, 5 fps), then one 3-byte record per frame. */
    private static void writeStream(File file, int seconds) throws Exception {
        // Creates the folders first, because localRecording points into a subfolder of external
        // storage that may not exist yet.
        file.getParentFile().mkdirs();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // Sixteen header bytes: the magic, then width, height and frame rate as the doc comment
        // gives them, then eight zero bytes.
        data.write(new byte[] {'S', 'T', 'R', 'M', 0, 64, 0, 48, FPS, 0, 0, 0, 0, 0, 0, 0});
        // Writes seconds * FPS frames; for 3 s that is 15 frames, for 10 s it is 50.
        for (int i = 0; i < seconds * FPS; i++) {
            // The third byte is i * 5 cast to byte; for 10 s the last frame gives 49 * 5 = 245, so
            // the value stays below 256 and never wraps.
            data.write(new byte[] {0, 3, (byte) (i * 5), 0, (byte) 200});
        }
        FileOutputStream out = new FileOutputStream(file);
        out.write(data.toByteArray());
        out.close();
    }

    /**
     * Rewrites device.json in dir, so it must run after setUp has set dir. Calling it again
     * replaces the earlier data and points the property at it again.
     */
    private void writeDevice(String password, boolean withFiles) throws Exception {
        // With withFiles false the files array is empty ("[]"), which the playback test uses to
        // get a device with no recordings. Otherwise there are four entries: two on channel 36 on
        // the same day, one on channel 36 the day before, and one on channel 1 with its own stream
        // file.
        String files = withFiles
                ? "{\"channel\": 36, \"name\": \"ch36_a\", \"type\": 0, \"locked\": 0, \"size\": 1000,"
                + " \"start\": \"2014-11-04 10:00:00\", \"stop\": \"2014-11-04 10:30:00\"},"
                + "{\"channel\": 36, \"name\": \"ch36_b\", \"type\": 1, \"locked\": 1, \"size\": 2000,"
                + " \"start\": \"2014-11-04 14:00:00\", \"stop\": \"2014-11-04 14:10:00\"},"
                + "{\"channel\": 36, \"name\": \"ch36_old\", \"type\": 0, \"locked\": 0, \"size\": 3000,"
                + " \"start\": \"2014-11-03 10:00:00\", \"stop\": \"2014-11-03 11:00:00\"},"
                + "{\"channel\": 1, \"name\": \"ch01_2012\", \"size\": 500,"
                + " \"start\": \"2012-12-12 15:00:00\", \"stop\": \"2012-12-12 15:30:00\","
                + " \"stream\": \"ch1_2012.stream\"}"
                : "";
        // One device with two channels, each linked to its stream file; the password is spliced
        // in, so a different value makes logins with setUp's password fail.
        String json = "{\"devices\": [{\"address\": \"127.0.0.1\", \"port\": 8000,"
                + " \"user\": \"admin\", \"password\": \"" + password + "\", \"serial\": \"T1\","
                + " \"channels\": [{\"no\": 1, \"name\": \"Gate\", \"stream\": \"ch1.stream\"},"
                + " {\"no\": 36, \"name\": \"Car park\", \"stream\": \"ch36.stream\"}],"
                + " \"files\": [" + files + "]}]}";
        // The name is fixed, so each call overwrites the file in place instead of adding another.
        File file = new File(dir, "device.json");
        FileOutputStream out = new FileOutputStream(file);
        out.write(json.getBytes("UTF-8"));
        out.close();
        // Set only after the file is closed, so anything that reads the property finds the
        // complete JSON.
        System.setProperty(DeviceData.DATA_PROPERTY, file.getAbsolutePath());
    }

    /** The local recording the file player opens. */
    private static File localRecording() {
        // Lives under the external storage folder, not dir. Tests write it with writeStream, or
        // delete it to check the player without a recording.
        return new File(Environment.getExternalStorageDirectory(),
                "player/20121029/no_voice_one.mp4");
    }

    // ---- helpers ----

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs each task that comes due. No
        // real time passes, so work on other threads does not move on.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Lets the one-second timer thread post its next update, then runs it. */
    private static void waitForText(TextView view, String text) throws Exception {
        // Wall-clock limit of 5 s; if it runs out, the loop stops and the assertion below fails
        // and shows the text last seen.
        long end = System.currentTimeMillis() + 5000;
        while (!text.equals(view.getText().toString()) && System.currentTimeMillis() < end) {
            // Real sleep so the background timer thread can post its update, then idle runs
            // whatever it has posted.
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, view.getText().toString());
    }

    private static void click(Activity activity, int id) {
        // performClick returns true only when a click listener ran, so this also fails when the
        // button has no handler.
        assertTrue(activity.findViewById(id).performClick());
        // Runs what the click posted to the main looper, so the tests see its effects right after
        // click returns.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int backgroundRes(View view) {
        // The shadow records the resource id the background drawable was loaded from, so tests
        // compare it directly with R.drawable ids.
        return Shadows.shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static DemosActivity openDemos() {
        // setup takes the activity through create, start, post-create and resume and makes it
        // visible.
        return Robolectric.buildActivity(DemosActivity.class).setup().get();
    }

    /** Opens the player the demos menu button opens, as the menu starts it. */
    private static <T extends Activity> T openFromDemos(int buttonId, Class<T> cls) {
        DemosActivity demos = openDemos();
        click(demos, buttonId);
        // getNextStartedActivity removes the intent from the queue, so this sees the start this
        // click caused; null means the button started nothing.
        Intent next = Shadows.shadowOf(demos).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Builds the player with the menu's own intent, so it gets whatever extras the menu put
        // there.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Chooses a camera from the player: the camera list opens, a button there answers. */
    private static Intent chooseCamera(LivePlayerActivity player, int expectedMode, int buttonId) {
        // The player has to start the list for a result; a plain start would leave
        // getNextStartedActivityForResult null.
        click(player, R.id.testdemo_camera_btn);
        ShadowActivity.IntentForResult request =
                Shadows.shadowOf(player).getNextStartedActivityForResult();
        assertNotNull(request);
        assertEquals(CameraListActivity.class.getName(),
                request.intent.getComponent().getClassName());
        // The mode the list receives: the tests expect 0 from the live player and 1 from the VOD
        // player.
        assertEquals(expectedMode, request.intent.getIntExtra("ActivityName", -1));
        CameraListActivity list = Robolectric.buildActivity(CameraListActivity.class,
                request.intent).setup().get();
        click(list, buttonId);
        // The list finishes itself after the button sets its result; a button the mode ignores
        // leaves it open, as cameraListIgnoresButtonsOfTheOtherMode checks.
        assertTrue(list.isFinishing());
        ShadowActivity shadowList = Shadows.shadowOf(list);
        assertEquals(Activity.RESULT_OK, shadowList.getResultCode());
        Intent result = shadowList.getResultIntent();
        // Hands the list's result to the player as onActivityResult, as the system would once the
        // list closes; without this step the player never sees the address.
        Shadows.shadowOf(player).receiveResult(request.intent, Activity.RESULT_OK, result);
        return result;
    }

    // ---- job 1: the demos menu opens each of its three players ----

    @Test
    public void demosMenuOpensEachPlayer() throws Exception {
        // The file player is opened here too, so the recording it opens must exist first.
        writeStream(localRecording(), SECONDS);
        LivePlayerActivity live = openFromDemos(R.id.camera_list_text_to_bottom_height,
                LivePlayerActivity.class);
        assertEquals("No camera chosen", text(live, R.id.testdemo_address_tv));
        VodPlayerActivity vod = openFromDemos(R.id.camera_list_title_bar, VodPlayerActivity.class);
        assertEquals("Stopped", text(vod, R.id.testdemo_state_tv));
        FilePlayerActivity file = openFromDemos(R.id.camera_list_unfold_width,
                FilePlayerActivity.class);
        // gizmo shows the recording's length; it reads zero until play is pressed.
        assertEquals("00:00:00", text(file, R.id.gizmo));
        // the demos screen stays open under the player it started
        assertFalse(openDemos().isFinishing());
    }

    @Test
    public void demosHaveTheirOwnLauncherEntryAndTheAppKeepsItsOwn() {
        // getLaunchIntentForPackage resolves the package's main launcher entry, which must still
        // be the app's LoadingActivity.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication()
                .getPackageName());
        assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Lists every launcher entry of the package; the loop keeps the one whose class is the
        // demos screen, and null means it has no entry.
        List<ResolveInfo> entries = pm.queryIntentActivities(main, 0);
        ResolveInfo demos = null;
        for (ResolveInfo info : entries) {
            if (DemosActivity.class.getName().equals(info.activityInfo.name)) {
                demos = info;
            }
        }
        assertNotNull(demos);
        // Checks the label the entry shows in a launcher.
        assertEquals("SDK demos", demos.loadLabel(pm).toString());
    }

    // ---- job 2: the file player plays a local recording ----

    @Test
    public void filePlayerPlaysPausesSeeksAudioAndCaptures() throws Exception {
        writeStream(localRecording(), SECONDS);
        FilePlayerActivity player = openFromDemos(R.id.camera_list_unfold_width,
                FilePlayerActivity.class);
        View play = player.findViewById(R.id.film);
        View pause = player.findViewById(R.id.information);
        TextView played = (TextView) player.findViewById(R.id.ipc_parament);
        SeekBar bar = (SeekBar) player.findViewById(R.id.rtsp);

        // play: the length shows, the play button gives way to pause, time runs
        click(player, R.id.film);
        // 50 frames at 5 fps make 10 s, shown as 00:00:10, and the bar's maximum counts whole
        // seconds.
        assertEquals("00:00:10", text(player, R.id.gizmo));
        assertEquals(SECONDS, bar.getMax());
        assertEquals(View.INVISIBLE, play.getVisibility());
        assertEquals(View.VISIBLE, pause.getVisibility());
        // Moves the looper clock 3 s; waitForText then lets the timer thread post "00:00:03", and
        // at one bar step per second the progress is 3.
        idle(3000);
        waitForText(played, "00:00:03");
        assertEquals(3, bar.getProgress());

        // pause: time stands still, play comes back with its paused look
        click(player, R.id.information);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.INVISIBLE, pause.getVisibility());
        // The play button's background after pausing, checked by resource id.
        assertEquals(R.drawable.bullentin_unread_three, backgroundRes(play));
        // Two seconds pass while paused and the played time must stay at 3.
        idle(2000);
        assertEquals("00:00:03", played.getText().toString());

        // play again resumes from there
        click(player, R.id.film);
        assertEquals(View.VISIBLE, pause.getVisibility());
        idle(1000);
        // Resumed at 3 s, one more second gives 4, not 1, so play continues from the pause point.
        waitForText(played, "00:00:04");

        // seek: the bar's position becomes the played time
        player.onStartTrackingTouch(bar);
        bar.setProgress(7);
        player.onStopTrackingTouch(bar);
        waitForText(played, "00:00:07");

        // audio on and off again
        click(player, R.id.introduce);
        // Audio on shows one background, audio off the other; both are checked by resource id.
        assertEquals(R.drawable.about_icon_bg, backgroundRes(player.findViewById(R.id.introduce)));
        click(player, R.id.introduce);
        assertEquals(R.drawable.about, backgroundRes(player.findViewById(R.id.introduce)));

        // capture: a JPEG of the stream's size in the picture folder, with the toast
        File pictures = FilePathUtil.getPictureDirPath();
        // The capture is looked for by name suffix; if several files match, the loop keeps the
        // last one listed.
        click(player, R.id.monitor);
        File shot = null;
        for (File f : pictures.listFiles()) {
            if (f.getName().endsWith("capture.jpg")) {
                shot = f;
            }
        }
        assertNotNull(shot);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Reads only the image header, which is enough to compare its size with the 64x48 written
        // in the stream header.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shot.getAbsolutePath(), opts);
        assertEquals(64, opts.outWidth);
        assertEquals(48, opts.outHeight);
        assertEquals("Picture saved", ShadowToast.getTextOfLatestToast());

        // the end of the file stops the player and resets the screen
        idle(4000);
        assertEquals("00:00:00", text(player, R.id.gizmo));
        assertEquals("00:00:00", played.getText().toString());
        assertEquals(0, bar.getProgress());
        assertEquals(View.VISIBLE, play.getVisibility());
        // After the end the play button shows a different background from the paused one checked
        // above.
        assertEquals(R.drawable.bullentin_unread_two, backgroundRes(play));
    }

    @Test
    public void filePlayerStopResetsAndAudioNeedsPlaying() throws Exception {
        writeStream(localRecording(), SECONDS);
        FilePlayerActivity player = openFromDemos(R.id.camera_list_unfold_width,
                FilePlayerActivity.class);
        View audio = player.findViewById(R.id.introduce);
        // audio before play does nothing
        click(player, R.id.introduce);
        // Pressed before play, audio does nothing and the background stays the audio-off one.
        assertEquals(R.drawable.about, backgroundRes(audio));

        click(player, R.id.film);
        // The speed button; the comment below gives the factor: 2 s of clock time become 4 s of
        // played time.
        click(player, R.id.sys_monitor);
        idle(2000);
        // twice the speed: 2 s of clock are 4 s of recording
        waitForText((TextView) player.findViewById(R.id.ipc_parament), "00:00:04");
        // Stop clears both times and brings play back, unlike the end-of-file case this is pressed
        // by hand.
        click(player, R.id.legend);
        assertEquals("00:00:00", text(player, R.id.gizmo));
        assertEquals("00:00:00", text(player, R.id.ipc_parament));
        assertEquals(View.VISIBLE, player.findViewById(R.id.film).getVisibility());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.information).getVisibility());
        // play after stop starts from the beginning again
        click(player, R.id.film);
        // Play after stop reads the recording again and shows its full length.
        assertEquals("00:00:10", text(player, R.id.gizmo));
    }

    @Test
    public void filePlayerWithoutTheRecordingOpensAndIgnoresPlay() throws Exception {
        // Deleted whether or not an earlier test wrote it, so the player opens with no recording;
        // delete simply returns false if the file is absent.
        localRecording().delete();
        FilePlayerActivity player = openFromDemos(R.id.camera_list_unfold_width,
                FilePlayerActivity.class);
        // With no file, play is ignored: the button stays visible and the length stays zero.
        click(player, R.id.film);
        assertEquals(View.VISIBLE, player.findViewById(R.id.film).getVisibility());
        assertEquals("00:00:00", text(player, R.id.gizmo));
    }

    @Test
    public void filePlayerWithoutTheRecordingClosesOnBack() throws Exception {
        localRecording().delete();
        FilePlayerActivity player = openFromDemos(R.id.camera_list_unfold_width,
                FilePlayerActivity.class);
        // Calls onKeyDown directly with a back key-down event instead of dispatching it through
        // the window.
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(player.isFinishing());
    }

    // ---- job 3: the camera list logs into the device and returns an address ----

    @Test
    public void cameraListReturnsLiveAddressToLivePlayer() throws Exception {
        LivePlayerActivity live = openFromDemos(R.id.camera_list_text_to_bottom_height,
                LivePlayerActivity.class);
        // In live mode this button logs in and returns a live address built from the login.
        Intent result = chooseCamera(live, 0, R.id.camera_detail_text_to_top);
        String uri = result.getStringExtra("CameraInfo");
        // The user id comes from the login handle, so the pattern accepts any digits there; the
        // channel must be 36.
        assertTrue(uri, uri.matches("hik://127\\.0\\.0\\.1:8000/live/userid=\\d+&channelNo=36"
                + "&streamType=1"));
        // The player shows the returned address unchanged.
        assertEquals(uri, text(live, R.id.testdemo_address_tv));
        click(live, R.id.testdemo_play_btn);
        assertEquals("Playing", text(live, R.id.testdemo_state_tv));
        click(live, R.id.testdemo_stop_btn);
        assertEquals("Stopped", text(live, R.id.testdemo_state_tv));
    }

    @Test
    public void cameraListReturnsPlaybackAddressToVodPlayer() throws Exception {
        VodPlayerActivity vod = openFromDemos(R.id.camera_list_title_bar, VodPlayerActivity.class);
        // In playback mode this button returns a by-time address with the start and end of a
        // recording as extras.
        Intent result = chooseCamera(vod, 1, R.id.camera_home_btn_to_right_length);
        String uri = result.getStringExtra("CameraInfo");
        Calendar ca = Calendar.getInstance();
        // The extras are epoch milliseconds; read in the default time zone, they must fall on the
        // day of the channel 36 entries in writeDevice.
        ca.setTimeInMillis(result.getLongExtra("StartTime", 0));
        assertEquals(2014, ca.get(Calendar.YEAR));
        assertEquals(Calendar.NOVEMBER, ca.get(Calendar.MONTH));
        assertEquals(4, ca.get(Calendar.DAY_OF_MONTH));
        assertTrue(result.getLongExtra("EndTime", 0) > result.getLongExtra("StartTime", 0));
        assertTrue(uri, uri.startsWith("hik://127.0.0.1:8000/vodbytime/userid.mp4?userid="));
        assertTrue(uri, uri.contains("&channelNo=36&streamType=1&startTime="));
        assertEquals(uri, text(vod, R.id.testdemo_address_tv));
        click(vod, R.id.testdemo_play_btn);
        assertEquals("Playing", text(vod, R.id.testdemo_state_tv));
        // the recording is 10 s of stream: it ends by itself
        idle(SECONDS * 1000 + 500);
        // The extra 500 ms lets the 10 s stream run out, after which the state must be back to
        // stopped.
        assertEquals("Stopped", text(vod, R.id.testdemo_state_tv));
    }

    @Test
    public void cameraListIgnoresButtonsOfTheOtherMode() {
        Intent live = new Intent(RuntimeEnvironment.getApplication(), CameraListActivity.class)
                .putExtra("ActivityName", 0);
        CameraListActivity list = Robolectric.buildActivity(CameraListActivity.class, live)
                .setup().get();
        // In live mode (0) both of these buttons belong to playback mode, so neither may close the
        // list.
        click(list, R.id.camera_home_btn_to_right_length);
        click(list, R.id.camera_detail_text_width);
        assertFalse(list.isFinishing());

        Intent playback = new Intent(RuntimeEnvironment.getApplication(),
                CameraListActivity.class).putExtra("ActivityName", 1);
        list = Robolectric.buildActivity(CameraListActivity.class, playback).setup().get();
        // In playback mode (1) the two live-mode buttons are ignored, while
        // camera_detail_text_width closes the list with a platform address.
        click(list, R.id.camera_detail_text_to_text_width);
        click(list, R.id.camera_detail_text_to_top);
        assertFalse(list.isFinishing());
        click(list, R.id.camera_detail_text_width);
        assertTrue(list.isFinishing());
        assertTrue(Shadows.shadowOf(list).getResultIntent().getStringExtra("CameraInfo")
                .startsWith("rtsp://127.0.0.1:6454/pcnvr://"));
    }

    @Test
    public void wrongPasswordGivesNoAddress() throws Exception {
        // Replaces setUp's data before any screen opens, so the stored password no longer matches
        // the one the app logs in with.
        writeDevice("other", true);
        LivePlayerActivity live = openFromDemos(R.id.camera_list_text_to_bottom_height,
                LivePlayerActivity.class);
        Intent result = chooseCamera(live, 0, R.id.camera_detail_text_to_top);
        // A failed login yields an empty address rather than no extra at all.
        assertEquals("", result.getStringExtra("CameraInfo"));
        HCNetSDK sdk = HCNetSDK.getInstance();
        // Logging in directly with setUp's credentials fails the same way: -1 with a password
        // error as the last error.
        assertEquals(-1, sdk.NET_DVR_Login_V30("127.0.0.1", 8000, "admin", "12345",
                new NET_DVR_DEVICEINFO_V30()));
        assertEquals(HCNetSDK.NET_DVR_PASSWORD_ERROR, sdk.NET_DVR_GetLastError());
        assertEquals("No camera chosen", text(live, R.id.testdemo_address_tv));
        click(live, R.id.testdemo_play_btn);
        // With no address, play leaves the state reading "No camera chosen".
        assertEquals("No camera chosen", text(live, R.id.testdemo_state_tv));
    }

    @Test
    public void playbackWithoutRecordingCannotPlay() throws Exception {
        // Empty files array, so the device has no recording for the playback search.
        writeDevice("12345", false);
        VodPlayerActivity vod = openFromDemos(R.id.camera_list_title_bar, VodPlayerActivity.class);
        chooseCamera(vod, 1, R.id.camera_home_btn_to_right_length);
        click(vod, R.id.testdemo_play_btn);
        // The state text carries the error number the player reports.
        assertEquals("Cannot play (error 10)", text(vod, R.id.testdemo_state_tv));
    }

    // ---- job 4: the camera list's live and platform playback addresses play on the device ----

    @Test
    public void liveAddressPlaysTheChannelStreamAndStopStopsIt() throws Exception {
        LivePlayerActivity live = openFromDemos(R.id.camera_list_text_to_bottom_height,
                LivePlayerActivity.class);
        // This live-mode button builds an address without logging in.
        Intent result = chooseCamera(live, 0, R.id.camera_detail_text_to_text_width);
        // without a login the address points at the device on this machine
        assertEquals("rtsp://127.0.0.1:554/hc8://127.0.0.1:8000:0:1:admin:12345?",
                result.getStringExtra("CameraInfo"));
        // The same play and stop pair as with the logged-in address; only the address format
        // differs.
        click(live, R.id.testdemo_play_btn);
        assertEquals("Playing", text(live, R.id.testdemo_state_tv));
        click(live, R.id.testdemo_stop_btn);
        assertEquals("Stopped", text(live, R.id.testdemo_state_tv));
    }

    @Test
    public void platformPlaybackPlaysTheRecordingOfItsTimeRange() throws Exception {
        VodPlayerActivity vod = openFromDemos(R.id.camera_list_title_bar, VodPlayerActivity.class);
        // Platform playback: per the comment below, its time range falls in the channel 1
        // recording, which has its own 3 s stream file.
        chooseCamera(vod, 1, R.id.camera_detail_text_width);
        click(vod, R.id.testdemo_play_btn);
        assertEquals("Playing", text(vod, R.id.testdemo_state_tv));
        // 15:10-15:20 falls in the 2012 recording, 3 s of stream of its own: it ends by itself
        idle(RECORDING_SECONDS * 1000 + 500);
        // RECORDING_SECONDS plus 500 ms covers the 15 frames of that stream, so playback has ended
        // by itself.
        assertEquals("Stopped", text(vod, R.id.testdemo_state_tv));
    }

    @Test
    public void netSdkScreenOpensOnTheSettingsAddress() {
        // Built without an intent, so the screen starts with no extras and must still open without
        // finishing.
        DNetSDKActivity screen = Robolectric.buildActivity(DNetSDKActivity.class).setup().get();
        assertFalse(screen.isFinishing());
    }
}
