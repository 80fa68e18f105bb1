/*
 * Pins down the rules the track tests rely on, testing each screen on its own. The first test
 * builds the time picker directly with an end-time intent. It checks the picker's text, how it
 * clamps the day when the month changes, and the extras it returns on confirm. The second test
 * starts the track screen for a car and checks its defaults and the request it sends to the
 * picker. It also checks that no second picker starts while one is pending, and that a cancelled
 * picker leaves the start time as it was. The third test shows that a point-details result
 * arriving under request 558 does not open a track.
 */
package com.velvimex.map;

import static com.velvimex.map.MapTestSupport.logIn;
import static com.velvimex.map.MapTestSupport.openMap;
import static com.velvimex.map.MapTestSupport.result;
import static com.velvimex.map.MapTestSupport.useData;
import static com.velvimex.map.MapTestSupport.waitForPoints;
import static com.velvimex.map.MapTrackSupport.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.map.business.GisTrackActivity;
import com.velvimex.map.business.GisTrackTimeSelectActivity;
import com.velvimex.map.business.ui.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

/** The rules the track jobs rest on: the time picker, the track screen's defaults and the map's result routing. */
@RunWith(RobolectricTestRunner.class)
public class MapTrackRulesTest {

    @Test
    public void pickerReturnsTheEndTimeUnderTheEndKeysAndKeepsTheDayInItsMonth() {
        Calendar from = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so this calendar and the expected one
        // below differ only in the fields that are set.
        from.clear();
        from.set(2024, Calendar.JANUARY, 31, 10, 20, 30);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GisTrackTimeSelectActivity.class);
        // Type 1 asks for the end time; the track screen sends 0 for the start, as the second test
        // shows.
        intent.putExtra("time_type", 1);
        intent.putExtra("gis_track_time_calendar", from);
        GisTrackTimeSelectActivity picker = Robolectric.buildActivity(GisTrackTimeSelectActivity.class, intent).setup().get();
        assertEquals("End time", text(picker, R.id.Gis_Track_Time_Title_Txt));
        assertEquals("2024-01-31", text(picker, R.id.Gis_Track_Day_Time_Txt));
        assertEquals("10:20:30", text(picker, R.id.Gis_Track_Hour_Time_Txt));

