package com.velvimex.live;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.custom.widget.pulltorefresh.library.PullToRefreshListView;
import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.util.FilePathUtil;
import com.velvimex.live.control.LiveControl;
import com.velvimex.login.LoadingActivity;
import com.velvimex.login.LoginActivity;
import com.velvimex.resourcelist.module.CameraListItemData;
import com.velvimex.resourcelist.ui.MyCameraListViewAdapter;
import com.velvimex.tab.TabHostActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Logging in, opening the camera tab and a camera's live view, as a new user does (platform live.json). */
final class LiveTestSupport {

    static ActivityController<Activity> cameraTab;

    private LiveTestSupport() {
    }

    /**
     * Test data: live.json, streams for the cameras that have one (Lost Stream has none), and the
     * memory a device would report (Robolectric's host reports none).
     */
    static void setUpPlatform() throws Exception {
        TestPlatform.use("live.json");
        TestPlatform.useStreams("cam-gate", "cam-yard");
    }

    /** The camera tab's screen, found by name: it joins the build with live view. */
    static final String CAMERA_TAB = "com.velvimex.resourcelist.CameraActivity";

    /** Logs in through the login screen and opens the camera tab at the site's cameras. */
    @SuppressWarnings("unchecked")
    static Activity logInAndOpenCameras() throws Exception {
        GlobalApplication.getInstance().getUserInformation().setIsFirstStart(false);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        LoginActivity login = TestPlatform.next(loading, LoginActivity.class);
        GlobalApplication.getInstance().getUserInformation().setServerAddress("127.0.0.1:8640");
        ((EditText) login.findViewById(R.id.userNameEdt)).setText("vera");
        ((EditText) login.findViewById(R.id.passwordEdt)).setText("Vera#2024");
        login.findViewById(R.id.loginBtn).performClick();
        TestPlatform.next(login, TabHostActivity.class);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(CAMERA_TAB);
        cameraTab = (ActivityController<Activity>) (ActivityController<?>) Robolectric.buildActivity(type).setup();
        final Activity tab = cameraTab.get();
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(tab).contains("Live Site");
            }
        });
        tap(tab, "Live Site");
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(tab).contains("Gate PTZ");
            }
        });
        return tab;
    }

    /** Taps a camera, then its live button; returns the live view that opens. */
    static ActivityController<LiveActivity> openLive(Activity tab, String camera) throws Exception {
        tap(tab, camera);
        row(tab, camera).findViewById(R.id.preview_btn).performClick();
        Intent intent = Shadows.shadowOf(tab).getNextStartedActivity();
        if (intent == null || !LiveActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("live view not started: " + intent);
        }
        ActivityController<LiveActivity> live = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        return live;
    }

    static List<String> names(Activity activity) {
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_scrollview);
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        MyCameraListViewAdapter a = (MyCameraListViewAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < a.getCount(); i++) {
            names.add(((CameraListItemData) a.getItem(i)).name);
        }
        return names;
    }

    static View row(Activity activity, String name) {
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_scrollview);
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        MyCameraListViewAdapter a = (MyCameraListViewAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        int index = names(activity).indexOf(name);
        if (index < 0) {
            throw new AssertionError("no row " + name + " in " + names(activity));
        }
        return a.getView(index, null, list.getRefreshableView());
    }

    static void tap(Activity activity, String name) {
        row(activity, name).findViewById(R.id.listview_item_layout).performClick();
    }

    /** A private field of the live view (its players, lists of views). */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Class<?> c = owner.getClass();
            Field f = null;
            while (f == null) {
                try {
                    f = c.getDeclaredField(name);
                } catch (NoSuchFieldException e) {
                    c = c.getSuperclass();
                    if (c == null) {
                        throw e;
                    }
                }
            }
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static LiveControl player(LiveActivity live, int window) {
        List<LiveControl> players = field(live, "mRealPlayList");
        return players.get(window);
    }

    /** Window's player has drawn frames of the stream. */
    static Callable<Boolean> playing(final LiveActivity live, final int window) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first frame marks the window played (a message after the player starts).
                return player(live, window).getPlayerState()
                        && GlobalApplication.getInstance().getWindowInfos().get(window).isPlayed();
            }
        };
    }

    /** The large view's cover of a window (the "+" and message layer). */
    static ViewGroup cover(LiveActivity live, int window) {
        List<ViewGroup> covers = field(live, "mLiveViewCoverLayouts");
        return covers.get(window);
    }

    static String coverText(LiveActivity live, int window) {
        return ((TextView) cover(live, window).findViewById(R.id.cameraNameTxt)).getText().toString();
    }

    /** The PTZ states the platform stand-in logged for a camera, oldest first. */
    static List<String> ptzLog(String camera) {
        List<String> states = new ArrayList<String>();
        String prefix = "ptz " + camera + ": ";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VMSNetSDK")) {
            if (item.msg.startsWith(prefix)) {
                states.add(item.msg.substring(prefix.length()));
            }
        }
        return states;
    }

    /** The camera's last PTZ state on the platform, null if it was never commanded. */
    static String ptzState(String camera) {
        List<String> states = ptzLog(camera);
        return states.isEmpty() ? null : states.get(states.size() - 1);
    }

    /** Files under the folder the pictures screen reads (and its day folders) ending with suffix. */
    static List<File> files(final String suffix) {
        List<File> out = new ArrayList<File>();
        collect(FilePathUtil.getPictureDirPath(), suffix, out);
        return out;
    }

    private static void collect(File dir, String suffix, List<File> out) {
        File[] all = dir == null ? null : dir.listFiles();
        for (int i = 0; all != null && i < all.length; i++) {
            if (all[i].isDirectory()) {
                collect(all[i], suffix, out);
            } else if (all[i].getName().toLowerCase().endsWith(suffix) && all[i].length() > 0) {
                out.add(all[i]);
            }
        }
    }

    static Callable<Boolean> filesAre(final String suffix, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return files(suffix).size() >= count;
            }
        };
    }
}
