/*
 * Static helpers for the playback tests. They log in through the real loading and login screens,
 * and build the PlaybackActivity intent the camera list sends by reading cameras from the SDK.
 * Others start activities under Robolectric and hand a finished screen's result to its caller.
 * They also reach the private PlaybackControl by reflection, wrap screen checks as Callables for
 * TestPlatform.waitFor, and turn wheels with synthetic touch drags. Login must come first, since
 * playbackIntent reads the server address and session id that login leaves in the shared user
 * information.
 */
package com.velvimex.playback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.UserInformation;
import com.velvimex.login.LoadingActivity;
import com.velvimex.login.LoginActivity;
import com.velvimex.map.business.ui.WheelView;
import com.velvimex.playback.control.PlaybackControl;
import com.velvimex.resourcelist.module.CameraListItemData;
import com.velvimex.tab.TabHostActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Logging in as the app does, opening a camera's playback and using its screens. */
final class PlaybackTestSupport {

    private PlaybackTestSupport() {
    }

    /** Logs in through the login screen with the test's platform data, as a new user does. */
    static void logIn(String name, String password) throws Exception {
        // Set before the loading screen is built, so that screen leads on to the login screen that
        // TestPlatform.next waits for.
        GlobalApplication.getInstance().getUserInformation().setIsFirstStart(false);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        LoginActivity login = TestPlatform.next(loading, LoginActivity.class);
        // The server address goes into the shared user information before the login click reads
        // it.
        GlobalApplication.getInstance().getUserInformation().setServerAddress("127.0.0.1:8640");
        ((EditText) login.findViewById(R.id.userNameEdt)).setText(name);
        ((EditText) login.findViewById(R.id.passwordEdt)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        // Login counts as done only when the tab host screen follows.
        TestPlatform.next(login, TabHostActivity.class);
    }

    /**
     * The intent the camera tab's playback button sends for the camera: its list entry as the
     * camera list builds it, under "camera_data_info".
     */
    static Intent playbackIntent(String cameraName) {
        UserInformation user = GlobalApplication.getInstance().getUserInformation();
        List<CameraInfo> cameras = new ArrayList<CameraInfo>();
        // Fills cameras from the SDK for control unit "u-site", using the address and session the
        // login left behind.
        VMSNetSDK.getInstance().getCameraListFromCtrlUnit(user.getServerAddress(), user.getSessionId(), "u-site",
                20, 1, cameras);
        // The first camera whose name matches exactly, case included, is used.
        for (CameraInfo info : cameras) {
            if (info.getName().equals(cameraName)) {
                CameraListItemData data = new CameraListItemData();
                // Copies the SDK's camera fields into a list entry the way the camera list fills
                // it.
                data.dataType = 3;
                data.id = info.getId();
                data.name = info.getName();
                data.cameraType = info.getType();
                data.isOnLine = info.isOnline();
                data.deviceID = info.getDeviceID();
                data.recordPos = info.getRecordPos();
                data.userCapability = info.getUserCapability();
                data.cascadeFlag = info.getCascadeFlag();
                Bundle bundle = new Bundle();
                bundle.putSerializable("camera_data_info", data);
                Intent intent = new Intent(GlobalApplication.getInstance(), PlaybackActivity.class);
                intent.putExtras(bundle);
                return intent;
            }
        }
        // A camera name missing from the platform data fails the test here.
        throw new AssertionError("no camera " + cameraName);
    }

    static PlaybackActivity openPlayback(Intent intent) {
        // setup() takes the activity through create, start and resume before returning it.
        return Robolectric.buildActivity(PlaybackActivity.class, intent).setup().get();
    }

    /** Hands the choice screen's result back to playback, as Android does when it closes. */
    static void returnResult(PlaybackActivity playback, PlaybackSetActivity set) {
        // Delivers the choice screen's result code and data to playback's result handling, with a
        // request intent naming PlaybackSetActivity.
        Shadows.shadowOf(playback).receiveResult(new Intent(playback, PlaybackSetActivity.class),
                Shadows.shadowOf(set).getResultCode(), Shadows.shadowOf(set).getResultIntent());
    }

    static PlaybackControl control(PlaybackActivity playback) throws Exception {
        // Reads the private field mPlaybackControl; renaming that field makes this throw
        // NoSuchFieldException.
        java.lang.reflect.Field field = PlaybackActivity.class.getDeclaredField("mPlaybackControl");
        field.setAccessible(true);
        return (PlaybackControl) field.get(playback);
    }

    static Callable<Boolean> cover(final PlaybackActivity playback, final int visibility) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True once the cover layout has the wanted visibility, checked anew on each poll.
                return playback.findViewById(R.id.playback_cove_layout).getVisibility() == visibility;
            }
        };
    }

    static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares against the latest toast only; before any toast the text is null and
                // this stays false.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /** Drags the wheel so that its value moves by steps (positive = later values). */
    static void turn(WheelView wheel, int steps) {
        // Negative dy moves to later values, and half an item is added in the same direction: 2
        // steps on 40-pixel items drag -100 pixels, while 0 steps drag 0.
        drag(wheel, -steps * wheel.getItemHeight() - wheel.getItemHeight() / 2f * Math.signum(steps));
    }

    static void drag(View view, float dy) {
        // Every event shares one down time, at the fixed point x=10, y=10.
        long t = SystemClock.uptimeMillis();
        float x = 10;
        float y = 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves come 10 ms apart and evenly spaced up to y + dy; the release follows at the
        // final point 120 ms after down.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
