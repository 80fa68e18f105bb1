/*
 * Settings screen that reads the shared user, line and service data from the application object
 * and shows a line-select row, a stream-quality row and a message-push switch. Which rows appear
 * depends on how many lines exist, on platform checks in the SDK and on the user's capability
 * list. Clicks go through onClick, which finishes the screen, opens line selection for a result,
 * opens stream selection, or flips the push switch. When line selection reports result code 1,
 * this screen passes the same code up and closes. The push state is written back into the shared
 * UserInformation.
 */
package com.velvimex.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.vmsnetsdk.LineInfo;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.LineInformation;
import com.velvimex.base.data.UserInformation;
import com.velvimex.base.util.CLog;
import com.velvimex.setting.line.LineSelectActivity;
import com.velvimex.setting.stream.BitstreamSelectActivity;

import java.util.List;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
    private final String TAG = "SettingActivity";

    private RelativeLayout mLineSelectLayout = null;
    private RelativeLayout mBitStreamSelectLayout = null;
    private RelativeLayout mMessagePushLayout = null;
    private ImageButton mSettingBackImageBtn = null;
    private ImageButton mPushImageBtn = null;
    private TextView lineIdText = null;
    private TextView bitStreamTypeText = null;

    //推送状态，默认为“开”
    private boolean mIsPushOpen = true;

    private GlobalApplication mGlobalApplication = null;
    private UserInformation mUserInformation = null;
    private LineInformation mLineInformation = null;
    private VMSNetSDK mVmsNetSDK = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // init must run first because setUpView reads mVmsNetSDK, mLineInformation and
        // mUserInformation; if the order were reversed they would still be null, and the line row
        // and push state would fall back to defaults.
        init();
        setUpView();
    }
    
    /**
     * 
     *   初始化数据
     */
    private void init() {
        mVmsNetSDK = VMSNetSDK.getInstance();
        mGlobalApplication = (GlobalApplication) getApplication();
        // On this early return the data fields stay null, and setUpView treats that as zero lines
        // and no user data.
        if (null == mGlobalApplication) {
            CLog.e(TAG, "init,param error,mGlobalApplication is null.");
            return;
        }
        mUserInformation = mGlobalApplication.getUserInformation();
        mLineInformation = mGlobalApplication.getLineInformation();
    }
    
    /**
     * 
     *   初始化view
     */
    private void setUpView() {
        mLineSelectLayout = ((RelativeLayout) findViewById(R.id.LineRelativeLayout));
        mBitStreamSelectLayout = ((RelativeLayout) findViewById(R.id.bit_stream_layout));
        mMessagePushLayout = ((RelativeLayout) findViewById(R.id.MessagePushLayout));
        mSettingBackImageBtn = ((ImageButton) findViewById(R.id.setting_back_btn));
        mPushImageBtn = ((ImageButton) findViewById(R.id.push_btn));
        lineIdText = (TextView) findViewById(R.id.lineid_text);
        bitStreamTypeText = (TextView) findViewById(R.id.bit_stream_text);
        
        mLineSelectLayout.setOnClickListener(this);
        mBitStreamSelectLayout.setOnClickListener(this);
        mSettingBackImageBtn.setOnClickListener(this);
        mPushImageBtn.setOnClickListener(this);
        
        // The defaults hide things when no line data exists: 0 lines hides the line row, and an id
        // of -1000 (below 1) hides the id text.
        int tempNumber = 0;
        int lineId = -1000;
        String lineName = null;
        if (mLineInformation != null) {
            if (mLineInformation.getLineList() != null) {
                tempNumber = mLineInformation.getLineNumber();
                lineId = mLineInformation.getLineId();
                
                int realLineSize = mLineInformation.getLineList().size();
                // A name is looked up only when both the reported count and the real list size
                // exceed 1. For example, count 3 with a list of 2 looks it up, while count 1
                // leaves lineName null. If several entries share the id, the last one wins.
                if (tempNumber > 1 && realLineSize > 1) {
                    // 循环获取线路名称
                    for (LineInfo lineInfo : mLineInformation.getLineList()) {
                        if (lineId == lineInfo.lineID) {
                            lineName = lineInfo.lineName;
                        }
                    }
                }
            }
        }
        
        if (tempNumber <= 1) {
            mLineSelectLayout.setVisibility(View.GONE);
            // With the line row gone, the stream row is the only one in its group, so it gets the
            // single-row background.
            mBitStreamSelectLayout.setBackgroundResource(R.drawable.more_single_layout_bg);          
        } else {
        	    // Even with several lines, the row is hidden when the SDK reports isPlatformNew
        	    // and not isPlatformOldWithMag.
        	    if (null != mVmsNetSDK && mVmsNetSDK.isPlatformNew() && !mVmsNetSDK.isPlatformOldWithMag()) {
                mLineSelectLayout.setVisibility(View.GONE);
                mBitStreamSelectLayout.setBackgroundResource(R.drawable.more_single_layout_bg);    
            }
        }
        
        if (lineId < 1) {    // 如果lineId < 1 ,则隐藏id属性
            lineIdText.setVisibility(View.GONE);
        } else  {
            // An id of 1 or more with no matching name, for example with a single line, leaves the
            // text view's layout default in place.
            if (lineName != null) {
                lineIdText.setText(lineName);
            }
        }
        
        if (null != mUserInformation) {
        	setSelectedTypeText(bitStreamTypeText, mUserInformation.getStreamType());
        }
        
        // 获取用户功能权限
        List<Integer> userCapabilityList = getUserCapability();
        // A null list, when service info is missing, keeps the push row visible; the row is hidden
        // only when a list exists and lacks the push capability.
        if (userCapabilityList != null
                && !userCapabilityList.contains(ServInfo.USER_CAPABILITY_PUSH)) { // 没有推送功能
            mMessagePushLayout.setVisibility(View.GONE);
        }
        
        if (null != mUserInformation) {
            mIsPushOpen = mUserInformation.getIsMessagePush();
        }
        if (mIsPushOpen) {
            mPushImageBtn.setImageResource(R.drawable.switch_on);
        } else {
            mPushImageBtn.setImageResource(R.drawable.switch_off);
        }
    }
    
    /**
	 * 根据码流类型设置相应的文案
	 */
	private void setSelectedTypeText(TextView selectedTextView, int type) {
		if(selectedTextView == null){
			return;
		}
		
		// 1 is fluent, 2 is SD and 3 is HD; any other value leaves the text as it was.
		switch (type) {
		case 1:
			selectedTextView.setText(getString(R.string.config_bit_stream_fluent));
			break;
			
		case 2:
			selectedTextView.setText(getString(R.string.config_bit_stream_sd));
			break;
			
		case 3:
			selectedTextView.setText(getString(R.string.config_bit_stream_hd));
			break;
		}
	}

    
    @Override
    protected void onResume() {
    	super.onResume();
    	
        // Re-reads the stream type each time the screen comes back to the foreground, for example
        // after the screen opened by enterBitStreamSelectActivity, which is started without a
        // result, closes.
        if (null != mUserInformation && null != bitStreamTypeText) {
        	setSelectedTypeText(bitStreamTypeText, mUserInformation.getStreamType());
        }
    }
    
    private List<Integer> getUserCapability() {
        // Returns null if the application, its service info, or the nested service info is null.
        if (mGlobalApplication == null || mGlobalApplication.getServiceInfo() == null
                || mGlobalApplication.getServiceInfo().getServiceInfo() == null) {
            CLog.e(TAG, "getUserCapability,param error.");
            return null;
        }
        return mGlobalApplication.getServiceInfo().getServiceInfo().getUserCapability();
    }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_back_btn:
			finish();
			break;
			
		case R.id.LineRelativeLayout:
			enterLineSelectActivity();
			break;
			
		case R.id.bit_stream_layout:
			enterBitStreamSelectActivity();
			break;
			
		case R.id.push_btn:
			pushBtnOnClick();
			break;

		default:
			break;
		}
	}
    
    /**
     * 
     *   setLine result
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is what LineSelectActivity sets after switching lines. Forwarding it lets this
        // screen's caller react too, and the request code is not checked.
        if(resultCode == 1){
            setResult(1,null);
            finish();
        }
    }
    /**
     * 
     *   选线
     */
    private void enterLineSelectActivity () {
        Intent intent = new Intent(this, LineSelectActivity.class);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.login_anim_in_from_right, R.anim.login_anim_out_to_left);
    }
    
    /**
     * 
     *   设置码流界面
     */
    private void enterBitStreamSelectActivity () {
        Intent intent = new Intent(this, BitstreamSelectActivity.class);
        startActivity(intent);
    }
    
    /**
     * 
     *   消息推送
     */
    private void pushBtnOnClick() {
        // Flips both the icon and the flag. The new value lasts beyond this screen only when
        // mUserInformation exists.
        if (mIsPushOpen) {
            mPushImageBtn.setImageResource(R.drawable.switch_off);
            mIsPushOpen = false;
        }
        else {
            mPushImageBtn.setImageResource(R.drawable.switch_on);
            mIsPushOpen = true;
        }
        if (null != mUserInformation) {
            mUserInformation.setIsMessagePush(mIsPushOpen);
        }
    }    
}
