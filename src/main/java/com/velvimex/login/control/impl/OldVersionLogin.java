/*
 * Logs in to either platform generation on a background thread and reports every outcome through
 * LoginBaseActivity.sendHandleMessage. doSDKLogin starts loginSaveServer, which asks the server
 * for its configuration and picks the new or old safe login. If that query fails, it runs
 * loginNewServer and loginOldServer concurrently. The two threads share count, guarded by C_LOCK,
 * and the LOCK/mUnlocked wait, so that a success or credential error from one silences the other,
 * and when both fail only one error is sent. doAutoSDKLogin and doAutoSDKLoginOld are
 * single-threaded variants for stored sessions and the old platform.
 */
package com.velvimex.login.control.impl;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.hikvision.vmsnetsdk.LineInfo;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.ServerConfig;
import com.velvimex.R;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.LineInformation;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.SystemUtils;
import com.velvimex.login.LoginBaseActivity;
import com.velvimex.login.control.LoginControl;
import com.velvimex.login.control.LoginPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录（合入双重登录）
 * 
 */
public class OldVersionLogin extends LoginControl {
    private static final String TAG = "OldVersionLogin";

    /**
     * Copied into LoginPanel.PLAT_VERSION after a new-platform success; an old-platform success
     * sets it to an empty string instead.
     */
    private static final String PLATFORM_VERSION = "6.3.0";
    private static final String APP_TYPE = "5060";
    
	/**
	 * 登录过程，互斥锁
	 */
	private static final byte[] LOCK = new byte[0];
	/**
	 * Guards only changes to count; LOCK is the separate monitor for waiting and waking the
	 * parallel login threads.
	 */
	private static final byte[] C_LOCK = new byte[0];
	
	/**
	 * A value of -1 means no line has been chosen yet, which lets getLine fall back to the first
	 * line in the list.
	 */
	private int mLineId = -1;
	
	/**
     * 登录: 是否是保存模式
     */
    private boolean mIsSaveModel;
    
	/**
	 * 等待时间-20秒
	 */
	private static final int WAIT_TIME = 20000;
	/**
	 * Running tally shared by the parallel attempts: each failure adds 1, and each success or
	 * credential error subtracts 1. It is reset to 0 by doSDKLogin. Negative means the outcome was
	 * already reported.
	 */
	private volatile int count;
	/**
	 * 是否已唤醒等待线程（由LOCK保护）
	 */
	private boolean mUnlocked;
    private LineInformation mLineInformation;
	/**
	 * Loads the remembered line so that getLine can prefer it; if application or its line
	 * information is null, mLineId stays -1.
	 */
	public OldVersionLogin() {
	    CLog.d(TAG, "create OldVersionLogin.");
	    initData();
	}
	
	private void initData() {
        if(application != null){
            mLineInformation = application.getLineInformation();
        }
        
        if(mLineInformation != null){
            mLineId = mLineInformation.getLineId();
        }
	}

