package com.velvimex.message;

import static com.velvimex.message.MessageTestSupport.badge;
import static com.velvimex.message.MessageTestSupport.logIn;
import static com.velvimex.message.MessageTestSupport.openMessages;
import static com.velvimex.message.MessageTestSupport.titles;
import static com.velvimex.message.MessageTestSupport.toastIs;
import static com.velvimex.message.MessageTestSupport.useData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.custom.widget.pulltorefresh.library.PullToRefreshListView;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.base.GlobalApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Job 1: the list of the platform's bulletins, the badge, refresh, older alarms and the search. */
@RunWith(RobolectricTestRunner.class)
public class MessageListJobTest {

    @After
    public void tearDown() {
        com.velvimex.stubs.http.StandInHttpServer.stop();
    }

    @Test
    public void listShowsBulletinsWithBadgeRefreshesPagesAndFilters() throws Exception {
        useData("message.json");
        logIn("alice", "Alice#2024");
        final BulletinMgtActivity list = openMessages();

        // the newest system and platform bulletin stand for their folders, then the 10 newest alarms
        assertEquals(Arrays.asList("New client version", "Night shift contacts", "Motion detection",
                "Line crossing", "Alarm 10", "Alarm 09", "Alarm 08", "Alarm 07", "Alarm 06", "Alarm 05",
                "Alarm 04", "Alarm 03"), titles(list));
        // unread: one system, two platform bulletins, two alarms
        assertEquals(5, badge());

        // pull down: the list is read again from the platform (an alarm deleted elsewhere goes)
        String serv = GlobalApplication.getInstance().getUserInformation().getServerAddress();
        String session = GlobalApplication.getInstance().getUserInformation().getSessionId();
        assertTrue(VMSNetSDK.getInstance().deleteMsgByID(serv, session, "am-10"));
        final PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.pull_refresh_scrollview);
        list.onPullDownToRefresh(pull);
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !titles(list).contains("Alarm 10");
            }
        });
        assertEquals("Alarm 02", titles(list).get(titles(list).size() - 1));

        // pull up: older alarms, then "no more"
        list.onPullUpToRefresh(pull);
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return titles(list).contains("Alarm 01");
            }
        });
        ShadowToast.reset();
        list.onPullUpToRefresh(pull);
        TestPlatform.waitFor(toastIs(list.getString(R.string.more_bullentin_no_more)));
        assertEquals(13, titles(list).size());

        // the search box filters by title or by type
        EditText search = (EditText) list.findViewById(R.id.search_content_et);
        search.setText("Line");
        assertEquals(Arrays.asList("Line crossing"), titles(list));
        search.setText("System");
        assertEquals(Arrays.asList("New client version"), titles(list));
        search.setText("nothing like this");
        assertTrue(titles(list).isEmpty());
        list.findViewById(R.id.delete_text_btn).performClick();
        assertEquals(13, titles(list).size());
        List<String> all = titles(list);
        assertFalse(all.contains("Alarm 10"));
    }

    @Test
    public void longPressDeleteRemovesBulletinFromListAndPlatform() throws Exception {
        useData("message.json");
        logIn("alice", "Alice#2024");
        final BulletinMgtActivity list = openMessages();
        assertEquals(5, badge());

        // long press on the row of the unread "Alarm 03"
        ListView menu = longPress(list, "Alarm 03");
        assertEquals("Delete", menu.getItemAtPosition(0).toString());
        assertEquals("Open", menu.getItemAtPosition(1).toString());
        menu.performItemClick(null, 0, 0);

        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return badge() == 4 && !titles(list).contains("Alarm 03");
            }
        });
        // read again from the platform: the alarm is gone there too
        list.onPullDownToRefresh((PullToRefreshListView) list.findViewById(R.id.pull_refresh_scrollview));
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return titles(list).contains("Alarm 02");
            }
        });
        assertFalse(titles(list).contains("Alarm 03"));
    }

    @Test
    public void deleteWhileSearchingKeepsTheFilterAndTheListUsable() throws Exception {
        useData("message.json");
        logIn("alice", "Alice#2024");
        final BulletinMgtActivity list = openMessages();
        ((EditText) list.findViewById(R.id.search_content_et)).setText("Alarm 0");
        assertTrue(titles(list).contains("Alarm 04"));

        // long press on the row of the read "Alarm 04" and delete it
        longPress(list, "Alarm 04").performItemClick(null, 0, 0);
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !titles(list).contains("Alarm 04");
            }
        });

        // the list still shows only what the search finds, and takes taps again
        assertFalse(titles(list).isEmpty());
        for (String title : titles(list)) {
            assertTrue(title, title.startsWith("Alarm 0"));
        }
        assertTrue(MessageTestSupport.listView(list).isEnabled());
    }

    /** Long-presses the row of a title, laid out as the list shows it; returns the menu that opens. */
    private static ListView longPress(BulletinMgtActivity list, String title) {
        ListView lv = MessageTestSupport.listView(list);
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 4000);
        int position = titles(list).indexOf(title) + lv.getHeaderViewsCount();
        assertTrue(lv.getChildAt(position - lv.getFirstVisiblePosition()).performLongClick());
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }
}
