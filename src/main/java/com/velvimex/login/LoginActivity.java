/*
 * Drives the login screen: it fills the form from stored user data, gathers the name, password and
 * optional verification code, and runs loginPanel.doLogin on a worker thread. Results come in
 * through handleLoginMessage. That method acts at once for toasts, verification images and the
 * password-warning dialog, and re-posts success and old-platform failures to MyHandler. MyHandler
 * sends what 0 to handleLoginSuccess, which saves session data, may start NotificationService and
 * opens TabHostActivity, and sends what 1 to handleLoginFail. The fields isLoginSucessHandled,
 * loginFailNum, lastLoginUnHandleErrorCode and isLastLoginRequestOk carry state between these
 * callbacks for one login attempt.
 */
package com.velvimex.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hikvision.vmsnetsdk.SDKGISInitInfo;
import com.hikvision.vmsnetsdk.ServInfo;
import com.velvimex.R;
import com.velvimex.androidpn.NotificationService;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.LineInformation;
import com.velvimex.base.data.ServiceInfo;
import com.velvimex.base.data.SystemInformation;
import com.velvimex.base.data.UserInformation;
import com.velvimex.base.util.Base64Utils;
import com.velvimex.base.util.CLog;
import com.velvimex.demo.DemoCameraActivity;
import com.velvimex.login.control.LoginPanel;
import com.velvimex.login.control.VeritationPanel;
import com.velvimex.tab.TabHostActivity;
import com.velvimex.login.control.impl.Constant;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;

/**
 * Login activity; onCreate must load the global objects before setUpView, because setUpView fills
 * the fields from mUserInformation and mIsLogin.
 */
public class LoginActivity extends LoginBaseActivity
{
    private static final String TAG                   = "LoginActivity";
    /**
     * Value placed in Message.arg2 by sendMessage; MyHandler reads only arg2 == 1 as the old
     * platform and treats every other value as new.
     */
    private static final int    PLATFORM_NEW          = 0;
    private static final int    PLATFORM_OLD          = 1;
    /**
     * Extras key for TabHostActivity, set to true only when the server's user capability list
     * contains 7.
     */
    public static final String  SUPPORT_PUSH          = "supportPush";
    private int                 mLine                 = -1;
    /**
     * Copied from UserInformation.isLogined; when true, setUpView refills the password even if
     * remember-password is off.
     */
    private boolean             mIsLogin              = false;
    /**
     * Server reply kept either from a successful login or from the latest verification challenge;
     * when it is non-null, getLoginInfo adds its verification key and the typed code.
     */
    private ServInfo            mServInfo             = null;
    private GlobalApplication   mGlobalApplication    = null;
    private UserInformation     mUserInformation      = null;
    private ServiceInfo         mServiceInfo          = null;
    private LineInformation     mLineInformation      = null;

    private Handler             mMessageHandler;

    /**
     * Set once handleLoginSuccess has run for the current attempt and reset by loginBtnOnClick;
     * while set, later success or failure messages of that attempt are ignored.
     */
    private boolean             isLoginSucessHandled  = false;
    /**
     * Incremented by MyHandler for each failure message before handleLoginFail reads it;
     * loginBtnOnClick does not reset it.
     */
    private int                 loginFailNum          = 0;
    /**
     * Error code remembered from the failure handled in the first branch of handleLoginFail; -1
     * means none is recorded.
     */
    private int                 lastLoginUnHandleErrorCode;
    /**
     * Whether that remembered failure came from a request that reached the server (isRequestOk
     * true).
     */
    private boolean             isLastLoginRequestOk;

    private EditText            mUserNameEdt          = null;
    private EditText            mPasswordEdt          = null;
    private Button              mLoginButton          = null;
    private ImageButton         mIpSetImageButton     = null;
    // 进度条
    private Dialog              mLoginingDialog       = null;

    private RelativeLayout      mDemoCameraIb;

    private LoginOnClickListener mOnClickListener;
    /**
     * Field where the user types the verification code shown in mVerifCodeImg.
     */
    private EditText mInputVerifCodeEdit;
    
    /**
     * Row holding the verification image and input; showVerifCode makes it visible when it is
     * GONE.
     */
    private LinearLayout mInputVerifCodeLayout;
    
    private ImageView  mVerifCodeImg;
    
    
    
