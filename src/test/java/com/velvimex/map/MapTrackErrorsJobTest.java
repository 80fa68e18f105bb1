package com.velvimex.map;

import static com.velvimex.map.MapTestSupport.asked;
import static com.velvimex.map.MapTestSupport.logIn;
import static com.velvimex.map.MapTestSupport.openMap;
import static com.velvimex.map.MapTestSupport.toastIs;
import static com.velvimex.map.MapTestSupport.useData;
import static com.velvimex.map.MapTestSupport.waitForPoints;
import static com.velvimex.map.MapTrackSupport.VAN_START;
import static com.velvimex.map.MapTrackSupport.openTrack;
import static com.velvimex.map.MapTrackSupport.pickTime;
import static com.velvimex.map.MapTrackSupport.playBack;
import static com.velvimex.map.MapTrackSupport.typeCar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.velvimex.R;
import com.velvimex.map.business.GisTrackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Track job 2: an end before the start, a range over 24 hours and an unknown car each give their message. */
@RunWith(RobolectricTestRunner.class)
public class MapTrackErrorsJobTest {

    @Test
    public void eachMistakeGivesItsMessage() throws Exception {
        useData("map.json", "track-gis.json");
        logIn("mia", "Mia2024pw");
        HikGisActivity map = openMap();
        waitForPoints(map);
        GisTrackActivity track = openTrack(map);
        // Baseline request count. Later counts are compared with it, so earlier requests do not
        // matter.
        int asked = asked("queryGPSHistoryPath");

        // no car
        playBack(track, toastIs("Enter a vehicle or device number"));

        // the end before the start
        typeCar(track, "van-3");
        // Start one hour after VAN_START and end at VAN_START, so the end falls 3,600,000 ms
        // before the start.
        pickTime(track, R.id.Gis_Track_Start_Time_Btn, VAN_START + 3600000);
        pickTime(track, R.id.Gis_Track_End_Time_Btn, VAN_START);
        playBack(track, toastIs("The end time must be after the start time"));

        // a day and a second
        pickTime(track, R.id.Gis_Track_Start_Time_Btn, VAN_START - 24 * 3600000L - 1000);
        // The end is still VAN_START. The start, 24 × 3,600,000 + 1,000 ms earlier, makes the
        // range 86,401,000 ms, one second over a day.
        playBack(track, toastIs("The time range may be 24 hours at most"));
        // None of the three errors so far sent a path request.
        assertEquals(asked, asked("queryGPSHistoryPath"));

        // a car the server has no path of
        pickTime(track, R.id.Gis_Track_Start_Time_Btn, VAN_START - 60000);
        // A valid window from one minute before VAN_START to 30 minutes after it, 31 minutes in
        // all.
        pickTime(track, R.id.Gis_Track_End_Time_Btn, VAN_START + 30 * 60000);
        typeCar(track, "car-99");
        playBack(track, toastIs("Nothing found"));
        // The unknown car is checked by the server: exactly one request, answered with no path.
        assertEquals(asked + 1, asked("queryGPSHistoryPath"));
        assertFalse(track.isFinishing());
    }
}
