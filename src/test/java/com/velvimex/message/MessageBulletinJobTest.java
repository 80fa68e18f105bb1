package com.velvimex.message;

import static com.velvimex.message.MessageTestSupport.badge;
import static com.velvimex.message.MessageTestSupport.logIn;
import static com.velvimex.message.MessageTestSupport.open;
import static com.velvimex.message.MessageTestSupport.openMessages;
import static com.velvimex.message.MessageTestSupport.useData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.widget.pulltorefresh.library.PullToRefreshListView;
import com.hikvision.vmsnetsdk.SDKUnBullentinCount;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.base.GlobalApplication;
import com.velvimex.message.module.PushMsg;
import com.velvimex.message.module.PushMsgDetail;
import com.velvimex.message.ui.BulletinAdapter;
import com.velvimex.stubs.http.StandInHttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Job 5: a system and a platform bulletin open in their screens and are marked read. */
@RunWith(RobolectricTestRunner.class)
public class MessageBulletinJobTest {

    @After
    public void tearDown() {
        StandInHttpServer.stop();
    }

    private static BulletinAdapter adapter(SystemBulletinActivity screen) {
        // The pull-to-refresh widget holds the real ListView, whose adapter is a
        // HeaderViewListAdapter because the list carries header views.
        ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_scrollview)).getRefreshableView();
        // The unwrapped adapter holds only bulletin rows, so its positions skip the headers; the
        // cast throws if another adapter is set.
        return (BulletinAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    private static List<String> titles(SystemBulletinActivity screen) {
        List<String> titles = new ArrayList<String>();
        BulletinAdapter adapter = adapter(screen);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item is a PushMsgDetail, read in the adapter's order, so the list compares
            // against the screen's order.
            titles.add(((PushMsgDetail) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    private static void waitForRows(final SystemBulletinActivity screen) throws Exception {
        // Rows arrive after the screen starts, so the checks wait until at least one row is in the
        // adapter.
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter(screen).getCount() > 0;
            }
        });
    }

    private static SDKUnBullentinCount unread() {
        SDKUnBullentinCount count = new SDKUnBullentinCount();
        // Asks the SDK directly, with the server address and session stored at login, and fills
        // the count object; the assert fails if the call reports failure.
        assertTrue(VMSNetSDK.getInstance().getUnreadMsgCount(
                GlobalApplication.getInstance().getUserInformation().getServerAddress(),
                GlobalApplication.getInstance().getUserInformation().getSessionId(), count));
        return count;
    }

    @Test
    public void systemAndPlatformBulletinsOpenAndAreMarkedRead() throws Exception {
        useData("message.json");
        logIn("alice", "Alice#2024");
        BulletinMgtActivity list = openMessages();
        // Five unread before anything is opened: one system, two platform and two alarm bulletins.
        assertEquals(5, badge());

        SystemBulletinActivity system = open(list, "New client version", SystemBulletinActivity.class);
        waitForRows(system);
        assertEquals(Arrays.asList("New client version", "Scheduled maintenance"), titles(system));
        ListView lv = ((PullToRefreshListView) system.findViewById(R.id.pull_refresh_scrollview)).getRefreshableView();
        // Builds a fresh row view for position 0, with no recycled view, so the bound texts can be
        // read without laying out the list.
        View row = adapter(system).getView(0, null, lv);
        assertEquals("New client version", ((TextView) row.findViewById(R.id.bulletin_title_tv)).getText().toString());
        assertEquals("Version 1.1 is available from the About page.",
                ((TextView) row.findViewById(R.id.bulletin_content_tv)).getText().toString());
        // Only the prefix is compared, since the rest of the time text depends on the data's
        // timestamp.
        assertTrue(((TextView) row.findViewById(R.id.bulletin_time_content_tv)).getText().toString()
                .startsWith(system.getString(R.string.time_header)));
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Opening the system folder reads its single unread bulletin: 5 - 1 = 4.
                return badge() == 4;
            }
        });
        assertEquals(0, unread().getSmCount());
        system.findViewById(R.id.back_btn).performClick();
        assertTrue(system.isFinishing());

        PlatformBulletinActivity platform = open(list, "Night shift contacts", PlatformBulletinActivity.class);
        waitForRows(platform);
        assertEquals(Arrays.asList("Night shift contacts", "Fire drill on Friday"), titles(platform));
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The platform folder's two unread bulletins are read: 4 - 2 = 2, leaving the two
                // alarms.
                return badge() == 2;
            }
        });
        assertEquals(0, unread().getPmCount());
        // the list's rows of both folders read now
        for (PushMsg msg : MessageTestSupport.rows(list)) {
            // Alarm rows stay unread, so only the system and platform rows are checked.
            if ("SM".equals(msg.getType()) || "PM".equals(msg.getType())) {
                assertTrue(msg.getTitle(), msg.isChecked());
            }
        }

        // opened again: nothing left unread, the badge stays
        SystemBulletinActivity again = open(list, "New client version", SystemBulletinActivity.class);
        waitForRows(again);
        // Reopening finds nothing unread in the system folder, so the badge stays at the two
        // alarms.
        assertEquals(2, badge());
    }
}
