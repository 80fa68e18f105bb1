/*
 * Wraps SDK calls for login, line listing, GIS setup and device identification, and reports
 * results through the registered callbacks. getLine and the login subclass each record their
 * completion as a bit in loginResult: 0x01 for a failed getLine, 0x02 from LoginNetControl.login.
 * handleLoginResponse uses those bits to decide whether a failure is final. Register the callbacks
 * with setControlCallBack and setGetlineCallBack before the matching calls; otherwise those calls
 * log an error and return.
 */
package com.velvimex.login.control;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.hikvision.vmsnetsdk.LineInfo;
import com.hikvision.vmsnetsdk.SDKGISInitInfo;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.intf.IVMSNetSDK;
import com.velvimex.base.control.BaseNetControl;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.SystemUtils;
import com.velvimex.login.control.intf.IGetLineCallBack;
import com.velvimex.login.control.intf.ILoginControlCallBack;

import java.util.ArrayList;
import java.util.List;

public class OldLoginNetControl extends BaseNetControl{
	private static final String TAG = "OldLoginControl";
		
	/** SDK实例 */
	protected IVMSNetSDK mVMSNetSDK = VMSNetSDK.getInstance();
	
	/** 登录控制回调 */
	protected ILoginControlCallBack mLoginControlCallBack;
	
	/** 获取线路回调 */
	private IGetLineCallBack mGetLineCallBack;
	
	/**
	 * 设置SDK实例
	 */
	void setVMSNetSDK(IVMSNetSDK sdk) {
		mVMSNetSDK = sdk;
	}
	/**
	 * 设置登录控制回调
	 * @param loginControlCallBack 登录控制回调
	 */
	public void setControlCallBack(ILoginControlCallBack loginControlCallBack) {
		mLoginControlCallBack = loginControlCallBack;
	}
	
	/**
	 * 设置登线路获取回调
	 * @param getLineCallBack 线路获取回调
	 */
	public void setGetlineCallBack(IGetLineCallBack getLineCallBack) {
		mGetLineCallBack = getLineCallBack;
	}
	
	/** 设置登录进度 */
	public void setLoginResult(int result){
		loginResult = result;
	}
	
	/**
	 * Being synchronized, calls on one instance run one at a time. A success is reported at once
	 * and clears loginResult. A failure reaches the callback only when loginResult is 0x3. With
	 * only one bit set, the method calls lock with 15000 and then clears the bits without any fail
	 * callback.
	 */
	protected synchronized void handleLoginResponse(boolean isPlatformNew,boolean isSuccess,ServInfo serverInfo){
		// Returning here leaves loginResult unchanged, so its bits carry over into the next
		// response.
		if(null == mLoginControlCallBack){
			CLog.e(TAG, "loginOldServer,param error");
			return;
		}
		
		CLog.d(TAG, "loginResult:"+loginResult+"   isSuccess:"+isSuccess);
		if (isSuccess) {
			mLoginControlCallBack.loginSuccessCallBack(isPlatformNew,serverInfo);
			loginResult = 0x0;
			CLog.d(TAG, "unlock.");
			unLock();
		} else {
		
			// loginResult为0x3表示两个请求都已返回
			if(loginResult != 0x3){
				//只有一个返回过来，需要锁住再等另外一个返回
				CLog.d(TAG, "one has response fail, lock in here wait another result for 15s.");
				lock(15*1000);
			}
			else
			{
				CLog.d(TAG, "two response all come.");
				unLock();
			}
			
			if(loginResult != 0x3){
				loginResult = 0x0;
			}else {
  			    int errorCode = mVMSNetSDK.getLastErrorCode();
			    String errDec = mVMSNetSDK.getLastErrorDesc();
				// isRequestOK is false when serverInfo is null; otherwise it is the ServInfo's own
				// isLoginRequestOk flag.
				boolean isRequestOK = false; 
				if(serverInfo != null){
					isRequestOK = serverInfo.isLoginRequestOk();
				}
					
				CLog.i(TAG, "loginOldServer,isRequestOK:"+isRequestOK+",errorCode:"+errorCode);
				mLoginControlCallBack.loginFailCallBack(isPlatformNew,isRequestOK,errorCode,errDec);
				loginResult = 0x0;
			}
			
		}
	}
	

	/**
	 * 获取线路
	 * @param serverAddr 服务器地址
	 */
	public void getLine(String serverAddr) {
		if ((null == mVMSNetSDK) || (null == mGetLineCallBack)) {
			CLog.e(TAG, "getLine,param error");
			return;
		}
		CLog.d(TAG, "getLine,start");
			List<LineInfo> lineInfoList = new ArrayList<LineInfo>();

			boolean isGetLineSuccess = mVMSNetSDK.getLineList(serverAddr, lineInfoList);
			if (isGetLineSuccess) {
				mGetLineCallBack.getLineSuccessCallBack(lineInfoList);
		
			}
			else {
				int errorCode = mVMSNetSDK.getLastErrorCode();
				String errDec = mVMSNetSDK.getLastErrorDesc();
				mGetLineCallBack.getLineFailCallBack(errorCode, errDec);
				// Only a failed line request sets bit 0x01. A successful one leaves loginResult
				// untouched, so a later failed login sees just 0x02 and goes to lock.
				loginResult |= 0x01;
			}
		
		
		CLog.d(TAG, "getLine,end");
	}
	
	/**
	 * 通过系统接口获取MAC地址
	 * @param context 上下文
	 * @return 手机的MAC地址
	 */
	public String getMacAddress(Context context) {
		if (null == context) {
			return null;
		}
		String macAddress = null;

		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		if (info != null) {
			macAddress = info.getMacAddress();
		}

		// Falls back to SystemUtils.getUUID when Wi-Fi gives no MAC address or only its placeholder.
		if (null == macAddress || "02:00:00:00:00:00".equals(macAddress)) {
			macAddress = SystemUtils.getUUID(context);
		}

		return macAddress;
	}
	
	/**
	 * 获取GIS请求信息
	 * @param serverAddr 服务器地址
	 * @param sessionID 标识
	 * @return GIS请求信息
	 */
	public SDKGISInitInfo getGISInitInfo(String serverAddr, String sessionID) {
		SDKGISInitInfo gisInitInfo;
		if (null == mVMSNetSDK) {
			CLog.e(TAG, "getLine,param error");
			return null;
		}
		gisInitInfo = new SDKGISInitInfo();

		// The new object is passed to the SDK call. When that call returns false, the method
		// returns null instead of the object.
		boolean isSuccess = mVMSNetSDK.getGISInitInfo(serverAddr, sessionID, gisInitInfo);
		if (!isSuccess) {
			CLog.e(TAG, "getGISInitInfo, fail.errorCode :" + mVMSNetSDK.getLastErrorCode());
			gisInitInfo = null;
		}

		return gisInitInfo;
	}
}
