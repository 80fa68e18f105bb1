package com.velvimex.resourcelist;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.custom.widget.pulltorefresh.library.PullToRefreshBase;
import com.custom.widget.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** The pull-to-refresh list stand-in: which pulls ask for what. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

    private final List<String> asked = new ArrayList<String>();

    private PullToRefreshListView show(Activity activity, PullToRefreshListView view) {
        view.getRefreshableView().setAdapter(new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                asked.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                asked.add("up");
            }
        });
        activity.setContentView(view);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void withoutModeOnlyPullingDownRefreshesAndShortPullsDoNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView view = show(activity, new PullToRefreshListView(activity));
        CameraTestSupport.drag(view, -400);
        CameraTestSupport.drag(view, 400);
        assertEquals(1, asked.size());
        assertEquals("down", asked.get(0));
        // a refresh runs until it is completed
        CameraTestSupport.drag(view, 400);
        assertEquals(1, asked.size());
        view.onRefreshComplete();
        CameraTestSupport.drag(view, 20);
        assertEquals(1, asked.size());
        CameraTestSupport.drag(view, 400);
        assertEquals(2, asked.size());
        // the widget's own header row comes before the adapter's rows
        assertEquals(1, view.getRefreshableView().getHeaderViewsCount());
    }
}