    /**
     * Starts with the "no earlier failure" state (-1, false), which loginBtnOnClick also restores
     * before each attempt.
     */
    public LoginActivity()
    {
        lastLoginUnHandleErrorCode = -1;
        isLastLoginRequestOk = false;
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // 设置输入法的显示模式 
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        
        setContentView(R.layout.login);
        // Must run first: setScreenInformation and setUpView read mGlobalApplication and
        // mUserInformation, which this fills.
        getInformationFromLocal();
        // 初始化消息句柄和监听
        init();
        setScreenInformation();
        // init has already run, so the listener attached to the buttons here is not null.
        setUpView();
        
        // A launching intent that carries checkResult (for example 20031) reopens the password
        // warning dialog with the passed ServInfo; a missing extra gives -1 and shows nothing.
        Intent intent = getIntent();
        if(null != intent) {
        	int checkResult = intent.getIntExtra("checkResult", -1);
        	ServInfo servInfo = (ServInfo)intent.getSerializableExtra("servInfo");
        	if(-1 != checkResult) {
        		proVerPwd(checkResult, servInfo);
        	}
        }
        
    }
    
    


	/**
     * 设置屏幕信息
     */
    private void setScreenInformation()
    {
        // 如果对象为空，直接返回
        if (mGlobalApplication == null)
        {
            return ;
        }
        // Writes the display values into the shared SystemInformation so other code can read them;
        // with no application or no SystemInformation it returns without change.
        SystemInformation mSystemInformation = mGlobalApplication.getSystemInformation();
        
        if (mSystemInformation == null)
        {
            return ;
        }
        
        // 获取屏幕分辨率、像素密度
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics fills dm for the default display, e.g. density 2.0 and 1080x1920 pixels,
        // which are stored as they are.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        float screenDensity = dm.density;
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        
        mSystemInformation.setScreenWidth(screenWidth);
        mSystemInformation.setScreenHeight(screenHeight);
        mSystemInformation.setScreenDensity(screenDensity);
    }
    
    
   
    private void setUpView()
    {
        mUserNameEdt = (EditText)findViewById(R.id.userNameEdt);
        mPasswordEdt = (EditText)findViewById(R.id.passwordEdt);
        mPasswordEdt.setTypeface(Typeface.SANS_SERIF);
        // The name is prefilled only when both the stored name and the stored password are
        // non-null; the password also needs a logged-in state or remember-password.
        if ((mUserInformation != null) && (mUserInformation.getUserName() != null)
            && (mUserInformation.getPassword() != null))
        {
            mUserNameEdt.setText(mUserInformation.getUserName());
            if ((mIsLogin == true) || (mUserInformation.getRememberPassword() == true))
            {
                mPasswordEdt.setText(mUserInformation.getPassword());
            }
        }
        //登录按钮
        mLoginButton = (Button)findViewById(R.id.loginBtn);
        mLoginButton.setOnClickListener(mOnClickListener);
        
        mIpSetImageButton = (ImageButton)findViewById(R.id.Ip_set_btn);
        mIpSetImageButton.setOnClickListener(mOnClickListener);
        
        // 进度条
        mLoginingDialog = createDialog();
        
        mDemoCameraIb = (RelativeLayout)findViewById(R.id.demo_camera_layout);
        mDemoCameraIb.setOnClickListener(mOnClickListener);
        
        mInputVerifCodeLayout = (LinearLayout)findViewById(R.id.input_verifcode_layout);
        mInputVerifCodeEdit = (EditText)findViewById(R.id.input_verifcode_edit);
        mVerifCodeImg = (ImageView)findViewById(R.id.verifcode_img);
        // Tapping the verification image asks the server for a new one through refreshVerifCode.
        mVerifCodeImg.setOnClickListener(mOnClickListener);
    }
    
    
    /**
     * Creates the handler and the listener that setUpView attaches; MyHandler holds the activity
     * weakly, so queued messages don't keep a finished activity in memory.
     */
    private void init()
    {
        // 初始化消息句柄
        mMessageHandler = new MyHandler(this);
        // 初始化监听
        mOnClickListener = new LoginOnClickListener();
    }
    
    
    /**
     * Reads the user, line and service objects and the logged-in flag from GlobalApplication; if
     * the application is null the fields keep their null defaults.
     */
    private void getInformationFromLocal()
    {
        // 从GlobalApplication中获取全局变量
        mGlobalApplication = (GlobalApplication)getApplication();
        if (mGlobalApplication == null)
        {
            CLog.e(TAG, "getInformationFromLocal,mGlobalApplication is null");
        }
        else 
        {
            // 获取用户信息对象
            mUserInformation = mGlobalApplication.getUserInformation();
            mLineInformation = mGlobalApplication.getLineInformation();
            mServiceInfo = mGlobalApplication.getServiceInfo();
            
            if (mUserInformation != null)
            {
                mIsLogin = mUserInformation.isLogined();
            }
        }
    }


