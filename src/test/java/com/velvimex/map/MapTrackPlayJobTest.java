package com.velvimex.map;

import static com.velvimex.map.MapTestSupport.assertNear;
import static com.velvimex.map.MapTestSupport.logIn;
import static com.velvimex.map.MapTestSupport.openMap;
import static com.velvimex.map.MapTestSupport.useData;
import static com.velvimex.map.MapTestSupport.waitForPoints;
import static com.velvimex.map.MapTrackSupport.VAN_START;
import static com.velvimex.map.MapTrackSupport.arrowAt;
import static com.velvimex.map.MapTrackSupport.chain;
import static com.velvimex.map.MapTrackSupport.finishing;
import static com.velvimex.map.MapTrackSupport.flatPoints;
import static com.velvimex.map.MapTrackSupport.openTrack;
import static com.velvimex.map.MapTrackSupport.pickTime;
import static com.velvimex.map.MapTrackSupport.playBack;
import static com.velvimex.map.MapTrackSupport.returnToMap;
import static com.velvimex.map.MapTrackSupport.seconds;
import static com.velvimex.map.MapTrackSupport.segments;
import static com.velvimex.map.MapTrackSupport.trackPoints;
import static com.velvimex.map.MapTrackSupport.typeCar;
import static com.velvimex.map.MapTrackSupport.van;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.esri.core.geometry.Point;
import com.velvimex.R;
import com.velvimex.map.business.GisTrackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

/** Track job 1: a car and a time range give its path, drawn point by point; the track bar acts on it. */
@RunWith(RobolectricTestRunner.class)
public class MapTrackPlayJobTest {

    @Test
    public void pathIsDrawnAtTheChosenSpeedAndTheBarActsOnIt() throws Exception {
        useData("map.json", "track-gis.json");
        logIn("mia", "Mia2024pw");
        HikGisActivity map = openMap();
        waitForPoints(map);

        GisTrackActivity track = openTrack(map);
        typeCar(track, "van-3");
        pickTime(track, R.id.Gis_Track_Start_Time_Btn, VAN_START - 60000);
        pickTime(track, R.id.Gis_Track_End_Time_Btn, VAN_START + 30 * 60000);
        assertEquals("Start     " + text(VAN_START - 60000),
                ((Button) track.findViewById(R.id.Gis_Track_Start_Time_Btn)).getText().toString());
        assertEquals("End     " + text(VAN_START + 30 * 60000),
                ((Button) track.findViewById(R.id.Gis_Track_End_Time_Btn)).getText().toString());
        playBack(track, finishing(track));
        assertEquals(558, shadowOf(track).getResultCode());
        returnToMap(track);

        // the 7 points of the range (not the one 3 days later), 3 a second at the normal speed
        shadowOf(Looper.getMainLooper()).idle();
        List<Point> van = van();
        assertEquals(7, trackPoints(map).size());
        assertEquals(View.VISIBLE, map.findViewById(R.id.Include_track_spanel).getVisibility());
        assertEquals("\"van-3\"", ((TextView) map.findViewById(R.id.mapTitletxt)).getText().toString());
        assertEquals(chain(3), segments(map, van));
        assertNear(van.get(2), arrowAt(map), 1);
        seconds(1);
        assertEquals(chain(6), segments(map, van));
        // the last chunk holds one point: it is drawn and the bar shows it
        seconds(1);
        assertEquals(chain(7), segments(map, van));
        assertNear(van.get(6), arrowAt(map), 1);
        assertEquals("42.0Km/h", label(map, R.id.view_car_spanel_head_speed));
        assertEquals("75.0\u00b0", label(map, R.id.view_car_spanel_head_direction));
        assertEquals(text(VAN_START + 360000), label(map, R.id.view_car_spanel_head_GPSDatetime));
        assertNear(van.get(6), MapTestSupport.mapView(map).getCenter(), 1);
        // and the track ends there
        seconds(5);
        assertEquals(chain(7), segments(map, van));
        assertEquals(7, MapTrackSupport.field(map, "mIndex"));

        // fold switch: the details show and hide
        map.findViewById(R.id.view_car_spanel_switch).performClick();
        assertEquals(View.VISIBLE, map.findViewById(R.id.linearLayout1).getVisibility());
        map.findViewById(R.id.view_car_spanel_switch).performClick();
        assertEquals(View.GONE, map.findViewById(R.id.linearLayout1).getVisibility());

        // replay starts again from the first point, with no segment from the last one
        map.findViewById(R.id.view_car_spanel_replay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(chain(3), segments(map, van));
        // fast: the 4 points left come in one tick
        map.findViewById(R.id.view_car_spanel_fastPlay).performClick();
        seconds(1);
        assertEquals(chain(7), segments(map, van));

        // pause holds the drawing, play goes on from there
        map.findViewById(R.id.view_car_spanel_replay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        map.findViewById(R.id.view_car_spanel_pause).performClick();
        seconds(3);
        assertEquals(chain(3), segments(map, van));
        assertTrue(!map.findViewById(R.id.view_car_spanel_fastPlay).isEnabled());
        map.findViewById(R.id.view_car_spanel_pause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(chain(6), segments(map, van));
        seconds(1);
        assertEquals(chain(7), segments(map, van));
    }

    @Test
    public void aSecondTrackStartsAfreshAndOnePointEndsAtIt() throws Exception {
        useData("map.json", "track-gis.json");
        logIn("mia", "Mia2024pw");
        HikGisActivity map = openMap();
        waitForPoints(map);

        play(map, "van-3", VAN_START - 60000, VAN_START + 30 * 60000, R.id.Gis_Track_Speed_Fast);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(chain(7), segments(map, van()));

        // the bike's two points: one segment, none from the van's last point
        play(map, "bike-9", VAN_START, VAN_START + 30 * 60000, R.id.Gis_Track_Speed_Slow);
        List<Point> bike = flatPoints(-0.1250, 51.5030, -0.1240, 51.5025);
        shadowOf(Looper.getMainLooper()).idle();
        // slow: one point a second, so the first tick draws no segment yet
        assertTrue(segments(map, bike).isEmpty());
        assertNear(bike.get(0), arrowAt(map), 1);
        seconds(1);
        assertEquals(chain(2), segments(map, bike));
        assertNear(bike.get(1), arrowAt(map), 1);

        // a range holding one bike point: the arrow stands on it, nothing else is drawn
        play(map, "bike-9", VAN_START, VAN_START + 60000, R.id.Gis_Track_Speed_Middle);
        shadowOf(Looper.getMainLooper()).idle();
        seconds(3);
        assertEquals(1, trackPoints(map).size());
        assertTrue(segments(map, bike).isEmpty());
        assertNear(bike.get(0), arrowAt(map), 1);
        assertEquals(1, MapTrackSupport.field(map, "mIndex"));
    }

    static void play(HikGisActivity map, String car, long start, long end, int speedId) throws Exception {
        GisTrackActivity track = openTrack(map);
        typeCar(track, car);
        pickTime(track, R.id.Gis_Track_Start_Time_Btn, start);
        pickTime(track, R.id.Gis_Track_End_Time_Btn, end);
        track.findViewById(speedId).performClick();
        playBack(track, finishing(track));
        returnToMap(track);
    }

    static String label(HikGisActivity map, int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    /** A time as the track screen and the track bar write it. */
    static String text(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return String.format("%04d-%02d-%02d  %02d:%02d:%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }
}
