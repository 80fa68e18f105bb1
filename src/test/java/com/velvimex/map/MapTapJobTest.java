/*
 * Tests taps on the map's points. It taps at a point's flat position, converted to screen
 * coordinates, and reads the latest popup window. With one camera under the finger, the popup's
 * live and details buttons must start the matching screens through the tab screen. Where two
 * cameras overlap, a GisListDialog lists both, and a row starts that camera's details. Both tests
 * first load the map data, log in, open the map and wait for its points.
 */
package com.velvimex.map;

import static com.velvimex.map.MapTestSupport.flat;
import static com.velvimex.map.MapTestSupport.host;
import static com.velvimex.map.MapTestSupport.logIn;
import static com.velvimex.map.MapTestSupport.openMap;
import static com.velvimex.map.MapTestSupport.tapAt;
import static com.velvimex.map.MapTestSupport.useData;
import static com.velvimex.map.MapTestSupport.waitForPoints;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.live.LiveActivity;
import com.velvimex.map.business.GisCameraDetailsActivity;
import com.velvimex.map.business.module.MGisCameraInfo;
import com.velvimex.map.business.ui.GisListDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Job 2: a tap on a point opens its popup, on two overlapping points the list popup. */
@RunWith(RobolectricTestRunner.class)
public class MapTapJobTest {

    @Test
    public void tapOnOnePointOpensItsPopupWithLiveAndDetails() throws Exception {
        useData("map.json", "map-gis.json");
        logIn("mia", "Mia2024pw");
        HikGisActivity map = openMap();
        waitForPoints(map);

        // tapAt sends a down and an up event 50 ms apart at the screen position of the yard
        // camera.
        tapAt(map, flat(-0.1210, 51.5020));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        // A single hit shows the one-point popup, whose text is the camera name.
        assertEquals("Yard Camera", ((TextView) content.findViewById(R.id.map_item_text)).getText().toString());

        // live: the live screen for that camera, started through the tab screen
        content.findViewById(R.id.map_item_live).performClick();
        // Both starts go through the tab screen. getNextStartedActivityForResult removes the
        // intent it returns, so the details call below sees the next one.
        ShadowActivity.IntentForResult live = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(LiveActivity.class.getName(), live.intent.getComponent().getClassName());
        assertEquals("cam-yard", live.intent.getStringExtra("CAMERA_ID"));
        // The live screen is told, through SOURCE, that it was opened from the GIS map.
        assertEquals("GIS_MAP", live.intent.getStringExtra("SOURCE"));

        // details: the point's details screen, which shows the camera from the platform
        content.findViewById(R.id.map_item_details).performClick();
        ShadowActivity.IntentForResult details = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(GisCameraDetailsActivity.class.getName(), details.intent.getComponent().getClassName());
        assertEquals("cam-yard", details.intent.getStringExtra("CAMERA_ID"));
        // The details screen is built from the captured intent. Its fields fill only after the
        // camera is fetched from the platform, hence the wait.
        final GisCameraDetailsActivity screen = Robolectric.buildActivity(GisCameraDetailsActivity.class, details.intent)
                .setup().get();
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Yard Camera".equals(((TextView) screen.findViewById(R.id.detail_camera_name)).getText().toString());
            }
        });
        // The type text comes from the platform's data for cam-yard.
        assertEquals("Half dome", ((TextView) screen.findViewById(R.id.camera_type)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.gis_detail_live_btn).getVisibility());
    }

    @Test
    public void tapWhereTwoPointsOverlapOpensTheListPopup() throws Exception {
        useData("map.json", "map-gis.json");
        logIn("mia", "Mia2024pw");
        HikGisActivity map = openMap();
        waitForPoints(map);

        // the gate and the porch are a few metres apart: one tap hits both
        tapAt(map, flat(-0.12459, 51.50073));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Two hits give the list popup instead of the single-point one.
        assertTrue(popup instanceof GisListDialog);
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(R.id.view_showgispop_list);
        assertEquals(2, list.getAdapter().getCount());
        // The row order is not assumed, so the porch's index is looked up. It stays -1 if the
        // porch is absent.
        int porch = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("cam-porch".equals(((MGisCameraInfo) list.getAdapter().getItem(i)).cameraID)) {
                porch = i;
            }
        }
        assertTrue(porch >= 0);

        // a row opens that point's details
        list.performItemClick(null, porch, porch);
        // A one-element array lets the anonymous Callable pass the intent it saw out to the test.
        final Intent[] started = new Intent[1];
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll consumes one started intent. Starts with other request codes are
                // skipped until one with code 558 appears.
                ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
                started[0] = next == null ? null : next.intent;
                return next != null && next.requestCode == 558;
            }
        });
        // After the wait, started[0] holds the intent of the 558 start, the details screen for the
        // tapped row.
        assertEquals(GisCameraDetailsActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("cam-porch", started[0].getStringExtra("CAMERA_ID"));
    }
}
