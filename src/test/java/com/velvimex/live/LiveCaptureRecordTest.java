/*
 * Checks taking a picture and recording a video from the first live window, using files on the
 * simulated external storage as proof. Each test marks storage as mounted, opens "Gate PTZ" and
 * waits until it plays. Capture compares ".jpg" counts before and after the click. The storage
 * test removes storage once playback is up. Recording follows the timer text, the recorder bar and
 * the recording-mark list. Private fields of the activity are read by name through
 * LiveTestSupport.field.
 */
package com.velvimex.live;

import static com.velvimex.live.LiveTestSupport.field;
import static com.velvimex.live.LiveTestSupport.files;
import static com.velvimex.live.LiveTestSupport.filesAre;
import static com.velvimex.live.LiveTestSupport.openLive;
import static com.velvimex.live.LiveTestSupport.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.TestPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/** Jobs 2 and 3: capture a picture and record a video of the playing window. */
@RunWith(RobolectricTestRunner.class)
public class LiveCaptureRecordTest {

    @Before
    public void setUp() throws Exception {
        LiveTestSupport.setUpPlatform();
        // Storage must report mounted for capture and record to have somewhere to write; the
        // no-storage test changes this itself later.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static LiveActivity playingLive() throws Exception {
        LiveActivity live = openLive(LiveTestSupport.logInAndOpenCameras(), "Gate PTZ").get();
        TestPlatform.waitFor(playing(live, 0));
        // frames must have been drawn before a picture can be taken
        Thread.sleep(500);
        // The second check confirms window 0 is still playing after the pause, right before the
        // picture is taken.
        TestPlatform.waitFor(playing(live, 0));
        return live;
    }

    @Test
    public void captureSavesPictureAndThumbnail() throws Exception {
        final LiveActivity live = playingLive();
        // Counting existing ".jpg" files first makes the check relative, so files left by earlier
        // runs do not matter; with 3 before, one click must lead to 5.
        int before = files(".jpg").size();
        live.findViewById(R.id.takePictureBtn).performClick();
        // the picture and its thumbnail
        TestPlatform.waitFor(filesAre(".jpg", before + 2));
        List<ImageView> previews = field(live, "mPreviewImageList");
        // The preview list is read again inside each poll; the first preview must become visible,
        // and after that it must hold a drawable.
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<ImageView> p = field(live, "mPreviewImageList");
                return p.get(0).getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(previews.get(0).getDrawable() != null);
    }

    @Test
    public void captureWithoutStorageGivesItsMessage() throws Exception {
        LiveActivity live = playingLive();
        // Storage is removed only after the window plays, so the message comes from the capture
        // click and not from opening the live view.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        live.findViewById(R.id.takePictureBtn).performClick();
        final String text = live.getString(R.string.live_SDCard_unusable);
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void recordStartsRunsItsTimerAndSavesTheFile() throws Exception {
        final LiveActivity live = playingLive();
        // Starting a recording must show window 0's recorder bar and the tip view at once, with no
        // wait.
        live.findViewById(R.id.recordBtn).performClick();
        List<View> bars = field(live, "mRecorderStateLayList");
        assertEquals(View.VISIBLE, bars.get(0).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.recordViewTipOne).getVisibility());
        final TextView seconds = (TextView) bars.get(0).findViewById(R.id.recordSecondTxt2);
        // The seconds label is accepted at ":01" or ":02", which allows for the poll seeing the
        // timer one tick late.
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ":01".equals(seconds.getText().toString()) || ":02".equals(seconds.getText().toString());
            }
        });
        live.findViewById(R.id.recordBtn).performClick();
        // After the second click the bar must be hidden at once and window 0's entry in
        // mRecordMarks must be false, while the files are only waited for afterwards.
        assertEquals(View.GONE, bars.get(0).getVisibility());
        assertFalse((Boolean) ((List<?>) field(live, "mRecordMarks")).get(0));
        // the video and its thumbnail
        TestPlatform.waitFor(filesAre(".mp4", 1));
        TestPlatform.waitFor(filesAre(".jpeg", 1));
    }
}