        // February 2024 has 29 days: the 31st becomes the 29th
        turn(picker, R.id.Gis_Track_Month_Wheel, 2);
        assertEquals("2024-02-29", text(picker, R.id.Gis_Track_Day_Time_Txt));
        // Day wheel items are indexed by the day number itself, the same way pickTime turns that
        // wheel.
        assertEquals(29, ((WheelView) picker.findViewById(R.id.Gis_Track_Day_Wheel)).getCurrentItem());
        // the time wheels open in place of the date wheels
        picker.findViewById(R.id.Gis_Track_Hour_Layout).performClick();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.Gis_Track_Wheels_Hour_Layout).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.Gis_Track_Wheels_Date_Layout).getVisibility());
        // The minute stays at 20, so hour 23 and second 5 give 23:20:05 on the clamped day.
        turn(picker, R.id.Gis_Track_Hour_Wheel, 23);
        turn(picker, R.id.Gis_Track_Second_Wheel, 5);
        picker.findViewById(R.id.Gis_Track_Time_Confirm_Btn).performClick();

        assertTrue(picker.isFinishing());
        Intent data = shadowOf(picker).getResultIntent();
        Calendar expected = Calendar.getInstance();
        expected.clear();
        expected.set(2024, Calendar.FEBRUARY, 29, 23, 20, 5);
        // Date and time are joined by two spaces, the same layout MapTrackPlayJobTest.text builds.
        assertEquals("2024-02-29  23:20:05", data.getStringExtra("track_end_time"));
        assertEquals("" + expected.getTimeInMillis(), data.getStringExtra("gis_end_calendar"));
        assertEquals(expected.getTimeInMillis(),
                ((Calendar) data.getSerializableExtra("gis_track_end_select_calendar")).getTimeInMillis());
        // An end-time pick fills only the end keys.
        assertNull(data.getStringExtra("track_start_time"));
    }

    @Test
    public void trackScreenDefaultsAndACancelledPickerKeepTheTime() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GisTrackActivity.class);
        intent.putExtra("gis_car_num", "van-3");
        org.robolectric.android.controller.ActivityController<GisTrackActivity> controller =
                Robolectric.buildActivity(GisTrackActivity.class, intent).setup();
        GisTrackActivity track = controller.get();
        // the car of the details screen, the last two hours, normal speed
        assertEquals("van-3", ((EditText) track.findViewById(R.id.gis_track_edit)).getText().toString());
        String start = ((Button) track.findViewById(R.id.Gis_Track_Start_Time_Btn)).getText().toString();
        // Only the prefix is checked, because the default start depends on the clock when the test
        // runs.
        assertTrue(start, start.startsWith("Start     "));
        assertTrue(((android.widget.RadioButton) track.findViewById(R.id.Gis_Track_Speed_Middle)).isChecked());

        // the start picker is asked for with the start time; cancelling it changes nothing
        track.findViewById(R.id.Gis_Track_Start_Time_Btn).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(track).getNextStartedActivityForResult();
        // Request 100 is the start picker; the end picker comes under 101, as the last assertion
        // shows.
        assertEquals(100, asked.requestCode);
        assertEquals(0, asked.intent.getIntExtra("time_type", -1));
        Calendar given = (Calendar) asked.intent.getSerializableExtra("gis_track_time_calendar");
        // The calendar handed to the picker is the one whose time the button shows after its
        // five-space prefix.
        assertEquals(MapTrackPlayJobTest.text(given.getTimeInMillis()), start.substring("Start     ".length()));
        // a second tap while the picker is open starts nothing
        track.findViewById(R.id.Gis_Track_End_Time_Btn).performClick();
        // A null here means the click on the end button started no activity at all.
        assertNull(shadowOf(track).getNextStartedActivityForResult());

        // Pausing the track screen while the picker is in front, and resuming it after the result,
        // mirrors what pickTime does.
        controller.pause();
        GisTrackTimeSelectActivity picker = Robolectric.buildActivity(GisTrackTimeSelectActivity.class, asked.intent).setup().get();
        assertEquals("Start time", text(picker, R.id.Gis_Track_Time_Title_Txt));
        // The year is changed before cancelling, so the test can tell a discarded change apart
        // from no change at all.
        turn(picker, R.id.Gis_Track_Year_Wheel, 2001);
        picker.findViewById(R.id.Gis_Track_Time_Cancel_Btn).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        // The picker's result code and extras are handed to the track screen by hand, under the
        // intent the picker was started with.
        shadowOf(track).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        controller.resume();
        assertEquals(start, ((Button) track.findViewById(R.id.Gis_Track_Start_Time_Btn)).getText().toString());

        // the end picker opens again once the screen is back
        track.findViewById(R.id.Gis_Track_End_Time_Btn).performClick();
        assertEquals(101, shadowOf(track).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void aDetailsResultUnder558IsNoTrack() throws Exception {
        useData("map.json", "track-gis.json");
        logIn("mia", "Mia2024pw");
        HikGisActivity map = openMap();
        waitForPoints(map);
        // details of a point are asked for under 558 too; whatever they return is no track
        result(openDetails(map), 558, null);
        result(openDetails(map), 558, new Intent().putExtra("CAMERA_ID", "cam-gate"));

        // The track panel stays hidden, no track list exists and the map stays open.
        assertEquals(View.GONE, map.findViewById(R.id.Include_track_spanel).getVisibility());
        assertNull(MapTrackSupport.trackPoints(map));
        assertFalse(map.isFinishing());
        // Both points of the data remain on the point layer.
        assertEquals(2, MapTestSupport.points(map).getNumberOfGraphics());
    }

    /**
     * Taps the point at these coordinates, presses details in the popup that the tap opens, and
     * returns the intent the map started for request 558.
     */
    static Intent openDetails(HikGisActivity map) throws Exception {
        MapTestSupport.tapAt(map, MapTestSupport.flat(-0.12463, 51.50071));
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.map_item_details).performClick();
        return MapGuideJobTest.nextForResult(558).intent;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
