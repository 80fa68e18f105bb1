/*
 * Splash screen: it reads the saved user, line and service data from the application object, shows
 * the logo and picks where to go next. A first start opens the guide, a stored session or password
 * starts an automatic login on a worker thread through loginPanel, and other cases open the login
 * page. Login results arrive in handleLoginMessage, which turns them into numbered messages for
 * MyHandler: 0 opens the tab host, 4 the login page with an optional error toast, 3 the guide.
 * initInformation must run before startLoading because it creates the handler and fills the flags
 * and user object that startLoading reads.
 */
package com.velvimex.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import com.hikvision.vmsnetsdk.SDKGISInitInfo;
import com.hikvision.vmsnetsdk.ServInfo;
import com.velvimex.R;
import com.velvimex.androidpn.NotificationService;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.LineInformation;
import com.velvimex.base.data.ServiceInfo;
import com.velvimex.base.data.UserInformation;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.ResImageBitmapCreatHelper;
import com.velvimex.guide.GuideActivity;
import com.velvimex.login.control.LoginPanel;
import com.velvimex.login.control.VeritationPanel;
import com.velvimex.tab.TabHostActivity;
import com.velvimex.login.control.impl.Constant;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;

/**
 * 加载欢迎页面
 */
public class LoadingActivity extends LoginBaseActivity {
    private static final String TAG = "LoadingActivity";

    private int mScreenWidth;

    private int mScreenHeight;

    private GlobalApplication mGlobalApplication = null;

    private UserInformation mUserInformation = null;

    private LineInformation mLineInformation = null;

    private ServInfo mServInfo = null;

    private int mLine = -1;

    private ServiceInfo mServiceInfo = null;

    private ImageView mLogoImageView = null;

    private SoftReference<Bitmap> mLogoImageCache = null;

    private ResImageBitmapCreatHelper mBitmapCreatHelper = null;

    private boolean mIsFirstStart = true;

    private MyHandler mMessageHandler = null;

    private boolean mIsLogin = false;

    private boolean isNewPlatform = false;

