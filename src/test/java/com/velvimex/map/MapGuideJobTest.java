/*
 * Exercises the guide screen opened from the map. The map's guide button starts
 * GisGuideListActivity for request code 567, and the test builds that activity from the recorded
 * intent. It then polls the guide's private data list until the expected rows appear, and tap()
 * clicks rows by name. Choosing a camera that has a position finishes the guide, and its result is
 * fed back to the map to check the centre, the popup and the point's type. The favourites tests
 * share openGuideWithFavourites and check the listed favourite, and that the loading dialog closes
 * after the last favourite was removed through VMSNetSDK.
 */
package com.velvimex.map;

import static com.velvimex.map.MapTestSupport.assertNear;
import static com.velvimex.map.MapTestSupport.flat;
import static com.velvimex.map.MapTestSupport.host;
import static com.velvimex.map.MapTestSupport.logIn;
import static com.velvimex.map.MapTestSupport.mapView;
import static com.velvimex.map.MapTestSupport.openMap;
import static com.velvimex.map.MapTestSupport.points;
import static com.velvimex.map.MapTestSupport.result;
import static com.velvimex.map.MapTestSupport.toastIs;
import static com.velvimex.map.MapTestSupport.useData;
import static com.velvimex.map.MapTestSupport.waitForPoints;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.UserInformation;
import com.velvimex.map.business.GisGuideListActivity;
import com.velvimex.map.business.module.MGisCameraInfo;
import com.velvimex.resourcelist.module.CameraListItemData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Job 3: the guide's resource tree; a chosen camera shows on the map. */
@RunWith(RobolectricTestRunner.class)
public class MapGuideJobTest {

