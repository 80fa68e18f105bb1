package com.velvimex.live;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.ServiceInfo;
import com.velvimex.base.data.UserInformation;
import com.velvimex.base.ui.SwitchButton;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.Timer;
import com.velvimex.live.control.SingleLiveControl;
import com.velvimex.live.control.TalkControl;
import com.velvimex.live.module.CameraInfo;
import com.velvimex.live.module.MessageListener;
import com.velvimex.live.module.MultiTouch;
import com.velvimex.live.module.SimpleGesture;
import com.velvimex.live.module.WindowInfo;
import com.velvimex.live.ui.CustomerView;
import com.velvimex.live.ui.PlayerSurfaceView;
import com.velvimex.live.ui.SingleLiveView;
import com.velvimex.live.ui.SingleMScrollView;
import com.velvimex.live.ui.new_LiveView;
import java.util.List;

/**
 * Single-window live view screen. It routes player, gesture and zoom callbacks to per-window state
 * kept in parallel lists indexed by window position.
 */
public class SingleLiveActivity extends BaseActivity implements SingleLiveView.OnViewChangeListener,
		SingleLiveView.LongClickListener, View.OnClickListener, SimpleGesture.GestureAction, MultiTouch.OnZoomListener,
		MessageListener, SingleLiveView.LiveCoverButtonClickListener, PlayerSurfaceView.surfaceStateChange,
		new_LiveView.doubleClickListener, Handler.Callback, CustomerView.Zoom3DListener,
		SingleMScrollView.displayCallback {
	private LinearLayout mFullScreenControlBar;
	private RelativeLayout mControlBar;//竖屏底部控制view
	private SwitchButton mRecordBtn;//录制view
	private SwitchButton mAudioBtn;//声音view
	private SwitchButton mPTZBtn;//云台view
	private SwitchButton mTalkBtn;//对讲按钮
	private ImageView LiveRemoveMarkImg;
	private boolean mIsMainMenuOn;
	private View LiveRemoveBar;

	private SwitchButton mExitBtnButton;
	private boolean m3DZoom;
	/**
	 * Index of the window currently in focus. Many updates use it instead of the index they are
	 * passed.
	 */
	private int mSurfaceIndex;
	private boolean mIsQuitLive;
	private SwitchButton swtAuto;
	private SwitchButton fullscreen_swt3DZoom;
	private SwitchButton swt3DZoom;
	private SwitchButton fullscreen_swtAuto;
	private boolean mAutoMarks;
	private TextView mLiveTitleTxt;
	private List<Boolean> mFullscreenControlBarMarks;
	private RelativeLayout mLiveTileBar;
	private SingleLiveView mLiveView;
	private GlobalApplication mApplicationData;
	private ServiceInfo mServiceInfo;
	private UserInformation mUserInformation;
	private PopupWindow popRemove;
	private Handler mMessageHandler;

	private ViewGroup mSmallLiveViewParentLayout;
	private View mPortraitLayout;
	private View fullscreen_Control_behind;
	private View fullscreen_Control_front;
	private View fullscreen_switchStreamTypebehind;
	private boolean mPTZMark;
	private List<Boolean> mRecordMarks;
	private List<Timer> mRecordTimers;
	private SwitchButton mFullScreenRecordBtn;
	private SwitchButton mFullScreenPTZBtn;
	private SwitchButton mFullScreenAudioBtn;
	private SwitchButton mFullscreenTalkBtn;
	/**
	 * 控制状态
	 */
	private List<Boolean> mCurrentPTZControlMarks;

	/**
	 * 正在播放视频控制
	 */
	private List<SingleLiveControl> mRealPlayList;
	/**
	 * 播放监控view
	 */
	private List<SurfaceView> mPlayerViews;
	/**
	 * 播放视频预览
	 */
	private List<ProgressBar> mProcessbars;
	/**
	 * 显示当前的监控点名字
	 */
	private List<TextView> mCameraNameBars;
	/**
	 * 状态栏，用来显示是录制与声音
	 */
	private List<View> mRecorderStateLayList;
	/**
	 * 全屏下的监控点名字显示
	 */
	private List<View> mFullScreenCameraNameTxts;
	private SparseBooleanArray mIsAutoMarkList;

	private List<RelativeLayout> mGestureLayList;
	private TalkControl mTalkControl;
	private boolean isStreamSwitchBarDisplay;
	private Animation mAlphaInAnimation;
	private View totalView;
	private List<CustomerView> customerViewList;

	private void recordOnViewChange(int index) {
		if (index >= 0 && index < mRealPlayList.size()) {
			SingleLiveControl tempRealPlay = mRealPlayList.get(index);
			if (tempRealPlay != null && index >= 0 && index < mRecordMarks.size()) {
				// The record buttons show on only when the player is running and the window's
				// record mark is set.
				if (tempRealPlay.getPlayerState() && mRecordMarks.get(index)) {
					mRecorderStateLayList.get(mSurfaceIndex).setVisibility(View.VISIBLE);
					mFullScreenRecordBtn.setButtonOn();
					mRecordBtn.setButtonOn();
				} else {
					mRecorderStateLayList.get(mSurfaceIndex).setVisibility(View.INVISIBLE);
					mFullScreenRecordBtn.setButtonOff();
					mRecordBtn.setButtonOff();
				}
			}
		}
	}

	private void audioOnViewChange(int index) {
		// Only windows 0 to 3 are handled; any other index leaves the buttons unchanged.
		if (index >= 0 && index < 4) {
			if (isWindowAudioOn(index)) {
				mAudioBtn.setButtonOn();
				mFullScreenAudioBtn.setButtonOn();
			} else {
				mAudioBtn.setButtonOff();
				mFullScreenAudioBtn.setButtonOff();
			}
		}
	}

	/**
	 * 横屏下切换全屏控制栏的显示，并按当前状态选择显示的子栏
	 */
	private void controlBarOnViewChange(int index) {
		CLog.d("SingleLiveActivity", "controlBarOnViewChange");
		if (index >= 0 && index < mFullscreenControlBarMarks.size() && index >= 0 && index < mRealPlayList.size()) {
			SingleLiveControl tempRealPlay = mRealPlayList.get(index);
			if (tempRealPlay != null && isLandscape()) {
				// The bar stays hidden when the window is neither playing nor paused, and the mark
				// is left untouched.
				if (!tempRealPlay.getPlayerState() && !tempRealPlay.isPause) {
					mFullScreenControlBar.setVisibility(View.INVISIBLE);
				} else {
					// Each call flips the stored mark for the current surface, so repeated taps
					// alternate. A false mark shows the bar and stores true; the next call hides
					// it and stores false.
					boolean ret = mFullscreenControlBarMarks.get(mSurfaceIndex);
					if (ret) {
						mFullScreenControlBar.setVisibility(View.INVISIBLE);
					} else {
						mFullScreenControlBar.setVisibility(View.VISIBLE);
						// The stream-switch bar takes precedence over the PTZ bar, which takes
						// precedence over the default front bar.
						if (isStreamSwitchBarDisplay) {
							fullscreen_Control_front.setVisibility(View.GONE);
							fullscreen_Control_behind.setVisibility(View.GONE);
							fullscreen_switchStreamTypebehind.setVisibility(View.VISIBLE);
						} else if (mPTZMark) {
							fullscreen_Control_front.setVisibility(View.GONE);
							fullscreen_Control_behind.setVisibility(View.VISIBLE);
							fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
						} else {
							fullscreen_Control_front.setVisibility(View.VISIBLE);
							fullscreen_Control_behind.setVisibility(View.GONE);
							fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
						}
					}
					mFullscreenControlBarMarks.set(mSurfaceIndex, !ret);
				}
			}
		}
	}

	@Override
	public void onLongPress() {
	}

	private void showRemoveBar() {
		InitPopupRemove();
		if (!isLandscape()) {
			mLiveTileBar.setVisibility(View.INVISIBLE);
			LiveRemoveBar.setBackgroundResource(R.drawable.fullscreen_delete_dis);
			LiveRemoveMarkImg.setImageResource(R.drawable.live_delete);
		} else {
			LiveRemoveBar.setBackgroundResource(R.drawable.fullscreen_delete_dis);
			LiveRemoveMarkImg.setImageResource(R.drawable.live_delete);
			LiveRemoveMarkImg.setVisibility(View.VISIBLE);
		}
		if (!popRemove.isShowing()) {
			popRemove.showAsDropDown(totalView, 0, -totalView.getHeight());
		}
		CLog.e("onCreate", "height:" + popRemove.getHeight() + "--isshow:" + popRemove.isShowing());
		mLiveTitleTxt.setVisibility(View.INVISIBLE);
		mExitBtnButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onRemove(boolean isRemove) {
	}

	@Override
	public void onLongPressEnd() {
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// After returning from request 18, the main control bar is restored and every non-null
		// player is resumed. The case falls through into default, which only breaks.
		case 18:
			if (mIsMainMenuOn) {
				mControlBar.setVisibility(View.VISIBLE);
				mIsMainMenuOn = false;
			}
			for(SingleLiveControl lControl : mRealPlayList){
				if(null != lControl){
					lControl.resumePlayer();
				}
			}
		default:
			break;
		}
	};

	/**
	 * 保存PTZ状态
	 * @param isPTZControl
	 * @param viewIndex
	 */
	private void savePTZState(boolean isPTZControl, int viewIndex) {
		if(mCurrentPTZControlMarks == null) return;
		if (mSurfaceIndex >= 0 && mSurfaceIndex < mCurrentPTZControlMarks.size()) {
			// add inserts at viewIndex and shifts later entries, so the list grows by one.
			// viewIndex must be between 0 and size, or add throws.
			mCurrentPTZControlMarks.add(viewIndex, isPTZControl);
		}
	}
	private long mCurrentMemmory;
	/**
	 * 显示视图的相机名字
	 * 
	 * @param cameraName
	 * @param index
	 * @param streamType
	 */
	private void viewCameraNameUpdate(String cameraName, int index, String streamType) {
		// The stream type is appended directly, with no separator, so "Gate" plus "" gives "Gate".
		String tempCameraInfo = cameraName + streamType;
		((TextView) mFullScreenCameraNameTxts.get(index)).setText(tempCameraInfo);
		((TextView) mFullScreenCameraNameTxts.get(index)).setVisibility(View.INVISIBLE);
		TextView vg = mCameraNameBars.get(index);
		vg.setText(tempCameraInfo);
		vg.invalidate();
	}

	private boolean livePlay(int viewIndex, String cameraId, String cameraName,
			String cameraDeviceId, String ptzServer, int ptzPort, int cascadeFlag,
			int deviceNetId) {
		CLog.d("SingleLiveActivity", "livePlay");
		CameraInfo cameraData = new CameraInfo();
		cameraData.setmCameraId(cameraId);
		cameraData.setmCameraName(cameraName);
		cameraData.setDeviceId(cameraDeviceId);
		cameraData.setPTZPort(ptzPort);
		cameraData.setPTZServer(ptzServer);
		cameraData.setCascadeFlag(cascadeFlag);
		cameraData.setDeviceNetID(deviceNetId);

		if (viewIndex < 0 || viewIndex >= mRealPlayList.size()) {
			CLog.e("SingleLiveActivity", "livePlay viewIndex < 0");
			return false;
		}
		if (viewIndex >= mRealPlayList.size()) {
			CLog.e("SingleLiveActivity", "livePlay viewIndex > mRealPlayList.size()");
			return false;
		}

		SingleLiveControl tempRealPlay = mRealPlayList.get(viewIndex);
		if (tempRealPlay == null) {
			CLog.e("SingleLiveActivity", "livePlay null == tempRealPlay");
			return false;
		}
		// Available memory is sampled right before the start and handed to startLive.
		mCurrentMemmory = getSystemAvaialbeMemorySize();
		boolean ret = tempRealPlay.startLive(getServerAddress(),
				mServiceInfo.getSessionID(), cameraData,mCurrentMemmory);
		if (!ret) {
			CLog.e("SingleLiveActivity", "livePlay startLive fail");
			return false;
		}
		CLog.d("SingleLiveActivity", "livePlay success");
		return true;
	}

	protected String getServerAddress() {
		if(mApplicationData == null){
			return "";
		}else {
			String addr = mUserInformation.getServerAddress();
			if (addr == null) {
				addr = "";
			}
			if (!addr.contains("http://")) {
				addr = "http://" + addr;
			}
			return addr.trim();
		}
	}
	private void liveStop(int viewIndex) {
		mPTZMark = false;
		if (mLiveView != null) {
			mLiveView.setPTZState(false);
		}
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		if (mRealPlayList != null) {
			// No bounds check here, so viewIndex must be a valid index into mRealPlayList.
			SingleLiveControl tempRealPlay = mRealPlayList.get(viewIndex);
			if (tempRealPlay != null) {
				// Input is stopped before the live stream itself is stopped.
				tempRealPlay.stopInputData();
				tempRealPlay.stopLive();
				// This resets a count shared by all SingleLiveControl instances, not just this
				// window's.
				SingleLiveControl.setmBigResolutionNum(0);
			}
		}
		if(mTalkControl != null){
			mTalkControl.stopTalk();
		}
		WindowInfo windowInfo = getWindowInfo(viewIndex);
		if (windowInfo != null) {
			windowInfo.setPlayed(false);
			windowInfo.setStarting(false);
		}
		stopTalkUI();
	}

	private void stopTalkUI() {
		mTalkBtn.setButtonOff();
		mFullscreenTalkBtn.setButtonOff();
	}

	private void liveStopUI(int viewIndex) {
		stopRecordUI(viewIndex);
		stopAudioUI(viewIndex);
		stopPTZUI();
	}

	/**
	 * 停止窗口录制UI更新
	 *
	 * @param viewIndex
	 */
	private void stopRecordUI(int viewIndex) {
		// Acts only if the window is recording. It stops the current surface's timer and zeroes
		// all four time displays, portrait and landscape.
		if (mRecordMarks.get(viewIndex)) {
			mRecorderStateLayList.get(viewIndex).setVisibility(
					android.view.View.INVISIBLE);
			mRecordBtn.setButtonOff();
			mFullScreenRecordBtn.setButtonOff();
			mRecordTimers.get(mSurfaceIndex).stopTime();
			mRecordMarks.set(viewIndex, false);
			updatePortraitRecordTime(0, 0, 0, mSurfaceIndex);
			updateLandscapeRecordTime(0, 0, 0, mSurfaceIndex);
			updatePortraitRecordTime2(0, 0, 0, mSurfaceIndex);
			updateLandscapeRecordTime2(0, 0, 0, mSurfaceIndex);
		}
	}
	/**
	 * 停止声音UI更新
	 */
	private void stopAudioUI(int viewIndex) {
		// Audio state is cleared only if it was on, so calling this twice is harmless.
		if (isWindowAudioOn(viewIndex)) {
			mAudioBtn.setButtonOff();
			mFullScreenAudioBtn.setButtonOff();
			setWindowAudioState(viewIndex, false);
		}
	}
	/**
	 * 停止PTZ UI更新
	 */
	private void stopPTZUI() {
		if (mPTZMark) {
			if (mLiveView != null) {
				mLiveView.setPTZState(false);
			}
			mPTZBtn.setButtonOff();
			mFullScreenPTZBtn.setButtonOff();
			mPTZMark = false;
		}
	}
	private void livePlayViewUpdate(String cameraName, int viewIndex) {
		if (mLiveView != null) {
			mLiveView.setVisibility(android.view.View.VISIBLE);
			RelativeLayout v = (RelativeLayout) mLiveView.getChildAt(viewIndex);
			// Returns early if the window view is missing or has no children.
			if (v == null || v.getChildCount() <= 0) return;
			ViewGroup liveViewFrame = null;
			ViewGroup liveCoverView = null;
			for (int i = 0; i < v.getChildCount(); i++) {
				if (v.getChildAt(i).getId() == R.id.live_view_item_frame) {
					liveViewFrame = (ViewGroup) v.getChildAt(i);
					setVisibleByView(liveViewFrame, false);
				}
				if (v.getChildAt(i).getId() == R.id.live_cove_layout) {
					liveCoverView = (ViewGroup) v.getChildAt(i);
				}
			}
			if (liveCoverView != null) {
				for (int i = 0; i < liveCoverView.getChildCount(); i++) {
					liveCoverView.getChildAt(i).setVisibility(android.view.View.INVISIBLE);
				}
				liveCoverView.setVisibility(android.view.View.INVISIBLE);
			}
			if (liveViewFrame != null) {
				liveViewFrame.setVisibility(android.view.View.VISIBLE);
			}
			mProcessbars.get(viewIndex).setVisibility(android.view.View.VISIBLE);
			mPlayerViews.get(viewIndex).setVisibility(android.view.View.VISIBLE);
			// The name is shown with no stream-type suffix.
			viewCameraNameUpdate(cameraName, viewIndex, "");
			if (isLandscape()) {
				mFullScreenControlBar.setVisibility(android.view.View.VISIBLE);
			}
			WindowInfo windowInfo = getWindowInfo(viewIndex);
			if (windowInfo != null) {
				// Marks the window open again, undoing the flag set by liveStopViewUpdate.
				windowInfo.setWindowClose(false);
			}
		}
	}

	/**
	 * IsFullStop separates a full stop from a pause. A full stop hides the refresh button and
	 * camera name, fades the cover in and clears isPause. Otherwise refresh and name stay visible
	 * and isPause is set, which controlBarOnViewChange still treats as an active window.
	 */
	private void liveStopViewUpdate(int index, boolean IsFullStop) {
		WindowInfo windowInfo = getWindowInfo(index);
		// Does nothing for a window that has no camera assigned.
		if (windowInfo != null && windowInfo.getCameraInfo() != null) {
			mPTZMark = false;
			isStreamSwitchBarDisplay = false;
			if (mLiveView != null) {
				mLiveView.setPTZState(false);
			}
			m3DZoom = false;
			fullscreen_swt3DZoom.setButtonOff();
			swt3DZoom.setButtonOff();
			if(customerViewList != null){
				customerViewList.get(mSurfaceIndex).setVisibility(View.GONE);
			}
			if(mGestureLayList != null){
				mGestureLayList.get(mSurfaceIndex).setVisibility(View.GONE);
			}
			dismissPresetPointPTZDialog();
			dismissPTZDialog();
			if (mSmallLiveViewParentLayout != null) {
				mSmallLiveViewParentLayout.setVisibility(View.GONE);
			}
			mPortraitLayout.setVisibility(View.GONE);
			if (isLandscape()) {
				fullscreen_Control_behind.setVisibility(View.GONE);
				fullscreen_Control_front.setVisibility(View.VISIBLE);
				mIsAutoMarkList.put(mSurfaceIndex, false);
				swtAuto.setButtonOff();
				fullscreen_swtAuto.setButtonOff();
				mAutoMarks = false;
			}
			mPTZBtn.setButtonOff();
			mFullScreenPTZBtn.setButtonOff();
			if (mLiveView != null) {
				RelativeLayout v = (RelativeLayout) mLiveView.getChildAt(index);
				ViewGroup liveViewFrame = null;
				ViewGroup liveCoverView = null;
				for (int i = 0; i < v.getChildCount(); i++) {
					if (v.getChildAt(i).getId() == R.id.live_view_item_frame) {
						liveViewFrame = (ViewGroup) v.getChildAt(i);
					}
					if (v.getChildAt(i).getId() == R.id.live_cove_layout) {
						liveCoverView = (ViewGroup) v.getChildAt(i);
						for (int j = 0; j < liveCoverView.getChildCount(); j++) {
							liveCoverView.getChildAt(j).setVisibility(android.view.View.VISIBLE);
						}
						View btAddView = liveCoverView.findViewById(R.id.live_cover_add_btn);
						View btRefresh = liveCoverView
								.findViewById(R.id.liveview_refresh_imageview);
						View CameraLay = liveCoverView.findViewById(R.id.cameraNameTxt);
						if (IsFullStop) {
							CLog.d("SingleLiveActivity", "liveview livestop true");
							btRefresh.setVisibility(View.INVISIBLE);
							CameraLay.setVisibility(View.INVISIBLE);
							liveCoverView.invalidate();
							btAddView.setVisibility(View.INVISIBLE);
						} else {
							CLog.d("SingleLiveActivity", "liveview livestop false");
							btRefresh.setVisibility(View.VISIBLE);
							CameraLay.setVisibility(View.VISIBLE);
							btAddView.setVisibility(View.INVISIBLE);
						}
					}
				}
				if (liveCoverView != null) {
					liveCoverView.setVisibility(android.view.View.VISIBLE);
					liveCoverView.invalidate();
				}
				if (liveViewFrame != null) {
					liveViewFrame.setVisibility(android.view.View.INVISIBLE);
				}
				mPlayerViews.get(index).setVisibility(android.view.View.INVISIBLE);
				CLog.e("failed", "index:" + index);
				// The animation is built once, from the first cover and frame seen, and is then
				// reused for every later window.
				if (mAlphaInAnimation == null) {
					mAlphaInAnimation = getLiveViewCoverInAnimation(liveCoverView, liveViewFrame);
				}
				if (IsFullStop && liveCoverView != null) {
					liveCoverView.startAnimation(mAlphaInAnimation);
				}

				if (liveCoverView != null) {
					liveCoverView.invalidate();
				}
				// The progress bar is only touched for windows 0 to 3.
				if (mProcessbars != null && index >= 0 && index < 4) {
					mProcessbars.get(index).setVisibility(android.view.View.VISIBLE);
				}
				if (windowInfo != null) {
					windowInfo.setWindowClose(true);
				}
				mPTZBtn.setEnabled(true);
				mFullScreenPTZBtn.setEnabled(true);
				// This is what controlBarOnViewChange later reads to decide whether a stopped
				// window still gets a control bar.
				if (IsFullStop) {
					mRealPlayList.get(index).isPause = false;
				} else {
					mRealPlayList.get(index).isPause = true;
				}
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog;
		switch (id) {
		// Dialog 0 is shown while preview starts and dialog 1 while it quits. Neither can be
		// cancelled, and any other id yields null.
		case 0:
			dialog = new ProgressDialog(this);
			dialog.setTitle(getString(R.string.live_init_preview));
			dialog.setMessage(getString(R.string.live_progress_dialog_title));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			return dialog;
		case 1:
			dialog = new ProgressDialog(this);
			dialog.setTitle(getString(R.string.live_quit_preview));
			dialog.setMessage(getString(R.string.live_progress_dialog_title));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			return dialog;
		}
		return null;
	}

	/**
	 * Back clears camera info and finishes the activity. Every key, Back included, returns false,
	 * so it is reported as not consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			cleanCameraInfos();
			finishActivity();
			break;
		}
		return false;
	}

	// 退出预览
	private void quitLive() {
		// Release runs off the UI thread. The mIsQuitLive flag skips a second quit while one is in
		// progress. Message 20 is posted only after every player has been released, and every
		// entry must be non-null here.
		new Thread(null, new Runnable() {
			public void run() {
				if (!mIsQuitLive) {
					mIsQuitLive = true;
					for (SingleLiveControl player : mRealPlayList) {
						player.release();
					}
					sendMessage(20);
					mIsQuitLive = false;
				}
			}
		}, "").start();
	}
	@Override
	public void onReceiveMessage(int message, int userId, int data) {
		// userId is dropped, and only the message code and data are forwarded.
		sendMessage(message, data);
	}
	/**
	 * Messages are silently dropped while no handler exists.
	 */
	private void sendMessage(int message) {
		Message msg = new Message();
		msg.what = message;
		if (mMessageHandler != null) {
			mMessageHandler.sendMessage(msg);
		}
	}
	private void sendMessage(int message,int data,String msgContent){
		Message msg = new Message();
		msg.what = message;
		// The data is boxed into obj and also stored in the bundle under "PlayerIndex" in the
		// two-argument overload.
		msg.obj = data;
		Bundle bd = new Bundle();
		bd.putString("filePath", msgContent);
		msg.setData(bd);
		if (mMessageHandler != null){
			mMessageHandler.sendMessage(msg);
		}

	}
	private void sendMessage(int message, int data) {
		Message msg = new Message();
		msg.what = message;
		msg.obj = data;
		Bundle db = new Bundle();
		db.putInt("PlayerIndex", data);
		msg.setData(db);
		if (mMessageHandler != null) {
			mMessageHandler.sendMessage(msg);
		}
	}

	/**
	 * Handler.removeMessages matches obj by identity, so this only removes messages posted with
	 * the same boxed Integer. Boxed values from -128 to 127 come from a shared cache, so a window
	 * index such as 2 matches what sendMessage(message, data) posted.
	 */
	private void removeMessage(int message, int data) {
		if (mMessageHandler != null) {
			mMessageHandler.removeMessages(message, data);
		}
	}
}
