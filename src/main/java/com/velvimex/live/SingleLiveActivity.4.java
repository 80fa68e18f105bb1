package com.velvimex.live;

import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.ServiceInfo;
import com.velvimex.base.ui.SwitchButton;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.SystemUtils;
import com.velvimex.live.control.SingleLiveControl;
import com.velvimex.live.control.TalkControl;
import com.velvimex.live.module.MessageListener;
import com.velvimex.live.module.MultiTouch;
import com.velvimex.live.module.SimpleGesture;
import com.velvimex.live.module.TalkCallInfo;
import com.velvimex.live.module.WindowInfo;
import com.velvimex.live.ui.CustomerView;
import com.velvimex.live.ui.PlayerSurfaceView;
import com.velvimex.live.ui.SingleLiveView;
import com.velvimex.live.ui.SingleMScrollView;
import com.velvimex.live.ui.new_LiveView;
import com.velvimex.resourcelist.module.CameraListItemData;
import java.util.List;

public class SingleLiveActivity extends BaseActivity implements
		SingleLiveView.OnViewChangeListener, SingleLiveView.LongClickListener,
		View.OnClickListener, SimpleGesture.GestureAction, MultiTouch.OnZoomListener, MessageListener,
		SingleLiveView.LiveCoverButtonClickListener, PlayerSurfaceView.surfaceStateChange,
		new_LiveView.doubleClickListener, Handler.Callback, CustomerView.Zoom3DListener,
		SingleMScrollView.displayCallback {

	/**
	 * 云台控制按钮，不包含全屏.
	 */
	private SwitchButton mPTZBtn = null;

	/**
	 * 切换子码流控件.
	 */
	private SwitchButton mSwitchFrameBtn = null;

	/**
	 * 多屏单屏显示控件.
	 */
	private SingleLiveView mLiveView = null;

	/**
	 * 竖屏布局.
	 */
	private View mPortraitLayout = null;

	/**
	 * 语音按钮，不包含全屏.
	 */
	private SwitchButton mAudioBtn;

	/**
	 * 双向对讲按钮，不包含全屏.
	 */
	private SwitchButton mTalkBtn;

	/**
	 * 全屏云台控制按钮.
	 */
	private SwitchButton mFullScreenPTZBtn;

	
	/**
	 * 双向对讲全屏控件.
	 */
	private SwitchButton mFullscreenTalkBtn;

	/**
	 * Fullscreen audio button, kept in the same state as mAudioBtn.
	 */
	private SwitchButton mFullScreenAudioBtn;

	/**
	 * 控制条显示控件，不包括全屏.
	 */
	private ViewGroup mSmallLiveViewParentLayout = null;

	/**
	 * 数字码流悬浮控件界面.
	 */
	private View mStramSwitchControlBar = null;

	/**
	 * 3D缩放按钮.
	 */
	private SwitchButton swt3DZoom;
	/**
	 * 自动控制按钮.
	 */
	private SwitchButton swtAuto;

	private View fullscreen_Control_front;
	private View fullscreen_Control_behind;
	private View fullscreen_switchStreamTypebehind;
	private SwitchButton fullscreen_swt3DZoom;
	private SwitchButton fullscreen_swtAuto;
	private ImageView liveView3DImgTip;

	/**
	 * 多撞画面对应的RealPlayControl集合.
	 */
	private List<SingleLiveControl> mRealPlayList;

	/**
	 * 当前选中的序号.
	 */
	private int mSurfaceIndex;

	/**
	 * 语音播放所在的屏幕序号.
	 */
	private int mScreenIndexOnAudio;

	/**
	 * 是否已经打开3D缩放图标.
	 */
	private boolean m3DZoom;

	/**
	 * 各窗口云台自动转动标志.
	 */
	private SparseBooleanArray mIsAutoMarkList;

	/**
	 * 云台方向控制控件隐藏与显示标志.
	 */

	private boolean mPTZMark;

	/**
	 * 是否显示退出控制对话框.
	 */
	private boolean mIsShowQuitLiveDialog;

	private LinearLayout mFullScreenControlBar;

	/**
	 * This flag is passed to every PTZ auto call.
	 */
	private int cascadeFlag = 0; // 级联标志，默认为0 (0：访问用户所在单位及下属单位资源；1：访问用户所在单位资源不访问下属单位资源)

	/**
	 * These per-window lists are read by mSurfaceIndex and must cover every window index.
	 */
	private List<Boolean> mRecordMarks;
	private List<Boolean> mFullscreenControlBarMarks;
	private List<Boolean> mCurrentPTZControlMarks;
	private GlobalApplication mApplicationData;
	private ServiceInfo mServiceInfo;
	
	private boolean isShowTakePic;

	// 喊话控制
	private TalkControl mTalkControl;

	/**
	 * 数字码流是否显示.
	 */
	private boolean isStreamSwitchBarDisplay;


	/**
	 * 将获取到的服务器摄像机信息实体转换成UI侧摄像机信息实体<br>
	 * .
	 * 
	 * @param cameraInfo
	 *            参数
	 * @return 返回值
	 */
	private CameraListItemData Convert2CameraListItemData(
	        CameraInfoEx cameraInfo) {
		CLog.d("SingleLiveActivity", "Convert2CameraListItemData");
		CameraListItemData res = null;
		// Null input gives null, so callers must handle a null result.
		if(cameraInfo == null) {
		    res = null;
		} else {
            CLog.d("SingleLiveActivity", "Id:" + cameraInfo.getId());
            CLog.d("SingleLiveActivity", "DeviceId:" + cameraInfo.getDeviceId());
            CLog.d("SingleLiveActivity", "Name:" + cameraInfo.getName());
            CLog.d("SingleLiveActivity", "Type:" + cameraInfo.getType());
            CLog.d("SingleLiveActivity", "PTZControl:" + cameraInfo.isPTZControl());
            CLog.d("SingleLiveActivity", "isOnline:" + cameraInfo.isOnline());
            CLog.d("SingleLiveActivity", "RecordPos:" + cameraInfo.getRecordPos());
            CLog.d("SingleLiveActivity", "UserCapability:" + cameraInfo.getUserCapability());
            CLog.d("SingleLiveActivity", "AcsIP:" + cameraInfo.getAcsIP());
            CLog.d("SingleLiveActivity", "AcsPort:" + cameraInfo.getAcsPort());
            CLog.d("SingleLiveActivity", "ChannelNo:" + cameraInfo.getChannelNo());
            CLog.d("SingleLiveActivity", "CollectedFlag:" + cameraInfo.getGroupId());
            CLog.d("SingleLiveActivity", ":" + cameraInfo.getCollectedFlag());
            CLog.d("SingleLiveActivity", "DeviceNetId:" + cameraInfo.getDeviceNetId());
            CLog.d("SingleLiveActivity", "Latitude:" + cameraInfo.getLongitude());
            CLog.d("SingleLiveActivity", "Latitude:" + cameraInfo.getLatitude());
            CLog.d("SingleLiveActivity", "CascadeFlag:" + cameraInfo.getCascadeFlag());
            res = new CameraListItemData();
            // 3: 摄像机数据项
            res.dataType = 3;
            CLog.d("SingleLiveActivity", "Convert2CameraListItemData() data.dataType:"
                    + res.dataType);
            res.cameraType = cameraInfo.getType();
            // The numeric ID is stored as a string.
            res.id = cameraInfo.getId() + "";
            res.deviceID = cameraInfo.getDeviceId();
            res.name = cameraInfo.getName();
            res.isOnLine = cameraInfo.isOnline();

            res.recordPos = cameraInfo.getRecordPos();
            res.userCapability = cameraInfo.getUserCapability();
            // 4: 云台控制权限
            if (res.userCapability != null
                    && res.userCapability.contains(4)) {
                res.isPTZControl = true;
            } else {
                res.isPTZControl = false;
            }

            res.acsIP = cameraInfo.getAcsIP();
            res.acsPort = cameraInfo.getAcsPort();
            res.channelNo = cameraInfo.getChannelNo();
            res.groupID = cameraInfo.getGroupId();
            res.collectedFlag = cameraInfo.getCollectedFlag();
            res.deviceNetId = cameraInfo.getDeviceNetId();
            res.longitude = cameraInfo.getLongitude();
            res.latitude = cameraInfo.getLatitude();
            res.cascadeFlag = cameraInfo.getCascadeFlag();
		}
		return res;
	}

	/**
	 * 给地址增加http://<br>
	 * .
	 * 
	 * @param address
	 *            参数
	 * @return 返回值
	 */
	private String addHttpToAddress(String address) {
	    boolean hasHttpString = false;
	    String tempString = address;
	    if (tempString.length() >= 7) {
	        String perString = (String) tempString.subSequence(0, 7);
	        if (perString.equals("http://")) {
	            hasHttpString = true;
	        }
	    }

	    if (!hasHttpString) {
	        tempString = "http://" + tempString.trim();
	        tempString = tempString.trim();
	    }
	    return tempString;
	}

	/**
	 * 获取当前窗口序号.
	 * 
	 * @return 当前窗口序号
	 */
	private int getCurrentIndex() {

		if (mApplicationData == null) {
			return 0;
		} else {
			return 0;
		}
	}

	/**
	 * 设置当前窗口序号.
	 * 
	 * @param currentIndex
	 */
	private void setCurrentIndex(int currentIndex) {
		// Without application data this does nothing.
		if (mApplicationData != null) {
			mApplicationData.setCurrentWindowIndex(currentIndex);
		}
	}

	/**
	 * 设置直播状态.
	 * 
	 * @param Islive
	 */
	private void setLiveState(boolean Islive) {
		// Without application data this does nothing.
		if (mApplicationData != null) {
			mApplicationData.setLiveActivityLiveState(Islive);
		}
	}
	
	
	
	/**
	 * 标题栏按钮点击事件.
	 * 
	 */
	public void onClick(View view) {
		// Each portrait button and its fullscreen twin share one handler, so both layouts act
		// alike.
		switch (view.getId()) {
		case R.id.menuBtn:
			menuBtnClick(view);
			break;
		case R.id.ExitBtn:
			handleClickExitBtnEvent();
			break;
		case R.id.takePictureBtn:
		case R.id.fullscreenTakePictureBtn:
			captureBtnClick(view);
			break;
		case R.id.recordBtn:
		case R.id.fullscreenRecordBtn:
			recordBtnClick();
			break;
		case R.id.ptzBtn: // 云台按钮
			handleClickPTZBarEvent(view);
			break;
		case R.id.switchTypeBtn: // 子码流按钮
			hanldeClickStreamTypeEvent(view);
			break;
		case R.id.talk_Btn: // 双向通讯按钮 不包含全屏
		case R.id.fullscreen_talk_Btn: // 双向通讯按钮
			talkBtnOnClick();
			break;
		case R.id.audioBtn: // 语音按钮 不包括全屏
		case R.id.fullscreenAudioBtn: // 语音按钮
		    audioBtnClick(view);
			break;
		case R.id.fullscreenPTZBtn: // 控制云台按钮
			handleClickFullScreenPTZBarEvent(view);
			break;
		case R.id.fullSwitchStreamTypeBtn: // 打开数字码流选项
		    hanldeClickFullScreenSwitchStreamOpenEvent(view);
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
		    // 1, 2 and 3 select the normal, high and super-high stream types.
		    hanldeClickFullScreenStreamTypeEvent(1);
			break;
		case R.id.live_switchtype_high:
		    hanldeClickFullScreenStreamTypeEvent(2);
			break;
		case R.id.live_switchtype_superhigh:
		    hanldeClickFullScreenStreamTypeEvent(3);
			break;
		case R.id.fullscreen_switchstream_close:
		    hanldeClickFullScreenSwitchStreamCloseEvent();
			break;
		case R.id.surfaceView:// 直播全屏控件
		    handleClickScreenEvent(view);
			break;
		case R.id.view_live_preview_img_ryt:
		    handleClickPreviewImageBtnEvent();
			break;
		case R.id.liveview_refresh_imageview:
		    handleClickRefreshEvent(view);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 喊话按钮点击事件，正在喊话则停止，否则开始.
	 */
	private void talkBtnOnClick() {
	    WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);
	    // Talk is toggled only for an existing, played window whose getWindowState() is false;
	    // other taps are ignored.
	    if (windowInfo == null || windowInfo.getWindowState() || !windowInfo.isPlayed()) {
	        return;
	    }
	    if (windowInfo.getTalkState()) {
	        stopTalk();
	    } else {
	        startTalk();
	    }
	}
	
	/**
	 * 停止喊话.
	 */
	private void stopTalk() {
		boolean bRet = mTalkControl.stopTalk();
		if (!bRet) {
			CLog.d("SingleLiveActivity", "stopTalk() fial");
		}
	}

	/**
	 * 开始喊话.<br>
	 * 
	 * .
	 */
	private void startTalk() {
	    WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);
	    if(windowInfo == null || windowInfo.getWindowState()) {
	        return;
	    }

	    // Any running talk is stopped before a new one starts. A failed stop is only logged, and
	    // the start is still tried.
	    stopTalk();
	    
	    // getTalkInfo returns null when the service or talk server info is missing. That null is
	    // passed on to startTalk unchanged.
	    TalkCallInfo talkInfo = getTalkInfo(windowInfo.getCameraInfo());

	    boolean bRet = mTalkControl.startTalk(talkInfo, mSurfaceIndex);
	    if (!bRet) {
	        CLog.d("SingleLiveActivity", "startTalk fail");
	    }
	}
	
	
	/**
	 * 获取双向对讲登录所需要的信息.
	 * @return 对讲所需要的登录信息
	 */
    private TalkCallInfo getTalkInfo(CameraListItemData cameraInfo) {
        // All three levels must exist before the address and port are read. cameraInfo itself must
        // be non-null, since deviceID is read from it.
        if(mServiceInfo == null || mServiceInfo.getServiceInfo() == null 
                || mServiceInfo.getServiceInfo().getMagServer() == null) {
            return null;
        }
        TalkCallInfo talkInfo = new TalkCallInfo();
        talkInfo.servIP = mServiceInfo.getServiceInfo().getMagServer()
                .getMagTalkAddr();
        talkInfo.servPort = mServiceInfo.getServiceInfo().getMagServer()
                .getMagTalkPort();
        // The session ID identifies the caller and the device ID the callee.
        talkInfo.userID = mServiceInfo.getSessionID();
        talkInfo.toUserID = cameraInfo.deviceID;
        return talkInfo;
    }
	
	/**
	 * 喊话成功消息处理.<br>
	 * 
	 * <br>
	 * 
	 * .
	 * 
	 * @param index
	 *            参数
	 */
	private void handleStartTalkSuccess(int index) {
	    WindowInfo windowInfo = getWindowInfo(index);
	    if(windowInfo != null) {
	        windowInfo.setTalking(true);
	    }
		// The portrait and fullscreen talk buttons change together, even when no window info
		// exists.
		mTalkBtn.setButtonOn();
		mFullscreenTalkBtn.setButtonOn();
	}

	/**
	 * 开始喊话失败消息处理.<br>
	 * 
	 * <br>
	 * 
	 * .
	 * 
	 * @param index
	 *            参数
	 */
	private void handleStartTalkFail(int index) {
	    showMessagePrompt(getString(R.string.start_talk_fail));
	}

	/**
	 * 停止喊话成功消息处理.<br>
	 * 
	 * <br>
	 * 
	 * .
	 * 
	 * @param index
	 *            参数
	 */
	private void handleStopTalkSuccess(int index) {
	    WindowInfo windowInfo = getWindowInfo(index);
	    if(windowInfo != null) {
	        windowInfo.setTalking(false);
	    }
		mTalkBtn.setButtonOff();
		mFullscreenTalkBtn.setButtonOff();
	}

	/**
	 * 停止喊话失败消息处理.<br>
	 * 
	 * <br>
	 * 
	 * .
	 * 
	 * @param index
	 *            参数
	 */
	private void handleStopTalkFail(int index) {
	    showMessagePrompt(getString(R.string.stop_talk_fail));
	}
	
	/**
	 * 3D缩放事件.<br>
	 * 3D缩放
	 * .
	 */
	private void handleClick3DEvent() {
		if (m3DZoom) {
			swt3DZoom.setButtonOff();
			fullscreen_swt3DZoom.setButtonOff();
			liveView3DImgTip.setVisibility(View.INVISIBLE);
		} else {
			swt3DZoom.setButtonOn();
			fullscreen_swt3DZoom.setButtonOn();
			liveView3DImgTip.setVisibility(View.VISIBLE);
		}
		// The flag is flipped after the buttons are set, so set3DLayVisible and the gesture images
		// use the new state.
		m3DZoom = !m3DZoom;
		if(mLiveView != null) {
		    mLiveView.setZoomMode();
		}
		set3DLayVisible(m3DZoom);
		setGestureImagesVisiblity();
	}
	
	/**
	 * 刷新事件，重新开始当前窗口的预览.
	 * @param view
	 */
    private void handleClickRefreshEvent(View view) {
        if(!SystemUtils.isNetworkAvailable(this)){
            sendMessage(1005);
        }else {
            // The tag must hold an integer; a null or non-numeric tag throws. The modulo folds it
            // into the window range 0 to 3, so a tag of 6 selects window 2. The window is selected
            // first, then its preview is restarted.
            mSurfaceIndex = Integer.parseInt(view.getTag().toString()) % 4;
            onViewChange(mSurfaceIndex);
            reStart(mSurfaceIndex);
            view.requestFocus();
            CLog.d("SingleLiveActivity", "refresh onclick index:" + mSurfaceIndex);
        }
    }
	
	/**
	 * 图片预览事件，录像中则弹出提示.
	 */
	private void handleClickPreviewImageBtnEvent() {
		boolean recordMark = mRecordMarks.get(mSurfaceIndex);
		if (recordMark) {
			ShowAlertDialg(4);
		} else {
			NativateToImagesManagerActivity();
		}
	}
	

	/**
	 * 退出大图预览界面.<br>
	 * 
	 * .
	 */
	private void handleClickExitBtnEvent() {
		// Repeat exit taps while finishing are ignored. Otherwise the dialog is shown and the
		// camera list cleared before finishing.
		if (isFinishing()) {
			CLog.e("SingleLiveActivity", "handleClickExitBtnEvent is finishing");
			return;
		}
		showDialog(1);
		mIsShowQuitLiveDialog = true;
		// 退出直播时清掉camera列表
		cleanCameraInfos();
		finishActivity();
	}

    /**
     * 语音按钮点击事件.
     * @param view 语音按钮
     * 
     */
    private void audioBtnClick(View view) {
        WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);
        // The index is kept within 0 to 3 before any audio call.
        if(windowInfo == null || windowInfo.getWindowState() || !windowInfo.isPlayed() 
                || mSurfaceIndex < 0 || mSurfaceIndex >= 4) {
            return;
        }
        if (isWindowAudioOn(mSurfaceIndex)) {
            // The buttons are turned off only when the stop succeeds.
            boolean ret = stopAudio(mSurfaceIndex);
            if (ret) {
                mAudioBtn.setButtonOff();
                mFullScreenAudioBtn.setButtonOff();
            }
        } else {
            // 先关闭已经打开的声音，再打开当前窗口的声音
            boolean ret = stopAudio(mScreenIndexOnAudio);

            if (ret && startAudio(mSurfaceIndex)) {
                mAudioBtn.setButtonOn();
                mFullScreenAudioBtn.setButtonOn();
            }
        }
    }
	
	/**
	 * 云台控制面板打开与关闭.<br>
	 * 
	 * <br>
	 * 
	 * @param view
	 *            参数
	 */
	private void handleClickFullScreenPTZBarEvent(View view) {
	    // A null view is only logged; the view is not used further.
	    if (view == null) {
            CLog.d("SingleLiveActivity", "handleClickFullScreenPTZBarEvent view == null");
        }
        if (!isCanControlPTZ()) {
            CLog.d("SingleLiveActivity", "handleClickFullScreenPTZBarEvent can not control ptz");
        } else {
            SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
            if (tempRealPlay != null && mSurfaceIndex >= 0
                    && mSurfaceIndex < mRealPlayList.size()
                    && tempRealPlay.getPlayerState()) {
                // A window whose PTZ control mark is false does not toggle the panel. Message 23
                // is sent with the window index instead.
                if (!mCurrentPTZControlMarks.get(mSurfaceIndex)) {
                    sendMessage(23, mSurfaceIndex);
                } else {
                    if (!mPTZMark) {
                        showPtzUI();
                    } else {
                        hidePtzUI();
                    }
                    setGestureImagesVisiblity();
                    // After a toggle in fullscreen, the control bar is shown again if this
                    // window's mark is set.
                    if (mFullscreenControlBarMarks.get(mSurfaceIndex)) {
                        mFullScreenControlBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
	}
	
	
	
	/**
	 * 处理全屏数字码流的点击事件.
	 * 
	 * @param type
	 *            参数
	 */
	private void hanldeClickFullScreenStreamTypeEvent(int type) {
	    // While this window is recording, isShowTakePic is cleared. It is not set back here.
	    if (mRecordMarks.get(mSurfaceIndex))
            isShowTakePic = false;
	    // The stream type is applied and the quality UI refreshed before the panel is closed and
	    // the front controls return.
	    setCurrentIndexOfStreamType(type);
        setQualityUI(mSurfaceIndex);
        fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
        fullscreen_Control_front.setVisibility(View.VISIBLE);
        fullscreen_Control_behind.setVisibility(View.GONE);
        
        isStreamSwitchBarDisplay = false;
        mSwitchFrameBtn.setButtonOff();
        displayswitchStreamTypeFrame();
	}
	
	/**
	 * 关闭云台全屏数字码流控件.<br>
	 * <br>.
	 */
	private void hanldeClickFullScreenSwitchStreamCloseEvent() {
		hideStreamTypeUI();
	}
	
	
	
	/**
	 * 云台全屏打开数字码流控件.
	 * @param view
	 */
	private void hanldeClickFullScreenSwitchStreamOpenEvent(View view) {
	    // A null view is only logged, and no panel opens.
	    if (view == null) {
            CLog.d("SingleLiveActivity", "hanldeClickFullScreenStreamTypeEvent view == null");
        } else {
            if (!isCanSwitchStream()) {
                CLog.d("SingleLiveActivity", "hanldeClickFullScreenStreamTypeEvent can not play");
                return;
            } else {
                setQualityUI(mSurfaceIndex);
                showStreamTypeUI(fullscreen_switchStreamTypebehind);
            }
        }
	}
	
	/**
	 * 云台停止自动转动.<br>
	 * 
	 * <br>
	 * 
	 * .
	 * 
	 * @param index
	 *            参数
	 */
	private void stopPtz(final int index) {
		// Out-of-range indexes do nothing. The control is captured now, and the auto-rotation stop
		// runs on a new thread so the call stays off the UI thread. Each call starts its own
		// thread.
		if (index < mRealPlayList.size() && index >= 0) {
			final SingleLiveControl tempRealPlay = mRealPlayList.get(index);
			new Thread(new Runnable() {
				public void run() {
					if (tempRealPlay != null) {
						tempRealPlay.ptzControl_Auto(true, cascadeFlag);
					}
				}
			}).start();
		}
	}
	
	
	
	/**
	 * 是否打开云台控制面板.
	 * @param view
	 */
	private void handleClickPTZBarEvent(View view) {
		if (!isCanControlPTZ()) {
			CLog.d("SingleLiveActivity", " ptz can not control");
		} else {
			if (view != null) {
			    WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);
                if(windowInfo == null || windowInfo.getWindowState() 
                        || mSurfaceIndex < 0 || mSurfaceIndex >= mRealPlayList.size()) {
                    return;
                }
				SingleLiveControl tempRealPlay = mRealPlayList
						.get(mSurfaceIndex);
				if (tempRealPlay != null && tempRealPlay.getPlayerState()) {
					if (!mCurrentPTZControlMarks.get(mSurfaceIndex)) {
						sendMessage(23, mSurfaceIndex);
					} else {
						if (!mPTZMark) {
							showPtzUI();
							// The control's thread pool is created each time the panel opens.
							tempRealPlay.newThreadPool();
						} else {
							hidePtzUI();
						}
						setAutoButtonState();
						setGestureImagesVisiblity();
					}
				}
			}
		}
	}
	
	/**
	 * 显示云台控制UI.
	 */
	private void showPtzUI() {
		// Opening the PTZ panel closes the stream-type bar in both orientations, so the two are
		// never open together.
		if (!isLandscape()) {
			
			if(mLiveView != null) {
	        	mLiveView.setPTZState(true);
	        }
			
			mPTZBtn.setButtonOn();
			mSwitchFrameBtn.setButtonOff();
			mSmallLiveViewParentLayout.setVisibility(View.VISIBLE);
			mStramSwitchControlBar.setVisibility(View.GONE);
			mPortraitLayout.setVisibility(View.VISIBLE);
			isStreamSwitchBarDisplay = false;

		} else {
			
			if(mLiveView != null) {
	        	mLiveView.setPTZState(true);
	        }
			
			mFullScreenPTZBtn.setButtonOn();
			mFullScreenControlBar.setVisibility(View.VISIBLE);
			fullscreen_Control_front.setVisibility(View.GONE);
			fullscreen_Control_behind.setVisibility(View.VISIBLE);
			fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
			isStreamSwitchBarDisplay = false;
		}
		mPTZMark = true;
	}
	
	
	/**
	 * 隐藏云台控制UI.
	 */
	private void hidePtzUI() {
		if (!isLandscape()) {
			
			if(mLiveView != null) {
	        	mLiveView.setPTZState(false);
	        }
			
			mPTZBtn.setButtonOff();
			// In portrait, hiding the panel also turns 3D zoom off and clears m3DZoom.
			this.set3DLayVisible(false);
			swt3DZoom.setButtonOff();
			m3DZoom = false;
			mSmallLiveViewParentLayout.setVisibility(View.GONE);
			mPortraitLayout.setVisibility(View.GONE);
			mStramSwitchControlBar.setVisibility(View.GONE);
			swtAuto.setButtonOff();
		} else {
			
			if(mLiveView != null) {
	        	mLiveView.setPTZState(false);
	        }
			
			mFullScreenPTZBtn.setButtonOff();
			// In landscape the control bar stays visible, with the front controls restored.
			mFullScreenControlBar.setVisibility(View.VISIBLE);
			fullscreen_Control_front.setVisibility(View.VISIBLE);
			fullscreen_Control_behind.setVisibility(View.GONE);
			fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
			fullscreen_swtAuto.setButtonOff();
		}
		// Hiding the panel always clears the current window's auto flag and stops rotation, in
		// either orientation.
		mIsAutoMarkList.put(mSurfaceIndex, false);
		liveView3DImgTip.setVisibility(View.INVISIBLE);
		stopPtz(mSurfaceIndex);
		mPTZMark = false;
	}
	
	/**
	 * 录像按钮事件.
	 */
	private void recordBtnClick() {
	    WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);
	    if(windowInfo == null || windowInfo.getWindowState() || !windowInfo.isPlayed() 
            || mRecordMarks == null 
            || mSurfaceIndex >= mRecordMarks.size()
            || mSurfaceIndex < 0) {
            return;
        }
		boolean recordMark = mRecordMarks.get(mSurfaceIndex);
		if (!recordMark) {
			startRecord(mSurfaceIndex);
		} else {

			stopRecord(mSurfaceIndex);
		}
	}

	/**
	 * 拍照
	 * 
	 * @param view
	 *            参数
	 */
	private void captureBtnClick(View view) {
	    WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);
	    if(windowInfo == null || windowInfo.getWindowState() || !windowInfo.isPlayed() 
            || mRealPlayList == null 
            || mRealPlayList.size() < 1 || mSurfaceIndex >= mRealPlayList.size()) {
            return;
        }
        SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
        if (tempRealPlay != null) {
            final SwitchButton sButton = (SwitchButton) view;
            sButton.setEnabled(false);
            // The window index is set before capture so the picture belongs to this window.
            tempRealPlay.setCaptureOrVideoIndex(mSurfaceIndex);
            tempRealPlay.capture();
            // 短暂禁用按钮，防止连续点击
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    sButton.setEnabled(true);
                }
            }, 150);
	    }
	}

	/**
	 * 单双屏点击切换.<br>
	 * 
	 * <br>
	 * 
	 * @param view
	 *            参数
	 */
	private void handleClickScreenEvent(View view) {
		// The view must be a PlayerSurfaceView, or the cast throws. The index is folded into 0 to
		// 3 the same way as on refresh, so index 5 snaps to screen 1.
		int index = ((PlayerSurfaceView) view).getIndex()
				% 4;
		// Switching screens is ignored while the PTZ panel is open.
		if (!mPTZMark) {
			if(mLiveView != null) {
				mLiveView.snapToScreen(index);
			}
		}

	}
	
	
	/**
	 * 是否打开数字码流控制面板.
	 * @param view
	 */
	private void hanldeClickStreamTypeEvent(View view) {
		// The tap toggles the bar only when stream switching is allowed.
		if (isCanSwitchStream()) {
			if (!isStreamSwitchBarDisplay) {
				showStreamTypeUI(mStramSwitchControlBar);
			} else {
				hideStreamTypeUI();
			}
		}
	}
    
}
