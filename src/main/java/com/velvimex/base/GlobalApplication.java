package com.velvimex.base;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;

import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.base.data.LineInformation;
import com.velvimex.base.data.LocalInformation;
import com.velvimex.base.data.MapInformation;
import com.velvimex.base.data.ServiceInfo;
import com.velvimex.base.data.SystemInformation;
import com.velvimex.base.data.UserInformation;
import com.velvimex.live.module.WindowInfo;
import com.velvimex.login.module.ConstantLogin;

import java.io.File;
import java.util.ArrayList;

/**
 * Application object holding the data shared by all screens. Values that must survive a
 * restart live in the preference file ConstantLogin.PREFERENCE_NAME (the same file
 * UserInformation and XmppManager use); the rest is kept in memory for this run.
 */
public class GlobalApplication extends Application {

    private static GlobalApplication mInstance = null;

    /** Index of the live window whose audio is on, -1 when none. */
    public int audioIndex = -1;

    private UserInformation mUserInformation = null;
    private ServiceInfo mServiceInfo = null;
    private LineInformation mLineInformation = null;
    private LocalInformation mLocalInformation = null;
    private SystemInformation mSystemInformation = null;
    private MapInformation mMapInformation = null;

    private ArrayList<WindowInfo> mWindowInfos = new ArrayList<WindowInfo>();
    private int mCurrentWindowIndex = 0;

    private boolean mLiveActivityLive = false;
    private boolean mIsSmallMode = false;

    private boolean mHaveNewVersion = false;
    private String mUpdateInfo = "";
    private String mUpdateUrl = "";

    private int mPasswordLevel = 0;

    public static GlobalApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mServiceInfo = new ServiceInfo();
        mLineInformation = new LineInformation(getSharedPreferences(
                ConstantLogin.PREFERENCE_NAME, MODE_PRIVATE));
        mLocalInformation = new LocalInformation(getSharedPreferences(
                ConstantLogin.PREFERENCE_NAME, MODE_PRIVATE));
        mSystemInformation = new SystemInformation(getSharedPreferences(
                ConstantLogin.PREFERENCE_NAME, MODE_PRIVATE));
        mMapInformation = new MapInformation();
    }

    public synchronized UserInformation getUserInformation() {
        // Built once; the constructor only keeps the preferences and an editor.
        if (mUserInformation == null) {
            mUserInformation = new UserInformation(getSharedPreferences(
                    ConstantLogin.PREFERENCE_NAME, MODE_PRIVATE));
        }
        return mUserInformation;
    }

    public ServiceInfo getServiceInfo() {
        return mServiceInfo;
    }

    public LineInformation getLineInformation() {
        return mLineInformation;
    }

    public LocalInformation getLocalInformation() {
        return mLocalInformation;
    }

    public SystemInformation getSystemInformation() {
        return mSystemInformation;
    }

    public MapInformation getMapInformation() {
        return mMapInformation;
    }

    public ArrayList<WindowInfo> getWindowInfos() {
        return mWindowInfos;
    }

    public void setWindowInfos(ArrayList<WindowInfo> windowInfos) {
        mWindowInfos = windowInfos;
    }

    public int getCurrentWindowIndex() {
        return mCurrentWindowIndex;
    }

    public void setCurrentWindowIndex(int index) {
        mCurrentWindowIndex = index;
    }

    /** True while a live view screen is running in the background. */
    public boolean getLiveActivityLive() {
        return mLiveActivityLive;
    }

    public void setLiveActivityLiveState(boolean isLive) {
        mLiveActivityLive = isLive;
    }

    /** Small (multi window) or full layout chosen last in live view. */
    public boolean isSmallMode() {
        return mIsSmallMode;
    }

    public void setLiveMode(boolean isSmall) {
        mIsSmallMode = isSmall;
    }

    public boolean isHaveNewVersion() {
        return mHaveNewVersion;
    }

    public void setHaveNewVersion(boolean haveNewVersion) {
        mHaveNewVersion = haveNewVersion;
    }

    public String getUpdateInfo() {
        return mUpdateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        mUpdateInfo = updateInfo;
    }

    public String getUpdateUrl() {
        return mUpdateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        mUpdateUrl = updateUrl;
    }

    /**
     * Where the new version is downloaded: the last part of the update URL in the external
     * storage root (the file deleteOldFile removes). "" while no update URL is known.
     */
    public String getAPKPath() {
        if (TextUtils.isEmpty(mUpdateUrl)) {
            return "";
        }
        String fileName = mUpdateUrl.substring(mUpdateUrl.lastIndexOf("/") + 1);
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + fileName;
    }

    /**
     * Base URL of the platform the user set, for the version check: the stored server address
     * with its scheme, or https on a new platform and http otherwise (as for the MSP requests).
     * "" when no server address is set.
     */
    public String getPlatformUpdateUrl() {
        String address = getUserInformation().getServerAddress();
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        String lower = address.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return address;
        }
        VMSNetSDK sdk = VMSNetSDK.getInstance();
        String scheme = (sdk != null && sdk.isPlatformNew()) ? "https://" : "http://";
        return scheme + address;
    }

    /** Strength level of the password last set on an old platform. */
    public int getPasswordLevel() {
        return mPasswordLevel;
    }

    public void setPasswordLevel(int level) {
        mPasswordLevel = level;
    }
}
