/*
 * Drives capture and recording on the single-camera screen and checks the results in three places:
 * on disk under the picture folder (via LiveTestSupport.files), in the screen's private preview
 * lists, and in the activity the thumbnail starts. External storage is set as mounted before
 * login. File counts are compared as at least a number, and only non-empty files are counted.
 */
package com.velvimex.live;

import static com.velvimex.live.SingleLiveTestSupport.alarmCamera;
import static com.velvimex.live.SingleLiveTestSupport.open;
import static com.velvimex.live.SingleLiveTestSupport.playing;
import static com.velvimex.live.LiveTestSupport.files;
import static com.velvimex.live.LiveTestSupport.filesAre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.imageManager.ImagesManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

/** Job 2: capture and record as in live view, into the pictures folder; the thumbnail opens the pictures screen. */
@RunWith(RobolectricTestRunner.class)
public class SingleLiveCaptureRecordTest {

    @Before
    public void setUp() throws Exception {
        SingleLiveTestSupport.setUpPlatform();
        // Marked as mounted before logIn, so the screens find external storage available from the
        // start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SingleLiveTestSupport.logIn();
    }

    /**
     * Waits for playback, sleeps 500 ms for frames to be drawn, then waits again, so capture and
     * record start from a player that is still playing.
     */
    private static SingleLiveActivity playingLive() throws Exception {
        SingleLiveActivity live = open(alarmCamera("cam-dock")).get();
        TestPlatform.waitFor(playing(live));
        // frames must have been drawn before a picture can be taken
        Thread.sleep(500);
        TestPlatform.waitFor(playing(live));
        return live;
    }

    private static Callable<Boolean> thumbnailShown(final SingleLiveActivity live) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<View> ryt = LiveTestSupport.field(live, "mPreviewImageRytList");
                return ryt.get(0).getVisibility() == View.VISIBLE;
            }
        };
    }

    @Test
    public void captureSavesPictureAndThumbnailWhichOpensThePicturesScreen() throws Exception {
        SingleLiveActivity live = playingLive();
        // Counted first because the folder may already hold pictures; a capture adds the picture
        // and its thumbnail, so two more .jpg files are awaited.
        int before = files(".jpg").size();
        live.findViewById(R.id.takePictureBtn).performClick();
        // the picture and its thumbnail
        TestPlatform.waitFor(filesAre(".jpg", before + 2));
        TestPlatform.waitFor(thumbnailShown(live));
        List<ImageView> previews = LiveTestSupport.field(live, "mPreviewImageList");
        // The first preview image must hold a drawable, so the thumbnail has really been loaded
        // and not just made visible.
        assertTrue(previews.get(0).getDrawable() != null);

        live.findViewById(R.id.view_live_preview_img_ryt).performClick();
        // getNextStartedActivity returns the intent without launching anything; its component must
        // be the pictures screen.
        Intent next = Shadows.shadowOf(live).getNextStartedActivity();
        assertEquals(ImagesManagerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void recordRunsItsTimerAndSavesTheVideo() throws Exception {
        final SingleLiveActivity live = playingLive();
        live.findViewById(R.id.recordBtn).performClick();
        // The record mark and the state bar change at once on click; the 1200 ms sleep lets the
        // recording run over a second before the stop.
        assertTrue((Boolean) ((List<?>) LiveTestSupport.field(live, "mRecordMarks")).get(0));
        List<View> bars = LiveTestSupport.field(live, "mRecorderStateLayList");
        assertEquals(View.VISIBLE, bars.get(0).getVisibility());
        Thread.sleep(1200);
        live.findViewById(R.id.recordBtn).performClick();
        assertFalse((Boolean) ((List<?>) LiveTestSupport.field(live, "mRecordMarks")).get(0));
        assertEquals(View.GONE, bars.get(0).getVisibility());
        // the video and its thumbnail
        TestPlatform.waitFor(filesAre(".mp4", 1));
        TestPlatform.waitFor(filesAre(".jpeg", 1));
        TestPlatform.waitFor(thumbnailShown(live));
    }
}
