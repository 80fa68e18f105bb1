package com.velvimex.live;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.ui.SwitchButton;
import com.velvimex.base.util.ImageAPI;
import com.velvimex.live.control.LiveControl;
import com.velvimex.live.module.MessageListener;
import com.velvimex.live.module.MultiTouch;
import com.velvimex.live.module.SimpleGesture;
import com.velvimex.live.module.WindowInfo;
import com.velvimex.live.ui.CustomerView;
import com.velvimex.live.ui.LiveView;
import com.velvimex.live.ui.MScrollView;
import com.velvimex.live.ui.PlayerSurfaceView;
import com.velvimex.live.ui.new_LiveView;
import com.velvimex.resourcelist.module.CameraListItemData;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Live preview screen: one LiveView hosting several playback windows, with each player event
 * routed to a handle* method by window index.
 */
public class LiveActivity extends BaseActivity implements LiveView.OnViewChangeListener, LiveView.LongClickListener, View.OnClickListener, SimpleGesture.GestureAction, MultiTouch.OnZoomListener, MessageListener, LiveView.LiveCoverButtonClickListener, PlayerSurfaceView.surfaceStateChange, new_LiveView.doubleClickListener, Handler.Callback, CustomerView.Zoom3DListener, MScrollView.displayCallback {

	private GlobalApplication mApplicationData;
	private LiveView mLiveView;// 一体化LiveView容器
	private LinearLayout mFullScreenControlBar;// 全屏时，下方的控制按钮

	private View mPortriatStreamSwitchBar;
	private View fullscreen_switchStreamTypebehind;
	private SwitchButton mSwitchStreamBtn;
	boolean isDisplaySwitchStream = false;

	private Toast mMessagePrompt;

	private SwitchButton mAudioBtn;// 正常状态下的音频按钮
	private SwitchButton mFullScreenAudioBtn;// 全屏音频按钮
	/** 用于控制是否退出了直播Activity标志 */
    private boolean mIsShowQuitLiveDialog = false;
	private int selectViewIndex = 0;// 当前控制操作的Index
	private boolean mPTZMark = false;// 是否打开了云台

	/**
	 * Per-window start counter; handlePlayerStartFinish resets a window's entry to 0 once playback
	 * has started.
	 */
	private List<Integer> mLiveViewTimes;// 控制播放的次数
	
	private List<ProgressBar> mProcessbars;
	/***
	 * 自动打开关闭预览各标签存放List
	 */
	private SparseBooleanArray mIsRemoveViewMark;
	private SparseBooleanArray mIsAutoMarkList;

	// Handler处理器常量
	private static final int MSG_CLOSE_CURRENT_PAGE = 0x19;

	boolean isSmall;

	private List<LiveControl> mRealPlayList;
	private List<SurfaceView> mPlayerViews;
	private List<ImageView> mPreviewImageList;
	private List<ImageView> mPreviewImageWaterList;

	/**
	 * Held softly so the garbage collector may drop the capture watermark under memory pressure;
	 * getCaptureImageCache decodes it again when needed.
	 */
	private SoftReference<Bitmap> mCaptrueThumbnailBg;
	private List<DisplayPreViewImage> displayThumbnails;

