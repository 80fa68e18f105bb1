/*
 * Checks CameraDetailsActivity, and the camera list control behind it, against camera.json. setUp
 * logs in and initialises the CameraListControl instance with the login's server and session. It
 * also records each callback's what code so tests can check the latest one. Rows come from the
 * control's own search and go to the details screen under "camera_data_info"; tests then wait for
 * its scroll view to show or for a toast. Favourite changes are checked on the button icon and in
 * the control's favourites list, and one test changes a favourite through the SDK directly to
 * leave the screen's state stale.
 */
package com.velvimex.resourcelist;

import static com.velvimex.resourcelist.CameraTestSupport.logIn;
import static com.velvimex.resourcelist.CameraTestSupport.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.UserInformation;
import com.velvimex.resourcelist.control.CameraListControl;
import com.velvimex.resourcelist.control.intf.CameraListControlCallback;
import com.velvimex.resourcelist.module.CameraListItemData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Camera details, favourites from the details, and the list rules they rest on (camera.json). */
@RunWith(RobolectricTestRunner.class)
public class CameraDetailsJobsTest {

    /**
     * Obtained from getInstace and initialised in setUp; searches and favourite lists go through
     * it.
     */
    private CameraListControl control;
    /**
     * Each callback's what value in arrival order; the search test reads the last entry.
     */
    private final List<Integer> callbacks = new ArrayList<Integer>();

    @Before
    public void setUp() throws Exception {
        TestPlatform.use("camera.json");
        logIn("alice", "Alice#2024");
        UserInformation user = GlobalApplication.getInstance().getUserInformation();
        control = CameraListControl.getInstace(GlobalApplication.getInstance());
        // init takes the server address and session id that logIn left behind, so it must follow
        // the login.
        control.init(user.getServerAddress(), user.getSessionId());
        control.setCameraListControlCallback(new CameraListControlCallback() {
            @Override
            public void cameraListControlCallbackMessage(int what, int arg1) {
                callbacks.add(what);
            }
        });
    }

    /** The list row of the camera, as the search of the camera list builds it. */
    private CameraListItemData camera(String name) {
        // A search can return several rows, so the row whose name matches exactly is picked.
        for (CameraListItemData item : control.searchCamera(name, true, 1)) {
            if (item.name.equals(name)) {
                return item;
            }
        }
        throw new AssertionError("no camera " + name);
    }

    private CameraDetailsActivity openDetails(CameraListItemData item) throws Exception {
        Intent intent = new Intent(GlobalApplication.getInstance(), CameraDetailsActivity.class);
        // The row goes in as a Serializable extra under "camera_data_info".
        intent.putExtra("camera_data_info", item);
        return Robolectric.buildActivity(CameraDetailsActivity.class, intent).setup().get();
    }

