/*
 * Hosts the app's main screen as four tabs, video, gis, message and more, each running its own
 * activity, plus a custom tab bar whose views addTab binds to a tab tag. A click switches the tab,
 * and the change listener calls showCurrentTab to mark the current one. Static fields keep the
 * unread bulletin count, the last host instance and a camera info object, so other code can update
 * the message badge from any thread through setUnMessageCount. A broadcast receiver raises that
 * count and can jump to the map tab, and onActivityResult forwards results to the current tab's
 * activity.
 */
package com.velvimex.tab;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.map.HikGisActivity;
import com.velvimex.map.business.module.MGisCameraInfo;
import com.velvimex.message.BulletinMgtActivity;
import com.velvimex.more.ConfigureActivity;
import com.velvimex.resourcelist.CameraActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The main screen a login opens: one tab per part of the app, switched from the tab bar at the
 * bottom. Child screens started with getParent().startActivityForResult get their results back
 * through OnTabActivityResultListener.
 */
public class TabHostActivity extends TabActivity {

    /**
     * The only action the notification receiver listens for.
     */
    public static final String ACTION_NOTIFICATION_SHOW = "com.velvimex.androidpn.ACTION_NOTIFICATION_SHOW";

    /** Set and cleared by the tabs; nothing calls through it. */
    public static Object mTabCallback = null;

    /**
     * Static, so it outlives a single host; it is read and written through getCameraInfo and
     * setCameraInfo.
     */
    private static MGisCameraInfo sCameraInfo = null;
    /**
     * Kept static so a count set while no host exists is shown by refreshMessageCount in the next
     * onCreate.
     */
    private static int sUnMessageCount = 0;
    private static TabHostActivity sInstance = null;

    private TabHost mTabHost;
    private TextView mMessageNumTv;
    /**
     * Insertion order keeps the tabs in order; each array holds the clickable layout, the button,
     * the text and the selection mark.
     */
    private final LinkedHashMap<String, View[]> mTabViews = new LinkedHashMap<String, View[]>();

    private final BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int newNum = intent.getIntExtra("notification_new_bltn_num", 0);
            // A missing extra reads as 0 and leaves the count alone; with 3 unread and 2 new, the
            // badge shows 5.
            if (newNum != 0) {
                setUnMessageCount(sUnMessageCount + newNum);
            }
            if (intent.getBooleanExtra("notification_location_gis", false)) {
                mTabHost.setCurrentTabByTag("gis");
            }
        }
    };

    public interface OnTabActivityResultListener {
        void onTabActivityResult(int requestCode, int resultCode, Intent data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabhost);
        mTabHost = getTabHost();
        addTab("video", R.id.videoLayout, R.id.videoBtn, R.id.videoText, R.id.video_select, CameraActivity.class);
        addTab("gis", R.id.mapLayout, R.id.mapBtn, R.id.mapText, R.id.map_select, HikGisActivity.class);
        addTab("message", R.id.messageLayout, R.id.messageBtn, R.id.messageText, R.id.message_select, BulletinMgtActivity.class);
        addTab("more", R.id.moreLayout, R.id.moreBtn, R.id.moreText, R.id.more_select, ConfigureActivity.class);
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                showCurrentTab();
            }
        });
        mMessageNumTv = (TextView) findViewById(R.id.message_num_tv);
        // The change listener fires only on later switches, so the initial tab is marked here.
        showCurrentTab();
        sInstance = this;
        refreshMessageCount();

        IntentFilter filter = new IntentFilter(ACTION_NOTIFICATION_SHOW);
        // API 33 added the flag; RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mNotificationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mNotificationReceiver, filter);
        }
    }

    /**
     * Adds a tab whose button is the layout tabLayoutId of the tab bar; its icon and text are
     * selected and its mark shown while the tab is current.
     */
    private void addTab(final String tag, int tabLayoutId, int btnId, int textId, int selectId,
            Class<? extends Activity> cls) {
        mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(tag).setContent(new Intent(this, cls)));
        final View[] views = new View[] {findViewById(tabLayoutId), findViewById(btnId),
                findViewById(textId), findViewById(selectId)};
        views[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTabHost.setCurrentTabByTag(tag);
            }
        });
        mTabViews.put(tag, views);
    }

    private void showCurrentTab() {
        String current = mTabHost.getCurrentTabTag();
        for (Map.Entry<String, View[]> entry : mTabViews.entrySet()) {
            boolean selected = entry.getKey().equals(current);
            View[] views = entry.getValue();
            views[1].setSelected(selected);
            views[2].setSelected(selected);
            // INVISIBLE keeps the mark's space, so the bar does not shift.
            views[3].setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mNotificationReceiver);
        // A newer host may already own the field, so only this instance's own reference is
        // cleared.
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for getParent().startActivityForResult arrive at this host; they go to the
        // current tab's activity if it implements the listener.
        Activity current = getCurrentActivity();
        if (current instanceof OnTabActivityResultListener) {
            ((OnTabActivityResultListener) current).onTabActivityResult(requestCode, resultCode, data);
        }
    }

    public static void setUnMessageCount(int count) {
        // Negative counts are clamped, so -2 becomes 0 and the badge hides.
        sUnMessageCount = count < 0 ? 0 : count;
        // Read once so the posted task still has a host even if onDestroy clears the field
        // meanwhile.
        final TabHostActivity host = sInstance;
        if (host != null) {
            host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    host.refreshMessageCount();
                }
            });
        }
    }

    public static void setCameraInfo(MGisCameraInfo cameraInfo) {
        sCameraInfo = cameraInfo;
    }

    public static MGisCameraInfo getCameraInfo() {
        return sCameraInfo;
    }

    private void refreshMessageCount() {
        mMessageNumTv.setText(String.valueOf(sUnMessageCount));
        mMessageNumTv.setVisibility(sUnMessageCount > 0 ? View.VISIBLE : View.GONE);
    }
}