    /**
     * One listener shared by the settings button, the demo layout, the verification image and the
     * login button, choosing the action by view id.
     */
    private class LoginOnClickListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.Ip_set_btn: 
                    setIpBtnOnClick();
                    break;
                case R.id.demo_camera_layout:
                    gotoDemoCamera();
                    break;
                case R.id.verifcode_img:
                	refreshVerifCode();
                	break;
                case R.id.loginBtn:
                    loginBtnOnClick();
                    
                default:
                    break;
            }
        }
    }
    
    /**
     * 登录按钮响应函数
     */
    private void loginBtnOnClick()
    {
        // 参数复位
        isLoginSucessHandled = false;
        // Clears all per-attempt state so the new attempt's success and failure messages are
        // processed fresh; loginFailNum is left as is.
        lastLoginUnHandleErrorCode = -1;
        isLastLoginRequestOk = false;
        
        // 弹出“登录中”提示框
        if (mLoginingDialog != null)
        {
            // The dialog stays up until a result path dismisses it, since createDialog makes it
            // non-cancelable.
            mLoginingDialog.show();
        }
        
       
        // 因为网络操作需要在独立线程中进行，所以起一个线程登录
        Executors.newCachedThreadPool().execute(new Runnable()
            {
                public void run()
                {
                    // getLoginInfo also runs on this worker thread, so the form values are read
                    // when the task starts, not at the moment of the click.
                    loginPanel.doLogin(getLoginInfo());
                }
            });
    }
    
    /**
     * Builds the request from the form: empty fields are left unset instead of set to empty
     * strings, and the password strength level is computed only when a password is present.
     */
    private LoginPanel.LoginControlInfo getLoginInfo()
    {
        LoginPanel.LoginControlInfo loginInfo = new LoginPanel.LoginControlInfo();

        // 用户名
        String mUserName;
        mUserName = mUserNameEdt.getText().toString();
        // The emptiness test uses the untrimmed text, so "  bob " is sent as "bob" and a name of
        // only spaces passes the test and is sent as "".
        if ((null != mUserName) && (0 < mUserName.length()))
        {
            loginInfo.mUserName = mUserName.trim();
        }
        
        // 密码
        String mPassword;
        mPassword = mPasswordEdt.getText().toString();
        if ((null != mPassword) && (0 < mPassword.length()))
        {
            loginInfo.mPassword = mPassword.trim();

            VeritationPanel veritation = new VeritationPanel();
            // The strength level is based on the trimmed password and the trimmed user name.
            loginInfo.mPwdLevel = veritation.vertiation(mPassword.trim(),mUserName.trim());
        }

        // IP地址/域名
        loginInfo.mAddress = mUserInformation.getServerAddress();
        loginInfo.mDomainAddress = clearDomainAddress(mUserInformation.getDomainAddress());
        // mac地址
        loginInfo.mMacAddr = getMacAddress(mGlobalApplication);
        
        // Only after a verification challenge or an earlier success has set mServInfo does the
        // request carry the key; an empty typed code leaves mVerifCode unset.
        if(null != mServInfo) {
        	loginInfo.mVerifCodeKey = mServInfo.getVerifCodeKey();
        	String verifCode = mInputVerifCodeEdit.getText().toString();
        	if(!TextUtils.isEmpty(verifCode)) {
        		loginInfo.mVerifCode = verifCode.trim();
        	}
        }
        
        
        return loginInfo;
        
    }
    
    
    
    
    
    private String clearDomainAddress(String domainAddress)
    {
    	if(TextUtils.isEmpty(domainAddress)) {
    		return null;
    	}
    	   
    	String str_temp = domainAddress;
    	
        if(str_temp.contains("http://") || str_temp.contains("https://")) {
        	// Splitting on "//" puts the text after the scheme at index 1, e.g. ["https:",
        	// "cam.example.org:8443/x"].
        	String[] ip_temp = str_temp.split("//");
        	if(ip_temp.length >= 2) {
        		str_temp = ip_temp[1];
        	}
        }
        if(str_temp.contains(":")) {
        	String[] str_address1 = str_temp.split(":");
        	str_temp = str_address1[0];
        }
        else if((!str_temp.contains(":")) && (str_temp.contains("/"))) {
        	String[] str_address1 = str_temp.split("/");
        	str_temp = str_address1[0];
        }
        
        return str_temp;
     
    }
    
    /**
     * IP设置按钮响应函数
     */
    private void setIpBtnOnClick()
    {
        // Opens LoginSetActivity, where the server address is set; handleLoginMessage also calls
        // this when the server address check fails.
        Intent intent = new Intent(this, LoginSetActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.login_anim_in_from_right, R.anim.login_anim_out_to_left);
    }
    
    
    /**
     * 发送消息
     */
    private void sendMessage(int what, boolean isRequestOk, int errorCode, String errorDec, boolean isPlatformNew)
    {
        // 如果mMessageHandler为空，直接返回
        if (mMessageHandler == null)
        {
            CLog.e(TAG, "sendMessageCase,param error,mMessageHandler is null");
            return ;
        }
        
        // Packs a failure report. arg1 holds the error code and arg2 the platform flag. obj holds
        // the boxed request-ok flag, which MyHandler casts back to Boolean. A non-empty
        // description goes into the data bundle under "errorDes" for handleLoginErrorCode.
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = errorCode;
        
        if (isPlatformNew) {
            msg.arg2 = PLATFORM_NEW;
        } else {
            msg.arg2 = PLATFORM_OLD;
        }
        
        msg.obj = isRequestOk;
        if (errorDec != null && errorDec.length() > 0)
        {
            Bundle bundle = new Bundle();
            bundle.putString("errorDes", errorDec);
            msg.setData(bundle);
        }
        // MyHandler is created on the main thread in onCreate, so the report is handled there
        // after the messages already queued.
        mMessageHandler.sendMessage(msg);
    }
    
    /**
     * 发送消息
     */
    private void sendMessage(int what, Object obj)
    {
        // 如果mMessageHandler为空，直接返回
        if (mMessageHandler == null)
        {
            CLog.e(TAG, "sendMessageCase,param error,mMessageHandler is null");
            return ;
        }
        
        Message msg = Message.obtain();
        msg.what = what;
        // A null obj leaves msg.obj null; for what 0 that reaches handleLoginSuccess as null,
        // which then returns early.
        if (obj != null) {
            msg.obj = obj;
        }
        
        mMessageHandler.sendMessage(msg);
    }
    
    /**
     * 判断登录失败情况，并做相应处理
     */
    private void handleLoginFail(boolean isPlatformNew, int tempErrorCode, boolean isRequestOk, Bundle bundle)
    {
        // A failure that arrives after the attempt has already succeeded is dropped.
        if (isLoginSucessHandled)
        {
            CLog.e(TAG, "handleLoginFail,isLoginSucessHandled:" + isLoginSucessHandled + "no need to handle errorCode");
            return;
        }
        
        // When loginFailNum is 1, this is the first failure MyHandler has seen; its code and
        // request-ok flag are saved so later reports can be compared against them.
        if (loginFailNum == 1)
        {
            // 第一次错误：每次登录只有一个失败报告，直接处理
            lastLoginUnHandleErrorCode = tempErrorCode;
            isLastLoginRequestOk = isRequestOk;
            CLog.e(TAG, "handleLoginFail,isRequestOk:" + isRequestOk + "tempErrorCode:" + tempErrorCode);
            if (mLoginingDialog != null)
            {
                mLoginingDialog.dismiss();
            }
            handleLoginErrorCode(isPlatformNew, tempErrorCode, bundle);
        }
        else
        {
            if (mLoginingDialog != null)
            {
                mLoginingDialog.dismiss();
            }
            // For later reports: if this request reached the server, its own code is shown.
            // Otherwise, if the saved report had reached the server, the saved code is shown again
            // only when it is not urgent. Example: saved 122 with ok=true shows the timeout toast;
            // saved 163 shows nothing here. If the saved report had not reached the server, the
            // new code is shown.
            if (isRequestOk)
            {
                // 业务请求成功
                handleLoginErrorCode(isPlatformNew, tempErrorCode, bundle);
            }
            else
            {
                // 业务请求失败
                if (isLastLoginRequestOk)
                {
                    // case1:第一次请求成功，且回复了非紧急错误号，则处理第一次的错误号
                    if (!isUrgentErrorCode(lastLoginUnHandleErrorCode))
                    {
                        handleLoginErrorCode(isPlatformNew,lastLoginUnHandleErrorCode, bundle);
                    }
                }
                else
                {
                    // case2:第一次没有收到回复或者收到的是请求失败，则错误号有效
                    handleLoginErrorCode(isPlatformNew,tempErrorCode, bundle);
                }
            }
        }
    }
    
    /**
     * 处理登录错误码
     */
    private void handleLoginErrorCode(boolean isPlatformNew, int errorCode, Bundle bundle)
    {
        // The bundle description is used only for 230, 231 and 242. Listed codes map to string
        // resources, and any other code gets the general failure text with a suffix, e.g. 500
        // gives "(N500)".
        String errorDes = null;
        if (bundle != null)
        {
            errorDes = bundle.getString("errorDes");
        }
        
        CLog.e(TAG, "handleLoginErrorCode,errorCode" + errorCode);
        switch (errorCode)
        {
            case 122:
                showToast(R.string.login_time_out, "");
                break;
            case 126:
                showToast(R.string.network_exception, "");
                break;
            case 163:
                showToast(R.string.login_user_password_error, "");
                break;
            case 164:
                showToast(R.string.login_user_password_error, "");
                break;
            case 167:
                showToast(R.string.login_line_not_exist, "");
                // Besides the toast, 167 sets the stored line id to -1 and the line list to null.
                mLineInformation.setLineId(-1);
                mLineInformation.setLineList(null);
                break;
            case 173:
                showToast(R.string.login_account_frozen, "");
                break;
            case 174:
                showToast(R.string.login_account_has_logged, "");
                break;
            case 230:
                showToast(errorDes);
                break;
            case 231:
                showToast(errorDes);
                break;
            case 242:
                showToast(errorDes);
                break;
            default:
                showToast(R.string.login_fail_tip, "(N" + errorCode +")");
                break;
        }
    }
    
    /**
     * Urgent codes: 163 and 164 share the user/password message, and 173 and 174 are the frozen
     * and already-logged-in messages.
     */
    private boolean isUrgentErrorCode(int errorCode) {
    	// Also true for 20005. handleLoginFail uses it to decide whether a saved code from an
    	// earlier reply is shown again.
    	return     errorCode == 163 
                || errorCode == 164 
                || errorCode == 173 
                || errorCode == 174
                || errorCode == 20005;
    	
    }
    
    /**
     * 处理登录成功
     */
    private void handleLoginSuccess(ServInfo servInfo)
    {
        // Needs the reply and both shared objects; if any one is missing, it returns before any
        // state changes.
        if ((servInfo == null) || (mUserInformation == null) || (mServiceInfo == null))
        {
            CLog.e(TAG, "handleLoginSuccess, param error.");
            return;
        }
        
        if (isLoginSucessHandled)
        {
            CLog.e(TAG, "handleLoginSuccess, isLoginSucessHandled:" + isLoginSucessHandled + "no need handle twice");
            return;
        }
        
        // Android 检查版本更新
        Executors.newCachedThreadPool().execute(new Runnable()
            {
                public void run()
                {
                    handlerCheckNewVersion();
                }
            });
        
        // The handled flag is set before anything else, so failure reports for this attempt that
        // come later are dropped by handleLoginFail.
        mServInfo = servInfo;
        isLoginSucessHandled = true;
        mServiceInfo.setServiceInfo(mServInfo);
        mUserInformation.setSessionId(mServInfo.getSessionID());
        mUserInformation.setIsNewPlatform(mServInfo.isNewPlatform());
        mUserInformation.setPlatPwdLevel(mServInfo.getPlatformPasswordLevel());
        mUserInformation.setIsFirstStart(false);
        mUserInformation.setLogined(true);
         // GIS init info is fetched on a separate thread with the new session id and stored only
         // when it is non-null; opening TabHostActivity does not wait for it.
         new Thread()
         {
             @Override
             public void run()
             {
                 SDKGISInitInfo sdkgisInitInfo = getGISInitInfo(mUserInformation.getServerAddress(),mServInfo.getSessionID());
                 if (null != sdkgisInitInfo)
                 {
                     mUserInformation.setGisInitInfo(sdkgisInitInfo);
                 }
             }
         }.start(); 
        // 关闭等待动画
        if (mLoginingDialog != null)
        {
            mLoginingDialog.dismiss();
        }
        
        boolean supportPush = false;
        // 用户能力集中包含7时支持推送
        if (mServInfo != null && mServInfo.getUserCapability() != null && mServInfo.getUserCapability().contains(7)) {
            supportPush = true;
            CLog.d(TAG, "handleLoginSuccess start NotificationService");
            startNotificationService();
        } else if (mServInfo != null && mServInfo.isNewPlatform()) {
            startNotificationService();
        }
        
        // 转到TabHost主界面
        Intent intent = new Intent(this, TabHostActivity.class);
        Bundle tempBundle = new Bundle();
        tempBundle.putBoolean("isWebAppDefaultSel", mServInfo.isWebAppDefaultSel());
        tempBundle.putBoolean(SUPPORT_PUSH, supportPush);
        intent.putExtras(tempBundle);
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so pressing back in
        // TabHostActivity does not return here.
        finish();
        overridePendingTransition(R.anim.login_anim_in_from_right, R.anim.login_anim_out_to_left);
    }
    
    private void startNotificationService() {
        Intent intent = new Intent(this, NotificationService.class);
        getApplicationContext().startService(intent);
    }
    
    
    /**
     * 提示设置网络
     */
    private void handleNoNetWork()
    {
        // Shown for handler message 2. The positive button opens the system wireless settings; the
        // negative one only closes the dialog.
        AlertDialog.Builder netWorkBuilder = new AlertDialog.Builder(this);
        netWorkBuilder.setTitle(R.string.login_no_netWork_title_tip);
        netWorkBuilder.setMessage(R.string.login_no_netWork_message_tip);
        // 设置网络
        netWorkBuilder.setPositiveButton(R.string.login_ok, new DialogInterface.OnClickListener()
            {
                
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    // 转到设置界面
                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    overridePendingTransition(R.anim.login_anim_in_from_right, R.anim.login_anim_out_to_left);
                }
            });
        // 取消
        netWorkBuilder.setNegativeButton(R.string.login_cancel, new DialogInterface.OnClickListener()
            {
                
                public void onClick(DialogInterface dialog, int which)
                {
                }
            });
        netWorkBuilder.show();
    }
    
    /**
     * 登录等待窗口
     */
    private Dialog createDialog()
    {
        // Full-screen translucent dialog that the back key cannot dismiss; only code that calls
        // dismiss closes it.
        Dialog testDialog = new Dialog(LoginActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        testDialog.setCancelable(false);
        testDialog.setContentView(R.layout.dialog_login);
        return testDialog;
    }
    
    /**
     * 转到Demo界面
     */
    private void gotoDemoCamera()
    {
        Intent intent = new Intent(this, DemoCameraActivity.class);
        startActivity(intent);
    }
    
    /**
     * Runs on the looper it was created on (the main one here) and passes login results to the
     * activity while the weak reference still resolves. Messages that arrive after the activity is
     * gone are dropped.
     */
    static class MyHandler extends Handler
    {
        WeakReference<LoginActivity> mActivity;
        
        MyHandler(LoginActivity activity)
        {
            if (activity != null)
            {
                mActivity = new WeakReference<LoginActivity>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg)
        {
            if (mActivity != null)
            {
                LoginActivity loginActivity = mActivity.get();
                
                if (loginActivity != null)
                {
                    switch (msg.what)
                    {
                        // what 0 carries the successful ServInfo in obj.
                        case 0:
                            loginActivity.handleLoginSuccess((ServInfo) msg.obj);
                            break;
                        case 1:
                            // The counter is increased before handleLoginFail, so the first
                            // failure sees loginFailNum == 1.
                            loginActivity.loginFailNum ++;
                            
                            boolean isPlatFormNew = true;
                            if (msg.arg2 == 1) {
                                isPlatFormNew = false;
                            }
                            // obj is unboxed from Boolean; the bundle from getData supplies any
                            // "errorDes" text.
                            loginActivity.handleLoginFail(isPlatFormNew, msg.arg1, (Boolean)msg.obj, msg.getData());
                            break;
                        case 2:
                            loginActivity.handleNoNetWork();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    } 
    
    /**
     * Warns about the password state the server reported. 20030, 20031 and 20032 each pick a
     * message, and any other code shows an empty message. OK opens VerActivity with the reply and
     * the current password as "oldpwd". Both buttons close the waiting dialog and this one.
     */
    private void proVerPwd(int code, final ServInfo servInfo) {
    	String toast = "";
    	switch (code) {
    	case 20030:
    		toast = getResources().getString(R.string.pwd_first_str);
    		break;
    	case 20031:
    		toast = getResources().getString(R.string.pwd_weak_str);
    		break;
    	case 20032:
    		toast = getResources().getString(R.string.pwd_past_str);
    		break;
    	default:
    		break;

    	}

    	AlertDialog dialog = new AlertDialog.Builder(this).setMessage(toast).
    			setIcon(android.R.drawable.stat_sys_warning)
    			.setTitle(R.string.ver_login_title).create();
    	dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.login_cancel),
    			new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    			if (mLoginingDialog != null) {
    				mLoginingDialog.dismiss();
    			}
    			dialog.dismiss();
    		}
    	});
    	dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.login_ok),
    			new DialogInterface.OnClickListener() {

    		public void onClick(DialogInterface dialog, int whichButton) {
    			Intent intent = new Intent(LoginActivity.this, VerActivity.class);
    			intent.putExtra("servInfo", servInfo);
    			intent.putExtra("oldpwd", mPasswordEdt.getText().toString());
    			startActivity(intent);
    			if (mLoginingDialog != null) {
    				mLoginingDialog.dismiss();
    			}
    			dialog.dismiss();
    		}
    	});
    	dialog.show();
    }
    
    
    

	/**
	 * Every string toast also closes the waiting dialog, so error paths that only show a toast
	 * don't leave the spinner up.
	 */
	@Override
	protected void showToast(String des) {
        super.showToast(des);
        if(null != mLoginingDialog) {
        	mLoginingDialog.dismiss();
        }
    }
	
	/**
	 * Handles new-platform and line errors. 122, 123 and 126 share the network-or-address text
	 * with an "(N<code>)" suffix, and 164 uses the user/password text. Any other code shows the
	 * server description followed by the code, e.g. "Busy(301)".
	 */
	private void handleLoginErrorWithCode(int code, String desc) {
		if ((code == 123)
				|| (code == 126)
				|| (code == 122)) {
			showToast(R.string.network_or_addr_exception,
					"(N" + code + ")");
		} else if (code == 164) {
			showToast(R.string.login_user_password_error, "");
		} else {
			showToast(desc + "(" + code + ")");
		}
	}	

	/**
	 * Dismisses the waiting dialog first, then drops a null message or one with a null obj, so
	 * every case below, including finish, needs a non-null payload.
	 */
	@Override
	public void handleLoginMessage(Message msg)
    {
        // 隐藏等待动画
        if (mLoginingDialog != null)
        {
            mLoginingDialog.dismiss();
        }
        if (msg == null)
        {
            return;
        }
        if(msg.obj == null) {
            return;
        }
        switch (msg.what)
        {
            case Constant.LoginConstant.LOGIN_SUCCESS:
                // Success is re-posted to MyHandler instead of handled here, so it runs after
                // messages already queued.
                sendMessage(0,(ServInfo)msg.obj);
                break;
            case Constant.LoginConstant.LOGIN_OLD_GET_LINE_ERROR_WITH_CODE:
            case Constant.LoginConstant.LOGIN_FAIL_WITH_CODE_PLAT_NEW:
                handleLoginErrorWithCode(msg.arg1, msg.obj.toString());
                break;
            case Constant.LoginConstant.LOGIN_FAIL_WITH_CODE_PLAT_OLD:
                // Old-platform failures go through MyHandler and handleLoginFail with request-ok
                // set to true.
                sendMessage(1,true, msg.arg1,msg.obj.toString(),false);
                break;
            case Constant.LoginConstant.LOGIN_CHECK_FAIL_NAME_EMPTY:
                showToast(getResources().getString(R.string.login_user_name_tip));
                break;
            case Constant.LoginConstant.LOGIN_CHECK_FAIL_PWD_EMPTY:
                showToast(getResources().getString(R.string.login_password_tip));
                break;
            case Constant.LoginConstant.LOGIN_CHECK_FAIL_SERV_EMPTY:
                showToast(getResources().getString(R.string.login_ip_tip));
                // With no server set, the settings screen opens right after the toast.
                setIpBtnOnClick();
                break;
            case Constant.LoginConstant.LOGIN_SUCCESS_TOAST:
            	proVerPwd(msg.arg1, (ServInfo)msg.obj);
            	break;
            case Constant.LoginConstant.LOGIN_FINISH_SEL:
            	finish();
            	
            	break;
            case Constant.LoginConstant.LOGIN_NEED_VERIFCODE:
                // The password is cleared. The challenge in the reply is shown only when it has
                // both an image and a key and loginPanel exists; otherwise a new image is
                // requested.
                mPasswordEdt.setText("");
                showToast(getResources().getString(R.string.login_user_password_error));
                ServInfo servInfotemp = (ServInfo)msg.obj;
                
                if(!TextUtils.isEmpty(servInfotemp.getVerifCode()) && !TextUtils.isEmpty(servInfotemp.getVerifCodeKey())
                		&& null != loginPanel) {
                	showVerifCode(servInfotemp);
                } else {
                	refreshVerifCode();
                }
                break;
            case Constant.LoginConstant.LOGIN_CHECK_FAIL_VERIFYCODE_EMPTY:
            	showToast(getResources().getString(R.string.login_verifcode_tip));
            	break;
            case Constant.LoginConstant.LOGIN_CHECK_FAIL_VERIFYCODE_ERR:
            	mPasswordEdt.setText("");
            	showToast(getResources().getString(R.string.login_verifcode_err));
            	refreshVerifCode();
            	break;
            case Constant.LoginConstant.LOGIN_CHECK_FAIL_VERIFYCODE_INVALIDE:
            	mPasswordEdt.setText("");
            	showToast(getResources().getString(R.string.login_verifcode_invalide));
            	refreshVerifCode();
            	break;
           
            default:
                if (msg.obj != null)
                {
                    showToast(msg.obj.toString());
                }
                break;
        }
    }
	
	/**
	 * Keeps the reply so getLoginInfo sends its key. The first call shows the hidden row, and
	 * later calls clear the typed code. The image arrives as Base64 text, which is decoded to
	 * bytes and then to a Bitmap.
	 */
	private void showVerifCode(ServInfo servInfotemp) {
		mServInfo = servInfotemp;
		if(View.GONE == mInputVerifCodeLayout.getVisibility()) {
    		mInputVerifCodeLayout.setVisibility(View.VISIBLE);
    	} else {
    		mInputVerifCodeEdit.setText("");
		}
    	if(null != servInfotemp) {
    		mVerifCodeImg.setImageBitmap(getBitmap(Base64Utils.decode(servInfotemp.getVerifCode())));
    	}
	}
	
	/**
	 * Returns null for null or empty input; BitmapFactory also returns null for bytes it cannot
	 * decode, which leaves the view without an image.
	 */
	private Bitmap getBitmap(byte[] bitmapArray) {
		Bitmap bitmap = null;
		if (bitmapArray == null || bitmapArray.length == 0) {
			return bitmap;
		}
		bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
				bitmapArray.length);
		
		return bitmap;
	}
	
	
	/**
	 * Asks loginPanel on a worker thread to fill a new ServInfo. It then shows the new challenge
	 * or a failure toast back on the UI thread, since views may only be changed there.
	 */
	public void refreshVerifCode() {
		Executors.newCachedThreadPool().execute(new Runnable() {
			
			@Override
			public void run() {
				final ServInfo servInfo = new ServInfo();
				if(null != loginPanel && loginPanel.refreshVerifCode(servInfo)) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							showVerifCode(servInfo);
							
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							showToast(getResources().getString(R.string.verifcode_refresh_fail));
						}
					});
				}
			}
		});
	}
	
   

    
}