    private static String text(CameraDetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    private static void waitShown(final CameraDetailsActivity details) throws Exception {
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The scroll view becomes visible once details have loaded; for an unknown camera
                // it stays invisible.
                return details.findViewById(R.id.scrollView1).getVisibility() == View.VISIBLE;
            }
        });
    }

    private static int shownIcon(CameraDetailsActivity details) {
        // The resource id the icon's drawable was created from, compared with expected drawable
        // ids.
        return Shadows.shadowOf(((ImageView) details.findViewById(R.id.detail_camera_icon)).getDrawable())
                .getCreatedFromResId();
    }

    @Test
    public void detailsShowNameTypeStateAndPtz() throws Exception {
        CameraDetailsActivity dome = openDetails(camera("Gate Dome"));
        waitShown(dome);
        assertEquals("Gate Dome", text(dome, R.id.detail_camera_name));
        // The dome shows the dome type, online and PTZ-supported strings with its own icon; the
        // box below shows the box type, offline and no PTZ.
        assertEquals(dome.getString(R.string.camera_detail_type_ball), text(dome, R.id.camera_type));
        assertEquals(dome.getString(R.string.camera_detail_online_state), text(dome, R.id.camera_is_online));
        assertEquals(dome.getString(R.string.camera_detail_ptz_state_support), text(dome, R.id.camera_is_ptz));
        assertEquals(R.drawable.camera_detail_ball_icon, shownIcon(dome));
        assertEquals(View.VISIBLE, dome.findViewById(R.id.Detail_Favority_Btn).getVisibility());

        CameraDetailsActivity box = openDetails(camera("Gate Box"));
        waitShown(box);
        assertEquals(box.getString(R.string.camera_detail_type_box), text(box, R.id.camera_type));
        assertEquals(box.getString(R.string.camera_detail_not_online_state), text(box, R.id.camera_is_online));
        assertEquals(box.getString(R.string.camera_detail_ptz_state_unsupport), text(box, R.id.camera_is_ptz));
        assertEquals(R.drawable.camera_detail_box_icon, shownIcon(box));

        // Back finishes the screen with result code 31.
        box.findViewById(R.id.cameraDetailbackBtn).performClick();
        assertTrue(box.isFinishing());
        assertEquals(31, Shadows.shadowOf(box).getResultCode());
    }

    @Test
    public void detailsAddAndRemoveTheFavourite() throws Exception {
        final CameraDetailsActivity details = openDetails(camera("Yard Cam"));
        waitShown(details);
        ImageView favourite = (ImageView) details.findViewById(R.id.Detail_Favority_Btn);
        // Each click toggles: the first adds the favourite and the second removes it, each
        // confirmed by toast, icon and the control's favourites list.
        favourite.performClick();
        TestPlatform.waitFor(toastIs(details.getString(R.string.favority_success)));
        assertEquals(R.drawable.video_details_favorite_btn_sel, Shadows.shadowOf(favourite.getDrawable()).getCreatedFromResId());
        assertTrue(names(control.getFavorityCameraList()).contains("Yard Cam"));

        favourite.performClick();
        TestPlatform.waitFor(toastIs(details.getString(R.string.cancel_favority_success)));
        assertEquals(R.drawable.video_details_favorite_btn, Shadows.shadowOf(favourite.getDrawable()).getCreatedFromResId());
        assertTrue(!names(control.getFavorityCameraList()).contains("Yard Cam"));
    }

    @Test
    public void favouriteAlreadyInThatStateKeepsTheShownState() throws Exception {
        CameraListItemData dome = camera("Gate Dome");
        CameraDetailsActivity details = openDetails(dome);
        waitShown(details);
        // Removed elsewhere meanwhile: the platform answers 207 and the screen keeps its state.
        UserInformation user = GlobalApplication.getInstance().getUserInformation();
        // Removes the favourite through the SDK directly, so the open screen still shows it as a
        // favourite.
        assertTrue(VMSNetSDK.getInstance().discollectCamera(user.getServerAddress(), user.getSessionId(), dome.id, 1));
        ImageView favourite = (ImageView) details.findViewById(R.id.Detail_Favority_Btn);
        favourite.performClick();
        // The toast is the failure text with the platform's code appended as (N207).
        TestPlatform.waitFor(toastIs(details.getString(R.string.cancel_favority_faile) + "(N207)"));
        // The icon stays selected after the failed removal.
        assertEquals(R.drawable.video_details_favorite_btn_sel, Shadows.shadowOf(favourite.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void unknownCameraShowsTheDetailError() throws Exception {
        CameraListItemData gone = camera("Gate Box");
        // An id absent from the platform data; the rest of the row is a real camera's.
        gone.id = "cam-removed";
        CameraDetailsActivity details = openDetails(gone);
        TestPlatform.waitFor(toastIs(details.getString(R.string.camera_get_detail_fail) + "(N160)"));
        // On failure the details scroll view stays invisible.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.scrollView1).getVisibility());
    }

    /**
     * The rows' names in list order.
     */
    private static List<String> names(List<CameraListItemData> items) {
        List<String> names = new ArrayList<String>();
        for (CameraListItemData item : items) {
            names.add(item.name);
        }
        return names;
    }

    @Test
    public void searchWithoutMatchReportsNoData() throws Exception {
        // "gate" matches two cameras.
        assertEquals(2, control.searchCamera("gate", true, 1).size());
        assertNull(control.searchCamera("zzz", true, 1));
        // A search with no match returns null, not an empty list, and its last callback is 119.
        assertEquals(119, (int) callbacks.get(callbacks.size() - 1));
        // a page past the end is "no data" as well
        assertNull(control.searchCamera("north", false, 4));
        assertEquals(119, (int) callbacks.get(callbacks.size() - 1));
        // An empty search text also returns null.
        assertNull(control.searchCamera("", true, 1));
    }
}
