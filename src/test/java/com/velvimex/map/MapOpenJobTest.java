package com.velvimex.map;

import static com.velvimex.map.MapTestSupport.asked;
import static com.velvimex.map.MapTestSupport.draw;
import static com.velvimex.map.MapTestSupport.flat;
import static com.velvimex.map.MapTestSupport.logIn;
import static com.velvimex.map.MapTestSupport.openMap;
import static com.velvimex.map.MapTestSupport.points;
import static com.velvimex.map.MapTestSupport.tiles;
import static com.velvimex.map.MapTestSupport.useData;
import static com.velvimex.map.MapTestSupport.waitForPoints;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.velvimex.TestPlatform;
import com.velvimex.map.business.module.MGisCameraInfo;
import com.velvimex.map.control.HikGisControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Job 1: the map opens with its tiles and the points of the visible extent, polled every 30 s. */
@RunWith(RobolectricTestRunner.class)
public class MapOpenJobTest {

    @Test
    public void mapShowsTilesAndThePointsInView() throws Exception {
        useData("map.json", "map-gis.json");
        logIn("mia", "Mia2024pw");
        final HikGisActivity map = openMap();
        waitForPoints(map);

        // the points inside the first view, not the one far outside it
        List<String> ids = new ArrayList<String>();
        for (MGisCameraInfo info : pointList(map)) {
            ids.add(info.cameraID);
        }
        assertTrue(ids.toString(), ids.contains("cam-gate") && ids.contains("cam-porch") && ids.contains("cam-yard"));
        assertFalse(ids.contains("cam-far"));
        // the map asks for cameras only (type 10000): the vehicle in view is not among them
        assertFalse(ids.contains("car-07"));
        assertEquals(3, points(map).getNumberOfGraphics());
        MGisCameraInfo gate = pointList(map).get(ids.indexOf("cam-gate"));
        assertEquals(flat(-0.12463, 51.50071).getX(), gate.lontitude, 1);
        assertEquals(flat(-0.12463, 51.50071).getY(), gate.latitude, 1);

        // the tiles of the view come from the tile server
        assertNotNull(tiles(map));
        draw(map);
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return asked("/tiles/riverside/") > 0;
            }
        });

        // 30 s later the points are asked for again and the map shows the new answer, even after
        // another screen (the track search) made a control of its own on the shared GIS client
        new HikGisControl(map);
        final List<MGisCameraInfo> before = pointList(map);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return pointList(map) != before;
            }
        });
        assertEquals(3, points(map).getNumberOfGraphics());
    }

    @SuppressWarnings("unchecked")
    static List<MGisCameraInfo> pointList(HikGisActivity map) throws Exception {
        Field f = HikGisActivity.class.getDeclaredField("mPointList");
        f.setAccessible(true);
        return (List<MGisCameraInfo>) f.get(map);
    }
}
