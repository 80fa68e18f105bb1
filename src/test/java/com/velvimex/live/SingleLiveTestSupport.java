/*
 * Helpers shared by the single live view tests. setUpPlatform and then logIn must run before
 * alarmCamera. This is because alarmCamera asks the SDK for the camera using the server address
 * and session ID that login leaves in GlobalApplication. open builds the view from that data.
 * player, playing, toastStarts and toastIs give the tests the first player and the conditions they
 * wait on.
 */
package com.velvimex.live;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.base.GlobalApplication;
import com.velvimex.live.control.SingleLiveControl;
import com.velvimex.login.LoadingActivity;
import com.velvimex.login.LoginActivity;
import com.velvimex.resourcelist.module.CameraListItemData;
import com.velvimex.tab.TabHostActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The single live view as the alarm detail screen opens it: a logged-in user, and an intent
 * carrying a camera of the platform data (platform single.json) under camera_data_info.
 */
final class SingleLiveTestSupport {

    /**
     * Private because the class holds only static helpers.
     */
    private SingleLiveTestSupport() {
    }

    /** Platform single.json, streams for Dock PTZ and Wall Box, and the memory a device reports. */
    static void setUpPlatform() throws Exception {
        // Platform data is loaded first, and only the two named cameras are then given streams.
        TestPlatform.use("single.json");
        TestPlatform.useStreams("cam-dock", "cam-wall");
    }

    /** Logs in through the login screen, as a new user does. */
    static void logIn() throws Exception {
        // Clearing the first-start flag sends the splash screen straight to login instead of the
        // guide.
        GlobalApplication.getInstance().getUserInformation().setIsFirstStart(false);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        LoginActivity login = TestPlatform.next(loading, LoginActivity.class);
        // The address is set on the shared user info before the login button is pressed, with no
        // settings screen involved.
        GlobalApplication.getInstance().getUserInformation().setServerAddress("127.0.0.1:8640");
        ((EditText) login.findViewById(R.id.userNameEdt)).setText("vera");
        ((EditText) login.findViewById(R.id.passwordEdt)).setText("Vera#2024");
        login.findViewById(R.id.loginBtn).performClick();
        // Returns only once the tab screen is reached, which means the login succeeded.
        TestPlatform.next(login, TabHostActivity.class);
    }

    /** A camera of the platform, as the alarm detail holds it (its live and playback rights). */
    static CameraListItemData alarmCamera(String id) {
        GlobalApplication app = GlobalApplication.getInstance();
        CameraInfoEx info = new CameraInfoEx();
        // Looks the camera up with the logged-in session; a failed lookup fails the test with the
        // SDK's last error code, instead of returning empty data.
        if (!VMSNetSDK.getInstance().getCameraInfoEx(app.getUserInformation().getServerAddress(),
                app.getServiceInfo().getSessionID(), id, info)) {
            throw new AssertionError("no camera " + id + ": " + VMSNetSDK.getInstance().getLastErrorCode());
        }
        CameraListItemData data = new CameraListItemData();
        // dataType is fixed at 3; every other field but the rights is copied from the looked-up
        // camera.
        data.dataType = 3;
        data.cameraType = info.getType();
        data.id = info.getId();
        data.deviceID = info.getDeviceId();
        data.name = info.getName();
        data.isPTZControl = info.isPTZControl();
        data.isOnLine = info.isOnline();
        data.recordPos = info.getRecordPos();
        data.acsIP = info.getAcsIP();
        data.acsPort = info.getAcsPort();
        data.channelNo = info.getChannelNo();
        data.deviceNetId = info.getDeviceNetId();
        data.cascadeFlag = info.getCascadeFlag();
        // The rights list always holds 1 and 2, whatever the camera.
        List<Integer> rights = new ArrayList<Integer>();
        rights.add(1);
        rights.add(2);
        data.userCapability = rights;
        return data;
    }

    /** Starts the single live view the way the alarm detail's live button does. */
    static ActivityController<SingleLiveActivity> open(CameraListItemData camera) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleLiveActivity.class);
        Bundle bundle = new Bundle();
        // The camera goes in as a Serializable under camera_data_info; setup takes the activity
        // through create, start and resume before returning.
        bundle.putSerializable("camera_data_info", camera);
        intent.putExtras(bundle);
        return Robolectric.buildActivity(SingleLiveActivity.class, intent).setup();
    }

    static SingleLiveControl player(SingleLiveActivity live) {
        // Only the first player is used, which matches window 0.
        List<SingleLiveControl> players = LiveTestSupport.field(live, "mRealPlayList");
        return players.get(0);
    }

    /** The window's player has drawn the stream's first frame. */
    static Callable<Boolean> playing(final SingleLiveActivity live) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the player and window 0 must report playing; either one alone is not
                // enough.
                return player(live).getPlayerState()
                        && GlobalApplication.getInstance().getWindowInfos().get(0).isPlayed();
            }
        };
    }

    static Callable<Boolean> toastStarts(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Before any toast is shown the text is null, which this check treats as false.
                String t = ShadowToast.getTextOfLatestToast();
                return t != null && t.startsWith(text);
            }
        };
    }

    static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Calling equals on the expected text gives false, not an exception, when no toast
                // has been shown.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /** A SwitchButton's state. */
    static boolean on(SingleLiveActivity live, int id) {
        Boolean state = LiveTestSupport.field(live.findViewById(id), "mButtonState");
        return state;
    }

    static Callable<Boolean> stopped(final SingleLiveActivity live) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !player(live).getPlayerState();
            }
        };
    }
}
