package com.mobile.testDemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_FILECOND;
import com.hikvision.netsdk.NET_DVR_FINDDATA_V30;
import com.velvimex.R;
import com.mobile.util.CLog;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CameraListActivity extends Activity implements
		View.OnClickListener {

	private static final String TAG = "CameraListActivity";
	private Button mGetCameraInfoBtn = null;
	private final String CAMERA_INFO = "CameraInfo";
	private final String ACTIVITY_NAME = "ActivityName";
	/**
	 * Set once in init from the launching Intent; live buttons act only while it is false and
	 * playback buttons only while it is true.
	 */
	private boolean isPlayBack = false;
	private int mLoginId = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testdemo_camera_list);

		getView();
		init();
	}

	private void getView() {
		mGetCameraInfoBtn = (Button) findViewById(R.id.camera_detail_text_to_text_width);
		mGetCameraInfoBtn.setOnClickListener(this);
	}

	private void init() {
		// An ActivityName extra of 1 selects playback and 0 selects live; any other value leaves
		// isPlayBack at its false default, so the screen behaves as live.
		int which = getIntent().getIntExtra(ACTIVITY_NAME, 0);
		if (which == 1) {
			isPlayBack = true;
		} else if (which == 0) {
			isPlayBack = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_detail_text_to_text_width:
			if (!isPlayBack) {
				getCameraInfo();
			}
			break;
		case R.id.camera_detail_text_to_top:
			if (!isPlayBack) {
				getDLiveCameraInfo();
			}
			break;
		case R.id.camera_detail_text_width:
			if (isPlayBack) {
				getPlatfromPlayback();
			}
			break;
		case R.id.camera_home_btn_to_right_length:
			if (isPlayBack) {
				getPlaybackCameraInfo();
			}
			break;
		default:
			break;
		}
	}

	private void getCameraInfo() {
		Intent intent = new Intent();

		// Builds an RTSP URL on port 554 whose path nests a second address for the same device on
		// port 8000, followed by channel fields and login credentials.
		intent.putExtra(
				CAMERA_INFO,
				"rtsp://" + getString(R.string.testdemo_device_address) + ":554/hc8://"
				+ getString(R.string.testdemo_device_address) + ":8000:0:1:admin:12345?");

		setResult(RESULT_OK, intent);
		finish();
	}

	private void getPlatfromPlayback() {
		Intent intent = new Intent();

		intent.putExtra(CAMERA_INFO, "");

		Calendar ca = Calendar.getInstance();
		String rtspUrl = "rtsp://" + getString(R.string.testdemo_device_address) + ":6454/pcnvr://pcnvrAddr=127.0.0.1&pcnvrPort=6402&readSessionID="
				+ "87944b73223e44428e9bd4d339067cc9"
				+ "&playMode=0";

		String streamUri = rtspUrl;
		// Calendar months are zero-based, so 11 is the twelfth month; set leaves the millisecond
		// field untouched, so both times keep the current millisecond fraction.
		ca.set(2012, 11, 12, 15, 10, 0);       // year, month(0-11), day
        long mTimeInMillis = ca.getTimeInMillis();
        CLog.e(getClass().getSimpleName(), "long millis time: " + mTimeInMillis);
        long startTime = mTimeInMillis;
        // The '|' separates the base URL from the time parameters and is also one of the split
        // delimiters used below.
        streamUri += "|&startTime=" + mTimeInMillis;
        
        ca.set(2012, 11, 12, 15, 20, 0);       // year, month(0-11), day
        mTimeInMillis = ca.getTimeInMillis();
        long endTime = mTimeInMillis;
        streamUri += "&endTime=" + mTimeInMillis;
        
		streamUri += "&deviceName=admin";
		streamUri += "&devicePassword=12345";        
		
		rtspUrl = streamUri;

		// Splitting on '&', ';', '/' or '|' breaks the URI into key=value tokens, such as one
		// 'startTime=<millis>' and one 'endTime=<millis>'; both loops only log.
		for ( String tmpString : rtspUrl.split("[&;/|]") ) {
			CLog.e(getClass().getSimpleName(), "tempString: " + tmpString);
		}
		String regex = "startTime";
		for ( String tmpString : rtspUrl.split("[&;/|]") ) {
			CLog.e(getClass().getSimpleName(), "tempString1: " + tmpString);
			// '^startTime=.+' matches only a token that begins with the startTime key, so for the
			// URI built above the tempString2 line is logged once.
			Pattern pattern = Pattern.compile("^" + regex + "=.+", Pattern.MULTILINE | Pattern.DOTALL);
			Matcher matcher = pattern.matcher(tmpString);
			if ( matcher.find() ) {
				CLog.e(getClass().getSimpleName(), "tempString2: " + matcher.group());
			}
		}

		setResult(RESULT_OK, intent);

		// The times are also sent as long extras, so the receiver does not have to parse them out
		// of the URI.
		intent.putExtra("StartTime", startTime);
		intent.putExtra("EndTime", endTime);
		intent.putExtra(CAMERA_INFO, streamUri);
		finish();
	}

	private void getDLiveCameraInfo() {
		Intent intent = new Intent();

		intent.putExtra(CAMERA_INFO,
				createLiveUrl());

		setResult(RESULT_OK, intent);
		finish();
	}

	private void getPlaybackCameraInfo() {
		Intent intent = new Intent();

		// createPlaybackUrl logs in and runs the whole file search before it returns, so this
		// click handler waits for those SDK calls.
		intent.putExtra(CAMERA_INFO, createPlaybackUrl());
        Calendar ca = Calendar.getInstance();
        
        // These extras repeat the same time window that createPlaybackUrl puts into the URL.
        ca.set(2014, 10, 04, 10, 0, 0);       // year, month(0-11), day
        long mTimeInMillis = ca.getTimeInMillis();
        intent.putExtra("StartTime", mTimeInMillis );
        
        ca.set(2014, 10, 04, 23, 59, 59);       // year, month(0-11), day
        mTimeInMillis = ca.getTimeInMillis();
        intent.putExtra("EndTime", mTimeInMillis);
        
		setResult(RESULT_OK, intent);
		finish();
	}

	private long getPlayEndTime() {
        return 0L;
	}
	
	/**
	 * Initialises the SDK, logs in on port 8000, stores the login id in mLoginId and returns it
	 * whatever its sign, and in between searches channel 36 for one day of recordings and logs
	 * each result.
	 */
	private int loginDevice() {
		HCNetSDK time = HCNetSDK.getInstance();
		time.NET_DVR_Init();
		NET_DVR_DEVICEINFO_V30 deviceInfo = new NET_DVR_DEVICEINFO_V30();
		long netsdkVersion = time.NET_DVR_GetSDKVersion();
		
		CLog.e(getClass().getSimpleName(), "NetSDKVersion: netsdkVersion" + netsdkVersion);
		int loginId = time.NET_DVR_Login_V30(getString(R.string.testdemo_device_address), 8000, "" +
				"admin", "12345", deviceInfo);
		
		mLoginId = loginId;
		
		if (loginId < 0) {
			CLog.e(getClass().getSimpleName(), "loginDevice loginId < 0 And " +
			"LastError: " + time.NET_DVR_GetLastError());
		}
		
		NET_DVR_FILECOND m_strFilecond = new NET_DVR_FILECOND();

		m_strFilecond.dwFileType = 0xff;
		m_strFilecond.lChannel = 36;
		m_strFilecond.dwIsLocked = 0xff;
		m_strFilecond.dwUseCardNo = 0;

		// The SDK time struct counts months from one, so 11 here is the same month as Calendar
		// index 10 in createPlaybackUrl and getPlaybackCameraInfo.
		m_strFilecond.struStartTime.dwYear = 2014;
		m_strFilecond.struStartTime.dwMonth = 11;
		m_strFilecond.struStartTime.dwDay = 4;
		m_strFilecond.struStartTime.dwHour = 0;
		m_strFilecond.struStartTime.dwMinute = 0;
		m_strFilecond.struStartTime.dwSecond = 0;

		m_strFilecond.struStopTime.dwYear = 2014;
		m_strFilecond.struStopTime.dwMonth = 11;
		m_strFilecond.struStopTime.dwDay = 4;
		m_strFilecond.struStopTime.dwHour = 23;
		m_strFilecond.struStopTime.dwMinute = 59;
		m_strFilecond.struStopTime.dwSecond = 59;
		
		int lFindHandle = time.NET_DVR_FindFile_V30(loginId, m_strFilecond);
		if (lFindHandle < 0) {
			CLog.e(getClass().getSimpleName(), "loginDevice NET_DVR_FindFile_V30 fail " +
					"LastError: " + time.NET_DVR_GetLastError());
		} else {
			CLog.e(getClass().getSimpleName(), "loginDevice fileHandle: " + lFindHandle);
		}
		int count = 0;
		NET_DVR_FINDDATA_V30 strFile = new NET_DVR_FINDDATA_V30();
		// Polls until the SDK reports no file, no more files or an unknown state; the in-progress
		// status loops straight back without waiting, and each found file is read from the reused
		// strFile object.
		while (true) {
			int x = time.NET_DVR_FindNextFile_V30(lFindHandle, strFile);

			if (x == 1002) { // search still in progress
				CLog.i(TAG, "loginDevice find file NET_DVR_ISFINDING");
				continue;
			} else if (x == 1000) { // a file was found
				CLog.i(TAG, "loginDevice" + count
						+ " find file success, file info");
				CLog.i(TAG, "loginDevice" + count + " file sFileName"
						+ strFile.sFileName);
				CLog.i(TAG, "loginDevice" + count + " file byFileType"
						+ strFile.byFileType);
				CLog.i(TAG, "loginDevice" + count + " file byLocked"
						+ strFile.byLocked);
				CLog.i(TAG, "loginDevice" + count + " file dwFileSize"
						+ strFile.dwFileSize);
				CLog.i(TAG, "loginDevice" + count + " file struStartTime"
						+ strFile.struStartTime.ToString());
				CLog.i(TAG, "loginDevice" + count + " file struStopTime"
						+ strFile.struStopTime.ToString());
				CLog.i(TAG, "loginDevice" + count + " file byRes"
						+ strFile.byRes);
				CLog.i(TAG, "loginDevice" + count + " file sCardNum"
						+ strFile.sCardNum);

				count++;
				continue;
			} else if ((x == 1001)
					|| (x == 1003)) { // no file found / no more files

				CLog.i(TAG, "loginDevice no file or no more file");
				break;
			} else {
				CLog.i(TAG, "loginDevice find file fail for illegal get file state");
				break;
			}

		}
		// The handle is closed only when the search actually opened one.
		if (lFindHandle >= 0) {
			time.NET_DVR_FindClose_V30(lFindHandle);
		}

		CLog.i(TAG, "loginDevice success");
	 
		return loginId;
	}

	private String createPlaybackUrl() {
		// Only a login id of exactly -1 gives an empty URL; any other id, including other negative
		// values, is written into the URL.
		int userId = this.loginDevice();
		String url = "";
		if (-1 == userId) {
			return "";
		}
		String ipAddr = getString(R.string.testdemo_device_address);
		String port = "8000";
		String channelNo = "36";

		Calendar ca = Calendar.getInstance();
		
        // Zero-based month 10 matches the SDK month 11 used in loginDevice, so the URL covers the
        // same day that was searched there, from midnight to 23:59:59.
        ca.set(2014, 10, 04, 0, 0, 0);       // year, month(0-11), day
        long mTimeInMillis = ca.getTimeInMillis();
        CLog.e(getClass().getSimpleName(), "long millis time: " + mTimeInMillis);
        long startTime = mTimeInMillis;
        
        ca.set(2014, 10, 04, 23, 59, 59);       // year, month(0-11), day
        mTimeInMillis = ca.getTimeInMillis();
        CLog.e(getClass().getSimpleName(), "long millis time: " + mTimeInMillis);
        long endTime = mTimeInMillis;

		url = "hik://" + ipAddr + ":" + port + "/vodbytime/userid.mp4?userid=" + userId
				+ "&channelNo=" + channelNo + "&streamType=1&startTime="
				+ startTime
						+ "&endTime=" + endTime;
		return url;
	}

	private String createLiveUrl() {
		// Runs the same login and file search as the playback path; only the URL differs, using
		// the /live/ path with no time window.
		int userId = this.loginDevice();
		if (-1 == userId) {
			return "";
		}
		String ipAddr = getString(R.string.testdemo_device_address);
		String port = "8000";
		String channelNo = "36";
		String url = "hik://" + ipAddr + ":" + port 
				+ "/live/userid=" + userId
				+ "&channelNo=" + channelNo + "&streamType=1";
		return url;
	}
}
