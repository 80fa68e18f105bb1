/*
 * Checks that the traffic statistics screen formats the byte counts kept in LocalInformation as B,
 * KB, MB or GB with two decimals. Day and month figures count as zero when the stored date lies in
 * an earlier day or month. The clear button zeroes both the screen and the stored figures, and
 * logout resets the figure for this login but keeps the history. Before each test, setUp loads the
 * platform data and logs in, and the tests then write the figures straight into LocalInformation
 * before building the screen.
 */
package com.velvimex.more;

import static com.velvimex.more.MoreTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.LocalInformation;
import com.velvimex.flow.FlowActivity;
import com.velvimex.more.control.MoreControl;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.Locale;

/** Traffic statistics: the figures live view leaves in LocalInformation. */
@RunWith(RobolectricTestRunner.class)
public class FlowJobsTest {

    private LocalInformation local;

    @Before
    public void setUp() throws Exception {
        TestPlatform.use("more.json");
        logIn("alice", "Alice#2024");
        // The tests write to the same LocalInformation instance that the screen reads.
        local = GlobalApplication.getInstance().getLocalInformation();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The day as live view writes it: month counted from 00. */
    private static String day(Calendar cal) {
        // Calendar.MONTH counts from zero, so the third month is written 02, which matches the
        // date format live view stores.
        return String.format(Locale.US, "%04d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void showsTheFiguresLiveViewKeptAndClearsThem() throws Exception {
        // 1536 bytes is 1.5 × 1024, shown as "1.50 KB".
        local.setThisTimeFlow(1536L);
        local.setDayFlow(5L * 1024 * 1024);
        // 300 MB plus 512 KB is 300.5 MB, shown as "300.50 MB".
        local.setMonthFlow(300L * 1024 * 1024 + 512L * 1024);
        local.setHistoryFlow(3L * 1024 * 1024 * 1024);
        // Today's date makes the day and month figures count; with an earlier date they show zero,
        // as the second test checks.
        local.setDate(day(Calendar.getInstance()));

        ActivityController<FlowActivity> controller = Robolectric.buildActivity(FlowActivity.class).setup();
        FlowActivity flow = controller.get();
        assertEquals("1.50 KB", text(flow, R.id.flow_this_time_txt));
        assertEquals("5.00 MB", text(flow, R.id.flow_today_txt));
        assertEquals("300.50 MB", text(flow, R.id.flow_month_txt));
        assertEquals("3.00 GB", text(flow, R.id.flow_history_txt));

        // more watched meanwhile: shown again when the screen comes back
        local.setThisTimeFlow(1000L);
        // Pausing and resuming makes the screen read the figures again; 1000 bytes is below 1024,
        // so it stays in bytes.
        controller.pause().resume();
        assertEquals("1000 B", text(flow, R.id.flow_this_time_txt));

        // Clearing zeroes the stored figures as well as the shown ones, which the reads of
        // LocalInformation below confirm.
        flow.findViewById(R.id.flow_clear_btn).performClick();
        assertEquals("0 B", text(flow, R.id.flow_this_time_txt));
        assertEquals("0 B", text(flow, R.id.flow_history_txt));
        assertEquals(0L, local.getHistoryFlow());
        assertEquals(0L, local.getDayFlow());

        flow.findViewById(R.id.flow_back_btn).performClick();
        // The back button finishes the screen.
        assertTrue(flow.isFinishing());
    }

    @Test
    public void figuresOfAnEarlierDayOrMonthCountNothingNow() throws Exception {
        local.setDayFlow(2048L);
        local.setMonthFlow(4096L);
        local.setHistoryFlow(8192L);
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.MONTH, -1);
        // A date one month back differs in both day and month, so neither figure counts, while the
        // history figure still does.
        local.setDate(day(earlier));

        FlowActivity flow = Robolectric.buildActivity(FlowActivity.class).setup().get();
        assertEquals("0 B", text(flow, R.id.flow_today_txt));
        assertEquals("0 B", text(flow, R.id.flow_month_txt));
        // 8192 bytes is 8 × 1024, shown as "8.00 KB".
        assertEquals("8.00 KB", text(flow, R.id.flow_history_txt));
    }

    @Test
    public void logoutStartsThisLoginsFigureOver() throws Exception {
        local.setThisTimeFlow(4096L);
        local.setHistoryFlow(4096L);
        // Logout is called on a plain, unstarted Activity; the false argument is passed as the
        // test gives it.
        new MoreControl(Robolectric.buildActivity(Activity.class).get(), GlobalApplication.getInstance())
                .logout(false);
        FlowActivity flow = Robolectric.buildActivity(FlowActivity.class).setup().get();
        assertEquals("0 B", text(flow, R.id.flow_this_time_txt));
        // The 4096-byte history survives logout, shown as "4.00 KB", while the figure for this
        // login reads zero.
        assertEquals("4.00 KB", text(flow, R.id.flow_history_txt));
    }
}
