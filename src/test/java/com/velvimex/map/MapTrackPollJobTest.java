/*
 * Checks that the map keeps refreshing its camera points after a track has been played. The test
 * loads the map and track data, logs in and waits for the first points. It then plays the van-3
 * track at fast speed through the play test's helper. Twice it moves the clock forward and waits
 * until the map holds a new point list.
 */
package com.velvimex.map;

import static com.velvimex.map.MapTestSupport.logIn;
import static com.velvimex.map.MapTestSupport.openMap;
import static com.velvimex.map.MapTestSupport.useData;
import static com.velvimex.map.MapTestSupport.waitForPoints;
import static com.velvimex.map.MapTrackSupport.VAN_START;
import static org.junit.Assert.assertEquals;

import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.map.business.module.MGisCameraInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Track job 4: after a track the map goes on asking for its points. */
@RunWith(RobolectricTestRunner.class)
public class MapTrackPollJobTest {

    @Test
    public void pointPollingGoesOnAfterATrack() throws Exception {
        useData("map.json", "track-gis.json");
        logIn("mia", "Mia2024pw");
        final HikGisActivity map = openMap();
        waitForPoints(map);

        MapTrackPlayJobTest.play(map, "van-3", VAN_START - 60000, VAN_START + 30 * 60000, R.id.Gis_Track_Speed_Fast);
        assertEquals(7, MapTrackSupport.trackPoints(map).size());

        // Two rounds show that the refresh repeats rather than happening only once after the
        // track.
        for (int round = 0; round < 2; round++) {
            final List<MGisCameraInfo> before = MapOpenJobTest.pointList(map);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
            TestPlatform.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // Compares by reference, so a newly built list passes even when its content
                    // equals the old one.
                    return MapOpenJobTest.pointList(map) != before;
                }
            });
            // Each refresh still yields the data's two points.
            assertEquals(2, MapOpenJobTest.pointList(map).size());
        }
    }
}
