package com.velvimex.live;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.data.UserInformation;
import com.velvimex.base.ui.SwitchButton;
import com.velvimex.base.util.CLog;
import com.velvimex.live.control.LiveControl;
import com.velvimex.live.module.MessageListener;
import com.velvimex.live.module.MultiTouch;
import com.velvimex.live.module.PTZFunction;
import com.velvimex.live.module.SimpleGesture;
import com.velvimex.live.module.WindowInfo;
import com.velvimex.live.ui.CustomerView;
import com.velvimex.live.ui.LiveView;
import com.velvimex.live.ui.MScrollView;
import com.velvimex.live.ui.PlayerSurfaceView;
import com.velvimex.live.ui.new_LiveView;
import com.velvimex.resourcelist.module.CameraListItemData;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播页面
 * 
 */
public class LiveActivity extends BaseActivity implements
		LiveView.OnViewChangeListener, LiveView.LongClickListener,
		View.OnClickListener, SimpleGesture.GestureAction,
		MultiTouch.OnZoomListener, MessageListener,
		LiveView.LiveCoverButtonClickListener,
		PlayerSurfaceView.surfaceStateChange,
		new_LiveView.doubleClickListener, Handler.Callback,
		CustomerView.Zoom3DListener, MScrollView.displayCallback {

	private final String TAG = getClass().getSimpleName();

	// 资源控件
	/** 直播窗口的 view 集合 */
	private List<SurfaceView> mPlayerViews;

	/** 3D放大播放基类view */
	private List<CustomerView> customerViewList;

	/** 判断3D放大的功能是否开启 */
	private boolean m3DZoom;
	/** PTZ 控制是否开启 */
	private boolean mPTZMark;
	/** 当前是否是小界面 */
	boolean isSmall;
	/** 是否允许关闭当前窗口 */
	private boolean IsCanDelete;

	/** 当前选择的窗口号 */
	private int selectViewIndex;
	private UserInformation mUserInformation = null;
	/** 是否正在显示切换码流的界面 */
	boolean isDisplaySwitchStream;
	/** 判定当前是否处于自动状态 */
	private boolean mAutoMarks;
	/** 判定当前是否处于zoom状态 */
	private boolean mFocalMarks;
	/** 判定当前是否处于focus状态 */
	private boolean mFocuseMarks;
	/** 判定当前是否处于Capture状态 */
	private boolean mCaptureMarks;
	/** 判定当前是否处于preset point状态 */
	private boolean mPresetPointMarks;

	/** 小窗口专用的直播容器 */
	private LinearLayout mSmallLiveView;
	/** 关闭直播的弹窗 */
	private boolean mIsShowQuitLiveDialog;
	/** 小界面状态下的，显示代替VIEW的自定义VIEW。 */
	private LiveView mLiveView;

	/** 当前直播流缓存对象 */
	private List<LiveControl> mRealPlayList;

	/** 记录调用了RemoveView的窗口 */
	private SparseBooleanArray mIsRemoveViewMark;

	/** 收藏按钮 */
	private SwitchButton swt_favorite;

	/** 3D放大的提示图 */
	private List<ImageView> m3DImageViewTipList;

	/**
	 * 竖屏时切换码流的几个按钮的 container
	 */
	private View mPortriatStreamSwitchBar;

	private View mPtzPortraitLayout;
	private SwitchButton mSwitchStreamBtn;

	private SwitchButton mPTZBtn;
	private SwitchButton mFullScreenPTZBtn;

	private LinearLayout mFullScreenControlBar;
	private View fullscreen_Control_front, fullscreen_Control_behind;
	private View fullscreen_switchStreamTypebehind;

	/** 全屏所用的收藏按钮 */
	private SwitchButton swt_fullscreen_favorite;
	private SwitchButton swtFocuse;
	private SwitchButton swt3DZoom;
	private SwitchButton swtPresePoint;
	private SwitchButton swtCapture;
	private SwitchButton swtAuto;
	private SwitchButton swtFocalLength;

	private SwitchButton fullscreen_swtFocuse;
	private SwitchButton fullscreen_swt3DZoom;
	private SwitchButton fullscreen_swtPresePoint;
	private SwitchButton fullscreen_swtCapture;
	private SwitchButton fullscreen_swtAuto;
	private SwitchButton fullscreen_swtFocalLength;

	private SparseBooleanArray mIsAutoMarkList;
	private ViewGroup mSmallLiveViewParentLayout;
	private List<Boolean> mFullscreenControlBarMarks;

	/**
	 * 点击3D控制按钮，切换3D控制功能.
	 */
	private void handleClick3DEvent() {
		// 3D zoom is only available while PTZ is open. Otherwise the tap is ignored.
		if (!mPTZMark) {
			CLog.d(TAG, "handleClick3DEvent ptz not open");
			return;
		}
		if (m3DZoom) {
			if (m3DImageViewTipList != null
					&& m3DImageViewTipList.size() > selectViewIndex)
				m3DImageViewTipList.get(selectViewIndex).setVisibility(
						View.INVISIBLE);

			swt3DZoom.setButtonOff();
			fullscreen_swt3DZoom.setButtonOff();
		} else {
			if (m3DImageViewTipList != null
					&& m3DImageViewTipList.size() > selectViewIndex)
				m3DImageViewTipList.get(selectViewIndex).setVisibility(
						View.VISIBLE);
			swt3DZoom.setButtonOn();
			fullscreen_swt3DZoom.setButtonOn();
		}
		// The flag is flipped after both switches and the tip image are updated, so the branch
		// above still reads the old state.
		m3DZoom = !m3DZoom;
		if (mLiveView != null) {
			mLiveView.open3DZoomMode();
		}
		set3DLayVisible(m3DZoom);
		setGestureImagesVisiblity();
	}

	/**
	 * The quit dialog is shown only if the activity is not already finishing, but cleanup and
	 * finish run in both cases.
	 */
	private void handleClickExitEvent() {
		if (!isFinishing()) {
			showDialog(1);
			mIsShowQuitLiveDialog = true;
		}
		cleanCameraInfos();
		finishActivity();
	}

	/**
	 * 点击关闭按钮，关闭当前窗口.
	 */
	private void handleClickCloseEvent() {
		// Closing a window is ignored entirely while deletion is not allowed.
		if (!IsCanDelete) {
			CLog.d(TAG, "handleClickFullScreenOtherEvent false");
			return;
		}
		WindowInfo windowInfo = getWindowInfo(selectViewIndex);
		if (windowInfo != null) {
			isDisplaySwitchStream = false;
			mSwitchStreamBtn.setButtonOff();
			mPortriatStreamSwitchBar.setVisibility(View.GONE);
			CLog.e("Sleep", "pause");
			// Order matters: playback and its view stop first, then message 25 is sent, the
			// removal mark is set, and only then the camera info is dropped. windowInfo was
			// fetched before removeCameraInfo, so its talk state is still read below.
			liveStopViewUpdate(selectViewIndex, true);
			liveStopUI(selectViewIndex);
			sendMessage(25, selectViewIndex);
			mIsRemoveViewMark.put(selectViewIndex, false);
			removeCameraInfo(selectViewIndex);
			swt_favorite.setButtonOff();
			swt_fullscreen_favorite.setButtonOff();
			if (windowInfo.getTalkState()) {
				stopTalk(selectViewIndex);
			}

		}
	}

	/**
	 * 点击刷新按钮
	 */
	private void handleClickRefreshEvent(View v) {
		if (!isNetworkAvailable()) {
			sendMessage(1005, selectViewIndex);
			return;
		}
		// The tag may carry a number above 3, and "% 4" folds it onto window slots 0 to 3, so tag
		// 6 selects window 2. A tag that is null or not numeric throws here, before any refresh
		// starts.
		selectViewIndex = Integer.parseInt((v.getTag()).toString()) % 4;
		onViewChange(selectViewIndex);
		reStart(selectViewIndex);
		
		v.requestFocus();
	}

	/**
	 * 点 击 切 换 码 流 按 钮 的 处 理 逻 辑
	 * 
	 * @param v
	 */
	private void switchTypeBtnOnClick(View v) {
		if (isCanSwitchStream()) {
			if (!isDisplaySwitchStream) {
				isDisplaySwitchStream = true;

				// The auto mark is cleared only for the current window; other windows keep theirs.
				if (mPTZMark) {
					if (mLiveView != null) {
						mLiveView.setPTZState(false);
					}
					mPTZBtn.setButtonOff();
					mFullScreenPTZBtn.setButtonOff();

					swtAuto.setButtonOff();
					fullscreen_swtAuto.setButtonOff();

					mIsAutoMarkList.put(selectViewIndex, false);

					if (m3DImageViewTipList != null
							&& m3DImageViewTipList.size() > selectViewIndex)
						m3DImageViewTipList.get(selectViewIndex).setVisibility(
								View.INVISIBLE);
					set3DLayVisible(false);
					swt3DZoom.setButtonOff();
					fullscreen_swt3DZoom.setButtonOff();
					m3DZoom = false;
					stopPtz(selectViewIndex);
					mPTZMark = false;

				}
				// PTZ is switched fully off before the stream panel opens, because
				// displayswitchStreamTypeFrame never shows the portrait PTZ layout and the stream
				// bar together.
				displayMAGBTVisible(mPortriatStreamSwitchBar, v);

			} else {
				isDisplaySwitchStream = false;
				((SwitchButton) v).setButtonOff();
				fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
				fullscreen_Control_front.setVisibility(View.GONE);
				fullscreen_Control_behind.setVisibility(View.GONE);
				displayswitchStreamTypeFrame();
			}
		}
	}

	/**
	 * 全屏的切换码流按钮点击
	 */
	private void fullSwitchStreamTypeBtnOnClick(View v) {
		if (isCanSwitchStream()) {
			// Unlike the portrait button, this only opens the panel and never toggles it closed.
			isDisplaySwitchStream = true;
			setQualityUI(selectViewIndex);
			displayMAGBTVisible(fullscreen_switchStreamTypebehind, v);
		}
	}

	/**
	 * 点击监控点后根据收藏状态设置图标
	 */
	private void ChangeCollectButtonBG(int selectViewIndex) {
		CameraListItemData temp = getCurrentLiveCameraInfo(selectViewIndex);
		if (temp == null) {
			swt_favorite.setButtonOff();
			swt_fullscreen_favorite.setButtonOff();
		} else if (temp.collectedFlag == 1) {
			swt_favorite.setButtonOn();
			swt_fullscreen_favorite.setButtonOn();
		} else {
			swt_favorite.setButtonOff();
			swt_fullscreen_favorite.setButtonOff();
		}
	}

	private void reFreshCollectFlag(CameraListItemData temp) {
		if (temp == null) {
			return;
		}
		ArrayList<WindowInfo> viewWindows = getWindowInfos();
		// A null window or a window with no camera ends the whole scan, not just that entry, so
		// windows after it keep their old collected flag.
		for (WindowInfo windowInfo : viewWindows) {
			if (windowInfo == null) {
				return;
			}
			CameraListItemData cameraInfo = windowInfo.getCameraInfo();
			if (cameraInfo == null) {
				return;
			}
			if (cameraInfo.id.equals(temp.id)) {
				cameraInfo.collectedFlag = temp.collectedFlag;
			}
		}
	}

	/**
	 * 3D放大画层的显示，会根据当前界面可见。
	 * 
	 * @param isShow
	 */
	void set3DLayVisible(boolean isShow) {
		if (customerViewList != null && customerViewList.size() > 0) {
			// Only emptiness is checked, so selectViewIndex must already be within
			// customerViewList.
			CustomerView cv = customerViewList.get(selectViewIndex);
			if (cv != null) {
				if (isShow) {
					CLog.d(TAG, "set3DLayVisible(), set 3DView visible");
					cv.setVisibility(View.VISIBLE);
				} else {
					CLog.d(TAG, "set3DLayVisible(), set 3DView invisible");
					cv.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * 根据视图角标获取当前流类型
	 */
	int getCurrentStreamType(int index) {
		// Falls back to 2 (high) when there is no window or selectViewIndex is outside
		// mRealPlayList. The range check uses selectViewIndex, not the index argument.
		int res = 2;
		WindowInfo winInfo = getWindowInfo(index);
		if (winInfo == null) {
			return res;
		}
		if (selectViewIndex < 0 || selectViewIndex >= mRealPlayList.size()) {
			return res;
		}
		res = winInfo.getStreamType();
		return res;
	}

	/**
	 * 根据流类型，返回码流名称
	 */
	String getCurrentStreamTypeName(int index) {
		// Type 1 maps to normal, 2 to high, 3 to super high. Any other type keeps the high label.
		String res = getResources().getString(R.string.string_high);
		switch (getCurrentStreamType(index)) {
		case 1:
			res = getResources().getString(R.string.string_normal);
			break;
		case 2:
			res = getResources().getString(R.string.string_high);
			break;
		case 3:
			res = getResources().getString(R.string.string_superhigh);
			break;
		default:
			break;
		}
		return res;
	}

	/**
	 * 标清，高清标志
	 */
	public void setQualityUI(int currentViewIndex) {
		View v = mPortriatStreamSwitchBar;
		if (isLandscape()) {
			v = fullscreen_switchStreamTypebehind;
		}
		TextView VNormal = (TextView) v
				.findViewById(R.id.live_switchtype_normal);
		TextView VHigh = (TextView) v.findViewById(R.id.live_switchtype_high);
		TextView VSuperHigh = (TextView) v
				.findViewById(R.id.live_switchtype_superhigh);
		// For an unknown stream type the three labels keep whatever colours they already have.
		switch (getCurrentStreamType(currentViewIndex)) {
		case 1:
			VNormal.setTextColor(Color.YELLOW);
			VHigh.setTextColor(Color.WHITE);
			VSuperHigh.setTextColor(Color.WHITE);
			break;
		case 2:
			VNormal.setTextColor(Color.WHITE);
			VHigh.setTextColor(Color.YELLOW);
			VSuperHigh.setTextColor(Color.WHITE);
			break;
		case 3:
			VNormal.setTextColor(Color.WHITE);
			VHigh.setTextColor(Color.WHITE);
			VSuperHigh.setTextColor(Color.YELLOW);
			break;
		default:
			break;
		}
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMan != null) {
			NetworkInfo info = connMan.getActiveNetworkInfo();
			// With no active network, or no connectivity service, the network counts as
			// unavailable.
			if (info != null) {
				boolean isAvailable = info.isAvailable();// 当前网络是否可用
				return isAvailable;
			}
		}
		return false;
	}

	/**
	 * Every check must pass: a network, a window with a camera that has played, a valid index and
	 * a LiveControl whose player state is true.
	 */
	public boolean isCanControlPTZ() {
		WindowInfo mWindowInfo;
		if (!isNetworkAvailable()) {
			return false;
		}
		mWindowInfo = getWindowInfo(selectViewIndex);
		if (mWindowInfo == null) {

			return false;
		} else if (mWindowInfo.getCameraInfo() == null) {
			return false;
		}
		if (!mWindowInfo.isPlayed()) {
			return false;
		}
		if (selectViewIndex < 0 || selectViewIndex >= mRealPlayList.size()) {
			return false;
		}
		LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
		if (tempRealPlay == null || !tempRealPlay.getPlayerState()) {
			return false;
		}
		return true;
	}

	/**
	 * 判断当前窗口是否可以进行码流切换
	 */
	public boolean isCanSwitchStream() {
		boolean canSwitch = false;
		if (!isNetworkAvailable()) {
			return canSwitch;
		}

		WindowInfo mWindowInfo = getWindowInfo(selectViewIndex);
		if (mWindowInfo == null) {
			return canSwitch;
		}

		if (mWindowInfo.getCameraInfo() == null) {
			return false;
		}

		// Switching is refused while the window is still starting, even if a LiveControl exists.
		if (mWindowInfo.isStarting()) {
			return false;
		}

		if (selectViewIndex < 0 || selectViewIndex >= mRealPlayList.size()) {
			return false;
		}

		LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);

		if (tempRealPlay == null) {
			return canSwitch;
		}

		canSwitch = true;

		return canSwitch;
	}

	/**
	 * 切换码流
	 * 
	 * @param type
	 */
	void switchStreamTypeForFrame(int type) {
		// After a new type is chosen, the panel closes and full screen returns to the front
		// control bar.
		setCurrentIndexOfStreamType(type);
		setQualityUI(selectViewIndex);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		fullscreen_Control_front.setVisibility(View.VISIBLE);
		fullscreen_Control_behind.setVisibility(View.GONE);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		displayswitchStreamTypeFrame();
	}

	/**
	 * 为当前窗口启动 displayMAGHandler 处理码流面板的显示
	 * 
	 * @param v
	 * @param switchBT
	 */
	private void displayMAGBTVisible(View v, View switchBT) {

		ArrayList<WindowInfo> viewWindows = getWindowInfos();
		// selectViewIndex must be a valid position in both the window list and mRealPlayList,
		// because neither get call is bounds-checked here.
		WindowInfo windowInfo = viewWindows.get(selectViewIndex);
		if (windowInfo == null) {
			return;
		}
		CameraListItemData cameraInfo = windowInfo.getCameraInfo();
		if (cameraInfo == null) {
			return;
		}
		LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
		if (tempRealPlay == null) {
			return;
		}
		new displayMAGHandler(switchBT, v, tempRealPlay, cameraInfo.id)
				.execute(100);
	}

	/**
	 * 切换码流按钮的逻辑
	 */
	private void displayswitchStreamTypeFrame() {
		setQualityUI(selectViewIndex);
		if (!isLandscape()) {

			// The portrait layout is only touched when not in landscape; landscape views are left
			// as they are.
			mSmallLiveViewParentLayout.setVisibility(View.VISIBLE);
			if (isDisplaySwitchStream) {
				if (!isSmall) {
					mPtzPortraitLayout.setVisibility(View.GONE);
					mSmallLiveView.setVisibility(View.GONE);
				}
				mPortriatStreamSwitchBar.setVisibility(View.VISIBLE);
			} else {
				if (!isSmall) {
					if (mPTZMark) {
						mPtzPortraitLayout.setVisibility(View.VISIBLE);
						mSmallLiveView.setVisibility(View.GONE);
					} else {
						mPtzPortraitLayout.setVisibility(View.GONE);
						// Views 4 to 7 are shown again when PTZ is off, so mPlayerViews must hold
						// at least eight entries or this loop throws IndexOutOfBoundsException.
						for (int item = 4; item < 8; item++) {
							mPlayerViews.get(item).setVisibility(View.VISIBLE);
						}
						mSmallLiveView.setVisibility(View.VISIBLE);
					}
				}
				mPortriatStreamSwitchBar.setVisibility(View.GONE);
				isDisplaySwitchStream = false;
			}
		}

	}

	/**
	 * 自动镜头
	 */
	private void PTZ_Auto() {
		WindowInfo windowInfo = getWindowInfo(selectViewIndex);
		if (windowInfo != null && !windowInfo.getWindowState()) {
			// SparseBooleanArray returns false for a window that was never stored, so the first
			// tap turns auto on. The call receives the previous state, not the new one.
			if (!mIsAutoMarkList.get(selectViewIndex)) {
				swtAuto.setButtonOn();
				fullscreen_swtAuto.setButtonOn();
				mAutoMarks = true;
				NewPTZControl_Function_Auto(false);
			} else {
				swtAuto.setButtonOff();
				fullscreen_swtAuto.setButtonOff();
				mAutoMarks = false;
				NewPTZControl_Function_Auto(true);
			}
			// 保存按钮状态到队列
			mIsAutoMarkList.put(selectViewIndex, mAutoMarks);
		}
	}

	/**
	 * 聚焦
	 */
	private void PTZ_Focus(View v) {
		if (!mFocuseMarks) {
			swtFocuse.setButtonOn();
			fullscreen_swtFocuse.setButtonOn();
			mFocuseMarks = true;
			AlertPTZDialog(PTZFunction.Focuse, (SwitchButton) v);
		} else {
			swtFocuse.setButtonOff();
			fullscreen_swtFocuse.setButtonOff();
			mFocuseMarks = false;
		}
	}

	/**
	 * 缩放
	 */
	private void PTZ_Focal(View v) {
		WindowInfo windowInfo = getWindowInfo(selectViewIndex);
		if (windowInfo != null && !windowInfo.getWindowState()) {
			if (!mFocalMarks) {
				swtFocalLength.setButtonOn();
				fullscreen_swtFocalLength.setButtonOn();
				mFocalMarks = true;
				AlertPTZDialog(PTZFunction.ChangeTargetDistance,
						(SwitchButton) v);
			} else {
				swtFocalLength.setButtonOff();
				fullscreen_swtFocalLength.setButtonOff();
				mFocalMarks = false;
				dismissPTZDialog();
			}
		}

	}

	/**
	 * 光圈
	 */
	private void PTZ_Capture(View v) {
		WindowInfo windowInfo = getWindowInfo(selectViewIndex);
		if (windowInfo != null && !windowInfo.getWindowState()) {
			if (!mCaptureMarks) {
				swtCapture.setButtonOn();
				fullscreen_swtCapture.setButtonOn();
				mCaptureMarks = true;
				AlertPTZDialog(PTZFunction.Capture, v);
			} else {
				swtCapture.setButtonOff();
				fullscreen_swtCapture.setButtonOff();
				mCaptureMarks = false;
				dismissPTZDialog();
			}
		}

	}

	/**
	 * 预置点
	 */
	private void PTZ_PresetPoint() {
		WindowInfo windowInfo = getWindowInfo(selectViewIndex);
		if (windowInfo != null && !windowInfo.getWindowState()) {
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
	 * 关闭PTZ功能
	 */
	private void PTZ_Close() {
		set3DLayVisible(false);
		swt3DZoom.setButtonOff();

		if (m3DImageViewTipList != null
				&& m3DImageViewTipList.size() > selectViewIndex)
			m3DImageViewTipList.get(selectViewIndex).setVisibility(
					View.INVISIBLE);
		fullscreen_swt3DZoom.setButtonOff();
		m3DZoom = false;
		// 关闭PTZ功能的时候，当前图片变为正常方式
		if (mLiveView != null) {
			mLiveView.setPTZState(false);
		}
		mPTZBtn.setButtonOff();
		mFullScreenPTZBtn.setButtonOff();

		fullscreen_Control_front.setVisibility(View.VISIBLE);
		fullscreen_Control_behind.setVisibility(View.GONE);

		swtAuto.setButtonOff();
		fullscreen_swtAuto.setButtonOff();

		mIsAutoMarkList.put(selectViewIndex, false);
		stopPtz(selectViewIndex);
		mPTZMark = false;
		setGestureImagesVisiblity();

		// The full-screen control bar comes back only if it was marked visible for this window.
		// The list must have an entry for selectViewIndex, and that entry must be non-null to
		// unbox.
		if (mFullscreenControlBarMarks.get(selectViewIndex)) {
			mFullScreenControlBar.setVisibility(View.VISIBLE);
		}
		fullscreen_Control_front.setVisibility(View.VISIBLE);
		fullscreen_Control_behind.setVisibility(View.GONE);

	}

	/**
	 * Unlike clearLiveState, this expects mRealPlayList to be non-null. It also resets every
	 * window to not played, not starting and stream type -1 before returning result 26 with
	 * LiveState false.
	 */
	public void finishActivity() {
		for (LiveControl live : mRealPlayList) {
			if (live != null) {
				live.stopInputData();
				live.setmBigResolutionNum(0);
			}
		}
		ArrayList<WindowInfo> viewWindows = getWindowInfos();
		if (viewWindows != null) {
			for (WindowInfo winInfo : viewWindows) {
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

		if (mUserInformation != null)
			mUserInformation.setLiveState(false);
		isSmall = true;
		finish();
	}

	/**
	 * ClearLiveState
	 */
	public void clearLiveState() {
		// This resets the streams and the live flag without finishing the activity or touching the
		// window infos.
		if (mRealPlayList != null) {
			for (LiveControl live : mRealPlayList) {
				if (live != null) {
					live.stopInputData();
					live.setmBigResolutionNum(0);
				}
			}
		}

		if (mUserInformation != null) {
			mUserInformation.setLiveState(false);
		}
		isSmall = true;
	}

	/**
	 * 点击返回按钮
	 * 
	 * @param bundle
	 */
	private void finishActivity(Bundle bundle) {
		if (mRealPlayList != null) {
			for (int i = 0; i < mRealPlayList.size(); i++) {
				LiveControl liveControl = mRealPlayList.get(i);

				if (liveControl != null) {
					if (!liveControl.getPlayerState()) {
					}
					liveControl.stopInputData();
				}
			}
		}

		if (mUserInformation != null)
			mUserInformation.setLiveState(isLiveOn());
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(26, intent);

		isSmall = true;
		finish();
	}

	/**
	 * 定位到窗口所在的页面
	 */
	private void screenSnapBtnClick(View v) {
		PlayerSurfaceView parentLiveView = (PlayerSurfaceView) v;
		// The surface index is folded with "% 4" onto a page slot, so surface 5 snaps to slot 1.
		// Snapping is skipped while PTZ is on.
		int cusIndex = parentLiveView.getIndex() % 4;
		if (!mPTZMark && mLiveView != null) {
			mLiveView.snapToScreen(cusIndex);
		}
	}

	/**
	 * The index is used as given, without the "% 4" fold applied to surface views.
	 */
	private void screenSnapBtnClick(int index) {
		if ((!mPTZMark) && mLiveView != null) {
			mLiveView.snapToScreen(index);
		}
	}
}
