/*
 * Tests of the pictures screens. Files are written under FilePathUtil.getPictureDirPath where the
 * list looks for them: a day folder with full images and a thumbnails folder holding a thumbnail
 * of the same name. ImagesManagerActivity and ImageDetailActivity are then driven through
 * Robolectric to check grouping by day, detail navigation, recording playback controls, deletion
 * and the cleanup of broken files. Loading and playback finish asynchronously, so the helpers poll
 * for visible state; day() rebuilds row views from the adapter, and cell() picks a cell by row and
 * column. setUp prepares storage and the user name before the root folder is read.
 */
package com.velvimex.imageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.util.FilePathUtil;
import com.velvimex.imageManager.module.Image;
import com.velvimex.imageManager.ui.MyGallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * The pictures jobs, from the pictures screen of a logged-in user, with captures and a recording
 * placed where live view writes them: <picture folder>/<yyyyMMdd>/<yyyyMMddHHmmssSSS>_<camera>.jpg
 * with thumbnails/<same>.jpg, and <name>.mp4 (stand-in stream format) with thumbnails/<name>.jpeg.
 */
@RunWith(RobolectricTestRunner.class)
public class PicturesJobsTest {

    /**
     * The picture folder every helper writes under; set fresh in setUp for each test.
     */
    private File root;

    @Before
    public void setUp() throws Exception {
        // External storage is marked mounted and a user name is set before the picture folder is
        // asked for. The tests need a non-null root.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GlobalApplication.getInstance().getUserInformation().setUserName("tester");
        root = FilePathUtil.getPictureDirPath();
        assertNotNull(root);
    }

    // ---- files as live view writes them ----

    private static void writeJpeg(File file, int color) throws Exception {
        // Creates the day or thumbnails folder as needed, so helpers can write into a new day
        // directly.
        file.getParentFile().mkdirs();
        // A small solid-colour JPEG is enough for the list and detail screens to decode and show.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    private File capture(String day, String time, String camera) throws Exception {
        // The file name is day, then time, then "_" and the camera, for example
        // "<day><time>_Gate". The list sorts on this name.
        String name = day + time + "_" + camera;
        // The thumbnail goes under thumbnails with the full image's name. A thumbnail without its
        // image is cleaned up on load, as a test below shows.
        writeJpeg(new File(root, day + "/thumbnails/" + name + ".jpg"), 0xff00ff00);
        File big = new File(root, day + "/" + name + ".jpg");
        writeJpeg(big, 0xff00ff00);
        return big;
    }

    /** A recording: 16-byte "STRM" header (64x48, 5 fps), then one 3-byte record per frame. */
    private File record(String day, String time, String camera, int seconds) throws Exception {
        String name = day + time + "_" + camera;
        // A recording's thumbnail uses ".jpeg" while the recording itself is ".mp4".
        writeJpeg(new File(root, day + "/thumbnails/" + name + ".jpeg"), 0xff0000ff);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(new byte[] {'S', 'T', 'R', 'M', 0, 64, 0, 48, 5, 0, 0, 0, 0, 0, 0, 0});
        // Writes seconds * 5 records, so 10 seconds gives 50 and a 10 s duration on screen.
        for (int i = 0; i < seconds * 5; i++) {
            data.write(new byte[] {0, 3, (byte) (i * 5), 0, (byte) 200});
        }
        File big = new File(root, day + "/" + name + ".mp4");
        FileOutputStream out = new FileOutputStream(big);
        out.write(data.toByteArray());
        out.close();
        return big;
    }

    // ---- screens ----

    private ImagesManagerActivity openPictures() throws Exception {
        final ImagesManagerActivity pictures = Robolectric.buildActivity(ImagesManagerActivity.class)
                .setup().get();
        waitLoaded(pictures);
        return pictures;
    }