    @Override
    public boolean doSDKLogin(final LoginPanel.LoginControlInfo info) {
        // Resetting the tally and the wake flag is what starts a fresh round; without it,
        // leftovers from the previous attempt would silence or prematurely release the new
        // threads.
        count = 0;
        synchronized (LOCK) {
            mUnlocked = false;
        }
        // Returns true as soon as the thread starts; the real outcome arrives only as handler
        // messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loginSaveServer(info);
            }
        }).start();
        
        return true;
    }
    
	/**
	 * 执行--保存模式登录
	 * <p>
	 * 描述：<br>
	 * <p>
	 */
	protected boolean loginSaveServer(final LoginPanel.LoginControlInfo info) {
        boolean result = false;
        if (info != null) {
            CLog.d(TAG, "login save server.");
            ServerConfig serverInfo = new ServerConfig();
            // 判断平台类型
            boolean serverConfSuccess = mVMSNetSDK.getServerConfig(
                    info.mAddress, serverInfo, true);
            boolean loginSuccess = false;
            // A successful configuration query allows a single direct login chosen by platform
            // type; otherwise the type is unknown and both protocols are tried.
            if (serverInfo != null && serverConfSuccess) {
                mIsSaveModel = true;
                ServInfo servInfo = new ServInfo();
                // 新平台--根据实际情况登陆
                boolean isSuccess;
                // The platform type is compared case-insensitively against PLATFORM_V16; any other
                // value is sent to the old-platform safe login.
                if(ServerConfig.PLATFORM_V16.equalsIgnoreCase(serverInfo.getPlatformType())){
                    isSuccess = mVMSNetSDK.safeLoginNewPlatform(info.mAddress, info.mUserName, info.mPassword, info.mMacAddr, info.mPwdLevel, APP_TYPE, info.mVerifCode, info.mVerifCodeKey, servInfo, serverInfo);
                    if(servInfo != null){
                        info.mSessionId = servInfo.getSessionID();
                        // Only the new platform provides an auto-session ID, which
                        // saveUserInformation later stores for doAutoSDKLogin.
                        info.mAutoSessionId = servInfo.getAutoSessionID();
                    }
                    loginSuccess = dealNewLoginResult(servInfo, isSuccess);
                } else {
                    isSuccess = mVMSNetSDK.safeLoginOldPlatform(info.mAddress, info.mUserName, info.mPassword, info.mMacAddr, info.mPwdLevel, APP_TYPE, info.mVerifCode, info.mVerifCodeKey, servInfo, serverInfo);
                    if(servInfo != null){
                        info.mSessionId = servInfo.getSessionID();
                    }
                    loginSuccess = dealOldLoginResult(servInfo, isSuccess);
                }                
            } else {
                // This must be cleared before the threads start, because loginNewServer refuses to
                // run while mIsSaveModel is true.
                mIsSaveModel = false;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loginNewServer(info);
                    }
                }).start();

                new Thread(new Runnable() {
                    @Override
                    public void run() {// 执行--只能登录老平台
                        loginOldServer(info);
                    }
                }).start();
                // Here true means only that both attempts were launched; their results are
                // reported by the threads themselves.
                loginSuccess = true;
            }
            result = loginSuccess;
        }
        return result;
	}

	/**
	 * 处理新版本登录的结果
	 * <p>
	 * 描述：<br>
	 * <p>
	 */
	public boolean dealNewLoginResult(ServInfo servInfo, boolean isSuccess) {
		boolean result = false;
		if (isSuccess) {
			result = true;
			LoginPanel.PLAT_VERSION = PLATFORM_VERSION;
			CLog.d(TAG, "login safe new plat success.");
			// Copies the password into mUserInformation; the setPassword("") after the success
			// dispatch then blanks it, so only the name, address and auto-session ID remain.
			saveUserInformation();
			int code = servInfo.getSrcCode();
			handleLoginSuccess(code, servInfo);

            // 清除数据库的password字段
            mUserInformation.setPassword("");
        } else {
            // A failure clears the verification-code flag, so a later success code such as 20042
            // has to set it again.
            super.setNeedVerifCode(false);
            CLog.d(TAG, "login safe new plat fail.");
            int code = mVMSNetSDK.getLastErrorCode();
            // Both branches send LOGIN_FAIL_WITH_CODE_PLAT_NEW; only the second replaces a null
            // description with the login_description_null resource string.
            if (code == NewVersionLogin.PASSWORD_OR_NAME_ERROR || code == NewVersionLogin.VMSNETSDK_MSP_UNKNOWN_ERROR) {
                String desc = mVMSNetSDK.getLastErrorDesc();
                LoginBaseActivity.sendHandleMessage(
                        Constant.LoginConstant.LOGIN_FAIL_WITH_CODE_PLAT_NEW,
                        code, desc);
            } else {
                CLog.d(TAG, "loginNewServer()  handleLoginError");
                code = mVMSNetSDK.getLastErrorCode();
                String desc = mVMSNetSDK.getLastErrorDesc();
                if(desc == null){
                    desc = application.getResources().getString(R.string.login_description_null);
                }
                LoginBaseActivity.sendHandleMessage(
                        Constant.LoginConstant.LOGIN_FAIL_WITH_CODE_PLAT_NEW,
                        code, desc);
            }
        }
		return result;
	}


	/**
	 * 处理老版本登录的结果
	 * <p>
	 * 描述：<br>
	 * <p>
	 */
	public boolean dealOldLoginResult(ServInfo servInfo, boolean isSuccess) {
		boolean result = false;
		// A null servInfo only raises count and sends no message.
		if (servInfo == null) {// 特殊处理-->都失败
			increaseCount();
		} else if (isSuccess) {
			result = true;
			LoginPanel.PLAT_VERSION = "";
			CLog.d(TAG, "login safe success.");
            int code = servInfo.getSrcCode();
            // 处理登录成功事件
            handleLoginSuccess(code, servInfo);
            saveUserInformation();
            // The old platform keeps no auto-login session, so it is cleared after the user data
            // is saved.
            mUserInformation.setAutoLoginSession("");
        } else {
            super.setNeedVerifCode(false);
            CLog.d(TAG, "login fail.");
            int code = mVMSNetSDK.getLastErrorCode();
            if (code == NewVersionLogin.PASSWORD_OR_NAME_ERROR || code == NewVersionLogin.VMSNETSDK_MSP_UNKNOWN_ERROR) {
                String desc = mVMSNetSDK.getLastErrorDesc();
                if(desc == null){
                    desc = application.getResources().getString(R.string.login_description_null);
                }
                LoginBaseActivity.sendHandleMessage(
                        Constant.LoginConstant.LOGIN_FAIL_WITH_CODE_PLAT_OLD,
                        code, desc);
            } else {
                CLog.d(TAG, "loginOldServer()  handleLoginError");
                code = mVMSNetSDK.getLastErrorCode();
                String desc = mVMSNetSDK.getLastErrorDesc();
                if(desc == null){
                    desc = application.getResources().getString(R.string.login_description_null);
                }
                LoginBaseActivity.sendHandleMessage(
                        Constant.LoginConstant.LOGIN_FAIL_WITH_CODE_PLAT_OLD,
                        code, desc);
            }
        }
		return result;
	}

	/**
	 * 登录老平台
	 * <p>
	 * 描述：<br>
	 * <p>
	 */
	protected boolean loginOldServer(LoginPanel.LoginControlInfo info) {
		if (info == null) {
			return false;
		}
		CLog.d(TAG, "login old server.");
		// Chooses mLineId, which the old-platform login call below needs as its line argument.
		boolean result = getLine(info.mAddress);
		if (!result) {
			CLog.d(TAG, "getLine error.");
			// The first failing thread raises count to 1 and waits up to 20 s; the second raises
			// it to 2 and wakes the first. The first can also stop waiting when the partner
			// succeeds, or on a credential error, which drops count back to 0. handleLoginError
			// then reports at most once.
			increaseCount();
			if (count >= 2) {
                unLock();
            } else {
                lock(WAIT_TIME);
            }
            handleLoginError(Constant.LoginConstant.LOGIN_FAIL_WITH_CODE_PLAT_OLD);
			return false;
		}

		ServInfo servInfo = new ServInfo();

		servInfo.setPwdLevel(GlobalApplication.getInstance().getPasswordLevel());
		result = false;
		if (mVMSNetSDK != null) {
			boolean isSuccess = mVMSNetSDK.login(info.mAddress, info.mUserName,
					info.mPassword, mLineId, info.mMacAddr, info.mPwdLevel,
					servInfo);
			// The session ID is copied whether or not the login succeeded.
			info.mSessionId = servInfo.getSessionID();
			if (isSuccess) {
				result = true;
				LoginPanel.PLAT_VERSION = "";
				CLog.d(TAG, "login old plat success.");
				// Subtracting before waking the partner makes its pending handleLoginError see
				// count at or below 0, so it sends no error after this success.
				decreaseCount();
				unLock();
				int code = servInfo.getSrcCode();
				handleLoginSuccess(code, servInfo);
				saveUserInformation();
				mUserInformation.setAutoLoginSession("");
			} else {
				CLog.d(TAG, "login old plat fail.");
				// A negative count means the other thread already succeeded or reported a
				// credential error, so this failure stays silent.
				if (count < 0) {
					return false;
				}
				// 检测出密码错误
				int code = mVMSNetSDK.getLastErrorCode();
				if (code == NewVersionLogin.PASSWORD_OR_NAME_ERROR || code == NewVersionLogin.VMSNETSDK_MSP_UNKNOWN_ERROR) {
					// A credential error is final: count goes down so the partner's later failure
					// is silenced, and the partner is woken if it is waiting.
					decreaseCount();
					unLock();
					String desc = mVMSNetSDK.getLastErrorDesc();
					if(desc == null){
	                    desc = application.getResources().getString(R.string.login_description_null);
	                }
					LoginBaseActivity.sendHandleMessage(
							Constant.LoginConstant.LOGIN_FAIL_WITH_CODE_PLAT_OLD,
							code, desc);
				} else {
					// Example: the new-platform thread failed first, so count is 1 and it is
					// waiting; this failure makes count 2, which calls unLock, and
					// handleLoginError here only drops count back to 1; the woken thread then sees
					// 1 and sends the message.
					increaseCount();
					if (count != 0) {
						if (count >= 2) {
                            unLock();
                        } else {
                            lock(WAIT_TIME);
                        }
                        CLog.d(TAG, "loginOldServer()  handleLoginError");
						handleLoginError(Constant.LoginConstant.LOGIN_FAIL_WITH_CODE_PLAT_OLD);
					}
				}
			}
		}
		return result;
	}

	/**
	 * The verification-code flag is cleared first and set again only for the verification-related
	 * cases below.
	 */
	private void handleLoginSuccess(int code, ServInfo servInfo) {
	    super.setNeedVerifCode(false);
		switch (code) {
		// 登录成功
		case NewVersionLogin.SUCCESS_LOGIN:
			LoginBaseActivity.sendHandleMessage(Constant.LoginConstant.LOGIN_SUCCESS, servInfo);
			break;
		case NewVersionLogin.SUCCESS_CODE_FIRST_LOGIN:
		case NewVersionLogin.SUCCESS_CODE_PWD_WEAK:
		case NewVersionLogin.SUCCESS_CODE_PWD_STALE:
			LoginBaseActivity.sendHandleMessage(
					Constant.LoginConstant.LOGIN_SUCCESS_TOAST, code, servInfo);
			break;
		// These server codes still arrive on the success path: 20042, 20044 and 20045 set the
		// verification-code flag and send verification messages, while 20043 sends a failure with
		// the login_user_has_lock string.
		case 20042:
			// 用户名或密码错误
			application.getResources().getString(R.string.login_user_password_error);
			 super.setNeedVerifCode(true);
			LoginBaseActivity.sendHandleMessage(
					Constant.LoginConstant.LOGIN_NEED_VERIFCODE, code, servInfo);
			break;
		case 20043:
			String desc = application.getResources().getString(R.string.login_user_has_lock);
			// 用户被锁定
			LoginBaseActivity.sendHandleMessage(
					Constant.LoginConstant.LOGIN_FAIL_WITH_CODE_PLAT_NEW,
					code, desc);
			break;
		case 20044:
			// 验证码错误
			application.getResources().getString(R.string.login_verifcode_err);
			super.setNeedVerifCode(true);
			LoginBaseActivity.sendHandleMessage(
					Constant.LoginConstant.LOGIN_CHECK_FAIL_VERIFYCODE_ERR,
					code, servInfo);
			break;
		case 20045:
			// 验证码失效
			application.getResources().getString(R.string.login_verifcode_invalide);
			super.setNeedVerifCode(true);
			LoginBaseActivity.sendHandleMessage(
					Constant.LoginConstant.LOGIN_CHECK_FAIL_VERIFYCODE_INVALIDE,
					code, servInfo);
			break;
		// Unlisted codes send nothing, so the screen gets no message for them.
		default:
			break;
		}
	}

	/**
	 * 登录新平台
	 * <p>
	 * 描述：<br>
	 * <p>
	 */
	protected boolean loginNewServer(LoginPanel.LoginControlInfo info) {
		// This rejection counts as a failure but neither waits nor reports, unlike the
		// network-failure path below.
		if (info == null || mVMSNetSDK == null || mIsSaveModel) {
			CLog.e(TAG, "login,param error");
			increaseCount();
			return false;
		}
		boolean result;
		ServInfo servInfo = new ServInfo();

		CLog.d(TAG, "login new server.");
		// Unlike the old-platform call, this overload takes the domain address and needs no line
		// ID.
		boolean isSuccess = mVMSNetSDK.login(info.mAddress, info.mUserName, info.mPassword, info.mMacAddr, servInfo, info.mDomainAddress);
        if (isSuccess) {
			result = true;
			LoginPanel.PLAT_VERSION = PLATFORM_VERSION;
			info.mSessionId = servInfo.getSessionID();
			// The auto-session ID must be on info before saveUserInformation runs, since that
			// method persists it from loginInfo.
			info.mAutoSessionId = servInfo.getAutoSessionID();
			CLog.d(TAG, "login new plat success.");
			decreaseCount();
			unLock();
			saveUserInformation();
            int code = servInfo.getSrcCode();
            handleLoginSuccess(code, servInfo);

            // 清除数据库的password字段
            mUserInformation.setPassword("");
        } else {
            CLog.d(TAG, "login new plat fail.");
            if (count < 0) {
                return false;
            }
			int code = mVMSNetSDK.getLastErrorCode();
			if (code == NewVersionLogin.PASSWORD_OR_NAME_ERROR || code == NewVersionLogin.VMSNETSDK_MSP_UNKNOWN_ERROR) {
				decreaseCount();
				unLock();
				String desc = mVMSNetSDK.getLastErrorDesc();
				LoginBaseActivity.sendHandleMessage(
						Constant.LoginConstant.LOGIN_FAIL_WITH_CODE_PLAT_NEW,
						code, desc);
				result = false;
			} else {
				// Same pairing rule as in loginOldServer: the first non-credential failure waits
				// up to WAIT_TIME, and the second releases it.
				increaseCount();
				if (count >= 2) {
                    unLock();
                } else {
                    lock(WAIT_TIME);
                }
                CLog.d(TAG, "loginNewServer()  handleLoginError");
                handleLoginError(Constant.LoginConstant.LOGIN_FAIL_WITH_CODE_PLAT_NEW);
                result = false;
			}
		}
		return result;
	}

	/**
	 * The values come from the inherited loginInfo field, not from the info passed to the login
	 * methods.
	 */
	private void saveUserInformation() {
		if (mUserInformation != null) {
			mUserInformation.setUserName(loginInfo.mUserName);
			mUserInformation.setPassword(loginInfo.mPassword);
			mUserInformation.setServerAddress(loginInfo.mAddress);
			mUserInformation.setAutoLoginSessionID(loginInfo.mAutoSessionId);
			if(mLineInformation != null){
			    // Persisting the chosen line lets the next getLine prefer it when it is still
			    // offered.
			    mLineInformation.setLineId(mLineId);
			}
		}
	}

	/**
	 * 获取线路
	 * <p>
	 * 描述：<br>
	 * <p>
	 * @param addr 服务器地址
	 */
	public boolean getLine(final String addr) {
				// Requires mLineInformation to be non-null. The line list and count are replaced
				// only when the SDK call succeeds.
				List<LineInfo> lines = new ArrayList<LineInfo>();
				boolean isSuccess = mVMSNetSDK.getLineList(addr, lines);
				if (isSuccess) {
					mLineInformation.setLineNumber(lines.size());
					mLineInformation.setLineList(lines);
					
					if (mLineId == -1 && lines != null && lines.size() > 0) {
						mLineId = lines.get(0).lineID;
					}
					int lineId = mLineInformation.getLineId();
					// The stored line wins only if the server still lists it; otherwise the
					// earlier choice is kept.
					for (LineInfo item : lines) {
						if (item.lineID == lineId) {
							mLineId = lineId;
						}
					}
					CLog.i(TAG, "getLineSuccessCallBack,mLine:" + mLineId);
				}
				return isSuccess;
	}

	/**
	 * 获取线路失败或登录失败时标记次数说明
	 */
	private void decreaseCount() {
		synchronized (C_LOCK) {
			count--;
			CLog.d(TAG, "now error count:" + count);
		}
	}

	private void increaseCount() {
		synchronized (C_LOCK) {
			count++;
			CLog.d(TAG, "now error count:" + count);
		}
	}

	/**
	 * Each failing thread passes through here once: while count is above 1 it only consumes one
	 * unit and returns, at exactly 1 it sends the error, and at 0 or below it sends nothing.
	 */
	private synchronized void handleLoginError(int type) {
		CLog.d(TAG, "now count=" + count);
		synchronized (C_LOCK) {
			if (count > 1) {
				count--;
				return;
			}
		}
		// This check runs outside C_LOCK, after the decrement above may have taken count from 2 to
		// 1 for the later caller.
		if (count == 1) {
            int code = mVMSNetSDK.getLastErrorCode();
            String desc = mVMSNetSDK.getLastErrorDesc();
            if(desc == null){
                desc = application.getResources().getString(R.string.login_description_null);
            }
            LoginBaseActivity.sendHandleMessage(type, code, desc);
        }
	}

	/*
	 * 获取网卡信息 关于本机的网络信息
	 */
	public String getMacAddress(Context context) {
		String macAddress;
		if (context == null) {
			return null;
		}
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		if (wifiInfo != null) {
			macAddress = wifiInfo.getMacAddress();
		} else {
			macAddress = null;
		}
		// When the Wi-Fi address is null or equals this fixed value, the device UUID from
		// SystemUtils is returned instead.
		if (macAddress == null || "02:00:00:00:00:00".equals(macAddress)) {
			String deviceId = SystemUtils.getUUID(context);
			macAddress = deviceId;
		}
		return macAddress;
	}

	/**
	 * Blocks until unLock sets mUnlocked or the given time runs out; the loop recomputes the
	 * remaining time after each wake. An interrupt ends the wait early.
	 */
	private void lock(long wait) {
		synchronized (LOCK) {
			try {
				long end = System.currentTimeMillis() + wait;
				long left = wait;
				while (!mUnlocked && left > 0) {
					LOCK.wait(left);
					left = end - System.currentTimeMillis();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private void unLock() {
		synchronized (LOCK) {
			// The flag stays true until doSDKLogin resets it, so any later lock call in the same
			// round returns at once.
			mUnlocked = true;
			LOCK.notifyAll();
		}
	}

    @Override
    protected boolean doAutoSDKLogin(LoginPanel.LoginControlInfo info) {
        ServInfo servInfo = new ServInfo();
        // Uses the auto-session ID stored by saveUserInformation, not the auto-login session that
        // NewVersionLogin stores.
        boolean isSuccess = mVMSNetSDK.autoLogin(info.mAddress, mUserInformation.getAutoLoginSessionID(), info.mMacAddr, info.mDomainAddress, mUserInformation.getPhoneIp(), servInfo);
        Log.i(TAG, "isSuccess is :" + isSuccess);
        if(servInfo == null){
            isSuccess = false;
        } else if (isSuccess) {
            info.mSessionId = servInfo.getSessionID();
            info.mAutoSessionId = servInfo.getAutoSessionID();
            // The auto-login path assumes the new platform and clears the stored password the same
            // way as dealNewLoginResult.
            LoginPanel.PLAT_VERSION = PLATFORM_VERSION;
            saveUserInformation();
            // 清除数据库的password字段
            mUserInformation.setPassword("");
            int code = servInfo.getSrcCode();
            handleLoginSuccess(code, servInfo);
        } else {
            LoginBaseActivity.sendHandleMessage(Constant.LoginConstant.LOGIN_FAIL_WITH_CODE_PLAT_NEW, mVMSNetSDK.getLastErrorCode(), mVMSNetSDK.getLastErrorDesc());
        }
        return isSuccess;
    }

    /**
     * Single-threaded old-platform login without the count/lock pairing. handleLoginError still
     * reads the shared count, so an error is sent only when count is exactly 1.
     */
    @Override
    protected boolean doAutoSDKLoginOld(LoginPanel.LoginControlInfo info) {
        boolean result;
        if (info == null) {
            return false;
        }
        CLog.d(TAG, "login old server.");
        boolean hasLine = getLine(info.mAddress);
        if (!hasLine) {
            CLog.d(TAG, "getLine error.");
            handleLoginError(Constant.LoginConstant.LOGIN_FAIL_WITH_CODE_PLAT_OLD);
            return false;
        }

        ServInfo servInfo = new ServInfo();
        servInfo.setPwdLevel(GlobalApplication.getInstance().getPasswordLevel());
        if (mVMSNetSDK == null) {
            return false;
        }
        boolean isSuccess = mVMSNetSDK.login(info.mAddress, info.mUserName, info.mPassword, mLineId, info.mMacAddr, info.mPwdLevel, servInfo);
        info.mSessionId = servInfo.getSessionID();
        if (isSuccess) {
            result = true;
            LoginPanel.PLAT_VERSION = "";
            CLog.d(TAG, "login old plat success.");
            int code = servInfo.getSrcCode();
            handleLoginSuccess(code, servInfo);
            saveUserInformation();
            mUserInformation.setAutoLoginSession("");
        } else {
            CLog.d(TAG, "login old plat fail.");
            // 检测出密码错误
            int code = mVMSNetSDK.getLastErrorCode();
            if (code == NewVersionLogin.PASSWORD_OR_NAME_ERROR
                    || code == NewVersionLogin.VMSNETSDK_MSP_UNKNOWN_ERROR) {
                String desc = mVMSNetSDK.getLastErrorDesc();
                if (desc == null) {
                    desc = application.getResources().getString(
                            R.string.login_description_null);
                }
                LoginBaseActivity.sendHandleMessage(
                        Constant.LoginConstant.LOGIN_FAIL_WITH_CODE_PLAT_OLD,
                        code, desc);
                result = false;
            } else {
                handleLoginError(Constant.LoginConstant.LOGIN_FAIL_WITH_CODE_PLAT_OLD);
                result = false;
            }
        }
        return result;
    }
}
