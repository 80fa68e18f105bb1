/*
 * Performs the new-platform login through the SDK and feeds the outcome into the response handling
 * inherited from OldLoginNetControl, marking its completion with bit 0x02 of loginResult.
 */
package com.velvimex.login.control;

import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.base.util.CLog;
import com.velvimex.login.module.LoginRequestInfo;

/**
 * 新平台 登陆控制部分
 */
public class LoginNetControl extends OldLoginNetControl {

	private final static String TAG = "LoginControl";

	/** 构造函数 */
	public LoginNetControl() {
		mVMSNetSDK = VMSNetSDK.getInstance();
	}
	
	/**
	 * 新平台登录
	 * 
	 * @param loginRequestInfo
	 *            请求的参数信息
	 */
	public boolean login(LoginRequestInfo loginRequestInfo) {
		if (null == loginRequestInfo || null == mVMSNetSDK) {
			CLog.e(TAG, "login,param error");
			return false;
		}
		// 登录平台
		ServInfo serverInfo = new ServInfo();
		boolean isSuccess = mVMSNetSDK.login(
				loginRequestInfo.getLoginServerAddr(),
				loginRequestInfo.getUserName(), loginRequestInfo.getPassword(),
				loginRequestInfo.getMacAddr(), serverInfo);
		CLog.d(TAG, "log new plat success." + isSuccess);

		// 请求回来后，回调登录
		loginResult |= 0x02;
		handleLoginResponse(true,isSuccess, serverInfo);
		return isSuccess;
	}
}
