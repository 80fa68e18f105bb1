/*
 * Tests the map's locate and restore buttons. After the map has its points, the locate button is
 * clicked and a device position is injected with locateAt. The test then waits for a
 * LocationOverlay among the layers and checks the centre, that layer's single graphic and the
 * restore button. Restore must remove the layer, hide the button, reset the title and leave later
 * positions from moving the map. Two more tests cover disabled GPS and network providers, which
 * give a toast, and a GIS server that never answers, where the buttons still work without tiles or
 * points.
 */
package com.velvimex.map;

import static com.velvimex.map.MapTestSupport.asked;
import static com.velvimex.map.MapTestSupport.assertNear;
import static com.velvimex.map.MapTestSupport.flat;
import static com.velvimex.map.MapTestSupport.locateAt;
import static com.velvimex.map.MapTestSupport.logIn;
import static com.velvimex.map.MapTestSupport.mapView;
import static com.velvimex.map.MapTestSupport.openMap;
import static com.velvimex.map.MapTestSupport.points;
import static com.velvimex.map.MapTestSupport.tiles;
import static com.velvimex.map.MapTestSupport.toastIs;
import static com.velvimex.map.MapTestSupport.useData;
import static com.velvimex.map.MapTestSupport.waitForPoints;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.esri.android.map.Layer;
import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.map.layers.LocationOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Job 5: locate me moves the map to the device's position; restore resets the view. */
@RunWith(RobolectricTestRunner.class)
public class MapLocateJobTest {

    @Test
    public void locateMovesTheMapThereAndRestoreResetsIt() throws Exception {
        useData("map.json", "map-gis.json");
        logIn("mia", "Mia2024pw");
        final HikGisActivity map = openMap();
        waitForPoints(map);
        // The restore button starts hidden before any locating.
        assertEquals(View.INVISIBLE, map.findViewById(R.id.map_Resume_Btn).getVisibility());

        map.findViewById(R.id.map_Location_Btn).performClick();
        // The position is injected after the click that starts locating.
        locateAt(-0.1180, 51.4990);
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return locationLayer(map) != null;
            }
        });
        // The centre must lie within 2 map units of the injected position's flat projection.
        assertNear(flat(-0.1180, 51.4990), mapView(map).getCenter(), 2);
        assertEquals(1, locationLayer(map).getNumberOfGraphics());
        assertEquals(View.VISIBLE, map.findViewById(R.id.map_Resume_Btn).getVisibility());

        // restore: the location layer goes and the map no longer follows the device
        map.findViewById(R.id.map_Resume_Btn).performClick();
        assertNull(locationLayer(map));
        assertEquals(View.INVISIBLE, map.findViewById(R.id.map_Resume_Btn).getVisibility());
        assertEquals("Map", ((android.widget.TextView) map.findViewById(R.id.mapTitletxt)).getText().toString());
        // A new position arrives after restore, yet the centre must stay at the earlier located
        // point.
        locateAt(-0.1000, 51.5100);
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
        assertNear(flat(-0.1180, 51.4990), mapView(map).getCenter(), 2);
    }

    @Test
    public void noProviderGivesItsMessage() throws Exception {
        useData("map.json", "map-gis.json");
        logIn("mia", "Mia2024pw");
        HikGisActivity map = openMap();
        waitForPoints(map);
        // Both GPS and network providers are turned off, leaving locating with no provider at all.
        org.robolectric.Shadows.shadowOf(MapTestSupport.locationManager())
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        org.robolectric.Shadows.shadowOf(MapTestSupport.locationManager())
                .setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, false);
        map.findViewById(R.id.map_Location_Btn).performClick();
        TestPlatform.waitFor(toastIs("Could not get your position"));
    }

    @Test
    public void serverThatDoesNotAnswerLeavesTheMapEmptyAndButtonsStillWork() throws Exception {
        // the platform names a GIS server on port 8659, where nothing listens
        System.setProperty(com.velvimex.stubs.http.StandInHttpServer.GIS_PORT_PROPERTY, "8650");
        try {
            // The port property is cleared in finally, so it affects only this setup even when
            // useData throws.
            useData("map-down.json", "map-gis.json");
        } finally {
            System.clearProperty(com.velvimex.stubs.http.StandInHttpServer.GIS_PORT_PROPERTY);
        }
        logIn("mia", "Mia2024pw");
        HikGisActivity map = openMap();
        // the map asks the platform for its server, which then does not answer
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return asked("/mobile/getServiceNode") > 0;
            }
        });

        // locate and restore before the map has loaded: no crash
        map.findViewById(R.id.map_Location_Btn).performClick();
        locateAt(-0.1180, 51.4990);
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
        map.findViewById(R.id.map_Resume_Btn).performClick();
        assertTrue(!map.isFinishing());
        // no map: no tiles and no points
        assertNull(tiles(map));
        assertNull(points(map));
    }

    /**
     * Returns the first LocationOverlay among the map's layers, or null when there is none. The
     * tests use it both to wait for locating and to confirm that restore removed the layer.
     */
    static LocationOverlay locationLayer(HikGisActivity map) {
        for (Layer layer : mapView(map).getLayers()) {
            if (layer instanceof LocationOverlay) {
                return (LocationOverlay) layer;
            }
        }
        return null;
    }
}