    @Test
    public void cameraChosenInTheGuideShowsOnTheMap() throws Exception {
        useData("map.json", "map-gis.json");
        logIn("mia", "Mia2024pw");
        HikGisActivity map = openMap();
        waitForPoints(map);

        map.findViewById(R.id.gis_guide_btn).performClick();
        ShadowActivity.IntentForResult started = nextForResult(567);
        final GisGuideListActivity guide = Robolectric.buildActivity(GisGuideListActivity.class, started.intent)
                .setup().get();
        // The tree loads asynchronously, so the root row is polled for rather than read once.
        TestPlatform.waitFor(namesAre(guide, "Riverside Site"));
        // Tapping the site loads its children into the same list. The wait below ends once the
        // yard camera's row is present.
        tap(guide, "Riverside Site");
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(guide).contains("Yard Camera");
            }
        });

        // a camera without a position: its message, the guide stays
        tap(guide, "Store Camera");
        TestPlatform.waitFor(toastIs("This camera has no position on the map"));
        // The guide stays open here because it closes only for a camera that has a position.
        assertTrue(!guide.isFinishing());

        // a camera with one: back on the map, its popup over it and the map centred on it
        tap(guide, "Yard Camera");
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return guide.isFinishing();
            }
        });
        // The guide's result code equals the request code it was started with.
        assertEquals(567, shadowOf(guide).getResultCode());
        // result() hands the guide's result intent to the map as the reply to the start recorded
        // earlier.
        result(started.intent, 567, shadowOf(guide).getResultIntent());

        // The map centre must lie within 2 map units of the yard camera's projected position.
        assertNear(flat(-0.1210, 51.5020), mapView(map).getCenter(), 2);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("Yard Camera", ((TextView) popup.getContentView().findViewById(R.id.map_item_text)).getText().toString());
        boolean onMap = false;
        // Scans every graphic of the points layer. The yard camera must be among them, and its
        // camera type must be 10000.
        for (int id : points(map).getGraphicIDs()) {
            MGisCameraInfo info = points(map).getPoint(id);
            if (info != null && "cam-yard".equals(info.cameraID)) {
                onMap = true;
                assertEquals(10000, (int) info.cameraType);
            }
        }
        assertTrue(onMap);
    }

    @Test
    public void guideShowsTheFavourites() throws Exception {
        final GisGuideListActivity guide = openGuideWithFavourites();
        guide.findViewById(R.id.favorityBtn).performClick();
        TestPlatform.waitFor(namesAre(guide, "Gate Camera"));
    }

    @Test
    public void favouritesEmptiedElsewhereCloseTheLoadingDialog() throws Exception {
        final GisGuideListActivity guide = openGuideWithFavourites();
        // the last favourite is removed from another client before the button is tapped
        UserInformation user = GlobalApplication.getInstance().getUserInformation();
        // The removal must report success, otherwise the button would not meet an emptied
        // favourites list.
        assertTrue(VMSNetSDK.getInstance().discollectCamera(user.getServerAddress(), user.getSessionId(), "cam-gate", -1));
        guide.findViewById(R.id.favorityBtn).performClick();
        // The dialog is captured right after the click, so it is the one shown while favourites
        // load. The poll ends once it is dismissed.
        final Dialog loading = ShadowDialog.getLatestDialog();
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading.isShowing();
            }
        });
    }

    /**
     * Polls the host's started-for-result queue until a start with the wanted code appears. Every
     * start taken with another code is consumed and dropped. The one-element array lets the
     * anonymous Callable pass its find back out.
     */
    static ShadowActivity.IntentForResult nextForResult(final int requestCode) throws Exception {
        final ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
                if (next != null && next.requestCode == requestCode) {
                    found[0] = next;
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    static ListView list(GisGuideListActivity guide) {
        return (ListView) guide.findViewById(R.id.camera_listView);
    }

    static List<String> names(GisGuideListActivity guide) {
        List<String> names = new ArrayList<String>();
        // Until the list wraps its adapter with the header there are no rows to read, so an empty
        // list is returned.
        if (!(list(guide).getAdapter() instanceof HeaderViewListAdapter)) {
            return names;
        }
        // the rows the list shows are the screen's data list, in order
        int count = ((HeaderViewListAdapter) list(guide).getAdapter()).getWrappedAdapter().getCount();
        List<CameraListItemData> data = dataList(guide);
        for (int i = 0; data != null && i < count && i < data.size(); i++) {
            names.add(data.get(i).name);
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    static List<CameraListItemData> dataList(GisGuideListActivity guide) {
        try {
            // mDataList is private. A missing field becomes an AssertionError, so the test fails
            // instead of a checked exception leaking out.
            java.lang.reflect.Field f = GisGuideListActivity.class.getDeclaredField("mDataList");
            f.setAccessible(true);
            return (List<CameraListItemData>) f.get(guide);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Callable<Boolean> namesAre(final GisGuideListActivity guide, final String... expected) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The rows must equal the expected names exactly and in the same order.
                return names(guide).equals(java.util.Arrays.asList(expected));
            }
        };
    }

    /** A tap on the row with that name (the list's first row is its pull-to-refresh header). */
    static void tap(GisGuideListActivity guide, String name) {
        // indexOf picks the first row with that name. The header count is added to get the list
        // position, while the plain index is passed as the item id.
        int index = names(guide).indexOf(name);
        if (index < 0) {
            throw new AssertionError("no row " + name + " in " + names(guide));
        }
        ListView list = list(guide);
        list.performItemClick(null, index + list.getHeaderViewsCount(), index);
    }

    static Intent none() {
        return null;
    }

    /** Logs in as mia, opens the guide from the map and waits for its root and favourites button. */
    private static GisGuideListActivity openGuideWithFavourites() throws Exception {
        // This is the same start as the main test but without waiting for the map's points: the
        // guide opens as soon as the map exists.
        useData("map.json", "map-gis.json");
        logIn("mia", "Mia2024pw");
        HikGisActivity map = openMap();
        map.findViewById(R.id.gis_guide_btn).performClick();
        final GisGuideListActivity guide = Robolectric.buildActivity(GisGuideListActivity.class,
                nextForResult(567).intent).setup().get();
        TestPlatform.waitFor(namesAre(guide, "Riverside Site"));
        // The favourites button becomes visible only after loading. Waiting for it keeps the
        // tests' click from landing on a hidden button.
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return guide.findViewById(R.id.favorityBtn).getVisibility() == android.view.View.VISIBLE;
            }
        });
        return guide;
    }
}
