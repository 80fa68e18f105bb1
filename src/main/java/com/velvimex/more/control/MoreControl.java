/*
 * Wraps the VMSNetSDK singleton for account and app-maintenance actions: password change,
 * stream-type setting, logout cleanup, update check and app download. The constructor reads the
 * user information, server address and session ID from GlobalApplication once, and later calls use
 * those stored references. If the application or any of its parts is null, the matching fields
 * stay null, and several operations then do nothing or report failure. A password change runs on a
 * background thread and reports back to MoreCtrolCallback as a Message. SDK NetCallback events are
 * passed on to the VersionInfoCallback set through setControlCallback.
 */
package com.velvimex.more.control;

import android.content.Context;
import android.os.Message;

import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.netLayer.msp.checkupdate.NetCallback;
import com.hikvision.vmsnetsdk.netLayer.msp.checkupdate.VersionInfoCallback;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.LocalInformation;
import com.velvimex.base.data.ServiceInfo;
import com.velvimex.base.data.UserInformation;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.SDCardUtil;
import com.velvimex.base.util.ToastUtil;
import com.velvimex.live.module.WindowInfo;
import com.velvimex.message.control.manage.PushMsgDetailManager;
import com.velvimex.message.control.manage.PushMsgManager;
import com.velvimex.message.module.ImageFileCache;
import com.velvimex.more.module.MoreCtrolCallback;
import com.velvimex.tab.TabHostActivity;

import java.util.ArrayList;

public class MoreControl implements NetCallback
{

    private Context context;

    private VMSNetSDK vmsNetSDK;

    public static final int MSG_TYPE_LOGOUT = 444;

    public static final int MSG_TYPE_LOGOUT_FAIL = 555;

    /**
     * Receiver for SDK events passed on by callback(); until setControlCallback is called it is
     * null and those events are dropped.
     */
    private VersionInfoCallback mCallback;

    private GlobalApplication mGlobalApplication;

    /**
     * Receives password-change results; while it is null, sendChangePasswordMessage builds no
     * Message and the result is lost.
     */
    private MoreCtrolCallback moreCtrolCallback;

    /**
     * Server address read from user information in init; it is passed to updatePassword and
     * logout.
     */
    private String mspAddress;

    /**
     * Session ID read once in init; if it is null, changePassword fails at once with code 100.
     */
    private String sessionId;

    private String TAG = "MoreControl";

    private UserInformation mUserInformation;

    private ServInfo servInfo;

    public MoreControl(Context context, GlobalApplication globalApplication)
    {
        init(context, globalApplication);
    }

    /**
     * A null check at each level lets construction succeed before login data exists; a missing
     * piece leaves its field null instead of throwing.
     */
    private void init(Context context, GlobalApplication globalApplication)
    {
        this.context = context;
        vmsNetSDK = VMSNetSDK.getInstance();
        // Registers this object so that SDK NetCallback events reach callback() below.
        vmsNetSDK.setCallback(this);
        mGlobalApplication = globalApplication;
        if (null != mGlobalApplication)
        {
            mUserInformation = mGlobalApplication.getUserInformation();
            if (null != mUserInformation)
            {
                mspAddress = mUserInformation.getServerAddress();
            }

            ServiceInfo serviceInfo = mGlobalApplication.getServiceInfo();
            if (null != serviceInfo)
            {
                servInfo = serviceInfo.getServiceInfo();
                if (null != servInfo)
                {
                    sessionId = servInfo.getSessionID();
                }
            }
        }
    }

    /**
     * 是否支持修改密码
     * 
     * @return true：支持修改密码 | false:不支持修改密码
     */
    public boolean supportChangePassword()
    {
        boolean ret = false;
        // With no SDK instance, the method reports that password change is not supported.
        if (null == vmsNetSDK)
        {
            CLog.e(TAG, "supportChangePassword,param error");
            return ret;
        }
        // Old platforms with a gateway change passwords too (ChangePasswordActivity); SettingActivity
        // reads isPlatformNew() and isPlatformOldWithMag() the same way.
        ret = vmsNetSDK.isPlatformNew() || vmsNetSDK.isPlatformOldWithMag();
        return ret;
    }

    /**
     * 设置回调接口
     * 
     * @param moreCtrolCallback
     *            MoreCtrolCallback
     */
    public void setMoreCtrolCallback(MoreCtrolCallback moreCtrolCallback)
    {
        this.moreCtrolCallback = moreCtrolCallback;
    }

    /**
     * 获取用户名
     * 
     * @return String
     */
    public String getUserName()
    {
        if (null == mUserInformation)
        {
            return null;
        }
        String username = mUserInformation.getUserName();
        CLog.i(TAG, "getUserName,username:" + username);
        return username;
    }

