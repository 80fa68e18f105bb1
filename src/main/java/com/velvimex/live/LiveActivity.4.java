package com.velvimex.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.SparseBooleanArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.ServiceInfo;
import com.velvimex.base.data.UserInformation;
import com.velvimex.base.ui.SwitchButton;
import com.velvimex.base.util.CLog;
import com.velvimex.live.control.LiveControl;
import com.velvimex.live.control.TalkControl;
import com.velvimex.live.module.MessageListener;
import com.velvimex.live.module.MultiTouch;
import com.velvimex.live.module.SimpleGesture;
import com.velvimex.live.module.TalkCallInfo;
import com.velvimex.live.module.WindowInfo;
import com.velvimex.live.ui.CustomerView;
import com.velvimex.live.ui.LiveView;
import com.velvimex.live.ui.MScrollView;
import com.velvimex.live.ui.PlayerSurfaceView;
import com.velvimex.live.ui.new_LiveView;
import com.velvimex.resourcelist.module.CameraListItemData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 实 时 监 控 播 放 界 面
 */
public class LiveActivity extends BaseActivity implements View.OnClickListener, LiveView.LongClickListener, LiveView.OnViewChangeListener,
		SimpleGesture.GestureAction, MultiTouch.OnZoomListener, MessageListener, LiveView.LiveCoverButtonClickListener, PlayerSurfaceView.surfaceStateChange, new_LiveView.doubleClickListener, Handler.Callback, CustomerView.Zoom3DListener, MScrollView.displayCallback{
	private final String TAG = this.getClass().getSimpleName();

	/* 控件等信息 */
	/**窗口播放布局*/
	private LiveView mLiveView = null;
	/**云台控制按钮*/
	private SwitchButton mPTZBtn;
	/**全屏云台控制按钮*/
	private SwitchButton mFullScreenPTZBtn;
	/**全屏对讲按钮*/
	private SwitchButton mFullscreenTalkBtn;
	/**对讲按钮*/
	private SwitchButton mTalkBtn;
	/**全屏操作栏*/
	private View fullscreen_Control_front, fullscreen_Control_behind;
	/**全屏切换码流面板*/
	private View fullscreen_switchStreamTypebehind;
	/**切换码流是否显示*/
	boolean isDisplaySwitchStream;
	/** 当前选择的视频索引 */
	private int selectViewIndex;
	/**是否有正在录像的摄像机*/
	private List<Boolean> mRecordMarks;
	/**录像图标等*/
	private List<View> mRecorderStateLayList;
	/**存放播放窗口的集合*/
	private List<SurfaceView> mPlayerViews;
	/**播放控制集合*/
	private List<LiveControl> mRealPlayList;
	/**布局*/
	private RelativeLayout layView;
	private List<ProgressBar> mProcessbars;
	private View totalView;
	/**是否处于云台控制状态*/
	private boolean mPTZMark, mIsToastExit, IsPause;
	/**SurfaceView是否存在*/
	private SparseBooleanArray mIsRemoveViewMark;
	
	boolean isSmall;
	
	private int cascadeFlag;

	/**是否来自GIS详情*/
	private boolean mIsFromGisDetail;

	private VMSNetSDK mVMSNetSDK;

	// 对讲需要
	private TalkControl mTalkControl;

	
	private int mScreenIndexOnTalk;//当前是否有窗口在对讲，只能存在一窗口在对讲

	/**是否允许切换窗口*/
	private boolean isCanChange=false;
	
	private GlobalApplication mApplicationData;
	private ServiceInfo mServiceInfo;
	private UserInformation mUserInformation;

	/**
	 * Only the window at the current index gets the camera from the Intent. The loop then restores
	 * names and PTZ flags for every listed window. An index outside the list does nothing.
	 */
	private void initWindowInfos() {
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		if (windowInfos != null) {
			int index = getCurrentIndex();
			CLog.e(TAG,"index is " + index);
			if (index >= 0 && index < windowInfos.size()) {
				WindowInfo windowInfo = windowInfos.get(index);
				if (windowInfo != null) {
					windowInfo.setCameraInfo(getCameraInfo(index));
					if (mUserInformation != null) {
						windowInfo.setStreamType(mUserInformation.getStreamType());
					}
					onViewChange(index);
					snapLayIndex(index);
					if (mLiveView != null) {
						mLiveView.snapToScreen(index);
					}
					//不能云台控制的摄像机禁用云台控制按钮
					if (!(windowInfo.getPTZUseable())) {
						mPTZBtn.setEnabled(false);
						mFullScreenPTZBtn.setEnabled(false);
					}

					for (int viewIndex = 0; viewIndex < windowInfos.size(); viewIndex++) {
						WindowInfo tempwInfo = windowInfos.get(viewIndex);
						if (tempwInfo == null) {
							CLog.d(TAG,"initWindowInfos windowInfo == null!");
							// Assumes layView has a child for every listed window.
							layView.getChildAt(viewIndex).bringToFront();
						} else {
							CameraListItemData cameraInfo = tempwInfo.getCameraInfo();
							if (cameraInfo == null) {
								CLog.d(TAG,"initWindowInfos cameraInfo == null!");
							} else {
								String cameraName = cameraInfo.name;
								boolean isPTZControl = cameraInfo.isPTZControl;
								savePTZState(isPTZControl, viewIndex);
								livePlayViewUpdate(cameraName, viewIndex);
								mIsRemoveViewMark.put(viewIndex, true);
							}
						}
					}

					// Forces a redraw 500 ms later, after the layout has settled.
					totalView.postDelayed(new Runnable() {
						@Override
						public void run() {
							totalView.invalidate();
						}
					}, 500);
				}
			}
		}
	}
	
	/**
	 * Returns null when there is no window list or the index is out of range.
	 */
	private WindowInfo getWindowInfo(int index) {
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		if (windowInfos != null && index >= 0 && index < windowInfos.size()) {
			return windowInfos.get(index);
		}
		return null;
	}
	
	/**
	 * 从Intent中取得摄像机信息
	 */
	private CameraListItemData getCameraInfo(final int index) {
		CameraListItemData data = null;
		Intent nextIntent = this.getIntent();
		if (nextIntent != null) {
			Serializable serializableValue = nextIntent.getSerializableExtra("camera_data_info");
			if (serializableValue == null) {
				Bundle b = nextIntent.getExtras();
				if (b == null) {
					return null;
				}
				String source = b.getString("SOURCE");
				if (source != null && source.equals("GIS_MAP")) {
					String id = b.getString("CAMERA_ID");
					if (id != null && !id.trim().equals("")) {
						data = new CameraListItemData();
						data.id = id;
						return getCameraDetailInfo(data, id, index);
					}
				}
				CLog.e(TAG,"SOURCE IS " + source);
				if (source != null && source.equalsIgnoreCase("gis_detail")) {
					String id = b.getString("CAMERA_ID");
					mIsFromGisDetail = b.getBoolean("is_gis_detail", false);
					CLog.e(TAG,"mIsFromGisDetail is " + mIsFromGisDetail);
					if (id != null && !id.trim().equals("")) {
						data = new CameraListItemData();
						data.id = id;
						return getCameraDetailInfo(data, id, index);
					}
				}
			}
			
			data = (CameraListItemData)serializableValue;
			if (data != null) {
				cascadeFlag = data.cascadeFlag;
			}
		}
		return data;
	}
	
	
	/**
	 * 根据cameraID获取摄像机详细数据
	 * 
	 * @param id
	 *        CameraID
	 * @return CameraListItemData
	 */
	public CameraListItemData getCameraDetailInfo(CameraListItemData dataIn, String id, int index) {
		CLog.d(TAG,"getCameraDetailInfo");
		CameraListItemData data = dataIn;
		
		CameraInfoEx res = new CameraInfoEx();
		res.setId(id);
		
		// mUserInformation must be non-null here; it is dereferenced without a check.
		String add = mUserInformation.getServerAddress();
		add = addHttpToAddress(add);
		String session = "";
		// The session from mServiceInfo is preferred. The user's session is the fallback when it
		// is missing or empty.
		if (mServiceInfo != null) {
			session = mServiceInfo.getSessionID();
		}
		if (session == null || session.equalsIgnoreCase("")) {
			session = mUserInformation.getSessionId();
		}
		
		if (mVMSNetSDK == null) {
			mVMSNetSDK = VMSNetSDK.getInstance();
		}
		// On failure, error code 160 shows message -888 and returns null. Any other error returns
		// dataIn, which carries only the id.
		boolean temp = mVMSNetSDK.getCameraInfoEx(add, session, id, res);
		if (!temp) {
			int retCode = mVMSNetSDK.getLastErrorCode();
			if (retCode == 160) {
				onMessageShow(-888, index, retCode);
				data = null;
			} else {
				data = dataIn;
			}
		} else {
			data = Convert2CameraListItemData(res);
		}
		
		return data;
	}
	
	private String addHttpToAddress(String add) {
		String address = add;
		boolean hasHttpString;
		if (address.length() >= 7 && address.subSequence(0, 7).equals("http://")) {
			hasHttpString = true;
		} else {
			hasHttpString = false;
		}

		if (!hasHttpString) {
			address = ("http://" + address.trim()).trim();
		}
		
		return address;
	}
	
	
	private CameraListItemData Convert2CameraListItemData(CameraInfoEx resIn) {
		CLog.d(TAG,"Convert2CameraListItemData");
		CameraListItemData data = null;
		if (resIn == null) {
			data = null;
		} else {
			CLog.d(TAG,"Id:" 		+ 	resIn.getId());
			CLog.d(TAG,"DeviceId:" 	+ 	resIn.getDeviceId());
			CLog.d(TAG,"Name:" 		+ 	resIn.getName());
			CLog.d(TAG,"Type:" 		+ 	resIn.getType());
			CLog.d(TAG,"PTZControl:" 		+ 	resIn.isPTZControl());
			CLog.d(TAG,"isOnline:" 	+ 	resIn.isOnline());
			CLog.d(TAG,"RecordPos:" 		+ 	resIn.getRecordPos());
			CLog.d(TAG,"UserCapability:" 	+ 	resIn.getUserCapability());
			CLog.d(TAG,"AcsIP:" 		+ 	resIn.getAcsIP());
			CLog.d(TAG,"AcsPort:" 		+ 	resIn.getAcsPort());
			CLog.d(TAG,"ChannelNo:" 		+ 	resIn.getChannelNo());
			CLog.d(TAG,"CollectedFlag:" 		+ 	resIn.getGroupId());
			CLog.d(TAG,":" 		+ 	resIn.getCollectedFlag());
			CLog.d(TAG,"DeviceNetId:" 		+ 	resIn.getDeviceNetId());
			CLog.d(TAG,"Latitude:" 		+ 	resIn.getLongitude());
			CLog.d(TAG,"Latitude:" 		+ 	resIn.getLatitude());
			CLog.d(TAG,"CascadeFlag:" 		+ 	resIn.getCascadeFlag());

			data = new CameraListItemData();
			// Marks data built from a server lookup as type 3.
			data.dataType = 3;
			CLog.d(TAG,"Convert2CameraListItemData() data.dataType:" + data.dataType);
			
			data.cameraType = resIn.getType();
			data.id = "" + resIn.getId();
			data.deviceID = resIn.getDeviceId();
			data.name = resIn.getName();
			data.isOnLine = resIn.isOnline();
			data.recordPos = resIn.getRecordPos();

			data.userCapability = resIn.getUserCapability();
			// 用户资源权限4：云台控制
			if (data.userCapability != null && data.userCapability.contains(4)) {
				data.isPTZControl = true;
			} else {
				data.isPTZControl = false;
			}

			data.acsIP = resIn.getAcsIP();
			data.acsPort = resIn.getAcsPort();
			data.channelNo = resIn.getChannelNo();
			data.groupID = resIn.getGroupId();
			data.collectedFlag = resIn.getCollectedFlag();
			data.deviceNetId = resIn.getDeviceNetId();
			data.longitude = resIn.getLongitude();
			data.latitude = resIn.getLatitude();
			data.cascadeFlag = resIn.getCascadeFlag();
		}
		
		return data;
	}

	/**
	 * 取得当前index
	 */
	private int getCurrentIndex() {
		// Falls back to window 0 when there is no application data.
		return mApplicationData == null ? 0 : mApplicationData.getCurrentWindowIndex();
	}
	
	private void setCurrentIndex(int currentIndex) {
		if (mApplicationData != null) {
			mApplicationData.setCurrentWindowIndex(currentIndex);
		}
	}
	
	private void setLiveState(boolean Islive) {
		if (mApplicationData != null) {
			mApplicationData.setLiveActivityLiveState(Islive);
		}
	}
	
	private int unStopIndex;
	@Override
	public void onResume() {
		// Window switching is blocked during the 100 ms sleep, which runs on the UI thread.
		isCanChange=false;
		SystemClock.sleep(100);
		isCanChange=true;
		
		CLog.e(TAG, "onResume unStopIndex:"+unStopIndex);
		// unStopIndex is read before it is reset to -1 at the end of this method.
		startAudio(unStopIndex);
		audioOnViewChange(unStopIndex);
		audioOnViewChange(selectViewIndex);
		if (isLandscape() && !isSmall) {
			// Landscape full mode hides player views 4, 5 and 6.
			for (int i = 4; i < 7; i++) {
				mPlayerViews.get(i).setVisibility(View.INVISIBLE);
			}
		}
		// onPause always sets IsPause, so every window that still holds a camera is replayed after
		// a pause.
		if (IsPause) {
			ArrayList<WindowInfo> windowInfos = getWindowInfos();
			int viewIndex = 0;
			
			for (WindowInfo windowInfo : windowInfos) {
				if (windowInfo != null) {
					CameraListItemData cameraInfo = windowInfo.getCameraInfo();
					if (cameraInfo != null) {
						// Each window owns three progress bars at i, i+4 and i+8, so mProcessbars
						// needs at least 12 entries when four windows are listed.
						mProcessbars.get(viewIndex + 4).setVisibility(View.VISIBLE);
						mProcessbars.get(viewIndex).setVisibility(View.VISIBLE);
						mProcessbars.get(viewIndex + 8).setVisibility(View.VISIBLE);
						playCamera(viewIndex);
					}
				}
				viewIndex++;
			}
		}

		super.onResume();
		mIsToastExit = false;
		unStopIndex = -1;
		IsPause = false;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		setCurrentFlow();
		mIsToastExit = true;
		dissMessagePrompt();
		quitPTZControl();
		// The loop ends at the first window whose audio is on, so recordings in later windows are
		// not stopped here. onStop stops them.
		for (int i = 0; i < mRecordMarks.size(); i++) {
			boolean recordMark = mRecordMarks.get(i);
			if (recordMark) {
				stopRecord(i);
				// Each window has two recording indicators, at i and i+4.
				mRecorderStateLayList.get(i).setVisibility(View.GONE);
				mRecorderStateLayList.get(i + 4).setVisibility(View.GONE);
			}
			if (isWindowAudioOn(i)) {
				stopAudio(i);
				IsPause = true;
				break;
			}
		}
		
		for (LiveControl liveControl : mRealPlayList) {
			if (liveControl != null) {
				liveControl.stopLive();
			}
		}
		IsPause = true;
	}

	@Override
	public void onStop() {
		CLog.d(TAG,"onStop()");
		super.onStop();
		
		if (mTalkControl != null) { //切换到后台主动结束对讲
			mTalkControl.stopTalk();
		}

		if (mApplicationData != null) {
			// Saves the small/full layout choice for the next entry.
			mApplicationData.setLiveMode(isSmall);
		}
		if (mRecordMarks != null) {
			for (int i = 0; i < mRecordMarks.size(); i++) {
				boolean recordMark = mRecordMarks.get(i);
				if (recordMark) {
					stopRecord(i);
				}
				// After onPause sets IsPause, audio is stopped for every window. Otherwise the
				// window at unStopIndex keeps its audio.
				if (!IsPause) {
					if (i != unStopIndex) {
						stopAudio(i);
					}
				}else{
				stopAudio(i);
				}
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		case R.id.menuBtn:
			menuBtnClick(view);
			break;

		case R.id.ExitBtn:
			handleClickExitEvent();
			break;

		case R.id.takePictureBtn:
		case R.id.fullscreenTakePictureBtn:
			captureBtnClick(view);
			break;

		case R.id.recordBtn:
		case R.id.fullscreenRecordBtn:
			recordBtnClick();
			break;

		case R.id.ptzBtn:
			if (isCanControlPTZ()) {
				ChangeToSinglePTZ(view); //云台控制
			}
			break;
			
		case R.id.switchTypeBtn:
			switchTypeBtnOnClick(view);
			break;
			
		case R.id.talk_Btn:
		case R.id.fullscreen_talk_Btn:
			talkBtnOnClick();
			break;
			
		case R.id.audioBtn:
		case R.id.fullscreenAudioBtn:
			audioBtnClick(view);
			break;

		case R.id.fullscreenPTZBtn:
			if (isCanControlPTZ()) {
				Landscape_PTZBtnClick(view);
			}
			break;

		case R.id.fullSwitchStreamTypeBtn:
			fullSwitchStreamTypeBtnOnClick(view);
			break;

		case R.id.full_control_auto:
		case R.id.live_control_portrait_auto:
			PTZ_Auto();
			break;

		case R.id.full_control_focal:
		case R.id.live_control_portrait_focal:
			PTZ_Focal(view);
			break;

		case R.id.full_control_focus:
		case R.id.live_control_portrait_focus:
			PTZ_Focus(view);
			break;

		case R.id.full_control_capture:
		case R.id.live_control_portrait_aperture:
			PTZ_Capture(view);
			break;

		case R.id.full_control_preset_point:
		case R.id.live_control_portrait_preset_point:
			PTZ_PresetPoint();
			break;

		case R.id.full_control_zoom3D:
		case R.id.live_control_portrait_zoom3D:
			handleClick3DEvent();
			break;

		case R.id.full_control_close:
			PTZ_Close();
			break;

		case R.id.live_switchtype_normal:
			// The stream types are 1 normal, 2 high and 3 superhigh.
			switchStreamTypeForFrame(1);
			break;
		case R.id.live_switchtype_high:
			switchStreamTypeForFrame(2);
			break;
		case R.id.live_switchtype_superhigh:
			switchStreamTypeForFrame(3);
			break;
			
		case R.id.fullscreen_switchstream_close:
			isDisplaySwitchStream = false;
			fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
			// Closing the stream panel restores the PTZ bar in PTZ mode and the normal bar
			// otherwise.
			if (mPTZMark) {
				fullscreen_Control_front.setVisibility(View.GONE);
				fullscreen_Control_behind.setVisibility(View.VISIBLE);
			} else {
				fullscreen_Control_front.setVisibility(View.VISIBLE);
				fullscreen_Control_behind.setVisibility(View.GONE);
			}
			break;
			

		case R.id.firstPlayerView:
			screenSnapBtnClick(0);
			break;
			
		case R.id.surfaceView:
			screenSnapBtnClick(view);
			break;

		case R.id.secondPlayerView:
			screenSnapBtnClick(1);
			break;
		case R.id.thirdPlayerView:
			screenSnapBtnClick(2);
			break;
		case R.id.fourthPlayerView:
			screenSnapBtnClick(3);
			break;

		case R.id.closeBtn:
			// The portrait close first gives the smart guide a chance to intercept. The fullscreen
			// close does not.
			if (!showStopSmartGuide()) {
				handleClickCloseEvent();
			}
			break;

		case R.id.favoriteBtn:
		case R.id.fullscreenFavoriteBtn:
			Control_favoriteCamera mControlfavoriteCamera = new Control_favoriteCamera();
			mControlfavoriteCamera.execute();
			break;
		case R.id.fullscreencloseBtn:
			handleClickCloseEvent();
			break;
		case R.id.view_live_preview_img_ryt:
			// While recording, a dialog (4) is shown instead of opening the image manager.
			if (IsRecord()) {
				ShowAlertDialg(4);
			} else {
				NativateToImagesManagerActivity();
			}
			break;
		case R.id.live_cover_add_btn:
			addCameraBtnClick(view);
			break;
		case R.id.liveview_refresh_imageview:
			handleClickRefreshEvent(view);
			break;
		default:
			break;
		}
	}

	private void talkBtnOnClick() {
		WindowInfo windowInfo = getWindowInfo(selectViewIndex);
		// Talk only works on windows 0 to 3 that have played, with getWindowState false. The
		// button toggles on the current talk state.
		if (windowInfo != null && !windowInfo.getWindowState()
				&& windowInfo.isPlayed() && selectViewIndex >= 0 && selectViewIndex < 4) {
			if (windowInfo.getTalkState()) {
				stopTalk(selectViewIndex);
			} else {
				startTalk(selectViewIndex);
			}
		}
	}

	private void stopTalk(int index) {
		if (index >= 0 && index < 4) {
			boolean bRet = mTalkControl.stopTalk();
			if (bRet == false) {
				CLog.d(TAG,"stopTalk() stopTalk fial");
			} else {
				// The talk owner is cleared only when the stop succeeds and the index matches. At
				// most one window talks at a time.
				if (mScreenIndexOnTalk == index) {
					mScreenIndexOnTalk = -1;
				}
			}
		} else {
			CLog.d(TAG,"stopTalk() index < 0 || index >= 4");
		}
	}
	
	private void startTalk(int index) {
		WindowInfo windowInfo = getWindowInfo(index);
		if (windowInfo != null && !windowInfo.getWindowState()) {
			// Any running talk is stopped before restarting.
			stopTalk(index);
			
			//先stop在start
			TalkCallInfo talkInfo = getTalkInfo(windowInfo.getCameraInfo());
			boolean bRet = mTalkControl.reStartTalk(talkInfo, index);
			if (bRet == false) {
				CLog.d(TAG,"startTalk fail");
			}
			
			// The window is recorded as talking even when reStartTalk reports failure.
			mScreenIndexOnTalk = index;
		}
	}
	
	private TalkCallInfo getTalkInfo(CameraListItemData cameraInfo) {
		TalkCallInfo talkInfo = null;
		// Talk needs a configured mag server. Without one, null is passed on to reStartTalk.
		if (mServiceInfo != null && mServiceInfo.getServiceInfo() != null
				&& mServiceInfo.getServiceInfo().getMagServer() != null) {
			talkInfo = new TalkCallInfo();
			talkInfo.servIP = mServiceInfo.getServiceInfo().getMagServer().getMagTalkAddr();
			talkInfo.servPort = mServiceInfo.getServiceInfo().getMagServer().getMagTalkPort();
			talkInfo.userID = mServiceInfo.getSessionID();
			talkInfo.toUserID = cameraInfo.deviceID;
		} else {
			talkInfo = null;
		}
		return talkInfo;
	}
	
	
	/** 开始对讲成功 **/
	private void handleStartTalkSuccess(int index) {
		// Window state is updated even while finishing. Buttons change only for the selected
		// window.
		WindowInfo windowInfo = getWindowInfo(index);
		if (windowInfo != null) {
			windowInfo.setTalking(true);
		}
		if (!isFinishing()) {
			if (index == selectViewIndex) {
				mTalkBtn.setButtonOn();
				mFullscreenTalkBtn.setButtonOn();
			}
		}
	}


	/**
	 * A failure prompt is shown only if the failing window is the selected one.
	 */
	private void handleStartTalkFail(int index) {
		if (!isFinishing()) {
			if (index == selectViewIndex) {
				showMessagePrompt(getString(R.string.start_talk_fail));
			}
		}
	}
	
	private void handleStopTalkSuccess(int index) {
		WindowInfo windowInfo = getWindowInfo(index);
		if (windowInfo != null) {
			windowInfo.setTalking(false);
		}
		if (!isFinishing()) {
			if (index == selectViewIndex) {
				mTalkBtn.setButtonOff();
				mFullscreenTalkBtn.setButtonOff();
			}
		}
	}
	
	private void handleStopTalkFail(int index) {
		if (!isFinishing()) {
			if (index == selectViewIndex) {
				showMessagePrompt(getString(R.string.stop_talk_fail));
			}
		}
	}
}
