package com.velvimex.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.custom.widget.pulltorefresh.library.PullToRefreshListView;
import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.base.GlobalApplication;
import com.velvimex.login.LoadingActivity;
import com.velvimex.login.LoginActivity;
import com.velvimex.message.module.PushMsg;
import com.velvimex.message.ui.BulletinMgtAdapter;
import com.velvimex.stubs.http.StandInHttpServer;
import com.velvimex.tab.TabHostActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Logging in as the app does, opening the messages tab and using its list. */
final class MessageTestSupport {

    static TabHostActivity host;
    static ActivityController<Activity> controller;

    private MessageTestSupport() {
    }

    /**
     * The test's platform data (with its alarm pictures beside it, where the file service looks)
     * and the HTTP stand-in serving them.
     */
    static void useData(String platform) throws Exception {
        TestPlatform.use(platform);
        File dir = new File(System.getProperty("vmsnetsdk.platform.data")).getParentFile();
        File pictures = new File(dir, "msgtest-pictures");
        pictures.mkdirs();
        copy("/platform/message-alarm.jpg", new File(pictures, "alarm-12.jpg"));
        copy("/platform/message-lobby.jpg", new File(pictures, "lobby-12.jpg"));
        // the file service's port is the one these tests need (the others may be held by
        // another test run on this machine; the picture checks tell when it is)
        StandInHttpServer.start();
    }

    private static void copy(String resource, File to) throws Exception {
        try (InputStream in = MessageTestSupport.class.getResourceAsStream(resource)) {
            Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Logs in through the login screen, as a new user does. */
    static void logIn(String name, String password) throws Exception {
        GlobalApplication.getInstance().getUserInformation().setIsFirstStart(false);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        LoginActivity login = TestPlatform.next(loading, LoginActivity.class);
        GlobalApplication.getInstance().getUserInformation().setServerAddress("127.0.0.1:8640");
        ((EditText) login.findViewById(R.id.userNameEdt)).setText(name);
        ((EditText) login.findViewById(R.id.passwordEdt)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        host = TestPlatform.next(login, TabHostActivity.class);
    }

    /** The messages tab (as the tab screen's child) with its list loaded. */
    static BulletinMgtActivity openMessages() throws Exception {
        final BulletinMgtActivity list = startMessages();
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return titles(list).size() > 0;
            }
        });
        return list;
    }

    /** The messages tab (as the tab screen's child), just started. */
    @SuppressWarnings("unchecked")
    static BulletinMgtActivity startMessages() throws Exception {
        TabHost.TabSpec spec = Shadows.shadowOf(host.getTabHost()).getSpecByTag("message");
        if (spec != null) {
            controller = TestPlatform.openTab(host, "message");
        } else {
            // until the tab screen holds the messages tab: the same screen, started as its child
            Intent intent = new Intent(host, BulletinMgtActivity.class);
            controller = (ActivityController<Activity>) (ActivityController<?>) Robolectric.buildActivity(
                    BulletinMgtActivity.class, intent);
            Shadows.shadowOf(controller.get()).setParent(host);
            controller.setup();
            ((ShadowActivityGroup) Shadow.extract(host)).setCurrentActivity(controller.get());
        }
        return (BulletinMgtActivity) controller.get();
    }

    static ListView listView(Activity list) {
        return ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_scrollview)).getRefreshableView();
    }

    static BulletinMgtAdapter adapter(Activity list) {
        return (BulletinMgtAdapter) ((HeaderViewListAdapter) listView(list).getAdapter()).getWrappedAdapter();
    }

    static List<PushMsg> rows(Activity list) {
        BulletinMgtAdapter adapter = adapter(list);
        List<PushMsg> rows = new ArrayList<PushMsg>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add((PushMsg) adapter.getItem(i));
        }
        return rows;
    }

    /** The titles the list shows, in order. */
    static List<String> titles(Activity list) {
        List<String> titles = new ArrayList<String>();
        for (PushMsg msg : rows(list)) {
            titles.add(msg.getTitle());
        }
        return titles;
    }

    /** Taps the row showing the title, as the list delivers the tap (its position counts headers). */
    static void tap(Activity list, String title) {
        int index = titles(list).indexOf(title);
        if (index < 0) {
            throw new AssertionError("no row " + title + " in " + titles(list));
        }
        ListView lv = listView(list);
        int position = index + lv.getHeaderViewsCount();
        lv.performItemClick(adapter(list).getView(index, null, lv), position, position);
    }

    /**
     * Taps the row and opens the screen it starts (the list is a tab: the tab screen may be the one
     * that starts it).
     */
    static <T extends Activity> T open(Activity list, String title, Class<T> screen) throws Exception {
        // one tap per half second: the list drops taps that come faster
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(600));
        Shadows.shadowOf(host).getNextStartedActivity();
        tap(list, title);
        Intent started = Shadows.shadowOf(list).peekNextStartedActivity();
        return TestPlatform.next(started != null ? list : host, screen);
    }

    /** The unread count the tab's badge shows (the count the tab screen keeps). */
    static int badge() throws Exception {
        TextView badge = (TextView) host.findViewById(R.id.message_num_tv);
        return badge.getVisibility() == View.VISIBLE ? Integer.parseInt(badge.getText().toString()) : 0;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }
}
