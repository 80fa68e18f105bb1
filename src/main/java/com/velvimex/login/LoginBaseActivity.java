/*
 * Base for login screens. A main-thread Handler is published through a static field, so code on
 * any thread can post login results with the static sendHandleMessage methods, and subclasses
 * receive them in handleLoginMessage. It also offers toast helpers that share one Toast, a device
 * identifier taken from the Wi-Fi MAC address, and GIS init info from VMSNetSDK. For updates,
 * handlerCheckNewVersion asks the SDK for the latest app and registers this activity as the
 * callback. A successful result then passes through UpdateAppUtil into the application's update
 * state, the removal of a stale download, and a notice. onCreate must run before the handler,
 * loginPanel and application are usable, and onDestroy withdraws the handler.
 */
package com.velvimex.login;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.hikvision.vmsnetsdk.AppPluginInfo;
import com.hikvision.vmsnetsdk.CNetSDKLog;
import com.hikvision.vmsnetsdk.SDKGISInitInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.netLayer.msp.checkupdate.NetCallback;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.util.AppUtils;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.SystemUtils;
import com.velvimex.base.util.UpdateAppUtil;
import com.velvimex.login.control.LoginPanel;

import java.io.File;

/**
 * 登录逻辑处理基类
 */
public abstract class LoginBaseActivity extends BaseActivity  implements NetCallback {
	private static final String TAG = "LoginBaseActivity";

	
    /**
     * 登录成功
     */
    protected static final  int UI_MSG_LOGIN_SUCCESS = 0;
    /**
     * 登录失败 
     */
    protected static final int UI_MSG_LOGIN_FAIL = 1;
    /**
     * 没有网络 
     */
    protected static final int UI_MSG_NO_NETWORK = 2;
    /**
     * 第一次开启客户端 
     */
    protected static final int UI_MSG_FIRST_START = 3;
    /**
     * 不免登，转到登录界面 
     */
    protected static final int UI_MSG_GO_TO_LOGIN = 4;
    /**
     * 线路不存在
     */
    protected final static int CODE_LINE_NOT_EXIST = 0xa7;
    

    protected final static String KEY_ERROR_DES = "errorDes";
     
    
    /**
     * Created in onCreate and set back to null in onDestroy.
     */
    protected LoginPanel loginPanel = null;
    
    /**
     * Shared by both showToast overloads. It is created on first use and afterwards only given new
     * text, so a new message replaces the visible one instead of queuing another toast.
     */
    private Toast mToast = null;
    
    /**
     * Static and shared by every instance. Each onCreate replaces it, so the static send methods
     * deliver to the most recently created login activity until it is destroyed.
     */
    private static Handler handler = null;
    
    /**
     * The handler created by this instance.
     */
    private Handler mHandler = null;
    
    /**
     * The application.
     */
    private GlobalApplication mGlobalApplication = null;

    /**
     * The vms net sdk.
     */
    private VMSNetSDK mVMSNetSDK = null;
    
