package com.velvimex.live;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.UserInformation;
import com.velvimex.base.ui.SwitchButton;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.SystemUtils;
import com.velvimex.live.control.SingleLiveControl;
import com.velvimex.live.module.MessageListener;
import com.velvimex.live.module.MultiTouch;
import com.velvimex.live.module.PTZFunction;
import com.velvimex.live.module.SimpleGesture;
import com.velvimex.live.module.WindowInfo;
import com.velvimex.live.ui.CustomerView;
import com.velvimex.live.ui.PlayerSurfaceView;
import com.velvimex.live.ui.SingleLiveView;
import com.velvimex.live.ui.SingleMScrollView;
import com.velvimex.live.ui.new_LiveView;
import java.util.ArrayList;
import java.util.List;

public class SingleLiveActivity extends BaseActivity implements
		SingleLiveView.OnViewChangeListener,
		SingleLiveView.LongClickListener, View.OnClickListener,
		SimpleGesture.GestureAction, MultiTouch.OnZoomListener, MessageListener,
		SingleLiveView.LiveCoverButtonClickListener,
		PlayerSurfaceView.surfaceStateChange, new_LiveView.doubleClickListener,
		Handler.Callback, CustomerView.Zoom3DListener, SingleMScrollView.displayCallback {

	private List<CustomerView> customerViewList;

	private ImageView liveView3DImgTip;

	private int mSurfaceIndex;
	private int mScreenIndexOnAudio;

	private boolean isStreamSwitchBarDisplay;

	private boolean mAutoMarks, mFocalMarks, mFocuseMarks, mCaptureMarks,
			mPresetPointMarks, m3DZoom, mPTZMark;

	private AlertDialog alertDg;

	private boolean mIsShowQuitLiveDialog = false;
	private List<Boolean> mFullscreenControlBarMarks;
	private ProgressDialog progressdialog;

	/******************************** 直播控件实体 *******************************/
	private SingleLiveView mLiveView;

	private List<SingleLiveControl> mRealPlayList;

	private SparseBooleanArray mIsAutoMarkList;

	// 竖屏页面
	private ViewGroup mSmallLiveViewParentLayout;
	private SwitchButton mSwitchFrameBtn;

	private View mStramSwitchControlBar;// 码流切换框
	private LinearLayout mFullScreenControlBar;// 横竖屏底部控制条
	private SwitchButton mPTZBtn, mFullScreenPTZBtn;

	/* PTZ组件 */

	private View mPortraitLayout, fullscreen_Control_front,
			fullscreen_Control_behind;
	// 横屏码流切换布局
	private View fullscreen_switchStreamTypebehind;

	private SwitchButton swtAuto, swtFocalLength, swtFocuse, swtCapture,
			swtPresePoint, swt3DZoom, fullscreen_swtAuto,
			fullscreen_swtFocalLength, fullscreen_swtFocuse,
			fullscreen_swtCapture, fullscreen_swtPresePoint, fullscreen_swt3DZoom;

	private GlobalApplication mApplicationData;
	private UserInformation mUserInformation;
	
	
	
	void showStreamTypeUI(View view) {
		CLog.d("SingleLiveActivity", "showStreamTypeUI");

		// mSurfaceIndex must be a valid index of mRealPlayList here, since get() runs before any
		// range check.
		SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
		if (null == tempRealPlay) {
			CLog.e("SingleLiveActivity", "showStreamTypeUI null == tempRealPlay");
			return;
		}

		// When isSurrportMAG() is false the normal-stream option and its divider are hidden; the
		// divider may be absent from the layout, the option view may not.
		if (tempRealPlay.isSurrportMAG()) {
			view.findViewById(R.id.live_switchtype_normal).setVisibility(
					View.VISIBLE);
			View dividerLine = view
					.findViewById(R.id.live_switchtype_firstDividerLine);
			if (null != dividerLine)
				dividerLine.setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.live_switchtype_normal).setVisibility(
					View.GONE);
			View dividerLine = view
					.findViewById(R.id.live_switchtype_firstDividerLine);
			if (null != dividerLine)
				dividerLine.setVisibility(View.GONE);
		}

		setQualityUI(mSurfaceIndex);

		// In portrait the stream bar replaces the PTZ panel: PTZ, 3D zoom and auto are switched
		// off and PTZ on this window is stopped before the bar is shown.
		if (!isLandscape()) {
			CLog.d("SingleLiveActivity", "showStreamTypeUI portain");
			if (mLiveView != null) {
				mLiveView.setPTZState(false);
			}
			mPTZBtn.setButtonOff();
			set3DLayVisible(false);
			swt3DZoom.setButtonOff();
			fullscreen_swt3DZoom.setButtonOff();
			m3DZoom = false;
			swtAuto.setButtonOff();
			fullscreen_swtAuto.setButtonOff();
			mIsAutoMarkList.put(mSurfaceIndex, false);
			liveView3DImgTip.setVisibility(View.INVISIBLE);
			stopPtz(mSurfaceIndex);
			mPTZMark = false;
			mSwitchFrameBtn.setButtonOn();

			mSmallLiveViewParentLayout.setVisibility(View.VISIBLE);
			mStramSwitchControlBar.setVisibility(View.VISIBLE);
			mPortraitLayout.setVisibility(View.GONE);
		} else {
			// In landscape 3D zoom is turned off and the PTZ controls are hidden behind the stream
			// bar, but the auto mark and running PTZ are left as they are.
			if (mLiveView != null) {
				mLiveView.setPTZState(true);
			}
			set3DLayVisible(false);
			swt3DZoom.setButtonOff();
			fullscreen_swt3DZoom.setButtonOff();
			mFullScreenPTZBtn.setButtonOff();
			m3DZoom = false;
			mPTZMark = false;

			mFullScreenControlBar.setVisibility(View.VISIBLE);

			fullscreen_Control_front.setVisibility(View.GONE);
			fullscreen_Control_behind.setVisibility(View.GONE);

			fullscreen_switchStreamTypebehind.setVisibility(View.VISIBLE);

		}

		// displayswitchStreamTypeFrame reads this flag to choose between restoring the stream bar
		// and the PTZ layout.
		isStreamSwitchBarDisplay = true;
	}

	private void hideStreamTypeUI() {

		if (!isLandscape()) {

			mSwitchFrameBtn.setButtonOff();

			mSmallLiveViewParentLayout.setVisibility(View.GONE);
			mStramSwitchControlBar.setVisibility(View.GONE);
			mPortraitLayout.setVisibility(View.GONE);

		} else {
			mFullScreenControlBar.setVisibility(View.VISIBLE);

			fullscreen_Control_front.setVisibility(View.VISIBLE);
			fullscreen_Control_behind.setVisibility(View.GONE);
			fullscreen_switchStreamTypebehind.setVisibility(View.GONE);

		}
		isStreamSwitchBarDisplay = false;
	}

	/**
	 * customerViewList is indexed by mSurfaceIndex, so it must hold an entry for every window; a
	 * null or empty list makes this a no-op.
	 */
	void set3DLayVisible(boolean IsShow) {
		if (customerViewList != null && customerViewList.size() > 0) {
			CustomerView customer = customerViewList.get(mSurfaceIndex);
			if (null != customer) {
				if (IsShow) {
					customer.setVisibility(View.VISIBLE);
				} else {
					customer.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * 获取CurrentStreamType
	 * */
	int getCurrentStreamType(int viewIndex) {
		// Falls back to 2 when the window has no info or mSurfaceIndex is outside mRealPlayList;
		// the range test is on mSurfaceIndex, not viewIndex.
		int curStramType = 2;

		WindowInfo windowInfo = getWindowInfo(viewIndex);

		if (null != windowInfo) {
			if (mSurfaceIndex < 0 || mSurfaceIndex >= mRealPlayList.size()) {

			} else {
				curStramType = windowInfo.getStreamType();
			}
		}

		return curStramType;
	}

	/**
	 * 获取当前码流名称
	 * */
	String getCurrentStreamTypeName(int viewIndex) {
		String qualityStr = this.getResources().getString(R.string.string_high);

		switch (getCurrentStreamType(viewIndex)) {
		case 1:
			qualityStr = this.getResources()
					.getString(R.string.string_normal);
			break;
		case 2:
			qualityStr = this.getResources().getString(R.string.string_high);
			break;
		case 3:
			qualityStr = this.getResources().getString(
					R.string.string_superhigh);
			break;
		default:
			break;
		}

		return qualityStr;
	}

	/**
	 * 设置码流UI
	 * 
	 * @param indx
	 *            视窗索引
	 */
	public void setQualityUI(int indx) {
		// Portrait and landscape use different bars, so each must contain all three switch-type
		// TextViews; a missing one gives null from findViewById and setTextColor throws.
		View vparent = mStramSwitchControlBar;
		if (isLandscape()) {
			vparent = fullscreen_switchStreamTypebehind;
		}

		TextView VNormal = (TextView) vparent.findViewById(R.id.live_switchtype_normal);
		TextView VHigh = (TextView) vparent.findViewById(R.id.live_switchtype_high);
		TextView VSuperHigh = (TextView) vparent.findViewById(R.id.live_switchtype_superhigh);

		// Colours are ARGB ints: 0xffffff00 is opaque yellow for the active stream, 0xffffffff
		// opaque white for the others; a type outside 1..3 leaves the previous colours unchanged.
		switch (getCurrentStreamType(indx)) {
		case 1:

			VNormal.setTextColor(0xffffff00);
			VHigh.setTextColor(0xffffffff);
			VSuperHigh.setTextColor(0xffffffff);

			break;
		case 2:
			VNormal.setTextColor(0xffffffff);
			VHigh.setTextColor(0xffffff00);
			VSuperHigh.setTextColor(0xffffffff);
			break;
		case 3:
			VNormal.setTextColor(0xffffffff);
			VHigh.setTextColor(0xffffffff);
			VSuperHigh.setTextColor(0xffffff00);
			break;
		default:
			break;
		}
	}

	/**
	 * 是否能够控制PTZ
	 * 
	 * @return true can control PTZ else false
	 */
	public boolean isCanControlPTZ() {
		// Every check must pass: network, window and camera info, window already played, index in
		// range, and the player currently playing.
		boolean IsCan = false;

		if (!SystemUtils.isNetworkAvailable(this)) {
			CLog.e("SingleLiveActivity", "IsCanControlPTZ  Network can not Available");
			return IsCan;
		}

		WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);

		if (null == windowInfo || windowInfo.getCameraInfo() == null) {
			CLog.e("SingleLiveActivity", "IsCanControlPTZ  null == windowInfo || CameraInfo == null");
			return IsCan;
		}

		if (!windowInfo.isPlayed()) {
			return IsCan;
		}

		if (mSurfaceIndex < 0 || mSurfaceIndex >= mRealPlayList.size()) {
			CLog.e("SingleLiveActivity", "IsCanControlPTZ mSelectViewIndex is incorrent");
			return IsCan;
		}

		SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
		if (null == tempRealPlay) {
			CLog.e("SingleLiveActivity", "IsCanControlPTZ null == tempRealPlay");
			return IsCan;
		}

		if (!tempRealPlay.getPlayerState()) {
			CLog.e("SingleLiveActivity", "IsCanControlPTZ not play state");
			return IsCan;
		}

		IsCan = true;
		return IsCan;
	}

	/**
	 * 是否能切换多码流
	 * 
	 * @return true can switch stream else false
	 */
	public boolean isCanSwitchStream() {
		// Looser than isCanControlPTZ: the window need not have played, it only must not be in the
		// middle of starting.
		boolean IsCan = false;

		if (!SystemUtils.isNetworkAvailable(this)) {
			CLog.e("SingleLiveActivity", "IsCanSwitchStream network can not available");
			return IsCan;
		}

		WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);

		if (null == windowInfo || windowInfo.getCameraInfo() == null) {
			CLog.e("SingleLiveActivity", "IsCanSwitchStream null == windowInfo || cameraInfo() == null");
			return IsCan;

		}

		if (windowInfo.isStarting()) {// 正在启动播放 不能切换码流
			return IsCan;
		}

		if (mSurfaceIndex < 0 || mSurfaceIndex >= mRealPlayList.size()) {
			CLog.e("SingleLiveActivity", "IsCanSwitchStream mSelectViewIndex is incorrent");
			return IsCan;
		}

		SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
		if (null == tempRealPlay) {
			CLog.e("SingleLiveActivity", "IsCanSwitchStream null == tempRealPlay");
			return IsCan;
		}

		IsCan = true;
		return IsCan;

	}

	/**
	 * 码率布局的显示
	 * */

	private void displayswitchStreamTypeFrame() {

		// Only the portrait layout is rearranged; in landscape this just refreshes the highlighted
		// stream type. With PTZ on, the small parent layout stays visible to host the PTZ bar.
		setQualityUI(mSurfaceIndex);

		if (!isLandscape()) {
			if (isStreamSwitchBarDisplay) {

				mSmallLiveViewParentLayout.setVisibility(View.VISIBLE);
				mStramSwitchControlBar.setVisibility(View.VISIBLE);
				if (mPTZMark) {
					mPortraitLayout.setVisibility(View.GONE);
				}

			} else {
				mStramSwitchControlBar.setVisibility(View.GONE);
				mSwitchFrameBtn.setButtonOff();

				if (mPTZMark) {
					mSmallLiveViewParentLayout.setVisibility(View.VISIBLE);
					mPortraitLayout.setVisibility(View.VISIBLE);// 显示PTZ控制条
				} else {
					mSmallLiveViewParentLayout.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * PTZ Auto
	 */
	private void PTZ_Auto() {

		// Auto is tracked per window in mIsAutoMarkList; SparseBooleanArray.get returns false for
		// a window never set, so auto starts off. Acts only while getWindowState() is false, the
		// same test isLiveOn treats as playing.
		WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);

		if (null != windowInfo && !windowInfo.getWindowState()) {
			if (!mIsAutoMarkList.get(mSurfaceIndex)) {
				swtAuto.setButtonOn();
				fullscreen_swtAuto.setButtonOn();
				mAutoMarks = true;
				// The argument is the state before the toggle: false when switching auto on, true
				// when switching it off.
				NewPTZControl_Function_Auto(false);
			} else {
				swtAuto.setButtonOff();
				fullscreen_swtAuto.setButtonOff();
				mAutoMarks = false;
				NewPTZControl_Function_Auto(true);
			}
			mIsAutoMarkList.put(mSurfaceIndex, mAutoMarks);
		}
	}

	/**
	 * PTZ Focuse
	 * 
	 * @param view
	 */
	private void PTZ_Focus(View view) {

		// Unlike Focal, Capture and PresetPoint, this toggle does not check the window state
		// first.
		if (!mFocuseMarks) {
			swtFocuse.setButtonOn();
			fullscreen_swtFocuse.setButtonOn();
			mFocuseMarks = true;
			AlertPTZDialog(PTZFunction.Focuse, (SwitchButton) view);
		} else {
			swtFocuse.setButtonOff();
			fullscreen_swtFocuse.setButtonOff();
			mFocuseMarks = false;
		}
	}

	/**
	 * PTZ Focal
	 * 
	 * @param view
	 */
	private void PTZ_Focal(View view) {
		WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);

		if (null != windowInfo && !windowInfo.getWindowState()) {
			if (!mFocalMarks) {
				swtFocalLength.setButtonOn();
				fullscreen_swtFocalLength.setButtonOn();
				mFocalMarks = true;
				AlertPTZDialog(PTZFunction.ChangeTargetDistance,
						(SwitchButton) view);
			} else {
				swtFocalLength.setButtonOff();
				fullscreen_swtFocalLength.setButtonOff();
				mFocalMarks = false;
				dismissPTZDialog();
			}
		}
	}

	/**
	 * PTZ Capture
	 * 
	 * @param view
	 */
	private void PTZ_Capture(View view) {
		WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);

		if (null != windowInfo && !windowInfo.getWindowState()) {

			if (!mCaptureMarks) {
				swtCapture.setButtonOn();
				fullscreen_swtCapture.setButtonOn();
				mCaptureMarks = true;
				AlertPTZDialog(PTZFunction.Capture, view);

			} else {
				swtCapture.setButtonOff();
				fullscreen_swtCapture.setButtonOff();
				mCaptureMarks = false;
				dismissPTZDialog();
			}

		}

	}

	/**
	 * PTZ PresetPoint
	 * */
	private void PTZ_PresetPoint() {
		WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);

		if (null != windowInfo && !windowInfo.getWindowState()) {

			if (!mPresetPointMarks) {
				swtPresePoint.setButtonOn();
				fullscreen_swtPresePoint.setButtonOn();
				mPresetPointMarks = true;
				AlertPresetPointDialog();
			} else {
				swtPresePoint.setButtonOff();
				fullscreen_swtPresePoint.setButtonOff();
				mPresetPointMarks = false;
				dismissPresetPointPTZDialog();
			}

		}

	}

	/**
	 * Returns every PTZ control to its default: 3D zoom, auto and both PTZ buttons off, PTZ
	 * stopped on the current window, and the front landscape bar shown.
	 */
	private void PTZ_Close() {
		liveView3DImgTip.setVisibility(View.INVISIBLE);
		set3DLayVisible(false);
		swt3DZoom.setButtonOff();
		fullscreen_swt3DZoom.setButtonOff();

		m3DZoom = false;

		// 关闭PTZ
		if (mLiveView != null) {
			mLiveView.setPTZState(false);
		}

		mPTZBtn.setButtonOff();
		mFullScreenPTZBtn.setButtonOff();

		fullscreen_Control_front.setVisibility(View.VISIBLE);
		fullscreen_Control_behind.setVisibility(View.GONE);

		swtAuto.setButtonOff();
		fullscreen_swtAuto.setButtonOff();
		mIsAutoMarkList.put(mSurfaceIndex, false);

		// 关闭该窗口已经开启的云台功能包括自动
		stopPtz(mSurfaceIndex);

		mPTZMark = false;

		setGestureImagesVisiblity();

		// 横屏时恢复横屏控制条
		if (mFullscreenControlBarMarks.get(mSurfaceIndex)) {
			mFullScreenControlBar.setVisibility(View.VISIBLE);
		}

		// 横竖屏恢复默认状态
		fullscreen_Control_front.setVisibility(View.VISIBLE);
		fullscreen_Control_behind.setVisibility(View.GONE);

	}

	/**
	 * Full exit: stops every stream and resets each WindowInfo to not played, not starting and
	 * stream type -1, then returns LiveState false with result code 26.
	 */
	private void finishActivity() {

		// 遍历所有视频窗口停止传递数据

		for (SingleLiveControl singleLiveControl : mRealPlayList) {
			if (null != singleLiveControl) {
				singleLiveControl.stopInputData();
				// The big-resolution count is set through the class, not the instance, so it is
				// reset to 0 for all controls.
				SingleLiveControl.setmBigResolutionNum(0);
			}
		}

		ArrayList<WindowInfo> windowsInfos = getWindowInfos();
		if (windowsInfos != null) {
			for (WindowInfo winInfo : windowsInfos) {
				if (winInfo != null) {
					winInfo.setPlayed(false);
					winInfo.setStarting(false);
					winInfo.setStreamType(-1);
				}
			}
		}

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("LiveState", false);
		intent.putExtras(bundle);
		setResult(26, intent);
		if (null != mUserInformation) {
			mUserInformation.setLiveState(false);
		}
		finish();
		overridePendingTransition(R.anim.activity_left_in,
				R.anim.activity_right_out);
	}

	/**
	 * Exit that leaves WindowInfos intact; the reported live state is whether any window is still
	 * playing.
	 */
	private void finishActivity(Bundle data) {

		// 遍历所有视频窗口停止传递数据
		if (null != mRealPlayList) {
			for (int i = 0; i < mRealPlayList.size(); i++) {
				SingleLiveControl liveControl = mRealPlayList.get(i);
				if (null != liveControl) {
					if (!liveControl.getPlayerState()) {

					}
					// 停止传递数据
					liveControl.stopInputData();
				}
			}
		}

		if (null != mUserInformation) {
			mUserInformation.setLiveState(isLiveOn());
		}

		Intent intent = new Intent();
		intent.putExtras(data);
		setResult(26, intent);
		finish();

	}

	// 记录第一个开启音频的窗口索引
	private void setCurrentAudioIndex() {
		// If no window has audio on, audioIndex keeps its previous value.
		List<WindowInfo> windows = getWindowInfos();
		for (int windowIndex = 0; windowIndex < windows.size(); windowIndex++) {

			if (isWindowAudioOn(windowIndex)) {
				mApplicationData.audioIndex = windowIndex;
				break;
			}
		}
	}

	/**
	 * ShowType selects the action on confirming: 1 returns keeping the windows, 2 and 3 clear
	 * camera info and fully exit (3 also shows dialog 1 unless already finishing), 4 opens the
	 * images manager; any other value does nothing. The negative button only dismisses.
	 */
	private void ShowAlertDialg(final int ShowType) {
		final AlertDialog.Builder bd = new AlertDialog.Builder(this);
		bd.setTitle(R.string.live_alertTitle);
		bd.setMessage(R.string.live_quit_alertTip);
		bd.setPositiveButton(R.string.live_yes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (ShowType == 1) {

							// The progress dialog is created once and reused on later
							// confirmations.
							if (progressdialog == null) {
								progressdialog = new ProgressDialog(
										SingleLiveActivity.this);
								progressdialog.setMessage(getResources()
										.getString(R.string.live_loding));
							}
							progressdialog.show();
							setCurrentIndex(mSurfaceIndex);
							setCurrentAudioIndex();

							ArrayList<WindowInfo> windowInfos = getWindowInfos();
							// The current window is set to stream type 2 before the result is
							// returned.
							windowInfos.get(mSurfaceIndex).setStreamType(2); //高清码流
							Bundle dataBundle = new Bundle();
							dataBundle.putBoolean("LiveState", isLiveOn());
							finishActivity(dataBundle);

						} else if (ShowType == 2) {
							cleanCameraInfos();// 退出播放页面的时候，清空
							finishActivity();

						} else if (ShowType == 3) {

							if (!SingleLiveActivity.this.isFinishing()) {
								showDialog(1);
								mIsShowQuitLiveDialog = true;
							}

							cleanCameraInfos(); // 退出播放页面的时候，清空
							finishActivity();

						} else if (ShowType == 4) {

							NativateToImagesManagerActivity();
						}
					}
				});
		bd.setNegativeButton(R.string.live_no, null);
		alertDg = bd.create();
		alertDg.show();
	}

	/**
	 * 是否有窗口正在播放
	 * */

	private boolean isLiveOn() {
		// True if any non-null window has getWindowState() false; an empty list gives false.
		boolean isLiveOn = false;
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		for (WindowInfo windowInfo : windowInfos) {
			if (null != windowInfo && !windowInfo.getWindowState()) {// 有窗口正在播放
				isLiveOn = true;
				break;
			}
		}
		return isLiveOn;
	}

	/**
	 * Syncs both the portrait and landscape auto switches to the stored mark for the current
	 * window.
	 */
	private void setAutoButtonState() {
		if (mIsAutoMarkList.get(mSurfaceIndex)) {
			swtAuto.setButtonOn();
			fullscreen_swtAuto.setButtonOn();
		} else {
			swtAuto.setButtonOff();
			fullscreen_swtAuto.setButtonOff();
		}
	}

	private boolean isWindowAudioOn(int viewIndex) {

		boolean isOn = false;

		CLog.d("SingleLiveActivity", "isWindowAudioOn");

		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		if (null == windowInfos) {
			CLog.e("SingleLiveActivity", "isWindowAudioOn null == windowInfos");
			return isOn;
		}

		if (viewIndex < 0 || viewIndex >= windowInfos.size()) {
			CLog.e("SingleLiveActivity", "isWindowAudioOn viewIndex < 0");
			return isOn;
		}

		WindowInfo windowInfo = windowInfos.get(viewIndex);

		if (null == windowInfo) {
			CLog.e("SingleLiveActivity", "isWindowAudioOn null == windowInfo");
			return isOn;
		}

		if (windowInfo.getAudioState()) {
			isOn = true;
			CLog.d("SingleLiveActivity", "isWindowAudioOn success");
		}
		return isOn;
	}

	private void setWindowAudioState(int viewIndex, boolean audioState) {

		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		if (null == windowInfos) {
			CLog.e("SingleLiveActivity", "setWindowAudioState null == windowInfos");
			return;
		}

		// viewIndex must be within windowInfos; unlike isWindowAudioOn there is no range check
		// here.
		WindowInfo windowInfo = windowInfos.get(viewIndex);
		if (null == windowInfo) {
			CLog.e("SingleLiveActivity", "setWindowAudioState null == windowInfo");
			return;
		}
		windowInfo.setAudioState(audioState);
	}

	private boolean startAudio(int playerIndex) {
		boolean Ret = false;

		if (null == mRealPlayList || mRealPlayList.size() == 0) {
			return Ret;
		}

		if (playerIndex >= mRealPlayList.size() || playerIndex < 0) {
			return Ret;
		}

		SingleLiveControl tempRealPlay = mRealPlayList.get(playerIndex);
		if (null == tempRealPlay) {
			return Ret;
		}

		Ret = tempRealPlay.startAudio();

		// Audio state and mScreenIndexOnAudio change only when starting succeeds; a failed start
		// leaves the previous audio window recorded.
		if (Ret) {
			setWindowAudioState(playerIndex, true);
			mScreenIndexOnAudio = playerIndex;
		}
		return Ret;
	}
}
