package com.velvimex.resourcelist;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.custom.widget.pulltorefresh.library.PullToRefreshListView;
import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.base.GlobalApplication;
import com.velvimex.login.LoadingActivity;
import com.velvimex.login.LoginActivity;
import com.velvimex.resourcelist.module.CameraListItemData;
import com.velvimex.resourcelist.ui.MyCameraListViewAdapter;
import com.velvimex.tab.TabHostActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Logging in as the app does, opening the camera tab and using its list. */
final class CameraTestSupport {

    /** The camera screen opened last. */
    private static TabHostActivity host;
    private static ActivityController<Activity> controller;

    private CameraTestSupport() {
    }

    /** The camera screen comes back to the front (it starts one screen at a time until then). */
    static void resume() {
        controller.pause().resume();
    }

    /** Logs in through the login screen with the test's platform data, as a new user does. */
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

    /** The camera tab, the tab host's first tab after logging in, with its first list loaded. */
    static Activity openCameraTab() throws Exception {
        controller = TestPlatform.openTab(host, "video");
        final Activity activity = controller.get();
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(activity).size() > 0;
            }
        });
        return activity;
    }

    static PullToRefreshListView pullList(Activity activity) {
        return (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_scrollview);
    }

    static MyCameraListViewAdapter adapter(Activity activity) {
        ListAdapter adapter = pullList(activity).getRefreshableView().getAdapter();
        return (MyCameraListViewAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    }

    /** The names the list shows, in order. */
    static List<String> names(Activity activity) {
        MyCameraListViewAdapter adapter = adapter(activity);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((CameraListItemData) adapter.getItem(i)).name);
        }
        return names;
    }

    /** The row of the list showing the name, as the list draws it. */
    static View row(Activity activity, String name) {
        int index = names(activity).indexOf(name);
        if (index < 0) {
            throw new AssertionError("no row " + name + " in " + names(activity));
        }
        return adapter(activity).getView(index, null, pullList(activity).getRefreshableView());
    }

    static void tap(Activity activity, String name) {
        row(activity, name).findViewById(R.id.listview_item_layout).performClick();
    }

    static Callable<Boolean> namesAre(final Activity activity, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(activity).size() == count;
            }
        };
    }

    static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /** Scrolls the list to its end (or start) and lays it out. */
    static void scrollTo(Activity activity, boolean end) {
        ListView list = pullList(activity).getRefreshableView();
        list.setSelection(end ? list.getCount() - 1 : 0);
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
    }

    /** Drags the list by dy pixels (positive: down) and lets go. */
    static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x,
                    y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    static void pullUp(Activity activity) {
        scrollTo(activity, true);
        drag(pullList(activity), -400);
    }

    static void pullDown(Activity activity) {
        scrollTo(activity, false);
        drag(pullList(activity), 400);
    }
}
