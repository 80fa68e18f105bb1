package com.velvimex.map;

import static com.velvimex.map.MapTestSupport.logIn;
import static com.velvimex.map.MapTestSupport.openMap;
import static com.velvimex.map.MapTestSupport.useData;
import static com.velvimex.map.MapTestSupport.waitForPoints;
import static com.velvimex.map.MapTrackSupport.chain;
import static com.velvimex.map.MapTrackSupport.finishing;
import static com.velvimex.map.MapTrackSupport.openTrack;
import static com.velvimex.map.MapTrackSupport.returnToMap;
import static com.velvimex.map.MapTrackSupport.seconds;
import static com.velvimex.map.MapTrackSupport.segments;
import static com.velvimex.map.MapTrackSupport.trackPoints;
import static com.velvimex.map.MapTrackSupport.typeCar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.esri.core.geometry.Point;
import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.map.business.GisTrackActivity;
import com.velvimex.stubs.http.StandInHttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Track job 3: a path of more than 900 points asks before it is drawn. */
@RunWith(RobolectricTestRunner.class)
public class MapTrackLongJobTest {

    @Test
    public void moreThan900PointsAsksFirst() throws Exception {
        useData("map.json", "track-gis.json");
        // The returned flat points are compared with the segments drawn on the map.
        List<Point> truck = withTruck(901);
        logIn("mia", "Mia2024pw");
        HikGisActivity map = openMap();
        waitForPoints(map);

        // cancel: the screen stays, nothing is returned
        final GisTrackActivity track = openTrack(map);
        typeCar(track, "truck-1");
        // Fast speed is the one that plays 20 points a second, as the playback checks below rely
        // on.
        track.findViewById(R.id.Gis_Track_Speed_Fast).performClick();
        // ask taps play back and waits until the question dialog is showing.
        AlertDialog ask = ask(track);
        assertEquals("The track has more than 900 points. Play it back?",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The negative button only dismisses the question; no result is set.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(track.isFinishing());

        // play back: the whole path is drawn, 20 points a second, and ends
        ask(track).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming lets the screen finish, and its result code is read only after that.
        TestPlatform.waitFor(finishing(track));
        assertEquals(558, shadowOf(track).getResultCode());
        returnToMap(track);
        // Runs the main looper's pending work so the map starts drawing the returned path.
        shadowOf(Looper.getMainLooper()).idle();
        // All 901 points are on the map at once, even though their segments appear over time.
        assertEquals(901, trackPoints(map).size());
        // Right after the start, only the first 20 points are chained.
        assertEquals(chain(20), segments(map, truck));
        // 46 seconds at 20 points a second covers 920 points, enough to pass the 901st.
        seconds(46);
        assertEquals(chain(901), segments(map, truck));
        // mIndex, read by reflection, stops at 901, the point count.
        assertEquals(901, MapTrackSupport.field(map, "mIndex"));
    }

    @Test
    public void exactly900PointsPlayAtOnce() throws Exception {
        useData("map.json", "track-gis.json");
        withTruck(900);
        logIn("mia", "Mia2024pw");
        HikGisActivity map = openMap();
        waitForPoints(map);
        GisTrackActivity track = openTrack(map);
        typeCar(track, "truck-1");
        // Clearing earlier dialogs makes the null check below mean that this playback showed none.
        ShadowAlertDialog.reset();
        MapTrackSupport.playBack(track, finishing(track));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(558, shadowOf(track).getResultCode());
    }

    /** Taps play back and waits for the question. */
    static AlertDialog ask(GisTrackActivity track) throws Exception {
        // Without this reset, the question from the earlier cancel would satisfy the wait at once
        // on the second call.
        ShadowAlertDialog.reset();
        track.findViewById(R.id.Gis_Track_Playback_Btn).performClick();
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null
                        && ShadowAlertDialog.getLatestAlertDialog().isShowing();
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The test's GIS data plus truck-1, whose n points lie in the last hour, 3 s apart, going east.
     * @return the flat points of the path
     */
    static List<Point> withTruck(int n) throws Exception {
        String text;
        // The \A delimiter makes next() return the whole resource as one string.
        try (InputStream in = MapTrackLongJobTest.class.getResourceAsStream("/platform/track-gis.json");
                Scanner s = new Scanner(in, "UTF-8")) {
            text = s.useDelimiter("\\A").next();
        }
        JSONObject data = new JSONObject(text);
        JSONArray points = new JSONArray();
        List<Point> flat = new ArrayList<Point>();
        // The first point lies one hour back. The last of 901, at 900 × 3,000 ms = 45 minutes
        // later, still lies within the hour.
        long first = System.currentTimeMillis() - 3600000L;
        for (int i = 0; i < n; i++) {
            // Each point lies 0.00002° east of the one before, so with 901 points the last is at
            // longitude -0.1120.
            double lon = -0.1300 + i * 0.00002;
            double lat = 51.5000;
            points.put(new JSONObject().put("longitude", lon).put("latitude", lat).put("direction", 90)
                    .put("speed", 20).put("time", first + i * 3000L));
            flat.add(MapTestSupport.flat(lon, lat));
        }
        // truck-1 is added to the data's existing tracks array.
        data.getJSONArray("tracks").put(new JSONObject().put("deviceId", "truck-1").put("name", "Truck 1")
                .put("points", points));
        File file = File.createTempFile("track-gis", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty(StandInHttpServer.GIS_DATA_PROPERTY, file.getAbsolutePath());
        // Checks that the file was written before the test depends on it.
        assertTrue(file.length() > 0);
        return flat;
    }
}