    /**
     * 处理登录相关的消息
     * @param message 消息
     */
    public abstract void handleLoginMessage(Message message);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initHandler runs first, so the static handler points at this instance before anything
        // else can send to it.
        initHandler();
        loginPanel = new LoginPanel();
        mGlobalApplication = (GlobalApplication) getApplication();
    }
    
    /**
     * handler handleMessage 常用方法
     */
    private void initHandler() {
    	// No Looper is passed, so the handler uses the looper of the thread running onCreate, the
    	// main thread. Every message is handled there, whatever thread sent it.
    	mHandler = new Handler() {
    		@Override  
    		public void handleMessage(Message msg) {
    			super.handleMessage(msg);
    			if (null == msg) {
    				CLog.e(TAG, "message is null.");
    				return;
    			}
    			handleLoginMessage(msg);
    		}
    	};
    	handler = mHandler;
    }
    
    /**
     * 消息转发
     * @param messageFlag
     * @param object
     */
    public static void sendHandleMessage(int messageFlag, Object object) {
        // Delegates with arg1 set to 0.
        sendHandleMessage(messageFlag, 0, object);
    }
    
    /**
     * 消息转发
     * @param messageFlag
     * @param ret
     * @param object
     */
    public static void sendHandleMessage(int messageFlag, int ret, Object object) {
    	// Before any login activity has been created, or after it is destroyed, the message is
    	// dropped with only a log entry.
    	if (null == handler) {
    		CLog.e(TAG, "the handler is null.");
    		return;
    	}
    	//将线程切换到主线程中处理
        Message message = Message.obtain();
        message.what = messageFlag;
        message.arg1 = ret;
        message.obj = object;
        handler.sendMessage(message);
    }
    
    /**
     * 消息转发:通知消息
     * @param msg
     */
    public static void sendHandleEmptyMessage(Object msg) {
    	// Sends with what = -1 and arg1 = 0, so handleLoginMessage sees -1, a value none of the
    	// UI_MSG constants use.
    	sendHandleMessage(-1, msg);
    }
    
    
    protected void showToast(int toastId, String error) {
        // A null error shows nothing, while an empty one still shows the resource text on its own.
        if (null == error) {
            return;
        }
        
        if (null == mToast) {
            mToast = Toast.makeText(LoginBaseActivity.this, getString(toastId) + error, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            String string = getString(toastId);
            mToast.setText(string + error);
        }
        
        mToast.show();
    }
    
    protected void showToast(String des) {
        // Unlike the other overload, this one also rejects and logs an empty string.
        if (null == des || 0 == des.length())
        {
            CLog.e(TAG, "showToast, param error");
            return;
        }
        
        if (null == mToast)
        {
            mToast = Toast.makeText(LoginBaseActivity.this, des, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        }
        else
        {
            mToast.setText(des);
        }
        
        mToast.show();
    }
    
    @Override 
    protected void onDestroy() { 
        super.onDestroy(); 
        loginPanel = null; 
        if (null != mHandler) {
            // Drops pending messages so that none reach handleLoginMessage after destruction.
            mHandler.removeCallbacksAndMessages(null);
            // The static reference is cleared only if it still points here, so a newer login
            // activity created meanwhile keeps receiving messages.
            if (handler == mHandler) {
                handler = null;
            }
        }
    } 
    
    public String getMacAddress(Context context)
    {
        if(null == context)
        {
            return null;
        }
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String macAddr = null;
        if(null != info)
        {
            macAddr = info.getMacAddress();
        }
        // The fixed all-zero address is treated like a missing one. Both cases fall back to
        // SystemUtils.getUUID, so a non-null context yields either the Wi-Fi MAC or that value.
        if(null == macAddr || "02:00:00:00:00:00".equals(macAddr))
        {
            macAddr = SystemUtils.getUUID(context);
        }
        return macAddr;
    }
    
    /**
     * Gets the gIS init info.
     *
     * @param ufmpUrl the ufmp url
     * @param sessionID the session id
     * @return the gIS init info
     */
    public SDKGISInitInfo getGISInitInfo(String ufmpUrl, String sessionID)
    {
        // The SDK instance is fetched lazily and kept for later calls.
        if (null == mVMSNetSDK)
        {
            mVMSNetSDK = VMSNetSDK.getInstance();
        }
        SDKGISInitInfo sdkGISInitInfo = new SDKGISInitInfo();
        boolean ret = mVMSNetSDK.getGISInitInfo(ufmpUrl, sessionID, sdkGISInitInfo);
        // On failure the partly filled object is discarded and null is returned after the SDK's
        // last error code is logged, so callers must check for null.
        if (!ret)
        {
            CLog.e(TAG, "getGISInitInfo, fail." + "errorCode :" + mVMSNetSDK.getLastErrorCode());
            sdkGISInitInfo = null;
        }
        
        return sdkGISInitInfo;
    }
    
    public void handlerCheckNewVersion() {
        // Relies on mGlobalApplication from onCreate, so it must be called after that. The result
        // arrives later through callback with task type 1302 or 1303.
        mVMSNetSDK = VMSNetSDK.getInstance();
        mVMSNetSDK.getLatestApp(mGlobalApplication.getPackageName(), mGlobalApplication.getPlatformUpdateUrl());
        // 将自身设为回调
        mVMSNetSDK.setCallback(this);
    }
    
    @Override
    public void callback(int taskType, Object object) {
        switch (taskType) {
        // 检查更新失败
        case 1302:
            // A failed check only records that no newer version is known.
            mGlobalApplication.setHaveNewVersion(false);
            break;
        // 检查更新成功
        case 1303:
            handleCheckUpdateSuccess(object);
            break;
        default:
            break;
        }
    }

    private void handleCheckUpdateSuccess(Object obj) {
        // Passes the installed version code so UpdateAppUtil can compare it with the result.
        // Nothing is stored unless it calls showUpdateView.
        UpdateAppUtil.handleCheckUpdateSuccess(obj, AppUtils.getVersionCode(this), new UpdateAppUtil.UpdateAppCallBack() {
            
            @Override
            public void showUpdateView(AppPluginInfo pluginInfo, String mUpdateUrl) {
                // Stores the notes and download URL on the application, removes any earlier
                // download with the same file name, then shows the notice.
                mGlobalApplication.setUpdateInfo(pluginInfo.getUpdateInfo());
                mGlobalApplication.setUpdateUrl(mUpdateUrl);
                deleteOldFile(mUpdateUrl);
                popUpdateDialog();
            }
            
            @Override
            public void cancleUpdate() {
                
            }
        });
       
    }

    protected void deleteOldFile(String mUpdateUrl) {
        // Takes the text after the last slash, so for .../files/app.apk the name is app.apk. With
        // no slash, lastIndexOf gives -1 and the whole string is used.
        String filename = mUpdateUrl.substring(mUpdateUrl.lastIndexOf("/") + 1);
        // The file is looked for directly in the root of external storage.
        String target = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + filename;
        CNetSDKLog.i(TAG, "downLoadApp() target ::" + target);
        File file = new File(target);
        // A missing file is not an error, and a failed delete is only logged.
        if (file.exists()) {
            boolean result = file.delete();
            if (result) {
                CNetSDKLog.d(TAG, "删除已存在文件成功");
            } else {
                CNetSDKLog.d(TAG, "删除已存在文件失败");
            }
        }
    }
    
    public void popUpdateDialog() {
    	// Uses its own long toast rather than the shared mToast, so it does not overwrite text
    	// shown by showToast.
    	Toast mToast = Toast.makeText(this, getResources().getString(R.string.config_download_desc), Toast.LENGTH_LONG);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
        mGlobalApplication.setHaveNewVersion(true);
    }

}