    /**
     * 修改密码
     * 
     * @param oldPassword
     *            String
     * @param newPassword
     *            String
     * @param verCode
     *            String
     * @param pwdLevel
     *            int
     */
    public void changePassword(final String oldPassword, final String newPassword, final String verCode,
            final int pwdLevel)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                // Validation runs on the worker thread, so a local failure reaches the same
                // callback path as an SDK error, with code 100. The old password and the
                // verification code are not checked here.
                if (vmsNetSDK == null || newPassword == null || newPassword.length() <= 0 || sessionId == null
                        || mUserInformation == null)
                {
                    CLog.e(TAG, "changePassword,param error.");
                    sendChangePasswordMessage(false, 100);
                    return;
                }
                // updatePassword returns its result directly, so it is called here on the worker
                // thread rather than on the caller's thread.
                boolean ret = vmsNetSDK.updatePassword(mspAddress, sessionId, oldPassword, newPassword, verCode,
                        pwdLevel);
                if (ret)
                {
                    // The cached password changes only after the server accepts the new one; a
                    // failed attempt leaves the stored credential as it was.
                    mUserInformation.setPassword(newPassword);
                    sendChangePasswordMessage(true, 200);
                }
                else
                {
                    int errorCode = vmsNetSDK.getLastErrorCode();
                    sendChangePasswordMessage(false, errorCode);
                }
            }
        }.start();
    }

    /**
     * Encodes the result as what 1 for success (arg1 200) or what 2 for failure (arg1 100 or the
     * SDK error code). It is called from the worker thread, so a receiver that touches views must
     * move to the UI thread itself.
     */
    private void sendChangePasswordMessage(boolean isSuccess, int code)
    {
        if (null != moreCtrolCallback)
        {
            Message msg = Message.obtain();
            if (isSuccess)
            {
                msg.what = 1;
            }
            else
            {
                msg.what = 2;
            }
            msg.arg1 = code;
            moreCtrolCallback.onControlCallback(msg);
        }
    }

    /**
     * 获取设置码流类型
     * 
     * @return int
     */
    public int getBitStreamType()
    {
        // Returns 2 as the default stream type when no user information was available at
        // construction.
        if (null == mUserInformation)
        {
            return 2;
        }
        int ret = mUserInformation.getStreamType();
        return ret;
    }

    /**
     * 设置码流类型
     * 
     * @param bitStreamType
     *            int
     */
    public void setBitStreamtype(int bitStreamType)
    {
        if (null != mUserInformation)
        {
            mUserInformation.setStreamType(bitStreamType);
        }
    }

    /**
     * 退出视频接口
     * 
     * @param rememberPassword
     *            是否记住密码
     */
    public void logout(final boolean rememberPassword)
    {
        // The server logout runs on a separate thread while the local reset below runs at once, so
        // the session looks ended before the server answers. The image cache is cleared only after
        // the SDK logout call returns.
        if (null != vmsNetSDK)
        {
            new Thread()
            {
                @Override
                public void run()
                {
                    if (null != mUserInformation)
                    {
                        vmsNetSDK.logout(mspAddress, sessionId, mUserInformation.getDeviceId());
                        ImageFileCache.getInstance().clearImage();
                    }
                }
            }.start();
        }

        if (mUserInformation != null)
        {
            // Auto-login is always switched off and the user name always kept; only password
            // remembering follows the argument.
            mUserInformation.setRememberAutoLogin(false);
            mUserInformation.setRememberUserName(true);
            mUserInformation.setRememberPassword(rememberPassword);
            mUserInformation.setLiveState(false);
            mUserInformation.setLogined(false);
        }
        if (mGlobalApplication != null)
        {
            LocalInformation localInfo = mGlobalApplication.getLocalInformation();
            if (localInfo != null)
            {
                // Resets the traffic counter for this session to 0.
                localInfo.setThisTimeFlow(0L);
            }
        }
        // Clears the singleton and static state used across screens, so a later login does not see
        // old bulletins, camera info, an unread count or the tab callback.
        PushMsgManager.getInstance().clearBulletinList();
        PushMsgDetailManager.getInstance().clearBulletinDetailList();
        cleanCameraInfos();
        TabHostActivity.setCameraInfo(null);
        TabHostActivity.setUnMessageCount(0);
        TabHostActivity.mTabCallback = null;
    }

    /**
     * 清除内存信息
     */
    private void cleanCameraInfos()
    {
        // Sets the current window to index 0, clears every window's camera and audio flag, and
        // sets audioIndex to -1. The audioIndex reset is skipped when the window list is null.
        if (mGlobalApplication != null)
        {
            setCurrentIndex(0);
            ArrayList<WindowInfo> windowInfos = mGlobalApplication.getWindowInfos();
            if (windowInfos != null)
            {
                for (WindowInfo windowInfo : windowInfos)
                {
                    if (windowInfo != null)
                    {
                        windowInfo.setAudioState(false);
                        windowInfo.setCameraInfo(null);
                    }
                }
                mGlobalApplication.audioIndex = -1;
            }
        }
    }

    private void setCurrentIndex(int Index)
    {
        if (null != mGlobalApplication)
        {
            mGlobalApplication.setCurrentWindowIndex(Index);
        }
    }

    /**
     * 更新检测
     */
    public void checkAndUpdate()
    {
        // Does nothing when the application is null; no result is returned here.
        if (null != mGlobalApplication)
        {
            vmsNetSDK.getLatestApp(mGlobalApplication.getPackageName(), mGlobalApplication.getPlatformUpdateUrl());
        }

    }

    /**
     * 下载最新版本
     * 
     * @param mUpdateUrl
     *            : 下载地址
     * @param isResume
     *            : 是否支持断点续传
     */
    public void downLoadApp(String mUpdateUrl, boolean isResume)
    {
        // When the storage card is unusable, a toast is shown and no download starts; otherwise
        // the URL and resume flag go to the SDK unchanged.
        if (!SDCardUtil.isSDCardUsable())
        {
            ToastUtil.showToast(context, "SD卡不可用");
            return;
        }
        vmsNetSDK.downLoadApp(mUpdateUrl, isResume);
    }

    /**
     * 回调接口
     * 
     * @param msgType
     *            int
     * @param obj
     *            Object
     */
    @Override
    public void callback(int msgType, Object obj)
    {
        // Passes each SDK event on unchanged; events that arrive before setControlCallback are
        // discarded.
        if (mCallback != null)
        {
            mCallback.callback(msgType, obj);
        }

    }

    /**
     * 取消下载
     */
    public void cancleDownload()
    {
        vmsNetSDK.clacleDown();

    }

    /**
     * 设置回调接口
     * 
     * @param callback
     *            VersionInfoCallback
     */
    public void setControlCallback(VersionInfoCallback callback)
    {
        mCallback = callback;

    }

}
