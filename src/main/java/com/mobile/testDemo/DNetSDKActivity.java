package com.mobile.testDemo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.velvimex.R;
import com.mobile.netSDK.DataAndMessageCallback;
import com.mobile.netSDK.NetSDKEngine;
import com.mobile.netSDK.NetSDKEngineFactory;

public class DNetSDKActivity extends Activity implements DataAndMessageCallback {
	private final static String TAG = null;
	
	private NetSDKEngine mNetSDKEngine;
	private Uri mUri;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		initPNetSDK();
	}
	
	/**
	 * Creates the NetSDK engine for the stream URI and registers this activity for its callbacks.
	 */
	private void initPNetSDK() {
		mUri = Uri.parse("hik://" + getString(R.string.testdemo_device_address)
				+ ":8000/live/main/ch01?userId=1&channelNo=0&streamType=1");
		// Returns early so that no engine is created or registered without a URI.
		if (mUri == null) {
			Log.e(TAG, "Uri is null!");
			return;
		}
		
		mNetSDKEngine = NetSDKEngineFactory.createNetSDKEngine(mUri);
		mNetSDKEngine.setDataAndMessageListener(this);
	}
	
	@Override
	public void onDataCallback(int dataType, byte[] dataBuffer, int dataLength) {
	}

	@Override
	public void onMessageCallback(int messageType, int receiver, byte[] messageData) {
		
	}
	
}
