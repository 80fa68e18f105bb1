package com.velvimex.map;

import static com.velvimex.map.MapGuideJobTest.nextForResult;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.esri.core.geometry.MultiPath;
import com.esri.core.geometry.Point;
import com.esri.core.map.Graphic;
import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.map.business.GisTrackActivity;
import com.velvimex.map.business.GisTrackTimeSelectActivity;
import com.velvimex.map.business.module.TrackPoint;
import com.velvimex.map.business.ui.WheelView;
import com.velvimex.map.layers.TrackArrow;
import com.velvimex.map.layers.TrackOverlay;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/** The track screen, its time picker and the track drawn on the map. */
final class MapTrackSupport {

    /** First point of the test data's van-3 track (its 7 points are 1 minute apart). */
    static final long VAN_START = 1700000000000L;

    static ActivityController<GisTrackActivity> trackController;
    static ShadowActivity.IntentForResult trackStarted;

    private MapTrackSupport() {
    }

    /** Taps the map's track button and opens the track screen it asks for (request 558). */
    static GisTrackActivity openTrack(HikGisActivity map) throws Exception {
        map.findViewById(R.id.gis_track_btn).performClick();
        trackStarted = nextForResult(558);
        trackController = Robolectric.buildActivity(GisTrackActivity.class, trackStarted.intent).setup();
        return trackController.get();
    }

    static void typeCar(GisTrackActivity track, String car) {
        ((EditText) track.findViewById(R.id.gis_track_edit)).setText(car);
    }

    /** Taps a time button, turns the picker's wheels to the time and confirms. */
    static GisTrackTimeSelectActivity pickTime(GisTrackActivity track, int buttonId, long millis) {
        track.findViewById(buttonId).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(track).getNextStartedActivityForResult();
        trackController.pause();
        GisTrackTimeSelectActivity picker = Robolectric.buildActivity(GisTrackTimeSelectActivity.class, asked.intent)
                .setup().get();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        turn(picker, R.id.Gis_Track_Year_Wheel, c.get(Calendar.YEAR));
        turn(picker, R.id.Gis_Track_Month_Wheel, c.get(Calendar.MONTH) + 1);
        turn(picker, R.id.Gis_Track_Day_Wheel, c.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.Gis_Track_Hour_Layout).performClick();
        turn(picker, R.id.Gis_Track_Hour_Wheel, c.get(Calendar.HOUR_OF_DAY));
        turn(picker, R.id.Gis_Track_Minute_Wheel, c.get(Calendar.MINUTE));
        turn(picker, R.id.Gis_Track_Second_Wheel, c.get(Calendar.SECOND));
        picker.findViewById(R.id.Gis_Track_Time_Confirm_Btn).performClick();
        shadowOf(track).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        trackController.resume();
        return picker;
    }

    static void turn(GisTrackTimeSelectActivity picker, int wheelId, int value) {
        ((WheelView) picker.findViewById(wheelId)).setCurrentItem(value);
    }

    /** Taps play back and waits until the screen has an answer (it closes or shows a message). */
    static void playBack(final GisTrackActivity track, final Callable<Boolean> done) throws Exception {
        track.findViewById(R.id.Gis_Track_Playback_Btn).performClick();
        TestPlatform.waitFor(done);
    }

    static Callable<Boolean> finishing(final GisTrackActivity track) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return track.isFinishing();
            }
        };
    }

    /** Hands the track screen's result to the map through the tab screen. */
    static void returnToMap(GisTrackActivity track) {
        Intent data = shadowOf(track).getResultIntent();
        MapTestSupport.result(trackStarted.intent, shadowOf(track).getResultCode(), data);
    }

    /** Runs the map's main-thread work due within the next seconds (the track draws once a second). */
    static void seconds(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    static Object field(HikGisActivity map, String name) throws Exception {
        Field f = HikGisActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(map);
    }

    static TrackOverlay trackLayer(HikGisActivity map) throws Exception {
        return (TrackOverlay) field(map, "mTrackOverlay");
    }

    static TrackArrow arrowLayer(HikGisActivity map) throws Exception {
        return (TrackArrow) field(map, "mTrackArrowOverlay");
    }

    @SuppressWarnings("unchecked")
    static List<TrackPoint> trackPoints(HikGisActivity map) throws Exception {
        return (List<TrackPoint>) field(map, "mTrackList");
    }

    /**
     * The segments drawn on the track layer, each as "i-j" with the indexes of its ends among the
     * given points ("?" for an end that is none of them).
     */
    static List<String> segments(HikGisActivity map, List<Point> points) throws Exception {
        java.util.Set<String> out = new java.util.TreeSet<String>();
        TrackOverlay layer = trackLayer(map);
        for (int id : layer.getGraphicIDs()) {
            Graphic g = layer.getGraphic(id);
            if (!(g.getGeometry() instanceof MultiPath)) {
                continue;
            }
            MultiPath path = (MultiPath) g.getGeometry();
            for (int p = 0; p < path.getPathCount(); p++) {
                for (int i = path.getPathStart(p); i + 1 < path.getPathEnd(p); i++) {
                    out.add(index(points, path.getPoint(i)) + "-" + index(points, path.getPoint(i + 1)));
                }
            }
        }
        return new ArrayList<String>(out);
    }

    /** "0-1", "1-2" ... up to the segment ending at point n - 1. */
    static List<String> chain(int n) {
        java.util.Set<String> out = new java.util.TreeSet<String>();
        for (int i = 0; i + 1 < n; i++) {
            out.add(i + "-" + (i + 1));
        }
        return new ArrayList<String>(out);
    }

    private static String index(List<Point> points, Point p) {
        for (int i = 0; i < points.size(); i++) {
            if (Math.abs(points.get(i).getX() - p.getX()) < 1 && Math.abs(points.get(i).getY() - p.getY()) < 1) {
                return "" + i;
            }
        }
        return "?";
    }

    /** The flat points of positions given as lon, lat pairs. */
    static List<Point> flatPoints(double... lonLat) {
        List<Point> out = new ArrayList<Point>();
        for (int i = 0; i + 1 < lonLat.length; i += 2) {
            out.add(MapTestSupport.flat(lonLat[i], lonLat[i + 1]));
        }
        return out;
    }

    /** The van-3 track of the test data, first seven points (the eighth is three days later). */
    static List<Point> van() {
        return flatPoints(-0.1330, 51.4990, -0.1320, 51.4995, -0.1310, 51.5000, -0.1300, 51.5005,
                -0.1290, 51.5010, -0.1280, 51.5015, -0.1270, 51.5020);
    }

    /** The arrow's position (the track's last drawn point). */
    static Point arrowAt(HikGisActivity map) throws Exception {
        TrackArrow arrow = arrowLayer(map);
        int[] ids = arrow.getGraphicIDs();
        if (ids.length == 0) {
            return null;
        }
        return (Point) arrow.getGraphic(ids[0]).getGeometry();
    }
}
