/*
 * Validates login input and routes it to a platform-specific SDK login that a subclass supplies.
 * handlerLogin checks the network, then the address, password, user name and, when enabled through
 * setNeedVerifCode, the verification code. At the first failed check it posts a message to
 * LoginBaseActivity and returns false. The two auto-login entry points skip these checks. Every
 * entry point stores the accepted info in loginInfo before calling its abstract hook, so
 * subclasses can read it there.
 */
package com.velvimex.login.control;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.intf.IVMSNetSDK;
import com.velvimex.R;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.UserInformation;
import com.velvimex.login.LoginBaseActivity;
import com.velvimex.login.control.LoginPanel.LoginControlInfo;
import com.velvimex.login.control.impl.Constant;

public abstract class LoginControl {

	/**
	 * The application, SDK and user data are read once, when the instance is built, so every later
	 * call on it uses these same objects.
	 */
	protected GlobalApplication application = GlobalApplication.getInstance();
	/** SDK的实例 */
	protected IVMSNetSDK mVMSNetSDK = VMSNetSDK.getInstance();
	/** 用户数据 */
	protected UserInformation mUserInformation = application.getUserInformation();

	private static final String TAG = "loginControl";

	/** 暂存登录时所需的各个参数 */
	protected LoginControlInfo loginInfo;
	
	/** 是否需要验证码 */
	private boolean mIsNeedVerifCode;

	/**
	 * 登录函数
	 * 
	 * @param info
	 *            登录所需信息
	 * @return
	 */
	public boolean handlerLogin(LoginControlInfo info) {
		boolean retBool = false;

		if (null == info) {
			return retBool;
		}

		// The network is checked first, so with no connection the user sees only the network
		// message, even if every field is empty.
		if (!isNetworkAvailable(application)) {
			LoginBaseActivity.sendHandleMessage(
					Constant.LoginConstant.LOGIN_NET_NOT_AVAIL,
					application.getString(R.string.net_work_not_available));
			return retBool;
		}

		if ((null == info.mAddress) || "".equals(info.mAddress)) {
			LoginBaseActivity.sendHandleMessage(
					Constant.LoginConstant.LOGIN_CHECK_FAIL_SERV_EMPTY, "");
			return retBool;
		}

		// The password is checked before the user name, so when both are empty only
		// LOGIN_CHECK_FAIL_PWD_EMPTY is posted.
		if ((null == info.mPassword) || "".equals(info.mPassword)) {
			LoginBaseActivity.sendHandleMessage(
					Constant.LoginConstant.LOGIN_CHECK_FAIL_PWD_EMPTY, "");
			return retBool;
		} 
		
		if ((null == info.mUserName) || "".equals(info.mUserName)) {
			LoginBaseActivity.sendHandleMessage(
					Constant.LoginConstant.LOGIN_CHECK_FAIL_NAME_EMPTY, "");
			return retBool;
		}
		
		// mIsNeedVerifCode starts false and changes only through setNeedVerifCode, so the code is
		// required only after that call.
		if (mIsNeedVerifCode) {
			if (TextUtils.isEmpty(info.mVerifCode)) {
				LoginBaseActivity.sendHandleMessage(
						Constant.LoginConstant.LOGIN_CHECK_FAIL_VERIFYCODE_EMPTY, "");
				return retBool;
			}
		}
		// info is kept only after all checks pass, so a rejected attempt leaves the previous
		// loginInfo in place.
		this.loginInfo = info;

		retBool = doSDKLogin(info);

		return retBool;
	}

	/**
	 * 执行SDK登录
	 * 
	 * @param info
	 *            登录所需信息
	 */
	protected abstract boolean doSDKLogin(LoginControlInfo info);

	/**
	 * 新平台自动登录
	 * 
	 * @param info
	 *            登录所需信息
	 * @return
	 */
	public boolean handlerAutoLoginNew(LoginControlInfo info) {
		boolean retBool = false;
		if (null == info) {
			return retBool;
		}
		this.loginInfo = info;

		retBool = doAutoSDKLogin(info);

		return retBool;
	}

	/**
	 * 执行SDK 自动登录
	 * 
	 * @param info
	 *            登录所需信息
	 */
	protected abstract boolean doAutoSDKLogin(LoginControlInfo info);

	/**
	 * 旧平台自动登录
	 * 
	 * @param info
	 * @return
	 */
	public boolean handlerAutoLoginOld(LoginControlInfo info) {
		boolean retBool = false;
		if (null == info) {
			return retBool;
		}

		this.loginInfo = info;

		retBool = doAutoSDKLoginOld(info);

		return retBool;
	}

	/**
	 * 旧平台自动登录
	 * 
	 * @param info
	 *            登录所需信息
	 */
	protected abstract boolean doAutoSDKLoginOld(LoginControlInfo info);

	/**
	 * 读取网络
	 * 
	 * @param context
	 * @return
	 */
	public boolean isNetworkAvailable(Context context) {
		// Returns false when the connectivity service or an active network is missing; otherwise
		// returns the active network's isAvailable flag.
		ConnectivityManager mConnMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null == mConnMan) {
			return false;
		}

		NetworkInfo info = mConnMan.getActiveNetworkInfo();
		if (null == info) {
			return false;
		} else {
			return info.isAvailable();
		}

	}
	
	/**
	 * 设置是否需要验证码
	 * @param isNeedVerifCode
	 */
	public void setNeedVerifCode(boolean isNeedVerifCode) {
		mIsNeedVerifCode = isNeedVerifCode; 
	}
	
	/**
	 * 调用SDK接口刷新验证码
	 * @param mServInfo
	 * @return
	 */
	public boolean refreshVerifCode(ServInfo mServInfo) {
		// The server address comes from the shared UserInformation, not from loginInfo, and the
		// caller's ServInfo is passed straight to the SDK call.
		return VMSNetSDK.getInstance().getVerifCode(mUserInformation.getServerAddress(),
				mServInfo);
	}
}