    private boolean isNewPlatForAutoLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceData) {
        super.onCreate(savedInstanceData);
        setContentView(R.layout.loading);

        // initInformation must come first: it creates the handler and loads the state startLoading
        // reads; setLogoImage needs only the layout.
        initInformation();
        setLogoImage();

        startLoading();
    }

    /**
     * 显示启动Logo图片
     * 
     */
    private void setLogoImage() {
        mLogoImageView = (ImageView) findViewById(R.id.loading_logo);
        mBitmapCreatHelper = new ResImageBitmapCreatHelper();

        // 获得窗口宽度和高度
        WindowManager wm = getWindowManager();
        // The display size is passed to the helper along with the logo resource.
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        mScreenHeight = wm.getDefaultDisplay().getHeight();

        Bitmap bitmap = mBitmapCreatHelper.getBitmap(this, R.drawable.loading_logo, mScreenWidth, mScreenHeight);
        if (null != bitmap) {
            // The soft reference is kept so onDestroy can hand the bitmap back to the helper.
            mLogoImageCache = new SoftReference<Bitmap>(bitmap);
            mLogoImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * 初始化数据信息
     * 
     */
    private void initInformation() {
        // The handler holds the activity weakly, so queued messages do not keep a finished splash
        // alive.
        this.mMessageHandler = new MyHandler(this);

        // 设备imei号码
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        CLog.d(TAG, "IMEI:" + tm.getDeviceId());

        this.mGlobalApplication = (GlobalApplication) this.getApplication();
        if (null != this.mGlobalApplication) {
            this.mUserInformation = this.mGlobalApplication.getUserInformation();
            this.mLineInformation = this.mGlobalApplication.getLineInformation();
            this.mServiceInfo = this.mGlobalApplication.getServiceInfo();
            // Without a user object the defaults stay, and mIsFirstStart true sends startLoading
            // to the guide.
            if (null != this.mUserInformation) {
                this.mIsFirstStart = this.mUserInformation.getIsFirstStart();
                this.mIsLogin = this.mUserInformation.isLogined();
                this.isNewPlatform = this.mUserInformation.isNewPlatform();
                if (null != this.mLineInformation) {
                    this.mLine = this.mLineInformation.getLineId();
                    // The unread message count is reset only when both user and line data exist.
                    TabHostActivity.setUnMessageCount(0);
                }
            }
        }
    }

    /**
     * Returns null when no user is stored; otherwise copies address, cleaned domain, credentials
     * and MAC into a new object.
     */
    private LoginPanel.LoginControlInfo getLoginControlInfo() {
        if (null == this.mUserInformation) {
            return null;
        }
        LoginPanel.LoginControlInfo loginControlInfo = new LoginPanel.LoginControlInfo();

        // 拷贝地址
        loginControlInfo.mAddress = this.mUserInformation.getServerAddress();
        loginControlInfo.mDomainAddress = clearDomainAddress(mUserInformation.getDomainAddress());
        // 用户名 密码
        loginControlInfo.mUserName = this.mUserInformation.getUserName();
        loginControlInfo.mPassword = this.mUserInformation.getPassword();

        // Strength is rated only for a non-empty password, using the trimmed password and trimmed
        // user name.
        if (null != this.mUserInformation.getPassword() && this.mUserInformation.getPassword().length() > 0) {
            loginControlInfo.mPassword = this.mUserInformation.getPassword().trim();

            VeritationPanel veritationPanel = new VeritationPanel();
            loginControlInfo.mPwdLevel = veritationPanel.vertiation(loginControlInfo.mPassword,
                    loginControlInfo.mUserName.trim());
        }
        // mac地址
        loginControlInfo.mMacAddr = getMacAddress(getApplicationContext());
        this.mUserInformation.setMacAddress(loginControlInfo.mMacAddr);
        return loginControlInfo;

    }

    /**
     * 去掉协议头、端口和路径，获取纯域名
     * 
     * @param domainAddress
     *            域名
     * @return
     */
    private String clearDomainAddress(String domainAddress) {
        if (TextUtils.isEmpty(domainAddress)) {
            return null;
        }
        // 先去掉http头
        if (domainAddress.contains("http://") || domainAddress.contains("https://")) {
            String[] strAddress = domainAddress.split("//");
            if (strAddress.length >= 2) {
                domainAddress = strAddress[1];
            }
        }

        // 再去掉冒号
        if (domainAddress.contains(":")) {
            String[] str_address = domainAddress.split(":");
            return str_address[0];
        }

        // 再去掉斜杠
        if (!domainAddress.contains(":") && domainAddress.contains("/")) {
            String[] str_address = domainAddress.split("/");
            return str_address[0];
        }
        return domainAddress;
    }

    /**
     * 开始加载
     * 
     */
    private void startLoading() {
        // A first start always goes to the guide via message 3, whatever login data is stored.
        if (mIsFirstStart) {
            sentMessageCase(3, 0, false, null);
        } else {
            // 用户已登录，直接去跳转页
            if (null != mUserInformation.getAutoLoginSessionID() && !"".equals(mUserInformation.getAutoLoginSessionID())
                    && "".equals(mUserInformation.getPassword())) {

                // A stored auto-login session ID with an empty password picks the new-platform
                // auto login; a non-empty password with an empty getAutoLoginSession() picks the
                // old one; anything else opens the login page.
                isNewPlatForAutoLogin = true;
                loading();

            } else if (null != mUserInformation.getPassword() && !"".equals(mUserInformation.getPassword())
                    && "".equals(mUserInformation.getAutoLoginSession())) {
                isNewPlatForAutoLogin = false;
                loading();
            } else {
                // Reported as AUTO_LOGIN_FAIL_NO_SESSION, which handleLoginMessage answers by
                // opening the login page.
                LoginBaseActivity.sendHandleMessage(Constant.LoginConstant.AUTO_LOGIN_FAIL_NO_SESSION, "");
            }
        }
    }

    /**
     * 自动登录
     */
    private void loading() {

        // Without the logged-in flag no request is made: the login page opens with error code 0,
        // so no toast.
        if (!mIsLogin) {
            handleGoToLogin(0, true, null);
        } else {
            // The login call runs on a pool thread, off the UI thread; only a false return is
            // reported from here, as LOGIN_CHECK_INFO_ERROR.
            Executors.newCachedThreadPool().execute(new Runnable() {
                private boolean ret = false;

                public void run() {
                    if (isNewPlatForAutoLogin) {
                        ret = loginPanel.doAutoLogin(getLoginControlInfo());

                    } else {
                        ret = loginPanel.doAutoLoginOld(getLoginControlInfo());
                    }
                    if (!ret) {
                        LoginBaseActivity.sendHandleMessage(Constant.LoginConstant.LOGIN_CHECK_INFO_ERROR, null);
                    }
                }
            });
        }
    }

    /**
     * 发送消息
     * 
     * @param caseId
     * @param errorCode
     * @param isRequestOk
     * @param errorDes
     */
    private void sentMessageCase(int caseId, int errorCode, boolean isRequestOk, String errorDes) {
        if (null == mMessageHandler) {
            CLog.e(TAG, "sentMessageCase,param error,mMessageHandler is null");
            return;
        }

        // The Boolean flag is boxed into obj, which MyHandler case 4 casts back; errorDes goes
        // into the bundle only when non-empty.
        Message msg = Message.obtain();
        msg.what = caseId;
        msg.arg1 = errorCode;
        msg.obj = isRequestOk;

        if (null != errorDes && errorDes.length() > 0) {
            Bundle data = new Bundle();
            data.putString("errorDes", errorDes);
            msg.setData(data);
        }

        mMessageHandler.sendMessage(msg);
    }

    private void sentMessageCase(int caseId, ServInfo servInfo) {
        if (null == mMessageHandler) {
            CLog.e(TAG, "sentMessageCase,param error,mMessageHandler is null");
            return;
        }

        Message msg = Message.obtain();
        msg.what = caseId;
        msg.obj = servInfo;

        mMessageHandler.sendMessage(msg);
    }

    private void handleLoginSuccess(ServInfo servInfo) {
        if (null == servInfo) {
            CLog.e(TAG, "handleLoginSuccess,param error.");
            return;
        }
        // The session ID is copied to the user only when service info exists.
        this.mServInfo = servInfo;
        if (this.mServiceInfo != null) {
            this.mServiceInfo.setServiceInfo(this.mServInfo);
            this.mUserInformation.setSessionId(this.mServInfo.getSessionID());
        }

        // GIS data is fetched on its own thread and stored on the user when it arrives; the tab
        // host opens without waiting for it.
        new Thread() {
            public void run() {
                SDKGISInitInfo gisInitInfo = getGISInitInfo(mUserInformation.getServerAddress(),
                        mServInfo.getSessionID());

                if (gisInitInfo != null) {
                    mUserInformation.setGisInitInfo(gisInitInfo);
                }
            };
        }.start();

        boolean supportPush = false;
        // supportPush becomes true only through capability 7; the new-platform branch starts the
        // service but still passes false to the tab host.
        if (null != mServInfo && mServInfo.getUserCapability() != null
                && mServInfo.getUserCapability().contains(7)) {
            supportPush = true;

            // 开启Push请求
            startNotificationService();
        } else if (null != mServInfo && mServInfo.isNewPlatform()) {
            startNotificationService();
        }

        Intent intent = new Intent(this, TabHostActivity.class);
        Bundle extras = new Bundle();
        extras.putBoolean("isWebAppDefaultSel", mServInfo.isWebAppDefaultSel());
        extras.putBoolean("supportPush", supportPush);
        intent.putExtras(extras);
        startActivity(intent);
        finish();

        CLog.d(TAG, "=====start TabHostActivity======");
    }

    private void startNotificationService() {
        CLog.d(TAG, "startNotificationService");
        Intent intent = new Intent(this, NotificationService.class);
        getApplicationContext().startService(intent);

    }

    private void handleGoToLogin(int errorCode, boolean isRequestOK, Bundle data) {
        // The error is shown before leaving for the login page; code 0 shows nothing.
        handleLoadingErrorCode(errorCode, data);

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void handleLoadingErrorCode(int errorCode, Bundle data) {
        if (0 == errorCode) {
            return;
        }
        String errorDes = null;
        if (null != data) {
            errorDes = data.getString("errorDes");
        }
        // Known codes map to fixed strings; 167 clears the stored line choice instead of a toast;
        // 230, 231 and 242 show the text carried in the message; any other code shows the generic
        // failure with the code added, e.g. 500 gives "(N500)".
        switch (errorCode) {
        case 122:
            showToast(R.string.login_time_out, "");
            break;
        case 126:
            showToast(R.string.network_exception, "");
            break;
        case 163:
        case 164:
            showToast(R.string.login_user_password_error, "");
            break;
        case 167: // 线路错误
            this.mLineInformation.setLineId(-1);
            this.mLineInformation.setLineList(null);
            break;
        case 173:
            showToast(R.string.login_account_frozen, "");
            break;
        case 174:
            showToast(R.string.login_account_has_logged, "");
            break;
        case 175:
            showToast(R.string.login_in_non_time, "");
            break;
        case 230:
        case 231:
        case 242:
            showToast(errorDes);
            break;
        default:
            showToast(R.string.login_fail_tip, "(N" + errorCode + ")");
            break;
        }
    }

    /**
     * 首次进入应用加载新手指南页面
     * 
     */
    private void handlerFirstStart() {
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
        finish();
    }

    static class MyHandler extends Handler {
        WeakReference<LoadingActivity> mActivity;

        // 弱引用中保存Activity
        MyHandler(LoadingActivity aty) {
            // With a null activity mActivity stays null and handleMessage drops every message.
            if (null != aty) {
                mActivity = new WeakReference<LoadingActivity>(aty);
            }
        }

        public void handleMessage(Message msg) {
            if (null == mActivity) {
                return;
            }

            LoadingActivity activity = mActivity.get();
            if (null == activity) {
                return;
            }

            switch (msg.what) {
            case 3: // 首次启动
                activity.handlerFirstStart();
                break;

            case 4: // 跳转登录页
                activity.handleGoToLogin(msg.arg1, (Boolean) msg.obj, msg.getData());
                break;
            case 0: // 登录成功
                activity.handleLoginSuccess((ServInfo) msg.obj);
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The bitmap is detached from the view before it is handed to the helper for cleanup.
        if (null != mLogoImageView) {
            mLogoImageView.setImageBitmap(null);
        }
        if (null != mLogoImageCache) {
            mBitmapCreatHelper.cleanBitmap(mLogoImageCache);
        }
        super.onDestroy();
    }

    private void checkInfoError() {
        // Turns off remembered auto login and blanks the stored password, then opens the login
        // page with no toast.
        this.mUserInformation.setRememberAutoLogin(false);
        this.mUserInformation.setPassword("");
        sentMessageCase(4, 0, false, null);
    }

    @Override
    public void handleLoginMessage(Message msg) {
        CLog.d(TAG, "receive  message what:" + msg.what);
        switch (msg.what) {
        case Constant.LoginConstant.LOGIN_SUCCESS:
            // Success is re-posted through MyHandler as message 0, so handleLoginSuccess runs on
            // the main thread where the handler was created.
            sentMessageCase(0, (ServInfo) msg.obj);
            break;

        case Constant.LoginConstant.LOGIN_CHECK_INFO_ERROR:
            checkInfoError();
            break;
        case Constant.LoginConstant.LOGIN_OLD_GET_LINE_ERROR_WITH_CODE:
            // msg.obj must be non-null; its text becomes the description shown for codes 230, 231
            // and 242.
            sentMessageCase(4, msg.arg1, false, msg.obj.toString());
            CLog.d(TAG, "go to login. line error");
            break;

        case Constant.LoginConstant.LOGIN_FAIL_WITH_CODE_PLAT_OLD:
            sentMessageCase(4, msg.arg1, false, msg.obj.toString());
            CLog.d(TAG, "go to login. login fail");
            break;
        case Constant.LoginConstant.LOGIN_SUCCESS_TOAST:

            Intent intent = new Intent(this, LoginActivity.class);
            // The check result and server info are passed on to the login page.
            intent.putExtra("checkResult", msg.arg1);
            intent.putExtra("servInfo", (ServInfo) msg.obj);
            startActivity(intent);
            finish();
            break;

        case Constant.LoginConstant.AUTO_LOGIN_FAIL_NO_SESSION:

            Intent intentAuto = new Intent(this, LoginActivity.class);
            startActivity(intentAuto);
            finish();
            break;
        case Constant.LoginConstant.LOGIN_FAIL_WITH_CODE_PLAT_NEW:
            // A new-platform failure only closes the splash without opening another page.
            finish();
            break;

        default:
            // A result the splash does not handle itself (captcha, no network...) is dealt with
            // on the login page.
            sentMessageCase(4, 0, false, null);
            break;
        }
    }

}
