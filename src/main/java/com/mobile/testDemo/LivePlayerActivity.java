/*
 * Lets the user pick a camera and play or stop its stream on the layout's SurfaceView. The camera
 * button opens CameraListActivity with the mode from getActivityName(), which subclasses override.
 * onActivityResult stops any playback and stores the returned address. play() builds a player from
 * that address, and stop() releases it. The player's finished message, a button press, or
 * destroying the activity all end in the same release of mMediaPlayer.
 */
package com.mobile.testDemo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.velvimex.R;
import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;
import com.mobile.mediaplayer.MediaPlayer;
import com.mobile.mediaplayer.MediaPlayerFactory;
import com.mobile.mediaplayer.MediaPlayerMessageCallback;

/**
 * Plays one device camera onto a SurfaceView. The camera list, opened in live mode, hands back
 * the camera's address; the play button plays it and the stop button stops it.
 */
public class LivePlayerActivity extends Activity implements View.OnClickListener,
		MediaPlayerMessageCallback {
	/**
	 * CAMERA_INFO and ACTIVITY_NAME are the extra keys shared with CameraListActivity. STATUS_STOP
	 * is matched against mMediaPlayer.getState(), and FILE_FINISHED against the callback's message
	 * code.
	 */
	private final String TAG = "LivePlayerActivity";
	private final String CAMERA_INFO = "CameraInfo";
	private final String ACTIVITY_NAME = "ActivityName";
	private final int REQUEST_CAMERA = 1;
	private final int STATUS_STOP = 0;
	private final int FILE_FINISHED = 1;

	private SurfaceView mPlayerSurfaceView = null;
	private TextView mAddressTxt = null;
	private TextView mStateTxt = null;

	/**
	 * Non-null only between a successful play() and the next stop(), failed play() or onDestroy().
	 */
	private MediaPlayer mMediaPlayer = null;
	/**
	 * Stays null until the camera list returns a non-empty address; play() refuses to start while
	 * it is null.
	 */
	private String mCameraUri = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testdemo_live_player);

		mPlayerSurfaceView = (SurfaceView) findViewById(R.id.testdemo_player_sv);
		mAddressTxt = (TextView) findViewById(R.id.testdemo_address_tv);
		mStateTxt = (TextView) findViewById(R.id.testdemo_state_tv);
	}

	/**
	 * The camera list mode this player asks for: 0 live.
	 */
	protected int getActivityName() {
		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.testdemo_camera_btn:
			chooseCamera();
			break;

		case R.id.testdemo_play_btn:
			play();
			break;

		case R.id.testdemo_stop_btn:
			stop();
			break;

		default:
			break;
		}
	}

	private void chooseCamera() {
		Intent intent = new Intent(this, CameraListActivity.class);
		intent.putExtra(ACTIVITY_NAME, getActivityName());
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores cancelled picks and results for other request codes.
		if ((REQUEST_CAMERA != requestCode) || (RESULT_OK != resultCode) || (null == data)) {
			return;
		}
		// Stops before the address changes, so the old stream does not keep playing under the new
		// address label.
		stop();
		mCameraUri = data.getStringExtra(CAMERA_INFO);
		if ((null == mCameraUri) || (mCameraUri.length() == 0)) {
			// an empty address means the camera list could not log into the device
			mCameraUri = null;
			mAddressTxt.setText(R.string.testdemo_no_address);
		} else {
			mAddressTxt.setText(mCameraUri);
		}
	}

	private void play() {
		if (null == mCameraUri) {
			mStateTxt.setText(R.string.testdemo_no_address);
			return;
		}
		// A second press does nothing while a player exists and is not stopped; a player reporting
		// STATUS_STOP is replaced by a new one.
		if ((null != mMediaPlayer) && (STATUS_STOP != mMediaPlayer.getState())) {
			return;
		}

		// Stays 0 only if none of the four caught exceptions is thrown; any of them replaces it
		// with that exception's error code.
		int errorCode = 0;
		try {
			mMediaPlayer = MediaPlayerFactory.createMediaPlayer(Uri.parse(mCameraUri));
			mMediaPlayer.setMessageCallback(this);
			mMediaPlayer.start(mPlayerSurfaceView);
		} catch (MediaPlayerException e) {
			errorCode = e.getErrorCode();
		} catch (PlayerException e) {
			errorCode = e.getErrorCode();
		} catch (PNetSDKException e) {
			errorCode = e.getErrorCode();
		} catch (DNetSDKException e) {
			errorCode = e.getErrorCode();
		}

		if (0 == errorCode) {
			mStateTxt.setText(R.string.testdemo_playing);
		} else {
			Log.e(TAG, "play fail, errorCode: " + errorCode);
			// Dropping the failed player means the next press creates a fresh one instead of
			// hitting the state check above.
			mMediaPlayer = null;
			mStateTxt.setText(getString(R.string.testdemo_play_failed, errorCode));
		}
	}

	private void stop() {
		if (null != mMediaPlayer) {
			mMediaPlayer.stop();
			mMediaPlayer = null;
		}
		mStateTxt.setText(R.string.testdemo_stopped);
	}

	@Override
	public void onMessageCallback(int message, int useId, int useData) {
		if (FILE_FINISHED == message) {
			// stop() updates a TextView, so it is posted to the UI thread whatever thread the
			// player calls back on.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					stop();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the player before the activity is torn down; the state label is not updated
		// here.
		if (null != mMediaPlayer) {
			mMediaPlayer.stop();
			mMediaPlayer = null;
		}
		super.onDestroy();
	}
}