    private static void waitLoaded(final ImagesManagerActivity pictures) throws Exception {
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Loading is over once the wait indicator is no longer visible; both opening and
                // deleting show it.
                return pictures.findViewById(R.id.waitting_pb).getVisibility() != View.VISIBLE;
            }
        });
    }

    private static ListView list(ImagesManagerActivity pictures) {
        return (ListView) pictures.findViewById(R.id.listView);
    }

    private static View day(ImagesManagerActivity pictures, int position) {
        ListView list = list(pictures);
        // getView with a null convertView builds a fresh row from the adapter on each call, so it
        // reflects the adapter's state at that moment.
        return list.getAdapter().getView(position, null, list);
    }

    private static View cell(View day, int row, int column) {
        LinearLayout rows = (LinearLayout) day.findViewById(R.id.imageslist);
        // Each row holds three cells in fixed order, so column 0 to 2 picks the view by id inside
        // the chosen row.
        int[] ids = {R.id.imageview1, R.id.imageview2, R.id.imageview3};
        return rows.getChildAt(row).findViewById(ids[column]);
    }

    private ImageDetailActivity openDetail(ImagesManagerActivity pictures, int day, int row,
            int column) throws Exception {
        cell(day(pictures, day), row, column).performClick();
        // Clicking a cell in normal mode opens the detail screen for that item.
        return TestPlatform.next(pictures, ImageDetailActivity.class);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitText(final android.app.Activity a, final int id, final String value)
            throws Exception {
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares the full text, so waiting for "3/3" does not stop at a partial match.
                return value.equals(text(a, id));
            }
        });
    }

    private static void createSurface(ImageDetailActivity detail) {
        SurfaceView sv = (SurfaceView) detail.findViewById(R.id.imagedetail_playback_wnd_sv);
        SurfaceHolder holder = sv.getHolder();
        // Stands in for the window system by calling surfaceCreated on every registered callback,
        // which the playback path waits for.
        for (SurfaceHolder.Callback cb : Shadows.shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(holder);
        }
    }

    private static int shown(android.app.Activity a, int id) {
        // The resource id that the image view's current drawable was created from; this tells the
        // sound-on and sound-off icons apart.
        return Shadows.shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    // ---- job 1: the list ----

    @Test
    public void listShowsDaysNewestFirstThreeToALine() throws Exception {
        // The older day gets four Gate captures; the newer day gets one Hall capture and a 4 s
        // recording. That gives two day groups, newest first.
        capture("20261214", "080000000", "Gate");
        capture("20261214", "080100000", "Gate");
        capture("20261214", "080200000", "Gate");
        capture("20261214", "080300000", "Gate");
        capture("20261215", "090000000", "Hall");
        record("20261215", "091000000", "Hall", 4);

        ImagesManagerActivity pictures = openPictures();

        assertEquals(2, list(pictures).getAdapter().getCount());
        // The empty-state image is hidden once there is anything to list.
        assertEquals(View.INVISIBLE, pictures.findViewById(R.id.no_Images_imageView).getVisibility());
        View newest = day(pictures, 0);
        assertEquals("2026-12-15", ((TextView) newest.findViewById(R.id.title)).getText().toString());
        // The newer day has two items, which fit in one row of three; the older day's four items
        // need two rows.
        assertEquals(1, ((LinearLayout) newest.findViewById(R.id.imageslist)).getChildCount());
        // the recording (newer name) comes first and carries the video mark
        assertEquals(View.VISIBLE, newest.findViewById(R.id.img_video1).getVisibility());
        assertEquals(View.GONE, newest.findViewById(R.id.img_video2).getVisibility());
        // The third cell of a row that is not full is invisible rather than gone, so the row keeps
        // its layout.
        assertEquals(View.INVISIBLE, cell(newest, 0, 2).getVisibility());
        View older = day(pictures, 1);
        assertEquals("2026-12-14", ((TextView) older.findViewById(R.id.title)).getText().toString());
        assertEquals(2, ((LinearLayout) older.findViewById(R.id.imageslist)).getChildCount());
    }

    @Test
    public void emptyFolderShowsEmptyViewAndStorageChangeReloads() throws Exception {
        ImagesManagerActivity pictures = openPictures();
        assertEquals(View.VISIBLE, pictures.findViewById(R.id.no_Images_imageView).getVisibility());
        assertEquals(0, list(pictures).getAdapter().getCount());

        // An unmount broadcast makes the screen report storage as unusable with a toast.
        Intent unmounted = new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(root));
        pictures.sendBroadcast(unmounted);
        TestPlatform.waitFor(toastIs(pictures.getString(R.string.images_playback_sdcard_unusable)));

        // A capture is added before the mount broadcast, so the reload it triggers finds one day.
        capture("20261216", "101010101", "Door");
        pictures.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(root)));
        final ListView list = list(pictures);
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.INVISIBLE, pictures.findViewById(R.id.no_Images_imageView).getVisibility());
    }

    // ---- job 2: the detail screen ----

    @Test
    public void pictureOpensSwipesAndTapTogglesBars() throws Exception {
        capture("20261214", "080000000", "Gate");
        capture("20261214", "080100000", "Gate");
        capture("20261214", "080200000", "Gate");
        ImagesManagerActivity pictures = openPictures();

        // Items are ordered newest first, so column 1 of row 0 is the middle of three captures and
        // the title reads "2/3".
        final ImageDetailActivity detail = openDetail(pictures, 0, 0, 1);
        final MyGallery gallery = (MyGallery) detail.findViewById(R.id.imagedetail_picture_gallery);
        assertEquals("2/3", text(detail, R.id.imagedetail_title_tv));
        assertEquals(1, gallery.getSelectedItemPosition());
        // Per the assertion message, the detail screen's hand-off file named "bundle" must be gone
        // once it has been read.
        assertFalse("bundle is read once", new File(detail.getFilesDir(), "bundle").exists());

        // finger to the left: next
        long now = SystemClock.uptimeMillis();
        // The finger moves from x 300 to 50; this, with a negative X velocity, is a leftward fling
        // that shows the next item.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 200, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 200, 0);
        gallery.onFling(down, up, -3000, 0);
        waitText(detail, R.id.imagedetail_title_tv, "3/3");
        // finger to the right: previous, twice
        gallery.onFling(up, down, 3000, 0);
        waitText(detail, R.id.imagedetail_title_tv, "2/3");
        gallery.onFling(up, down, 3000, 0);
        waitText(detail, R.id.imagedetail_title_tv, "1/3");

        View titleBar = detail.findViewById(R.id.imagedetail_title_bar);
        View bottom = detail.findViewById(R.id.DeleteLayout);
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        // A tap on the selected item toggles the title bar and bottom bar between visible and
        // invisible.
        gallery.performItemClick(gallery.getSelectedView(), 0, 0);
        assertEquals(View.INVISIBLE, titleBar.getVisibility());
        assertEquals(View.INVISIBLE, bottom.getVisibility());
        gallery.performItemClick(gallery.getSelectedView(), 0, 0);
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
    }

    // ---- job 3: a recording plays ----

    @Test
    public void recordingPlaysPausesSeeksTogglesAudioAndCaptures() throws Exception {
        // A 10 s recording. The control bar for video shows at once, before playback starts.
        record("20261215", "091000000", "Hall", 10);
        ImagesManagerActivity pictures = openPictures();
        final ImageDetailActivity detail = openDetail(pictures, 0, 0, 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.imagedetail_public_control_bar).getVisibility());

        // play
        detail.findViewById(R.id.imageDetail_Play_SwitchBtn).performClick();
        // The surface is created after the play click, as the window system would create it.
        createSurface(detail);
        // The end time and the seek bar maximum both come from the 10 s length.
        assertEquals("00:00:10", text(detail, R.id.imagedetail_end_time_tv));
        SeekBar bar = (SeekBar) detail.findViewById(R.id.imagedetail_play_time_sb);
        assertEquals(10, bar.getMax());
        // Playback advances the start time; reaching 2 s shows that frames are being played.
        waitText(detail, R.id.imagedetail_start_time_tv, "00:00:02");

        // pause: time stands still, the centre play button shows
        detail.findViewById(R.id.imageDetail_Play_SwitchBtn).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.imageDetail_Center_Play_SwitchBtn).getVisibility());
        String paused = text(detail, R.id.imagedetail_start_time_tv);
        // after(1500) waits for 1.5 s of uptime; the shown time must not change while paused.
        TestPlatform.waitFor(after(1500));
        assertEquals(paused, text(detail, R.id.imagedetail_start_time_tv));
        // audio is refused while paused
        detail.findViewById(R.id.imageDetail_Audio_SwitchBtn).performClick();
        // Turning audio on while paused is refused with a toast.
        assertEquals(detail.getString(R.string.images_playback_not_on_play), ShadowToast.getTextOfLatestToast());

        // resume from the centre button
        detail.findViewById(R.id.imageDetail_Center_Play_SwitchBtn).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.imageDetail_Center_Play_SwitchBtn).getVisibility());

        // seek to 6 s
        bar.setProgress(6);
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        waitText(detail, R.id.imagedetail_start_time_tv, "00:00:06");

        // audio on and off
        detail.findViewById(R.id.imageDetail_Audio_SwitchBtn).performClick();
        // Each audio click swaps the button icon; the drawable's resource id shows which one is
        // set.
        assertEquals(R.drawable.image_soundon_btn, shown(detail, R.id.imageDetail_Audio_SwitchBtn));
        detail.findViewById(R.id.imageDetail_Audio_SwitchBtn).performClick();
        assertEquals(R.drawable.image_soundoff_btn, shown(detail, R.id.imageDetail_Audio_SwitchBtn));

        // capture a frame: saved with its thumbnail where the list finds it
        Calendar cal = Calendar.getInstance();
        // A capture goes under the day it is taken, so the folder name is built as yyyyMMdd from
        // the current clock, not from the recording's day.
        String today = String.format("%04d%02d%02d", cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        detail.findViewById(R.id.imageDetail_Capture_SwitchBtn).performClick();
        File[] thumbs = new File(root, today + "/thumbnails").listFiles();
        assertNotNull(thumbs);
        assertEquals(1, thumbs.length);
        // The capture's name ends in the recording's camera, and a non-empty full image with the
        // same name sits in the day folder.
        assertTrue(thumbs[0].getName().endsWith("_Hall.jpg"));
        assertTrue(new File(root, today + "/" + thumbs[0].getName()).length() > 0);

        // plays to its end: back to stopped
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.imagedetail_playtime_control_bar).getVisibility()
                        == View.INVISIBLE;
            }
        });

        // back in the list, the capture is listed
        detail.findViewById(R.id.imagedetail_back_btn).performClick();
        assertTrue(detail.isFinishing());
        // A fresh list must hold two visible cells, the recording and the new capture, counted
        // across all day groups.
        ImagesManagerActivity again = openPictures();
        int items = 0;
        for (int i = 0; i < list(again).getAdapter().getCount(); i++) {
            items += countCells(day(again, i));
        }
        assertEquals(2, items);
    }

    private static int countCells(View day) {
        LinearLayout rows = (LinearLayout) day.findViewById(R.id.imageslist);
        int n = 0;
        for (int r = 0; r < rows.getChildCount(); r++) {
            // Rows hold three cells each, and only visible cells are items, so invisible fillers
            // are not counted.
            for (int c = 0; c < 3; c++) {
                if (cell(day, r, c).getVisibility() == View.VISIBLE) {
                    n++;
                }
            }
        }
        return n;
    }

    // ---- job 4: delete ----

    @Test
    public void deleteInDetailAfterConfirming() throws Exception {
        capture("20261214", "080000000", "Gate");
        File second = capture("20261214", "080100000", "Gate");
        ImagesManagerActivity pictures = openPictures();
        // Newest first, so row 0, column 0 is the second capture, shown as "1/2".
        ImageDetailActivity detail = openDetail(pictures, 0, 0, 0);
        assertEquals("1/2", text(detail, R.id.imagedetail_title_tv));

        detail.findViewById(R.id.imageDetail_delete_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button keeps the file.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.exists());

        detail.findViewById(R.id.imageDetail_delete_btn).performClick();
        // Confirming deletes the picture and its thumbnail. The title then counts the one left:
        // "1/1".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.exists());
        assertFalse(new File(root, "20261214/thumbnails/" + second.getName()).exists());
        assertEquals("1/1", text(detail, R.id.imagedetail_title_tv));
    }

    @Test
    public void deleteSeveralInListWithCountOnButton() throws Exception {
        File a = capture("20261214", "080000000", "Gate");
        File b = capture("20261214", "080100000", "Gate");
        File c = capture("20261215", "090000000", "Hall");
        final ImagesManagerActivity pictures = openPictures();
        assertEquals(2, list(pictures).getAdapter().getCount());

        // Delete mode shows the confirm and cancel bar, and the button label has the selected
        // count appended, starting at 0.
        pictures.findViewById(R.id.ImageManager_switchdelete_btn).performClick();
        assertEquals(View.VISIBLE, pictures.findViewById(R.id.confirm_cancel_ly).getVisibility());
        String delete = pictures.getString(R.string.images_manager_delete);
        assertEquals(delete + "(0)", text(pictures, R.id.ImageManager_confirm_btn));

        // Day 0 is the newer day, whose only cell is c; in the older day, row 0, column 0 is the
        // newer capture, b.
        cell(day(pictures, 0), 0, 0).performClick();   // c
        cell(day(pictures, 1), 0, 0).performClick();   // b
        assertEquals(delete + "(2)", text(pictures, R.id.ImageManager_confirm_btn));
        // A fresh row view shows the selection mark, so the selection is kept in the adapter's
        // data.
        assertEquals(View.VISIBLE, day(pictures, 1).findViewById(R.id.itm_select_image1).getVisibility());

        // Confirming deletes in the background. Afterwards only a remains, the emptied newer day
        // disappears, and delete mode ends.
        pictures.findViewById(R.id.ImageManager_confirm_btn).performClick();
        waitLoaded(pictures);
        assertFalse(c.exists());
        assertFalse(b.exists());
        assertTrue(a.exists());
        assertEquals(1, list(pictures).getAdapter().getCount());
        assertEquals("2026-12-14", ((TextView) day(pictures, 0).findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, pictures.findViewById(R.id.confirm_cancel_ly).getVisibility());
    }

    // ---- rules and error paths ----

    @Test
    public void confirmWithNothingSelectedOnlyWarns() throws Exception {
        File a = capture("20261214", "080000000", "Gate");
        ImagesManagerActivity pictures = openPictures();
        pictures.findViewById(R.id.ImageManager_switchdelete_btn).performClick();
        // Confirming with nothing selected only shows a toast; no file is touched.
        pictures.findViewById(R.id.ImageManager_confirm_btn).performClick();
        assertEquals(pictures.getString(R.string.image_upload_lessNum_string), ShadowToast.getTextOfLatestToast());
        assertTrue(a.exists());
        // Cancel leaves delete mode.
        pictures.findViewById(R.id.ImageManager_cancel_btn).performClick();
        assertEquals(View.GONE, pictures.findViewById(R.id.confirm_cancel_ly).getVisibility());
    }

    @Test
    public void brokenPairsAndEmptyDaysAreRemoved() throws Exception {
        // A thumbnail without a full image and a day folder with no files are both deleted during
        // load.
        File lonelyThumb = new File(root, "20261210/thumbnails/20261210080000000_Gate.jpg");
        writeJpeg(lonelyThumb, 0xffff0000);
        File emptyDay = new File(root, "20261211");
        assertTrue(emptyDay.mkdirs());
        ImagesManagerActivity pictures = openPictures();
        assertEquals(0, list(pictures).getAdapter().getCount());
        assertFalse(lonelyThumb.exists());
        assertFalse(emptyDay.exists());
        assertEquals(View.VISIBLE, pictures.findViewById(R.id.no_Images_imageView).getVisibility());
    }

    @Test
    public void imagesSortNewestFirst() {
        ArrayList<Image> images = new ArrayList<Image>();
        for (String n : new String[] {"20261214080000000_A", "20261214090000000_A", "20261214070000000_A"}) {
            Image image = new Image();
            image.setName(n);
            images.add(image);
        }
        // Image serves as its own Comparator. Names are ordered descending, so the latest time
        // comes first and the earliest last.
        Collections.sort(images, new Image());
        assertEquals("20261214090000000_A", images.get(0).getName());
        assertEquals("20261214070000000_A", images.get(2).getName());
    }

    @Test
    public void unreadableRecordingShowsPlaybackFailure() throws Exception {
        File big = record("20261215", "091000000", "Hall", 2);
        // The recording is overwritten with plain text. Its thumbnail still lists it, but opening
        // the stream fails.
        FileOutputStream out = new FileOutputStream(big);
        out.write("not a stream at all".getBytes("US-ASCII"));
        out.close();
        ImagesManagerActivity pictures = openPictures();
        final ImageDetailActivity detail = openDetail(pictures, 0, 0, 0);
        detail.findViewById(R.id.imageDetail_Play_SwitchBtn).performClick();
        createSurface(detail);
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String toast = ShadowToast.getTextOfLatestToast();
                // Only the resource's first eight characters are compared, so the rest of the
                // toast may differ from the resource text.
                return toast != null && toast.startsWith(
                        detail.getString(R.string.playback_start_failed_errorcode).substring(0, 8));
            }
        });
        assertTrue(ShadowToast.getTextOfLatestToast().contains("P5)"));
        // After the failure the time bar stays hidden, as it is when stopped.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.imagedetail_playtime_control_bar).getVisibility());
    }

    private static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    private static Callable<Boolean> after(final long ms) {
        // The deadline is fixed when after() is called, not at the first poll.
        final long end = SystemClock.uptimeMillis() + ms;
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SystemClock.uptimeMillis() >= end;
            }
        };
    }
}