	private void handleNoStream(int index) {
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();// 关闭云台操作界面
		dismissPresetPointPTZDialog();
		showMessagePrompt(getString(R.string.live_no_stream));
		liveStopViewUpdate(index, false);
		liveStopUI(index);
		// The close message carries the index so only this window's page is closed.
		sendMessage(MSG_CLOSE_CURRENT_PAGE, index);
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);
	}
	
	private void hanldeNotFindVtdu(int index) {
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();// 关闭云台操作界面
		dismissPresetPointPTZDialog();
		showMessagePrompt(getString(R.string.live_streamDevice_offline));
		liveStopViewUpdate(index, false);
		liveStopUI(index);
		sendMessage(MSG_CLOSE_CURRENT_PAGE, index);
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);
	}

	/**
	 * Resets PTZ and the stream-switch UI and shows a prompt; playback itself is not stopped.
	 */
	private void handleNoPlay(int index) {
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();// 关闭云台操作界面
		dismissPresetPointPTZDialog();
		showMessagePrompt(getString(R.string.live_not_on_play));
	}

	private void handleStartPlayFail(int index) {
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();// 关闭云台操作界面
		dismissPresetPointPTZDialog();
		handlePlayerSatrtFailed(index);
	}

	private Bitmap getCaptureImageCache() {
		Bitmap captrueThumnailBg;
		// Reuses the bitmap while the soft reference still holds it; otherwise decodes it again
		// and caches it.
		if ((mCaptrueThumbnailBg != null) && (mCaptrueThumbnailBg.get() != null)) {
			captrueThumnailBg = mCaptrueThumbnailBg.get();
		} else {
			try {
				captrueThumnailBg = BitmapFactory.decodeResource(LiveActivity.this.getResources(), R.drawable.liveview_capture_bg);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				return null;
			}
			mCaptrueThumbnailBg = new SoftReference<Bitmap>(captrueThumnailBg);
		}
		return captrueThumnailBg;
	}

	/**
	 * Recycles the cached bitmap only if it is still held and not already recycled.
	 */
	private void cleanCaptureImageCache() {
		if ((mCaptrueThumbnailBg != null) && (mCaptrueThumbnailBg.get() != null)) {
			if (!mCaptrueThumbnailBg.get().isRecycled()) {
				mCaptrueThumbnailBg.get().recycle();
			}
		}
	}

	private void handleDisplayCapturePreviewImage(int index, String filePath) {
		if (LiveActivity.this.isFinishing()) {
			return;
		}
		// No runnable is registered to hide the preview, so nothing is shown.
		if ((displayThumbnails == null) || displayThumbnails.isEmpty()) {
			return;
		}
		Bitmap bitmap;
		int width = this.getResources().getDimensionPixelSize(R.dimen.live_preview_width);
		int height = this.getResources().getDimensionPixelSize(R.dimen.live_preview_height);
		bitmap = null;
		// Decoding is skipped if either preview dimension is not positive, and then nothing is
		// shown.
		if ((width > 0) && (height > 0)) {
			bitmap = ImageAPI.getImageByFilePath(filePath, width, height);
		}
		if (bitmap != null) {

			// Each preview is shown in two places: at index and at index + 4.
			mPreviewImageList.get(index).setImageBitmap(bitmap);
			mPreviewImageList.get(index + 4).setImageBitmap(bitmap);

			mPreviewImageList.get(index).setVisibility(View.VISIBLE);
			mPreviewImageList.get(index + 4).setVisibility(View.VISIBLE);
			Bitmap captrueThumnailBg = getCaptureImageCache();
			if (null != captrueThumnailBg) {
				mPreviewImageWaterList.get(index + 4).setImageBitmap(captrueThumnailBg);
			}
			mPreviewImageWaterList.get(index).setVisibility(View.VISIBLE);
			mPreviewImageWaterList.get(index + 4).setVisibility(View.VISIBLE);
			for (DisplayPreViewImage displayThumbnail : displayThumbnails) {
				if (displayThumbnail.getIndex() == index) {
					// Removing before posting restarts the 2-second timer on a repeat capture
					// instead of queueing a second hide.
					mPreviewImageList.get(index).removeCallbacks(displayThumbnail);
					mPreviewImageList.get(index).postDelayed(displayThumbnail, 2000);
				}
			}
		}
	}

	private void handleSessionIdError(int index) {
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		showMessagePrompt(getString(R.string.session_id_error), index);
		liveStopViewUpdate(index, false);
		sendMessage(MSG_CLOSE_CURRENT_PAGE, index);
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);
	}

	private void handleNoEnoughMemory(int tempIndex) {
		mPTZMark = false;
		mLiveView.setPTZState(false);
		dismissPTZDialog();// 关闭云台操作界面
		dismissPresetPointPTZDialog();
		showMessagePrompt(getString(R.string.out_of_merrory), tempIndex);
		liveStopViewUpdate(tempIndex, false);
		sendMessage(MSG_CLOSE_CURRENT_PAGE, tempIndex);
		mIsRemoveViewMark.put(tempIndex, false);
		removeCameraInfo2(tempIndex);
	}

	private void handlePhoneNoEnoughMemory(int index) {
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();// 关闭云台操作界面
		dismissPresetPointPTZDialog();
		WindowInfo windowInfo = getWindowInfo(index);
		// The window is torn down and the prompt shown only when getWindowState() is false;
		// otherwise only PTZ and the stream-switch UI are reset.
		if (windowInfo != null && !windowInfo.getWindowState()) {
			liveStopViewUpdate(index, false);
			liveStopUI(index);
			sendMessage(MSG_CLOSE_CURRENT_PAGE, index);
			mIsRemoveViewMark.put(index, false);
			removeCameraInfo2(index);
			if (mMessagePrompt != null) {
				mMessagePrompt.setText(getString(R.string.out_of_merrory));
				mMessagePrompt.show();
			}
		}
	}

	private void handlePlayerSatrtFailed(int index) {
		// Indexes 4 to 7 produce no prompt or teardown here; only the other windows are stopped.
		if (index >= 4 && index < 8) {
			return;
		}
		showMessagePrompt(getString(R.string.live_start_failed), index);
		stopAudio(index);// 当前发生错误的关闭语音提示
		mAudioBtn.setButtonOff();
		mFullScreenAudioBtn.setButtonOff();
		WindowInfo windowInfo = getWindowInfo(index);
		if (windowInfo != null) {
			windowInfo.setAudioState(false);
		}
		liveStopViewUpdate(index, false);
		sendMessage(MSG_CLOSE_CURRENT_PAGE, index);
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);
	}

	private void handleGetCameraInfoFailed(final int index, int errorCode) {
		// As above, failures on indexes 4 to 7 are ignored.
		if (index >= 4 && index < 8) {
			return;
		}
		String errorStr;
		// Code 160 has its own message. Any other code is appended to the generic text, e.g. code
		// 5 gives "...N5)".
		if (errorCode == 160) {
			errorStr = getString(R.string.live_start_camera_not_exist);
		} else {
			errorStr = getString(R.string.live_start_failed_errorcode) + "N" + errorCode + ")";
		}
		final String tempStr = errorStr;

		// Teardown is posted to the UI thread because it touches views and toasts. The audio check
		// uses the selected window, not the failed index.
		runOnUiThread(new Runnable() {
			public void run() {
				showMessagePrompt(tempStr);
				liveStopViewUpdate(index, false);
				if (isWindowAudioOn(selectViewIndex)) {
					stopAudio(selectViewIndex);
					mAudioBtn.setButtonOff();
					mFullScreenAudioBtn.setButtonOff();
				}
				sendMessage(MSG_CLOSE_CURRENT_PAGE, index);
				mIsRemoveViewMark.put(index, false);
				removeCameraInfo2(index);
			}
		});
	}

	/**
	 * Full reset: clears audio and camera and sets stream type back to 2.
	 */
	private void removeCameraInfo(int index) {
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		if (windowInfos != null && index >= 0 && index < windowInfos.size()) {
			WindowInfo windowInfo = windowInfos.get(index);
			if (windowInfo != null) {
				windowInfo.setAudioState(false);
				windowInfo.setCameraInfo(null);
				windowInfo.setStreamType(2);
			}
		}
	}

	/**
	 * Clears only the audio flag and keeps the camera and stream type, so the window still knows
	 * which camera it had.
	 */
	private void removeCameraInfo2(int index) {
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		if (windowInfos != null && index >= 0 && index < windowInfos.size()) {
			WindowInfo windowInfo = windowInfos.get(index);
			if (windowInfo != null) {
				windowInfo.setAudioState(false);
			}
		}
	}

	private void handleSDCardNoEnoughCapacity(int index) {
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		showMessagePrompt(getString(R.string.live_SDCard_no_enough_capacity));
	}

	private void handlePlayerCaptureError(int index) {
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		showMessagePrompt(getString(R.string.live_capture_failed), index);
	}

	private void handlePlayerRecordError(int index) {
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		showMessagePrompt(getString(R.string.live_record_failed));
	}

	private void handlePlayerPTZControlError(int index) {
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		// The full-screen control bar is restored only in landscape outside split mode.
		if (!isSmall && this.isLandscape()) {
			mFullScreenControlBar.setVisibility(View.VISIBLE);
		}
		showMessagePrompt(getString(R.string.live_PTZ_control_failed), index);
	}

	private void handlePlayerAudioOpenError(int index) {
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		showMessagePrompt(getString(R.string.live_audio_open_failed));
	}

	private void handlePlayerStartFinish(int index) {
		if (mLiveViewTimes != null && mLiveViewTimes.size() > 0) {
			if (index >= 0 && index < mLiveViewTimes.size()) {
				mLiveViewTimes.set(index, 0);
				// Restarts audio if this window owned the pending audioIndex or had audio before a
				// stream change. audioIndex is set to -1 so the request is used once, and
				// stopAudio runs before startAudio so the open starts from closed.
				if (mApplicationData != null && (index == mApplicationData.audioIndex || (getWindowInfo(index) != null && getWindowInfo(index).isVideoOnBeforeStreamChanged()))) {
					mApplicationData.audioIndex = -1;
					stopAudio(index);
					boolean OpenResult = startAudio(index);
					setWindowAudioState(index, OpenResult);
					audioOnViewChange(selectViewIndex);
					if (getWindowInfo(index) != null) {
						getWindowInfo(index).setVideoOnBeforeStreamChanged(false);
					}
				}
			}
		}
	}

	private void handleLiveQuit() {
		dismissPTZDialog();
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPresetPointPTZDialog();
		// The quit dialog is dismissed only if it is showing and the activity is not already
		// finishing. The flag is cleared so it is not dismissed twice.
		if (!LiveActivity.this .isFinishing() && mIsShowQuitLiveDialog) {
            dismissDialog(1);
            mIsShowQuitLiveDialog = false;
        }
		finishActivity(); // 结束直播
	}

	/**
	 * Switches to split mode, selects window 0 and fully resets every window, including talk
	 * state.
	 */
	public void cleanCameraInfos() {
		isSmall = true;
		setCurrentIndex(0);

		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		if (windowInfos != null) {

			for (WindowInfo windowInfo : windowInfos) {
				if (windowInfo != null) {
					windowInfo.setAudioState(false);
					windowInfo.setCameraInfo(null);
					windowInfo.setTalking(false);
					windowInfo.setStreamType(2);
				}
			}
		}
	}

	private void handlePlayerDrawFirstFrame(int index) {
		// Only index is bounds-checked, yet index + 4 and index + 8 are read too, so the progress
		// bar and player view lists must hold three groups of windows.
		if (mProcessbars != null && index >= 0 && index < mProcessbars.size()) {
			WindowInfo windowInfo = getWindowInfo(index);
			if (windowInfo != null) {
				windowInfo.setPlayed(true);
				windowInfo.setStarting(false);
				windowInfo.setWindowClose(false);
			}
			mProcessbars.get(index).setVisibility(View.INVISIBLE);
			mProcessbars.get(index + 4).setVisibility(View.INVISIBLE);
			mProcessbars.get(index + 8).setVisibility(View.INVISIBLE);
			mPlayerViews.get(index).setBackgroundColor(Color.TRANSPARENT);
			mPlayerViews.get(index + 4).setBackgroundColor(Color.TRANSPARENT);
			mPlayerViews.get(index + 8).setBackgroundColor(Color.TRANSPARENT);
			// Audio is reopened once the first frame is drawn, but only for a window that had
			// audio on before its stream type changed; the flag is cleared only if the reopen
			// succeeds.
			if (windowInfo != null && windowInfo.isVideoOnBeforeStreamChanged()) {
				boolean ret = startAudio(index);
				if (ret) {
					mIsAutoMarkList.put(index, true);
					windowInfo.setAudioState(true);
					mAudioBtn.setButtonOn();
					mFullScreenAudioBtn.setButtonOn();
					windowInfo.setVideoOnBeforeStreamChanged(false);
				}
			}
		}
	}

	private void handlePlayerNotSupportPTZ(int index) {
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		if (mMessagePrompt != null) {
			mMessagePrompt.setText(getString(R.string.live_not_support_ptz));
			mMessagePrompt.show();
		}
	}

	public void setCurrentIndexOfStreamType(int type) {
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		if (selectViewIndex >= 0 && selectViewIndex < windowInfos.size()) {
			WindowInfo windowInfo = windowInfos.get(selectViewIndex);
			if (windowInfo != null) {
				CameraListItemData cameraInfo = windowInfo.getCameraInfo();
				if (cameraInfo != null) {
					boolean IsOpenAudio = windowInfo.getAudioState();
					// The current audio state is saved before stopping, so
					// handlePlayerDrawFirstFrame and handlePlayerStartFinish can reopen audio on
					// the new stream.
					windowInfo.setVideoOnBeforeStreamChanged(IsOpenAudio);
					LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
					if (tempRealPlay != null) {
						mPTZMark = false;
						mLiveView.setPTZState(false);
						dismissPTZDialog();// 关闭云台操作界面
						dismissPresetPointPTZDialog();
						mProcessbars.get(selectViewIndex + 4).setVisibility(View.VISIBLE);
						mProcessbars.get(selectViewIndex).setVisibility(View.VISIBLE);
						mProcessbars.get(selectViewIndex + 8).setVisibility(View.VISIBLE);
						liveStopViewUpdate(selectViewIndex, false);
						liveStopUI(selectViewIndex);
						liveStop(selectViewIndex);
						mIsRemoveViewMark.put(selectViewIndex, false);
						removeCameraInfo2(selectViewIndex);
						// Playback is already stopped at this point, so a blank id leaves the
						// window stopped and it is not restarted.
						if (cameraInfo.id == null || cameraInfo.id.trim().equalsIgnoreCase("")) {
							return;
						}
						// Restarts only if the name is non-blank, or the id is non-empty and the
						// name is non-null; otherwise the window also stays stopped.
						if ((cameraInfo.name != null && !cameraInfo.name.trim().equals("")) || (cameraInfo != null && cameraInfo.id != null && cameraInfo.id.length() > 0 && cameraInfo.name != null)) {
							tempRealPlay.setStreamType(type);
						} else {
							return;
						}
						windowInfo.setStreamType(type);
						mLiveView.refresh();
						livePlayViewUpdate(cameraInfo.name, selectViewIndex);
						if (isSmall) {
							mPlayerViews.get(selectViewIndex).setVisibility(View.INVISIBLE);
						} else {
							mPlayerViews.get(selectViewIndex + 8).setVisibility(View.INVISIBLE);
						}
						// Waits 500 ms off the UI thread, then posts the hide back through the
						// view: 10 ms later in split mode, 500 ms later in full screen.
						new Thread() {
							public void run() {
								try {
									sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								if (isSmall) {
									// selectViewIndex is read when the runnable runs, not when it
									// is posted, so a selection change during the delay hides the
									// newly selected window instead.
									mPlayerViews.get(selectViewIndex).postDelayed(new Runnable() {
										@Override
										public void run() {
											mPlayerViews.get(selectViewIndex).setVisibility(View.INVISIBLE);
										}
									}, 10);

								} else {
									mPlayerViews.get(selectViewIndex + 8).postDelayed(new Runnable() {
										@Override
										public void run() {
											mPlayerViews.get(selectViewIndex + 8).setVisibility(View.INVISIBLE);
										}
									}, 500);

								}
							};
						}.start();

						this.onViewChange(selectViewIndex);
					}
				}
			}
		}
	}
}
