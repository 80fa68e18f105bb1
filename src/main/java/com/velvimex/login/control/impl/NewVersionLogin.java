/*
 * Logs in to the newer platform in one synchronous SDK call and reports the outcome to the login
 * screen through LoginBaseActivity.sendHandleMessage rather than through return values alone. On
 * success, both the manual and the automatic path read the session ID from the filled ServInfo,
 * exchange it for a play token and then an auto-login session, and store that session in
 * mUserInformation. Only the manual path also saves the user name and address. The server's source
 * code picks the success message. On failure, the SDK's last error code and description are
 * forwarded as LOGIN_FAIL_WITH_CODE_PLAT_NEW.
 */
package com.velvimex.login.control.impl;

import android.util.Log;

import com.hikvision.vmsnetsdk.ServInfo;
import com.velvimex.base.util.CLog;
import com.velvimex.login.LoginBaseActivity;
import com.velvimex.login.control.LoginControl;
import com.velvimex.login.control.LoginPanel;

/**
 * 新版本的登录（精简版，无双重登录）
 */

public class NewVersionLogin extends LoginControl {
    private static final String TAG = "NewVersionLogin";
    /**
     * Error codes shared with OldVersionLogin: either one is treated there as a credential error
     * that ends the login at once.
     */
    public static final int PASSWORD_OR_NAME_ERROR = 164;
    public static final int VMSNETSDK_MSP_UNKNOWN_ERROR = 231;

    // 登录成功返回码
    public static final int SUCCESS_LOGIN = 200;
    /**
     * Source codes that still mean a successful login but make handleLoginSuccess send
     * LOGIN_SUCCESS_TOAST with the code attached.
     */
    public static final int SUCCESS_CODE_FIRST_LOGIN = 20030;
    public static final int SUCCESS_CODE_PWD_WEAK = 20031;
    public static final int SUCCESS_CODE_PWD_STALE = 20032;

    @Override
    public boolean doSDKLogin(final LoginPanel.LoginControlInfo info) {
        ServInfo servInfo = new ServInfo();
        boolean isSuccess = mVMSNetSDK.login(info.mAddress, info.mUserName,
                info.mPassword, info.mMacAddr, servInfo);
        CLog.d("NewVersionLogin", "login result:" + isSuccess);
        if (isSuccess) {
            // The session ID must be copied before the token calls below, because getPlayToken
            // takes it as input.
            info.mSessionId = servInfo.getSessionID();
            String mGetApplyToken = mVMSNetSDK.getPlayToken(info.mSessionId);
            Log.i(TAG, "mGetApplyToken is null:" + (mGetApplyToken == null));
            // The token fetched just above is the input here; the resulting session is what
            // doAutoSDKLogin later passes to autoLogin.
            String getAutoLoginSession = mVMSNetSDK.getAutoLoginSession(mGetApplyToken, 10);
            Log.i(TAG, "getAutoLoginSession is null:" + (getAutoLoginSession == null));
            mUserInformation.setAutoLoginSession(getAutoLoginSession);
            saveUserInformation();
            int code = servInfo.getSrcCode();
            handleLoginSuccess(code, servInfo);
        } else {
            LoginBaseActivity.sendHandleMessage(Constant.LoginConstant.LOGIN_FAIL_WITH_CODE_PLAT_NEW, mVMSNetSDK.getLastErrorCode(), mVMSNetSDK.getLastErrorDesc());
        }
        return isSuccess;
    }

    /**
     * Maps the server's source code to a handler message, for example 200 gives LOGIN_SUCCESS and
     * 20031 gives LOGIN_SUCCESS_TOAST carrying 20031; any other code sends no message at all.
     */
    private void handleLoginSuccess(int successCode, ServInfo servInfo) {
        switch (successCode) {
            case SUCCESS_LOGIN:
                LoginBaseActivity.sendHandleMessage(Constant.LoginConstant.LOGIN_SUCCESS, servInfo);
                break;
            case SUCCESS_CODE_FIRST_LOGIN:
            case SUCCESS_CODE_PWD_WEAK:
            case SUCCESS_CODE_PWD_STALE:
                LoginBaseActivity.sendHandleMessage(Constant.LoginConstant.LOGIN_SUCCESS_TOAST, successCode, servInfo);
                break;
            default:
                break;
        }
    }

    private void saveUserInformation() {
        if (mUserInformation != null) {
            mUserInformation.setUserName(loginInfo.mUserName);
            // The stored password is always blanked here, so later logins rely on the stored
            // auto-login session instead.
            mUserInformation.setPassword("");
            mUserInformation.setServerAddress(loginInfo.mAddress);
        }
    }

    @Override
    protected boolean doAutoSDKLogin(LoginPanel.LoginControlInfo info) {
        ServInfo servInfo = new ServInfo();
        // Needs an auto-login session saved by an earlier successful login; the call takes it from
        // mUserInformation, not from info.
        boolean isSuccess = mVMSNetSDK.autoLogin(info.mAddress,
                mUserInformation.getAutoLoginSession(), info.mMacAddr, info.mDomainAddress,
                mUserInformation.getPhoneIp(), servInfo);
        Log.i(TAG, "isSuccess is :" + isSuccess);
        if (isSuccess) {
            info.mSessionId = servInfo.getSessionID();
            String mGetApplyToken = mVMSNetSDK.getPlayToken(info.mSessionId);
            Log.i(TAG, "mGetApplyToken is null:" + (mGetApplyToken == null));
            String getAutoLoginSession = mVMSNetSDK.getAutoLoginSession(mGetApplyToken, 10);
            Log.i(TAG, "getAutoLoginSession is null:" + (getAutoLoginSession == null));
            mUserInformation.setAutoLoginSession(getAutoLoginSession);
            int code = servInfo.getSrcCode();
            handleLoginSuccess(code, servInfo);
        } else {
            LoginBaseActivity.sendHandleMessage(Constant.LoginConstant.LOGIN_FAIL_WITH_CODE_PLAT_NEW, mVMSNetSDK.getLastErrorCode(), mVMSNetSDK.getLastErrorDesc());
        }
        return isSuccess;
    }

    @Override
    protected boolean doAutoSDKLoginOld(LoginPanel.LoginControlInfo info) {
        // This class has no separate old-platform auto-login, so the call always reports failure.
        return false;
    }
}
