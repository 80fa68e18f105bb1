/*
 * Shows an About screen with the server domain address taken from the application's user
 * information and a back button that closes it. onCreate reads the address in init before findView
 * binds the views, so the label gets the value as soon as it is created.
 */
package com.velvimex.about;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.UserInformation;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mBackImageBtn;
	private TextView mAddress;
	private String address;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about);
        init();
        findView();
    }
    /**
     * Leaves address null when the application object or its user information is missing; findView
     * then passes that null to setText.
     */
    private void init() {
    	GlobalApplication mGlobalApplication = (GlobalApplication)getApplication();
    	if (mGlobalApplication != null) {
    		UserInformation mUserInformation = mGlobalApplication.getUserInformation();
    		if (mUserInformation != null) {
    			address = mUserInformation.getDomainAddress();
    		}
    	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	switch(keyCode){
    	// Back closes the screen with a left-in, right-out slide, other keys do nothing, and false
    	// is returned in every case.
    	case KeyEvent.KEYCODE_BACK:
    		finish();
    		overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    		break;
    	default:
    		break;
    	}
    	return false;
    }
    private void findView(){
    	this.getWindowManager();
		mBackImageBtn = (ImageView)findViewById(R.id.about_backBtn);
		mBackImageBtn.setOnClickListener(this);
		mAddress = (TextView)findViewById(R.id.serverAddress);
		mAddress.setText(address);
    }

	@Override
	public void onClick(View v) {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
