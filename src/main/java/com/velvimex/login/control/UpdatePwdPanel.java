/*
 * Changes the logged-in user's password through the SDK, using the stored server address and
 * session, and keeps a readable error text for the caller.
 */
package com.velvimex.login.control;

import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.base.GlobalApplication;

public class UpdatePwdPanel extends VeritationPanel {
	
	private String errorDesc;
	
	private VMSNetSDK vmsNetSDK = VMSNetSDK.getInstance();
	
	public final static int CHANGEPWD_SUCCESS = 1;
	public final static int CHANGEPWD_FAIL = 2;
	
	private static final int PASSWORD_ERROR = 221;
	private static final int USER_NOT_BIND_PHONE = 243;
	
	@Override
	public int doSure(Object... obj) {
		for(Object o : obj){
			if(o == null){
				return -1;
			}
		}
		
		if (GlobalApplication.getInstance() == null || GlobalApplication.getInstance().getUserInformation() == null) {
			return -1;
		}
		
		String mspServer = GlobalApplication.getInstance().getUserInformation().getServerAddress();
		String sessionId = GlobalApplication.getInstance().getUserInformation().getSessionId();
		// Arguments, in order, are the old password, the new password, a message and an Integer
		// level; the first three are converted with toString.
		String oldPWD = obj[0].toString();
		String newPWD = obj[1].toString();
		String message = obj[2].toString();
		int pwdLevel = (Integer)obj[3];
		
		boolean ret = vmsNetSDK.updatePassword(mspServer, sessionId, oldPWD, newPWD, message, pwdLevel);
		
		if(ret){
			return CHANGEPWD_SUCCESS;
		}else{
			int errorCode = vmsNetSDK.getLastErrorCode();
			errorDesc = vmsNetSDK.getLastErrorDesc();
			// Codes 221 and 243 get fixed Chinese texts, and any other code keeps the SDK
			// description. errorDesc is not cleared on success, so getErrorDes can return text
			// from an earlier failure.
			switch(errorCode){
				case PASSWORD_ERROR:
					errorDesc = "密码错误";
					break;
				case USER_NOT_BIND_PHONE:
					errorDesc = "验证码错误";
					break;
			}
			return CHANGEPWD_FAIL;
		}
	}

	@Override
	public void doCancle() {
		
	}
	
	@Override
	public String getErrorDes() {
		return errorDesc;
	}

}
