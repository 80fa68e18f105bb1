/*
 * Checks the handoff of an alarm's camera to the map under Robolectric. After logging in and
 * waiting for the map's points, the test pauses the map, stores an MGisCameraInfo through
 * TabHostActivity.setCameraInfo and resumes, so the map's resume is what finds it. It then expects
 * one graphic on the MessagePointOverlay, the view centred near that camera and the restore button
 * shown. Pausing once more must clear the stored info.
 */
package com.velvimex.map;

import static com.velvimex.map.MapTestSupport.assertNear;
import static com.velvimex.map.MapTestSupport.controller;
import static com.velvimex.map.MapTestSupport.flat;
import static com.velvimex.map.MapTestSupport.logIn;
import static com.velvimex.map.MapTestSupport.mapView;
import static com.velvimex.map.MapTestSupport.openMap;
import static com.velvimex.map.MapTestSupport.useData;
import static com.velvimex.map.MapTestSupport.waitForPoints;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.esri.android.map.Layer;
import com.velvimex.R;
import com.velvimex.map.business.module.MGisCameraInfo;
import com.velvimex.map.layers.MessagePointOverlay;
import com.velvimex.tab.TabHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: an alarm's location handed over by the messages tab shows on the map. */
@RunWith(RobolectricTestRunner.class)
public class MapAlarmJobTest {

    @Test
    public void alarmLocationShowsOnTheMap() throws Exception {
        useData("map.json", "map-gis.json");
        logIn("mia", "Mia2024pw");
        HikGisActivity map = openMap();
        waitForPoints(map);

        // what the alarm's detail screen leaves for the map (degrees), then the map comes back
        MGisCameraInfo alarm = new MGisCameraInfo();
        alarm.cameraID = "cam-yard";
        alarm.cameraName = "Yard Camera";
        // These are degrees, while the view centre is compared below with their flat() projection
        // within 5 map units.
        alarm.lontitude = -0.1210f;
        alarm.latitude = 51.5020f;
        // Setting the info between pause and resume makes the map's resume step the one that reads
        // it.
        controller.pause();
        TabHostActivity.setCameraInfo(alarm);
        controller.resume();

        MessagePointOverlay layer = null;
        // If several MessagePointOverlay layers were present, the loop keeps the last one it
        // meets.
        for (Layer l : mapView(map).getLayers()) {
            if (l instanceof MessagePointOverlay) {
                layer = (MessagePointOverlay) l;
            }
        }
        assertNotNull(layer);
        assertEquals(1, layer.getNumberOfGraphics());
        assertNear(flat(-0.1210, 51.5020), mapView(map).getCenter(), 5);
        assertEquals(View.VISIBLE, map.findViewById(R.id.map_Resume_Btn).getVisibility());

        // shown once: leaving the map clears it
        controller.pause();
        assertNull(TabHostActivity.getCameraInfo());
    }
}
