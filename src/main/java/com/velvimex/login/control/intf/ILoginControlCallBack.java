/*
 * Callback contract for a login outcome; both methods report the platform kind, and failure also
 * flags a user name or password error.
 */
package com.velvimex.login.control.intf;

import com.hikvision.vmsnetsdk.ServInfo;

public interface ILoginControlCallBack {
	public void loginSuccessCallBack(boolean isOldPlatform, ServInfo newAccessInfo);
	
	public void loginFailCallBack(boolean isOldPlatform, boolean isLoginUserNameOrPasswordError, 
			int errorCode, String errorDes);
}
