/*
 * Exercises the camera tab as a logged-in user sees it, against camera.json. It covers browsing
 * levels with pull-to-page and refresh, folding a camera row's action bar, searching, and the
 * favourites list. Each test logs in for itself, because the two users differ in whether search
 * and favourites are offered. CameraTestSupport opens the tab, taps rows by name, reads the shown
 * names and pulls the list. Loads are awaited with TestPlatform.waitFor on row counts, toasts or
 * titles, and screens started from a row are read from Robolectric's record of started intents.
 */
package com.velvimex.resourcelist;

import static com.velvimex.resourcelist.CameraTestSupport.adapter;
import static com.velvimex.resourcelist.CameraTestSupport.logIn;
import static com.velvimex.resourcelist.CameraTestSupport.names;
import static com.velvimex.resourcelist.CameraTestSupport.namesAre;
import static com.velvimex.resourcelist.CameraTestSupport.openCameraTab;
import static com.velvimex.resourcelist.CameraTestSupport.pullDown;
import static com.velvimex.resourcelist.CameraTestSupport.pullList;
import static com.velvimex.resourcelist.CameraTestSupport.pullUp;
import static com.velvimex.resourcelist.CameraTestSupport.row;
import static com.velvimex.resourcelist.CameraTestSupport.tap;
import static com.velvimex.resourcelist.CameraTestSupport.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.resourcelist.module.CameraListItemData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** The camera tab's jobs, each from the tab after logging in (platform data camera.json). */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {

    @Before
    public void setUp() throws Exception {
        // Only the platform data is chosen here; each test logs in with its own user.
        TestPlatform.use("camera.json");
    }

    private static String title(Activity activity) {
        // The title shows the browse position: "Cameras" at the top, otherwise the name of the
        // opened level.
        return ((TextView) activity.findViewById(R.id.cameraTitleText)).getText().toString();
    }

    @Test
    public void browseDrillsDownPagesRefreshesAndGoesBack() throws Exception {
        logIn("alice", "Alice#2024");
        final Activity tab = openCameraTab();
        assertEquals(Arrays.asList("North Site", "South Site"), names(tab));
        assertEquals("Cameras", title(tab));
        // The back button is hidden at the top level.
        assertEquals(View.GONE, tab.findViewById(R.id.cameraBackbtn).getVisibility());

        tap(tab, "North Site");
        // A drilled-in level's first page holds 21 rows: index 0 is "Gate Area" and index 20 is
        // "North Cam 20".
        TestPlatform.waitFor(namesAre(tab, 21));
        assertEquals("North Site", title(tab));
        assertEquals("Gate Area", names(tab).get(0));
        assertEquals("North Cam 20", names(tab).get(20));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.cameraBackbtn).getVisibility());

        // Each pull up loads the next page: 21 rows become 41, then 46 with "North Cam 45" at
        // index 45.
        pullUp(tab);
        TestPlatform.waitFor(namesAre(tab, 41));
        pullUp(tab);
        TestPlatform.waitFor(namesAre(tab, 46));
        assertEquals("North Cam 45", names(tab).get(45));
        pullUp(tab);
        // A pull past the last page shows the no-more-data toast and adds nothing.
        TestPlatform.waitFor(toastIs(tab.getString(R.string.no_more_data)));
        assertEquals(46, names(tab).size());

        // Pull down reloads the level from its first page, back to 21 rows.
        pullDown(tab);
        TestPlatform.waitFor(namesAre(tab, 21));

        tap(tab, "Gate Area");
        TestPlatform.waitFor(namesAre(tab, 3));
        assertEquals(Arrays.asList("Inner Yard", "Gate Dome", "Gate Box"), names(tab));
        assertEquals("Gate Area", title(tab));

        // Back goes up one level at a time, showing that level's rows as last loaded: 21 here
        // after the refresh.
        tab.findViewById(R.id.cameraBackbtn).performClick();
        assertEquals("North Site", title(tab));
        assertEquals(21, names(tab).size());
        tab.findViewById(R.id.cameraBackbtn).performClick();
        assertEquals("Cameras", title(tab));
        assertEquals(Arrays.asList("North Site", "South Site"), names(tab));
        assertEquals(View.GONE, tab.findViewById(R.id.cameraBackbtn).getVisibility());
    }

    @Test
    public void cameraRowFoldsOutItsActionBar() throws Exception {
        logIn("alice", "Alice#2024");
        final Activity tab = openCameraTab();
        tap(tab, "North Site");
        TestPlatform.waitFor(namesAre(tab, 21));
        tap(tab, "Gate Area");
        TestPlatform.waitFor(namesAre(tab, 3));

        // Rows start folded, and the Inner Yard row has no unfold button at all.
        assertEquals(View.GONE, row(tab, "Gate Dome").findViewById(R.id.camera_hideLayout).getVisibility());
        assertEquals(View.GONE, row(tab, "Inner Yard").findViewById(R.id.camera_unfold_btn).getVisibility());
        tap(tab, "Gate Dome");
        View bar = row(tab, "Gate Dome").findViewById(R.id.camera_hideLayout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Only one row is unfolded at a time: tapping another row folds the first.
        tap(tab, "Gate Box");
        assertEquals(View.GONE, row(tab, "Gate Dome").findViewById(R.id.camera_hideLayout).getVisibility());
        View boxBar = row(tab, "Gate Box");
        assertEquals(View.VISIBLE, boxBar.findViewById(R.id.camera_hideLayout).getVisibility());
        // Gate Box may be viewed live only: its playback button is off.
        assertTrue(boxBar.findViewById(R.id.preview_btn).isEnabled());
        assertFalse(boxBar.findViewById(R.id.playback_btn).isEnabled());
        // Tapping the open row again folds it.
        tap(tab, "Gate Box");
        assertEquals(View.GONE, row(tab, "Gate Box").findViewById(R.id.camera_hideLayout).getVisibility());

        tap(tab, "Gate Dome");
        row(tab, "Gate Dome").findViewById(R.id.camera_details_btn).performClick();
        // Each action button starts its screen with the row under "camera_data_info".
        Intent details = Shadows.shadowOf(tab).getNextStartedActivity();
        assertEquals(CameraDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Gate Dome", ((CameraListItemData) details.getSerializableExtra("camera_data_info")).name);

        CameraTestSupport.resume();
        row(tab, "Gate Dome").findViewById(R.id.preview_btn).performClick();
        Intent live = Shadows.shadowOf(tab).getNextStartedActivity();
        // Matched by class name string.
        assertEquals("com.velvimex.live.LiveActivity", live.getComponent().getClassName());
        assertEquals("cam-gate-dome", ((CameraListItemData) live.getSerializableExtra("camera_data_info")).id);

        CameraTestSupport.resume();
        row(tab, "Gate Dome").findViewById(R.id.playback_btn).performClick();
        Intent playback = Shadows.shadowOf(tab).getNextStartedActivity();
        assertEquals("com.velvimex.playback.PlaybackActivity", playback.getComponent().getClassName());
    }

    @Test
    public void searchFindsCamerasByNameForUsersAllowedToSearch() throws Exception {
        logIn("alice", "Alice#2024");
        final Activity tab = openCameraTab();
        EditText box = (EditText) tab.findViewById(R.id.search_content_et);
        assertNotNull(box);

        box.setText("gate");
        // Enter, sent through the activity, starts the search for the box's text.
        tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestPlatform.waitFor(namesAre(tab, 2));
        assertEquals(Arrays.asList("Gate Dome", "Gate Box"), names(tab));

        box.setText("zzz");
        tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // A search without matches shows the no-data toast and empties the list.
        TestPlatform.waitFor(toastIs(tab.getString(R.string.camera_list_no_data)));
        TestPlatform.waitFor(namesAre(tab, 0));

        // Clearing the search brings the list back.
        tab.findViewById(R.id.delete_text_btn).performClick();
        assertEquals(Arrays.asList("North Site", "South Site"), names(tab));
        assertEquals("", box.getText().toString());
    }

    @Test
    public void searchIsNotOfferedToOtherUsers() throws Exception {
        logIn("bob", "Bob#2024");
        Activity tab = openCameraTab();
        assertNull(tab.findViewById(R.id.search_content_et));
        // Without search the list has one header, against two when search is offered.
        assertEquals(1, pullList(tab).getRefreshableView().getHeaderViewsCount());
    }

    private static Callable<Boolean> favouritesTitleIs(final Activity tab, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold: the favourites title layout shows, and its text matches.
                return tab.findViewById(R.id.FavorityTitleLayout).getVisibility() == View.VISIBLE
                        && text.equals(((TextView) tab.findViewById(R.id.favorityTitleText)).getText().toString());
            }
        };
    }

    @Test
    public void favouritesListFollowsDetailsAndLongPressRemoves() throws Exception {
        logIn("alice", "Alice#2024");
        final Activity tab = openCameraTab();
        final View favourites = tab.findViewById(R.id.favorityBtn);
        // The click waits until the favourites button becomes visible.
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return favourites.getVisibility() == View.VISIBLE;
            }
        });
        favourites.performClick();
        // The title carries the favourites count in brackets.
        TestPlatform.waitFor(favouritesTitleIs(tab, "Favourites(2)"));
        // Enter searches nothing in the favourites list: they stay.
        tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(Arrays.asList("Gate Dome", "South Lobby"), names(tab));

        // Long press asks, then removes.
        row(tab, "South Lobby").findViewById(R.id.listview_item_layout).performLongClick();
        // The long press opens a confirmation, read as the latest dialog shown.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(tab.getString(R.string.camera_delete_favority),
                Shadows.shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming removes the row, and the count drops to 1.
        TestPlatform.waitFor(favouritesTitleIs(tab, "Favourites(1)"));
        assertEquals(Arrays.asList("Gate Dome"), names(tab));
        assertEquals(tab.getString(R.string.cancel_favority_success),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // Details of a camera add it to the favourites; the list follows on return.
        tab.findViewById(R.id.closeFavorityBtn).performClick();
        tap(tab, "North Site");
        TestPlatform.waitFor(namesAre(tab, 21));
        tap(tab, "North Cam 03");
        row(tab, "North Cam 03").findViewById(R.id.camera_details_btn).performClick();
        final CameraDetailsActivity details = TestPlatform.next(tab, CameraDetailsActivity.class);
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return details.findViewById(R.id.Detail_Favority_Btn).getVisibility() == View.VISIBLE;
            }
        });
        details.findViewById(R.id.Detail_Favority_Btn).performClick();
        TestPlatform.waitFor(toastIs(details.getString(R.string.favority_success)));
        details.findViewById(R.id.cameraDetailbackBtn).performClick();
        assertTrue(details.isFinishing());
        // back on the list: the details screen answers request 31
        Shadows.shadowOf(tab).receiveResult(new Intent(tab, CameraDetailsActivity.class), 31, null);
        CameraTestSupport.resume();
        favourites.performClick();
        TestPlatform.waitFor(favouritesTitleIs(tab, "Favourites(2)"));
        // The new favourite follows the earlier one in the list.
        assertEquals(Arrays.asList("Gate Dome", "North Cam 03"), names(tab));
    }

    @Test
    public void emptyFavouritesReplyClosesTheLoadingDialog() throws Exception {
        logIn("bob", "Bob#2024");
        final Activity tab = openCameraTab();
        // This user's favourites button is invisible, yet a click still runs and shows a loading
        // dialog.
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.favorityBtn).getVisibility());
        tab.findViewById(R.id.favorityBtn).performClick();
        final Dialog loading = ShadowDialog.getLatestDialog();
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the empty reply closes the loading dialog.
                return !loading.isShowing();
            }
        });
        // The camera title stays up, and the browse list is unchanged.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.cameraTitleLayout).getVisibility());
        assertEquals(Arrays.asList("North Site", "South Site"), names(tab));
    }

    @Test
    public void adapterIdsAreDataIndexesBehindTheHeaders() throws Exception {
        logIn("alice", "Alice#2024");
        Activity tab = openCameraTab();
        android.widget.ListView list = pullList(tab).getRefreshableView();
        // pull row and search row come first
        assertEquals(2, list.getHeaderViewsCount());
        // A header position reports id -1.
        assertEquals(-1, list.getAdapter().getItemId(0));
        // List position 3 minus 2 headers is data index 1, which is "South Site".
        assertEquals(1, list.getAdapter().getItemId(3));
        assertEquals("South Site", ((CameraListItemData) adapter(tab).getItem(1)).name);
    }
}
