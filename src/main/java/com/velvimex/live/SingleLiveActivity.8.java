package com.velvimex.live;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.hikvision.vmsnetsdk.ServInfo;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.ServiceInfo;
import com.velvimex.base.data.UserInformation;
import com.velvimex.base.ui.SwitchButton;
import com.velvimex.base.util.CLog;
import com.velvimex.live.control.SingleLiveControl;
import com.velvimex.live.module.MessageListener;
import com.velvimex.live.module.MultiTouch;
import com.velvimex.live.module.SimpleGesture;
import com.velvimex.live.module.WindowInfo;
import com.velvimex.live.ui.CustomerView;
import com.velvimex.live.ui.PlayerSurfaceView;
import com.velvimex.live.ui.SingleLiveView;
import com.velvimex.live.ui.SingleMScrollView;
import com.velvimex.live.ui.new_LiveView;
import com.velvimex.resourcelist.module.CameraListItemData;
import java.util.ArrayList;
import java.util.List;

/**
 * Single-window live view screen. Player, talk and thumbnail events arrive as numbered messages in
 * handleMessage, and each player window is addressed by its index.
 */
public class SingleLiveActivity extends BaseActivity implements
		SingleLiveView.OnViewChangeListener,
		SingleLiveView.LongClickListener,
		View.OnClickListener,
		SimpleGesture.GestureAction,
		MultiTouch.OnZoomListener,
		MessageListener,
		SingleLiveView.LiveCoverButtonClickListener,
		PlayerSurfaceView.surfaceStateChange, 
		new_LiveView.doubleClickListener,
		Handler.Callback, CustomerView.Zoom3DListener, SingleMScrollView.displayCallback {

	private SingleLiveView mLiveView;
	
	//全局应用数据类
	private GlobalApplication mApplicationData;
	/**
	 * Read with the same window index as getWindowInfos(), so both lists must keep the same order.
	 */
	private List<SingleLiveControl> mRealPlayList;
	
	//个人信息
	private UserInformation mUserInformation;
	
	//遮住3D拉框控件
	private View fullscreen_switchStreamTypebehind;
	// 开关按钮
	private SwitchButton mAudioBtn;
	// 开关按钮 全屏
	private SwitchButton mFullScreenAudioBtn;
	// 开关按钮 码流切换
	private SwitchButton mSwitchFrameBtn;
	// 码流切换条 正常
	private View mStramSwitchControlBar;
	// 全屏控制条
	private LinearLayout mFullScreenControlBar;
	
	/**
	 * Set to false for a window index each time that window is stopped after an error or a
	 * restart.
	 */
	private SparseBooleanArray mIsRemoveViewMark;
	private ServiceInfo mServiceInfo;
	
    //消息提示
    private Toast mMessagePrompt;

	// 当前选中的播放窗口索引
	private int mSurfaceIndex;
	// ptz操作标记
	private boolean mPTZMark;
	// 码流切换条 是否出现
	private boolean isStreamSwitchBarDisplay;
	// 退出时是否显示对话框标记
	private boolean mIsShowQuitLiveDialog;
	
	/**
	 * One entry per window index. An entry is set to 0 when its player reports start finished.
	 */
	private List<Integer> mLiveViewTimes;
	
	/**
	 * @Title: reStart
	 * @Description: 重启窗口
	 */
	public void reStart(int index){
		// Order matters here: stop the window, clear its audio flag, then play it again. A camera
		// with a blank id or name is still stopped but is not restarted.
		CLog.d("SingleLiveActivity", "reStart() index:" + index);
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		
		// An index outside the window list is ignored, with nothing stopped.
		if((index < 0) || (index >= windowInfos.size())){
			CLog.e("SingleLiveActivity", "reStart() index < 0 || index >= windowInfos.size()");
			return;
		}
		
		WindowInfo windowInfo = windowInfos.get(index);
		
		if(null == windowInfo){
			CLog.e("SingleLiveActivity", "reStart() null == windowInfo");
			return;
		}
		
		// Cleared so the next start-finished event does not reopen audio for this window.
		windowInfo.setVideoOnBeforeStreamChanged(false);
		CameraListItemData cameraInfo = windowInfo.getCameraInfo();
		
		if(null == cameraInfo){
			CLog.e("SingleLiveActivity", "reStart() null == cameraInfo");
			return;
		}
		
		SingleLiveControl tempRealPlay = mRealPlayList.get(index);
		
		if(null == tempRealPlay){
			CLog.e("SingleLiveActivity", "reStart() null == tempRealPlay");
			return;
		}

		// 25: 停止预览
		sendMessage(25, index);
		liveStopViewUpdate(index, false);
		liveStopUI(index);
		
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);
		if(null != mLiveView){
			mLiveView.setIsRefresh(true);
		}
		
		// Checked only after the stop, so a blank id leaves the window stopped rather than
		// untouched.
		if((null == cameraInfo.id) || cameraInfo.id.trim().equalsIgnoreCase("")){
			CLog.e("SingleLiveActivity", "reStart() cameraInfo.id == null");
			return;
		}
		
		if((null == cameraInfo.name) || (cameraInfo.name.trim().equals(""))){
			CLog.e("SingleLiveActivity", "reStart() cameraInfo.name == null");
			return;
		}
	
		livePlayViewUpdate(cameraInfo.name, index);
		onViewChange(index);

		CLog.d("SingleLiveActivity", "reStart() complete index:" + index);
	}
	
	/**
	 * Always returns false. Window events read "PlayerIndex" from the data bundle, which gives 0
	 * when the key is absent. Talk results use msg.arg1 instead.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		Bundle bd = msg.getData();
		int tempIndex = bd.getInt("PlayerIndex");
		
		switch(msg.what){
		case 5:
			handlePlayerStartFinish(tempIndex);
			break;
			
		case 7:
			handlePlayerSatrtFailed(tempIndex);
			break;
			
		case -888:
			handleGetCameraInfoFailed(tempIndex);
			break;
			
		case 16:
			handlePlayerAudioOpenError(tempIndex);
			break;
			
		case 17:
			handlePlayerPTZControlError(tempIndex);
			break;
		case 23:
			handlePlayerNotSupportPTZ(tempIndex);
			break;

		case 15:
			handlePlayerRecordError(tempIndex);
			break;

		case 12:
			handlePlayerCaptureError(tempIndex);
			break;

		case 14:
			handleSDCardNoEnoughCapacity();
			break;

		case 13:
			handleSDCardUnusable();
			break;

		case 19:
			handlePlayerNoStream(tempIndex);
			break;

		case 18:
			handlePlayerNotOnPlay(tempIndex);
			break;

		case 24:
			playCamera(tempIndex);
			break;
		case 25:
			liveStop(tempIndex);
			break;
		case 20:
			// 主要完成隐藏播放例外时候的对话框
			handleLiveQuit();
			break;
			
		case 21:
			handlePlayerDrawFirstFrame(tempIndex);
			break;
			
		case 29:
			handleSessionIdError(tempIndex);
			break;
		case 27:
			handlePhoneNoEnoughMemory(tempIndex);
			break;
		case 28:
			handleNoEnoughMemory(tempIndex);
			break;
        case 150:
            updateStreamType(tempIndex);
            break;
			
		case 1001:
			handleStartTalkSuccess(msg.arg1);
			break;
			
		case 1002:
			handleStartTalkFail(msg.arg1);
			break;
			
		case 1003:
			handleStopTalkSuccess(msg.arg1);
			break;
			
		case 1004:
			handleStopTalkFail(msg.arg1);
			break;
			
		case 170:
			handleNotFindVtdu(tempIndex);
			break;
			
		case 1005:
			handleNoNetWork();
			break;
		// Restarts the currently selected window, not the index carried in the message.
		case 258:
			// 重连：重启当前选中的窗口
			CLog.e("handleMessage","reconnnection index:"+tempIndex);
			reStart(mSurfaceIndex);
			break;
		// Thumbnail messages carry the window index as msg.obj text and the path under "filePath".
		case 33:
			hanldeCreateVideoThumbSuccess(msg);
			break;
		case 32:
			hanldeCreatePicThumbSuccess(msg);
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 更新码流类型
	 * @param tempIndex
	 */
	private void updateStreamType(int tempIndex){
		WindowInfo windowInfo = getWindowInfo(tempIndex);
		
		if(null == windowInfo){
			CLog.e("SingleLiveActivity", "updateStreamType(), windowInfo == null");
			return;
		}
		
		boolean isSupportFlunt = false;
		SingleLiveControl tempRealPlay = null;
		if(null != mRealPlayList){
			tempRealPlay = mRealPlayList.get(tempIndex);
		}
	    if(null != tempRealPlay){
			isSupportFlunt = tempRealPlay.isSurrportMAG();
		}
		// 1: 主码流, 2: 子码流
		if((1 == windowInfo.getStreamType())&& (!isSupportFlunt)){
            windowInfo.setStreamType(2);
        }

        CameraListItemData cameraInfo = windowInfo.getCameraInfo();

        if(null != cameraInfo){
        	String sType = "(" + getCurrentStreamTypeName(tempIndex) + ")";
        	viewCameraNameUpdate(cameraInfo.name, tempIndex,sType );
		}
	}
	
	/**
	 * 处理网络异常返回消息
	 */
	private void handleNoNetWork(){
		if(null != mMessagePrompt){
			mMessagePrompt.setText(getString(R.string.network_is_unavailable));
			mMessagePrompt.show();
		}
		
		if(isWindowAudioOn(mSurfaceIndex)){
			stopAudio(mSurfaceIndex);
			mAudioBtn.setButtonOff();
			mFullScreenAudioBtn.setButtonOff();
		}
		
		stopTalkUI();
	}

	/**
	 * A null msg.obj is ignored. Non-numeric text in it makes parseInt throw
	 * NumberFormatException.
	 */
	private void hanldeCreateVideoThumbSuccess(Message msg){
		Bundle bd1 = msg.getData(); 
		if(null != msg.obj){
			int index = Integer.parseInt(msg.obj.toString());
			handleDisplayVideoImage(index,bd1.get("filePath").toString());
		}
	}
	private void hanldeCreatePicThumbSuccess(Message msg){
		Bundle bd = msg.getData(); 
		if(null != msg.obj){
			int index = Integer.parseInt(msg.obj.toString());
			handleDisplayPictureImage(index,bd.get("filePath").toString());
		}
	}
	
	/**
	 * 处理会话ID错误
	 * @param tempIndex
	 */
	private void handleSessionIdError(int tempIndex){
		mPTZMark = false;
		if(null != mLiveView){
			mLiveView.setPTZState(mPTZMark);
		}

		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		
		showMessagePrompt(getString(R.string.session_id_error), tempIndex);

		liveStopViewUpdate(tempIndex,false);
		sendMessage(25, tempIndex);
		mIsRemoveViewMark.put(tempIndex, false);
		removeCameraInfo2(tempIndex);
	}
	
	/**
	 * @Title: handleNoEnoughMemory
	 * @Description: 处理内存不足
	 */
	private void handleNoEnoughMemory(int tempIndex){
		mPTZMark = false;
		if(null != mLiveView){
			mLiveView.setPTZState(mPTZMark);
		}

		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		CLog.d("SingleLiveActivity", "handleNoEnoughMemory tempIndex:" + tempIndex);
		showMessagePrompt(getString(R.string.out_of_merrory), tempIndex);
		liveStopViewUpdate(tempIndex,false);
		sendMessage(25, tempIndex);
		mIsRemoveViewMark.put(tempIndex, false);
		removeCameraInfo2(tempIndex);
		
		CLog.d("SingleLiveActivity", "handleNoEnoughMemory complete tempIndex:" + tempIndex);
	}
	
	/**
	 * Handle phoneNoEnoughMemory message
	 * @Title: handlePhoneNoEnoughMemory
	 */
	private void handlePhoneNoEnoughMemory(int index){
		mPTZMark = false;
		if(null != mLiveView){
			mLiveView.setPTZState(mPTZMark);
		}
		
		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
	
		dismissPTZDialog();
		dismissPresetPointPTZDialog();

		CLog.e("SingleLiveActivity", "handlePhoneNoEnoughMemory() index:" + index);

		WindowInfo windowInfo = getWindowInfo(index);
		
		if((null != windowInfo) && (false == windowInfo.getWindowState())){
			liveStopViewUpdate(index,false);
			liveStopUI(index);
			sendMessage(25, index);
			mIsRemoveViewMark.put(index, false);
			removeCameraInfo2(index);
	
			if(null != mMessagePrompt){
				mMessagePrompt.setText(getString(R.string.out_of_merrory));
				mMessagePrompt.show();
			}

			CLog.d("SingleLiveActivity", "handlePhoneNoEnoughMemory complete  index:" + index);
		}else{
			CLog.e("SingleLiveActivity", "handlePhoneNoEnoughMemory null == windowInfo");
		}

	}

	/**
	 * Handle playerStartFailed message
	 * @Title: handlePlayerSatrtFailed
	 */
	private void handlePlayerSatrtFailed(int index){
		mPTZMark = false;
		if(null != mLiveView){
			mLiveView.setPTZState(mPTZMark);
		}
		
		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);

		dismissPTZDialog();
		dismissPresetPointPTZDialog();

		showMessagePrompt(getString(R.string.live_start_failed), index);
		
		stopAudio(index);
		if(null != mAudioBtn){
			mAudioBtn.setButtonOff();
		}
		if(null != mFullScreenAudioBtn){
			mFullScreenAudioBtn.setButtonOff();
		}
		
		WindowInfo windInfo = getWindowInfo(index);
		if(null != windInfo){
			windInfo.setAudioState(false);
			windInfo.setVideoOnBeforeStreamChanged(false);
		}
		
		liveStopViewUpdate(index,false);
		sendMessage(25, index);
		if(null != mIsRemoveViewMark){
			mIsRemoveViewMark.put(index, false);
		}
		removeCameraInfo2(index);
	}

	/**
	 * 处理获取取流地址失败
	 * @param index
	 */
	private void handleGetCameraInfoFailed(final int index){
		CLog.d("SingleLiveActivity", "handleGetCameraInfoFailed index:" + index);
		
		runOnUiThread(new Runnable() {				
			@Override
			public void run() {
				showMessagePromptByNetWork(getString(R.string.live_start_failed_errorcode));
				liveStopViewUpdate(index, false);
				if(isWindowAudioOn(mSurfaceIndex)){
					stopAudio(mSurfaceIndex);
					mAudioBtn.setButtonOff();
					mFullScreenAudioBtn.setButtonOff();
				}
				sendMessage(25, index);
				mIsRemoveViewMark.put(index, false);
				removeCameraInfo2(index);
				CLog.d("SingleLiveActivity", "handleGetCameraInfoFailed complete index:" + index);
			}
		});
	}
	
	/**
	 * 关闭窗口的音频状态
	 * @param index 播放窗口索引
	 */
	private void removeCameraInfo2(int index){
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		if (null == windowInfos){
			return;
		}

		if ((index < 0) || (index >= windowInfos.size()))
		{
			return;
		}

		WindowInfo windowInfo = windowInfos.get(index);

		if(null != windowInfo)
		{
			windowInfo.setAudioState(false);
		}
	}
	
	/**
	 * handle playerNotOnPlay message
	 * @Title: handlePlayerNotOnPlay
	 * @return void
	 */
	private void handlePlayerNotOnPlay(int index){
		mPTZMark = false;
		if(null != mLiveView){
			mLiveView.setPTZState(mPTZMark);
		}
		
		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);

		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		
		showMessagePrompt(getString(R.string.live_not_on_play));
	}
	
	private void handleNotFindVtdu(int index){
		mPTZMark = false;
		if(null != mLiveView){
			mLiveView.setPTZState(mPTZMark);
		}
		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		
		showMessagePrompt(getString(R.string.live_streamDevice_offline));
		liveStopViewUpdate(index,false);
		liveStopUI(index);
		sendMessage(25, index);
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);
	}

	/**
	 * handle playNoStream message
	 * @Title: handlePlayerNoStream
	 * @return void
	 */
	private void handlePlayerNoStream(int index){
		mPTZMark = false;
		if(null != mLiveView){
			mLiveView.setPTZState(mPTZMark);
		}
		
		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		
		dismissPTZDialog();
		dismissPresetPointPTZDialog();

		showMessagePrompt(getString(R.string.live_no_stream));
		liveStopViewUpdate(index, false);
		liveStopUI(index);
		sendMessage(25, index);
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);
	}

	/**
	 * @Title: handleSDCardUnusable
	 * @Description: 处理SD不可用
	 * @return void
	 */
	private void handleSDCardUnusable(){
		mPTZMark = false;
		if(null != mLiveView){
			mLiveView.setPTZState(mPTZMark);
		}

		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);

		showMessagePrompt(getString(R.string.live_SDCard_unusable));
	}

	/**
	 * @Title: handleSDCardNoEnoughCapacity
	 * @Description: 处理SD容量不足
	 */
	private void handleSDCardNoEnoughCapacity(){
		mPTZMark = false;
		if(null != mLiveView){
			mLiveView.setPTZState(mPTZMark);
		}

		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		
		showMessagePrompt(getString(R.string.live_SDCard_no_enough_capacity));
	}

	private void handlePlayerCaptureError(int index){
		mPTZMark = false;
		if(null != mLiveView){
			mLiveView.setPTZState(mPTZMark);
		}

		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		
		showMessagePrompt(getString(R.string.live_capture_failed), index);
	}

	private void handlePlayerRecordError(int index){
		mPTZMark = false;
		if(null != mLiveView){
			mLiveView.setPTZState(mPTZMark);
		}

		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		
		showMessagePrompt(getString(R.string.live_record_failed));
	}

	/**
	 * Resets only the view's PTZ state and keeps mPTZMark. In landscape the full screen bar is
	 * shown again.
	 */
	private void handlePlayerPTZControlError(int index){
		if(null != mLiveView){
			mLiveView.setPTZState(false);
		}

		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		if(isLandscape()) {
			mFullScreenControlBar.setVisibility(View.VISIBLE);
		}
	}

	private void handlePlayerAudioOpenError(int index){
		mPTZMark = false;
		if(null != mLiveView){
			mLiveView.setPTZState(mPTZMark);
		}

		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		
		showMessagePrompt(getString(R.string.live_audio_open_failed));
	}

	/**
	 * The stream type is settled first, so it is applied even when the timing list check below
	 * returns early.
	 */
	private void handlePlayerStartFinish(int index){
		CLog.d("SingleLiveActivity", "handlePlayerStartFinish");
		
		WindowInfo windowInfo = getWindowInfo(index);
		
		if(null != windowInfo){
			setStreamType(windowInfo);
		}
		
		if ((null == mLiveViewTimes) || (mLiveViewTimes.size() <= 0))
		{
			CLog.e("SingleLiveActivity", "handlePlayerStartFinish null == mLiveViewTimes || mLiveViewTimes.size() <= 0");
			return;
		}
		
		if ((index < 0) || (index >= mLiveViewTimes.size())){
			CLog.e("SingleLiveActivity", "handlePlayerStartFinish index < 0 || index >= mLiveViewTimes.size()");
			return;
		}
		mLiveViewTimes.set(index, 0);

		CLog.d("SingleLiveActivity", "handlePlayerStartFinish:" + isWindowAudioOn(index));
        // Audio is reopened when this window was the pending audio window or had audio before a
        // stream change. audioIndex is reset to -1 so that this happens only once per request.
        if((mApplicationData.audioIndex == index ) || ((null != getWindowInfo(index)) && (getWindowInfo(index).isVideoOnBeforeStreamChanged())))
        {
            mApplicationData.audioIndex = -1;
            // Stopped before starting so that a restart does not open audio a second time.
            stopAudio(index);
            boolean OpenResult = startAudio(index);
            setWindowAudioState(index, OpenResult);
            CLog.d("SingleLiveActivity", "handlePlayerDrawFirstFrame:"+OpenResult);
            // The buttons are refreshed for the selected window, which may differ from index.
            audioOnViewChange(mSurfaceIndex);
            
            if(null != getWindowInfo(index)){
    			getWindowInfo(index).setVideoOnBeforeStreamChanged(false);
    		}
        }
	}
	
	/**
	 * 设置码流类型
	 * @param windowInfo
	 */
	private void setStreamType(WindowInfo windowInfo){
		CLog.d("SingleLiveActivity", "setStreamType");
		if(null == windowInfo){
			CLog.e("SingleLiveActivity", "setStreamType windowInfo == null");
			return;
		}
		
		if(null == mUserInformation){
			CLog.e("SingleLiveActivity", "setStreamType mUserInformation == null");
			return;
		}
		
		// -1: 未设置码流类型
		if(-1 == windowInfo.getStreamType()){
			int streamType = mUserInformation.getStreamType();
			
			// 1: 主码流, 2: 子码流
			if(1 == streamType){
				// On the new platform, main stream is kept only for an internet service. On the
				// old one it depends on the player of the selected window, not this window.
				if(mUserInformation.isNewPlatform()){
					if(!isInternet()){
						streamType = 2;
					}
					
				}else{
					SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
					
					if((null != tempRealPlay) && (false == tempRealPlay.isSurrportMAG())){
						streamType = 2;
					}
				}
			}
			
			windowInfo.setStreamType(streamType);
		}
		
	}
	
	/**
	 * @Title isInternet
	 * @Description: 服务是否为外网
	 * @return boolean
	 */
	private boolean isInternet(){
		boolean isInternet = false;
		if(null != mServiceInfo){
			ServInfo serviceInfo = mServiceInfo.getServiceInfo();
			
			if(null != serviceInfo){
				isInternet = serviceInfo.isInternet();
			}
		}
		
		return isInternet;
	}
	
	private void handleLiveQuit(){
		dismissPTZDialog();
		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPresetPointPTZDialog();
		// dismissDialog(1) is called only while the flag says the dialog is up, and never once the
		// activity is finishing. The activity is finished in every case.
		if (!isFinishing()) {
			if (mIsShowQuitLiveDialog) {
				dismissDialog(1);
				mIsShowQuitLiveDialog = false;
			}
		}
		finishActivity();
	}
	
	/**
	 * 清除窗口摄像机信息
	 */
	private void cleanCameraInfos(){
		setCurrentIndex(0);
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		
		if(null != windowInfos){
			for(WindowInfo windowInfo:windowInfos){
				if(null != windowInfo){
					windowInfo.setAudioState(false);
					windowInfo.setCameraInfo(null);
					// 2: 子码流
					windowInfo.setStreamType(2);
				}
			}
		}
	}

} // end SingleLiveActivity
