/*
 * Tests searching cameras by name from the map, with a match and with no match. The map's search
 * button starts the search screen for request code 557. The test builds that screen from the
 * captured intent, types the text, confirms, and hands the screen's result back through the tab
 * screen. It then checks the map's point layer, title and list button. The list screen (request
 * 562) is then filtered and tapped the same way, and the test checks the map's centre and popup.
 */
package com.velvimex.map;

import static com.velvimex.map.MapGuideJobTest.nextForResult;
import static com.velvimex.map.MapTestSupport.assertNear;
import static com.velvimex.map.MapTestSupport.flat;
import static com.velvimex.map.MapTestSupport.logIn;
import static com.velvimex.map.MapTestSupport.mapView;
import static com.velvimex.map.MapTestSupport.openMap;
import static com.velvimex.map.MapTestSupport.points;
import static com.velvimex.map.MapTestSupport.result;
import static com.velvimex.map.MapTestSupport.toastIs;
import static com.velvimex.map.MapTestSupport.useData;
import static com.velvimex.map.MapTestSupport.waitForPoints;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.map.business.GisListActivity;
import com.velvimex.map.business.GisSearchActivity;
import com.velvimex.map.business.module.MGisCameraInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

/** Job 4: search by name; the matches on the map and in the list screen. */
@RunWith(RobolectricTestRunner.class)
public class MapSearchJobTest {

    @Test
    public void matchesShowOnTheMapAndInTheList() throws Exception {
        useData("map.json", "map-gis.json");
        logIn("mia", "Mia2024pw");
        HikGisActivity map = openMap();
        waitForPoints(map);
        // The list button starts invisible, so the VISIBLE check later shows that the search
        // result itself revealed it.
        assertEquals(View.INVISIBLE, map.findViewById(R.id.mapListBtn).getVisibility());

        map.findViewById(R.id.gis_search_btn).performClick();
        // Robolectric only records the started intent. The search screen is built from that intent
        // by hand, so the map sees nothing until its result is delivered below.
        ShadowActivity.IntentForResult started = nextForResult(557);
        final GisSearchActivity search = Robolectric.buildActivity(GisSearchActivity.class, started.intent).setup().get();
        ((EditText) search.findViewById(R.id.Gis_search_edit)).setText("camera");
        search.findViewById(R.id.Gis_search_confire_btn).performClick();
        // The result code and intent are read only after the screen is finishing, because
        // confirming does not end the screen at once.
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return search.isFinishing();
            }
        });
        assertEquals(557, shadowOf(search).getResultCode());
        // Without this hand-back through the tab screen the map never receives the search result
        // and keeps its first points.
        result(started.intent, 557, shadowOf(search).getResultIntent());

        // every camera whose name holds the text, the far one too; the list button appears
        assertEquals(4, points(map).getNumberOfGraphics());
        // The title is the search text wrapped in double quotes, so "camera" shows as "camera"
        // with its quote marks.
        assertEquals("\"camera\"", ((TextView) map.findViewById(R.id.mapTitletxt)).getText().toString());
        assertEquals(View.VISIBLE, map.findViewById(R.id.mapListBtn).getVisibility());

        // the list screen: filtered by name, a row centres its point
        map.findViewById(R.id.mapListBtn).performClick();
        ShadowActivity.IntentForResult listStarted = nextForResult(562);
        final GisListActivity list = Robolectric.buildActivity(GisListActivity.class, listStarted.intent).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.gis_listView);
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the list holds the same 4 matches the map shows, so the name filter
                // below starts from that set.
                return rows.getAdapter() != null && rows.getAdapter().getCount() == 4;
            }
        });
        ((EditText) list.findViewById(R.id.gis_list_search_editText)).setText("Far");
        // Typing "Far" leaves only the row whose name holds it. The count is polled rather than
        // checked once.
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getCount() == 1;
            }
        });
        // Reads the adapter's public mCameraInfoList to confirm that the row left is cam-far.
        assertEquals("cam-far", ((com.velvimex.map.business.module.GisListAdapter) rows.getAdapter()).mCameraInfoList.get(0).cameraID);
        // A null view is enough because only the position, 0, is used. The tap must finish the
        // list with code 562.
        rows.performItemClick(null, 0, 0);
        assertTrue(list.isFinishing());
        assertEquals(562, shadowOf(list).getResultCode());
        result(listStarted.intent, 562, shadowOf(list).getResultIntent());

        // assertNear allows 2 units of flat (Web Mercator) metres on each axis around the far
        // camera's position.
        assertNear(flat(-0.30, 51.60), mapView(map).getCenter(), 2);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Besides centring, the row tap opens the point's popup with its camera name.
        assertEquals("Far Camera", ((TextView) popup.getContentView().findViewById(R.id.map_item_text)).getText().toString());
    }

    @Test
    public void noMatchGivesItsMessage() throws Exception {
        useData("map.json", "map-gis.json");
        logIn("mia", "Mia2024pw");
        HikGisActivity map = openMap();
        waitForPoints(map);
        map.findViewById(R.id.gis_search_btn).performClick();
        final GisSearchActivity search = Robolectric.buildActivity(GisSearchActivity.class,
                nextForResult(557).intent).setup().get();
        ((EditText) search.findViewById(R.id.Gis_search_edit)).setText("nothing");
        search.findViewById(R.id.Gis_search_confire_btn).performClick();
        // The unmatched text "nothing" must produce the toast instead of a result.
        TestPlatform.waitFor(toastIs("Nothing found"));
        // The search screen stays open, so no result reaches the map.
        assertFalse(search.isFinishing());
    }
}
