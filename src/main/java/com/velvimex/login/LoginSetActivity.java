/*
 * Screen for editing the server address. It reads the saved domain address from the
 * UserInformation held by GlobalApplication and shows it in an edit field. The back button closes
 * the screen with a slide animation. Saving writes the normalized address back to that shared
 * UserInformation and resets the shared line selection when the address changed.
 */
package com.velvimex.login;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.LineInformation;
import com.velvimex.base.data.UserInformation;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.HttpUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Activity for IP address
 */
public class LoginSetActivity extends BaseActivity implements View.OnClickListener {
    
    private static final String TAG = "IpActivity";
    private ImageButton mBackImageButton = null;
    private ImageButton mSaveAddressImageButton = null;
    /**
     * The application.
     */
    private GlobalApplication mGlobalApplication = null;
    private UserInformation mUserInformation = null;
    private EditText mAddressEdt = null; // 地址
    private String mAddress = ""; // 当前保存的地址
    private String mCurrentAddress = ""; // 输入的地址
    private LineInformation mLineInformation = null; // 线路信息
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_set);
        // Order matters: init loads the application and its shared objects, getIpFromLocal reads
        // the saved address from them, and setUpView then puts that address into the field.
        init();
        getIpFromLocal();
        setUpView();
    }
    
    private void init() {
        mGlobalApplication = (GlobalApplication) getApplication();
        mUserInformation = getUserInformation();
        mLineInformation = getLineInformation();
    }
    
    private void getIpFromLocal() {
        if (mUserInformation != null) {
            // Without user information the field starts with the empty default.
            mAddress = mUserInformation.getDomainAddress();
        }
    }
    
    private LineInformation getLineInformation() {
        // init sets the application before calling this, so null here only means getApplication
        // gave nothing.
        if (null == mGlobalApplication) {
            CLog.e(TAG, "getLineInformation():: mLastInformation is null");
            return null;
        }

        return mGlobalApplication.getLineInformation();
    }

    private void setUpView() {
        mBackImageButton = (ImageButton) findViewById(R.id.backBtn);
        mBackImageButton.setOnClickListener(this);
        
        mSaveAddressImageButton = (ImageButton) findViewById(R.id.saveBtn);
        mSaveAddressImageButton.setOnClickListener(this);
        
        mAddressEdt = (EditText) findViewById(R.id.ipEdt);
        mAddressEdt.setText(mAddress);
    }
    
    public UserInformation getUserInformation() {
        if (null == mGlobalApplication) {
            return null;
        }
        return mGlobalApplication.getUserInformation();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.backBtn:
            goToLogin();
            break;
        
        case R.id.saveBtn:
            saveAddress();
            break;
        
        default:
            break;
        }
    }

    private void saveAddress() {
        mCurrentAddress = mAddressEdt.getText().toString().trim();
        if (null != mCurrentAddress) {
            // An empty entry clears only the server address and closes the screen at once, with no
            // animation, leaving the domain address and line data unchanged.
            if (mCurrentAddress.equalsIgnoreCase("")) {
                mUserInformation.setServerAddress("");
                finish();
                return;
            }
            
            // The comparison ignores case, so "Host" against a saved "host" keeps the line choice.
            // Any other change sets the line id to -1 and drops the line list, so a line from the
            // previous server is not reused.
            if(!mCurrentAddress.equalsIgnoreCase(mAddress)){
            	if(null != mLineInformation){
            		mLineInformation.setLineId(-1);
            		mLineInformation.setLineList(null);
            	}
            }
            
            // The format check runs on a new single-thread executor, off the UI thread. Calling
            // shutdown right after submit still lets that one task finish, and each save creates
            // its own executor.
            ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
            service.submit(new Runnable() {
                
                @Override
                public void run() {
                    // The normalized result is written to both the server and the domain address,
                    // so the next visit to this screen shows it.
                    mCurrentAddress = HttpUtil.checkAddressFormat(mCurrentAddress);
                    CLog.d(TAG, "saveAddress::" + mCurrentAddress);
                    if (null != mUserInformation) {
                        mUserInformation.setServerAddress(mCurrentAddress);
                        mUserInformation.setDomainAddress(mCurrentAddress);
                    }
                    
                    finish();
                    overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                }
            });
            service.shutdown();
        }
        
    }

    private void goToLogin() {
        finish();
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }
    
    /**
     * Builds a new centered toast on each call instead of reusing one.
     */
    public void myToast(int toastId) {
        Toast mToast = Toast.makeText(LoginSetActivity.this, getString(toastId), Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }
}
