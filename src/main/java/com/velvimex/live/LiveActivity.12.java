package com.velvimex.live;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.data.ServiceInfo;
import com.velvimex.base.data.UserInformation;
import com.velvimex.base.ui.SwitchButton;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.ImageAPI;
import com.velvimex.base.util.Timer;
import com.velvimex.imageManager.ImagesManagerActivity;
import com.velvimex.live.control.LiveControl;
import com.velvimex.live.control.TalkControl;
import com.velvimex.live.module.Gesture;
import com.velvimex.live.module.MessageListener;
import com.velvimex.live.module.MultiTouch;
import com.velvimex.live.module.PTZFunction;
import com.velvimex.live.module.SimpleGesture;
import com.velvimex.live.module.WindowInfo;
import com.velvimex.live.ui.CustomerView;
import com.velvimex.live.ui.LiveMarkImageView;
import com.velvimex.live.ui.LiveView;
import com.velvimex.live.ui.MScrollView;
import com.velvimex.live.ui.PTZDialog;
import com.velvimex.live.ui.PlayerSurfaceView;
import com.velvimex.live.ui.PresetPointDialog;
import com.velvimex.live.ui.new_LiveView;
import com.velvimex.resourcelist.module.CameraListItemData;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Live preview screen that drives up to four playback windows, each with a duplicate view at
 * position index+4. It routes PTZ, preset, auto-scan and 3D zoom commands to the selected window's
 * LiveControl.
 */
public class LiveActivity extends BaseActivity implements
		LiveView.OnViewChangeListener,
		LiveView.LongClickListener,
		View.OnClickListener,
		SimpleGesture.GestureAction,
		MultiTouch.OnZoomListener,
		MessageListener,
		LiveView.LiveCoverButtonClickListener,
		PlayerSurfaceView.surfaceStateChange,
		new_LiveView.doubleClickListener,
		Handler.Callback,
		CustomerView.Zoom3DListener,
		MScrollView.displayCallback{

	private View fullscreen_Control_front,fullscreen_Control_behind;

	private ProgressDialog progressdialog ;

	private final String TAG = this.getClass().getSimpleName();

	private int selectViewIndex;

	private boolean mPTZMark;

	private boolean mAutoMarks;

	private List<Boolean> mCurrentPTZControlMarks;

	private LiveView mLiveView;

	private LinearLayout mSmallLiveView;

	private RelativeLayout mLiveRemoveBar;

	private Animation mAlphaInAnimation;

	private Animation mAlphaInAnimation2;

	private GestureDetector mGestureDetector;

	private MultiTouch mMultiTouch;

	private View mPtzPortraitLayout;

	private RelativeLayout mControlBar;

	private ImageView control_left_img,control_right_img,leftImageView,rightImageView;

	private TextView mLiveTitleTxt;

	private SwitchButton mRecordBtn;

	private SwitchButton mAudioBtn;

	private SwitchButton mPTZBtn;

	private SwitchButton mExitBtnButton;

	private RelativeLayout mLiveTileBar;

	private LinearLayout mFullScreenControlBar;

	private RelativeLayout mFullScreenMarkBar;

	private SwitchButton mFullScreenRecordBtn;

	private SwitchButton mFullScreenPTZBtn;

	private SwitchButton mFullScreenAudioBtn;

	private ViewGroup mPtzSmallLiveViewCover;

	private ViewGroup mSmallLiveViewParentLayout;

	private Toast mMessagePrompt;

	private Timer mCheckStreamTimer;

	private Animation mFadeOutAnimation;

	private Animation mFadeInAnimation;

	private List<SurfaceView> mPlayerViews;

	private List<ProgressBar> mProcessbars;

	private List<View> mPlayerViewBgs;

	private List<View> mPlayerViewParentBgs;

	private List<View> mSmallPlayerViewCovers;

	private List<View> mRecordStateBars;

	private List<TextView> mCameraNameBars;

	private List<View> mFullScreenRecordStateBars;

	private List<View> mRecorderStateLayList;

	private List<LiveMarkImageView> mFullScreenViewChangeMarks;

	private List<View> mFullScreenCameraNameTxts;

	private List<LiveControl> mRealPlayList;

	private SparseBooleanArray mIsRemoveViewMark;

	private SparseBooleanArray mIsAutoMarkList;

	private List<Timer> mRecordTimers;

	private List<CameraListItemData> mCameraInfoList;

	private List<RelativeLayout> mLiveViewCoverLayouts;

	private List<RelativeLayout.LayoutParams> mLiveViewCoverLayoutParams;

	private AnimationDrawable mCurrentAnimationDrawable;

	private ImageView mCurrentImageView;

	private List<Map<Gesture, AnimationDrawable>> mPTZAnimationsList;

	private List<Map<Gesture, ImageView>> mPTZViewsList;

	private ImageView mLiveRemoveMarkImg;

	boolean isSmall;
	private UserInformation mUserInformation;

	private PresetPointDialog presetDialog;

	private PTZHandler mPTZHandler ;

	private int cascadeFlag;

	private PTZDialog ptzDialog;

	/**
	 * preview The list of pictures to display
	 */
	private List<ImageView> mPreviewImageList;
	private List<ImageView> mPreviewImageWaterList;

	private List<DisplayPreViewImage> displayThumbnails;

	private SwitchButton swtAuto;

	private SwitchButton fullscreen_swtAuto;

	private RelativeLayout layView;

	private View totalView;

	private ServiceInfo mServiceInfo;

	private TalkControl mTalkControl;

	void Landscape_PTZBtnClick(View v){

		// When isSmall is set, changeLive runs before the PTZ toggle below.
		if(isSmall){
			changeLive();
		}

		LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
			if (tempRealPlay != null
					&& (selectViewIndex >= 0)
					&& (selectViewIndex < mRealPlayList.size())) {
				if (tempRealPlay.getPlayerState()) {
						// If the window lacks the PTZ control mark, only message 23 is posted for
						// it. The toggle runs only when the mark is set and the player reports it
						// is playing.
						if(!mCurrentPTZControlMarks.get(selectViewIndex)){
							sendMessage(23, selectViewIndex);
						}else{
							mFullScreenControlBar.setVisibility(View.VISIBLE);
							// mPTZMark flips on each call. The portrait and fullscreen PTZ buttons
							// and the front/behind control panels are switched together so the two
							// layouts stay in step.
							if(!mPTZMark){
								mLiveView.setPTZState(true);
								mPTZBtn.setButtonOn();
								mFullScreenPTZBtn.setButtonOn();
								mPTZMark = true;

								fullscreen_Control_front.setVisibility(View.GONE);
								fullscreen_Control_behind.setVisibility(View.VISIBLE);
								// The thread pool is started only when PTZ is turned on. Turning
								// it off calls stopPtz for the window instead.
								tempRealPlay.newTheadPool();

							}else{
								mLiveView.setPTZState(false);
								mPTZBtn.setButtonOff();
								mFullScreenPTZBtn.setButtonOff();
								fullscreen_Control_front.setVisibility(View.VISIBLE);
								fullscreen_Control_behind.setVisibility(View.GONE);
								mPTZMark = false;
								stopPtz(selectViewIndex);
							}

							// Gesture images are refreshed after either branch so they match the
							// new mPTZMark.
							setGestureImagesVisiblity();
						}
				}
			}
		}


	/**
	 * Processing preview of the reveal
	 * @param index Which window in a preview
	 * @param filePath
	 */
	private void handleDisplayRecordPreviewImage(int index,String filePath){

		//If Activity has finished or the thumbnail list is empty, exit
		if (isFinishing() || displayThumbnails == null || displayThumbnails.isEmpty()) {
			return;
		}

		int width = getResources().getDimensionPixelSize(R.dimen.live_preview_width);
		int height = getResources().getDimensionPixelSize(R.dimen.live_preview_height);

		Bitmap bitmap = null;
		// The file is decoded only when both preview dimensions are positive. A null bitmap leaves
		// every preview view unchanged.
		if (width>0&&height>0){
			bitmap = ImageAPI.getImageByFilePath(filePath, width,
					height);
		}


		if (null != bitmap) {

			mPreviewImageList.get(index).setImageBitmap(bitmap);
			// Each window has two preview views, at index and index+4, so both lists need at least
			// eight entries. For example, window 2 updates entries 2 and 6.
			mPreviewImageList.get(index+4).setImageBitmap(bitmap);

			mPreviewImageList.get(index).setVisibility(View.VISIBLE);
			mPreviewImageList.get(index+4).setVisibility(View.VISIBLE);

			mPreviewImageWaterList.get(index).setImageResource(R.drawable.liveview_record_bg);
			mPreviewImageWaterList.get(index+4).setImageResource(R.drawable.liveview_record_bg);

			mPreviewImageWaterList.get(index).setVisibility(View.VISIBLE);
			mPreviewImageWaterList.get(index+4).setVisibility(View.VISIBLE);

			for(DisplayPreViewImage displayThumbnail:displayThumbnails){
				if(displayThumbnail.getIndex()==index){
					// The pending hide task is removed before reposting. Repeated previews for one
					// window therefore restart the 2000 ms delay instead of queueing several
					// tasks.
					mPreviewImageList.get(index).removeCallbacks(displayThumbnail);
					mPreviewImageList.get(index).postDelayed(displayThumbnail, 2000);
				}
			}

		}
	}

	/**
	 * Jump to the image library
	 */
	void NativateToImagesManagerActivity() {
		// Live state is set and any talk session is stopped before the image library opens.
		setLiveState(true);

        if(mTalkControl!=null){
            mTalkControl.stopTalk();
        }

		Intent itn = new Intent(this,ImagesManagerActivity.class);

		Bundle bd = new Bundle();
		bd.putBoolean("IsLive", true);
		itn.putExtras(bd);

		startActivity(itn);

		// Hide the record state layouts of all windows (INVISIBLE rather than GONE)
		for(int i=0;i<4;i++){
			// Both halves of the list, 0..3 and 4..7, are hidden, so it must hold eight entries.
			mRecorderStateLayList.get(i).setVisibility(View.INVISIBLE);
			mRecorderStateLayList.get(i+4).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onReceiveMessage(int message, int userId, int data,
			String filePath) {
		// userId is not forwarded; only message, data and filePath reach sendMessage.
		sendMessage(message, data, filePath);
	}

	void NewPTZControl_Function(String functionName,boolean IsAdd){
		// Any manual PTZ command first cancels auto mode for the selected window. Both auto
		// switches and the shared mAutoMarks flag are cleared.
		if(mIsAutoMarkList.get(selectViewIndex)){
			swtAuto.setButtonOff();
			fullscreen_swtAuto.setButtonOff();
			mAutoMarks = false;
			mIsAutoMarkList.put(selectViewIndex, false);
		}

		if(selectViewIndex<mRealPlayList.size()){
			LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
			if(tempRealPlay!=null){
				boolean ret = tempRealPlay.ptzControl(functionName, IsAdd,cascadeFlag);
				if(!ret){
					// A failed command posts message 17 for the selected window.
					sendMessage(17,selectViewIndex);
				}
			}
		}
	}

	/**
	 * Unlike the manual and preset calls, this leaves the auto switches and marks to the caller.
	 */
	void NewPTZControl_Function_Auto(boolean IsStop){
		if(selectViewIndex<mRealPlayList.size()){
			LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
			if(tempRealPlay!=null){
				boolean ret = tempRealPlay.ptzControl_Auto(IsStop,cascadeFlag);
				if(!ret){
					sendMessage(17,selectViewIndex);
				}
			}
		}
	}

	void NewPTZControl_Function_PresetPoint(String pointIndex,boolean IsCall){
		if(mIsAutoMarkList.get(selectViewIndex)){
			swtAuto.setButtonOff();
			fullscreen_swtAuto.setButtonOff();
			mAutoMarks = false;
			mIsAutoMarkList.put(selectViewIndex, false);
		}

		if(selectViewIndex<mRealPlayList.size()){
			LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
			if(tempRealPlay!=null){
				CLog.e("LiveActivity", "presetpoint index:"+pointIndex+"IsCall"+IsCall);
				boolean ret = tempRealPlay.ptzControl_PresetPoint(pointIndex, IsCall,cascadeFlag);
				if(!ret){
					sendMessage(17,selectViewIndex);
				}
			}
		}
	}

	void AlertPresetPointDialog(){
		int width = getResources().getDimensionPixelOffset(R.dimen.live_ptzdialog_width);
		int height = getResources().getDimensionPixelOffset(R.dimen.live_presetdialog_height);
		// The dialog is created once and reused. Size, handler and background alpha are applied
		// only at creation. An alpha of 5 out of 255 leaves the background almost fully
		// transparent.
		if(presetDialog==null){
			presetDialog = new PresetPointDialog(this);
			presetDialog.setHandler(mPTZHandler);
			presetDialog.setWidth(width);
			presetDialog.setHeight(height);
			presetDialog.getBackground().setAlpha(5);
		}
		presetDialog.showAtLocation(totalView, Gravity.CENTER_VERTICAL, 0, 0);
	}

	void dismissPresetPointPTZDialog(){
		if(presetDialog!=null){
			presetDialog.dismiss();
		}
	}

	void dismissPTZDialog(){
		if(ptzDialog!=null){
			ptzDialog.dismiss();
		}
	}

	void AlertPTZDialog(PTZFunction frameName,View view){

		int width = getResources().getDimensionPixelOffset(R.dimen.live_ptzdialog_width);
		int height = getResources().getDimensionPixelOffset(R.dimen.live_ptzdialog_height);

		if(ptzDialog==null){
			// frameName reaches the constructor only on first use. Later calls update the target
			// view and frame function below before showing.
			ptzDialog = new PTZDialog(this,frameName);
			ptzDialog.setHandler(mPTZHandler);
			ptzDialog.setWidth(width);
			ptzDialog.setHeight(height);
			ptzDialog.getBackground().setAlpha(5);
		}
		ptzDialog.setTargetView(view);
		ptzDialog.setFrameFunction(frameName);
		ptzDialog.showAtLocation(totalView, Gravity.CENTER_VERTICAL, 0, 0);

	}

	@Override
	protected void onDestroy() {
		// Playback is stopped and dialogs dismissed before super.onDestroy, while the views are
		// still attached.
		stopPlay();

		cleanCaptureImageCache();

		// stopPlay has already dismissed the progress dialog; only the reference is dropped here.
		progressdialog = null;

		super.onDestroy();
	}

	private void stopPlay(){
		mPTZMark = false;

		mLiveView.setPTZState(false);

		dismissPTZDialog();

		dismissPresetPointPTZDialog();

		setLiveState(false);

        if(mTalkControl!=null){
            mTalkControl.stopTalk();
        }

		if (mRealPlayList != null && mRealPlayList.size() > 0) {
			Iterator<LiveControl> iterator = mRealPlayList.iterator();
			while (iterator.hasNext()) {
				LiveControl lv = iterator.next();
				if (lv != null) {
					// Per control the order is: stop input, then stop the live stream, then
					// destroy its thread pool. Null entries are skipped.
					lv.stopInputData();
					lv.stopLive();
					lv.destoryThreadPool();
				}
			}
		}

		if (mPlayerViews != null && mPlayerViews.size() > 0){
			for(int i=0;i<mPlayerViews.size();i++){
				mPlayerViews.get(i).setVisibility(View.GONE);
			}
		}

		if(progressdialog!=null){
			progressdialog.dismiss();
		}

	}

	/**
	 * Shows or hides the remove bar
	 * @param IsShow
	 */
	@Override
	public void showRemoveBar(boolean IsShow) {
		if(IsShow){
			showRemoveBar();
		}else{
			disappearRemoveBar();
		}
	}

	/**
	 * Callback a picture for different index
	 */
	public void snapLayIndex(int index) {
		setBackGroundByIndex(index);
	}

	void setBackGroundByIndex(int index){
		// Any index other than 1, 2 or 3 selects the first layout.
		int viewID = R.id.firstLay;
		if(index==1){
			viewID = R.id.secondLay;
		}
		else if(index == 2){
			viewID = R.id.thirdLay;
		}
		else if(index == 3){
			viewID = R.id.fourthLay;
		}

		// Every child is reset, so exactly the matching layout shows the selected background. Each
		// child must contain both sub-layouts.
		for(int i=0;i<layView.getChildCount();i++){
			View v = layView.getChildAt(i);
			View surfaceSubLay = v.findViewById(R.id.live_view_item_frame);
			View liveCoverSubLay = v.findViewById(R.id.live_cove_layout);
			if(v.getId()==viewID){

				CLog.d(TAG, "setBackGroundByIndex(), onviewchange index:"+index);
				surfaceSubLay.setBackgroundResource(R.drawable.singleliveitem_selectedbg);
				liveCoverSubLay.setBackgroundResource(R.drawable.singleliveitem_selectedbg);
			}else{
				surfaceSubLay.setBackgroundResource(R.drawable.singleliveitem_bg);
				liveCoverSubLay.setBackgroundResource(R.drawable.singleliveitem_bg);

				CLog.d(TAG, "setBackGroundByIndex(), onviewchange index:"+index);
			}
		}
	}

	/**
	 * Releases the view and list references
	 */
	void destoryComponment(){
		// mCheckStreamTimer must be non-null here, because it is stopped before being released.
		mCheckStreamTimer.stopTime();
		mCheckStreamTimer = null;
		mLiveView = null;
		mSmallLiveView = null;
		mLiveRemoveBar = null;
		mAlphaInAnimation = null;
		mAlphaInAnimation2 = null;

		mGestureDetector = null;
		mMultiTouch = null;
		mPtzPortraitLayout = null;
		mControlBar = null;
		mLiveTitleTxt = null;
		mRecordBtn = null;
		mAudioBtn = null;
		mPTZBtn = null;
		mExitBtnButton = null;
		mLiveTileBar = null;
		mFullScreenControlBar = null;
		mFullScreenMarkBar = null;
		mFullScreenRecordBtn = null;
		mFullScreenPTZBtn = null;
		mFullScreenAudioBtn = null;
		mPtzSmallLiveViewCover = null;
		mSmallLiveViewParentLayout = null;
		mMessagePrompt = null;
		mCheckStreamTimer = null;
		mFadeOutAnimation = null;
		mFadeInAnimation = null;

		if (null != mPlayerViews) {
			mPlayerViews.clear();
			mPlayerViews = null;
		}

		if (null != mProcessbars) {
			mProcessbars.clear();
			mProcessbars = null;
		}

		if (null != mPlayerViewBgs) {
			mPlayerViewBgs.clear();
			mPlayerViewBgs = null;
		}

		if (null != mPlayerViewParentBgs) {
			mPlayerViewParentBgs.clear();
			mPlayerViewParentBgs = null;
		}

		if (null != mSmallPlayerViewCovers) {
			mSmallPlayerViewCovers.clear();
			mSmallPlayerViewCovers = null;
		}

		if (null != mRecordStateBars) {
			mRecordStateBars.clear();
			mRecordStateBars = null;
		}

		if (null != mCameraNameBars) {
			mCameraNameBars.clear();
			mCameraNameBars = null;
		}

		if (null != mFullScreenRecordStateBars) {
			mFullScreenRecordStateBars.clear();
			mFullScreenRecordStateBars = null;
		}

		if (null != mRecorderStateLayList) {
			mRecorderStateLayList.clear();
			mRecorderStateLayList = null;
		}

		if (null != mFullScreenViewChangeMarks) {
			mFullScreenViewChangeMarks.clear();
			mFullScreenViewChangeMarks = null;
		}

		if (null != mFullScreenCameraNameTxts) {
			mFullScreenCameraNameTxts.clear();
			mFullScreenCameraNameTxts = null;
		}

		if (null != mIsRemoveViewMark) {
			mIsRemoveViewMark.clear();
			mIsRemoveViewMark = null;
		}

		if (null != mRecordTimers) {
			mRecordTimers.clear();
			mRecordTimers = null;
		}

		if (null != mCameraInfoList) {
			mCameraInfoList.clear();
			mCameraInfoList = null;
		}

		if (null != mLiveViewCoverLayouts) {
			mLiveViewCoverLayouts.clear();
			mLiveViewCoverLayouts = null;
		}

		if (null != mLiveViewCoverLayoutParams) {
			mLiveViewCoverLayoutParams.clear();
			mLiveViewCoverLayoutParams = null;
		}

		mCurrentAnimationDrawable = null;
		mCurrentImageView = null;

		mPTZAnimationsList = null;

		mPTZViewsList = null;

		mLiveRemoveMarkImg = null;
		mUserInformation = null;
	}

	@Override
	public void onZoom3D(int index, int downX, int downY, int upX, int upY) {

		// A 3D zoom also cancels auto mode for the selected window, as manual PTZ does.
		if(mIsAutoMarkList.get(selectViewIndex)){
			swtAuto.setButtonOff();
			fullscreen_swtAuto.setButtonOff();
			mAutoMarks = false;
			mIsAutoMarkList.put(selectViewIndex, false);
		}

		WindowInfo windowInfo = getWindowInfo(index);
		// Zoom is sent only when the window's state is false and mServiceInfo is set, since the
		// command needs its user ID.
		if (windowInfo!=null && !windowInfo.getWindowState()) {
			if(index>=0&&index<mRealPlayList.size()){
				LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
				if(tempRealPlay!=null){
					if(mServiceInfo!=null){

						CLog.e(TAG, "onZoom3D userid:"+mServiceInfo.getUserID());
						CLog.e(TAG, "onZoom3D downX:"+downX);
						CLog.e(TAG, "onZoom3D downY:"+downY);
						CLog.e(TAG, "onZoom3D upX:"+upX);
						CLog.e(TAG, "onZoom3D upY:"+upY);

						tempRealPlay.ptzControl_Zoom3D(mServiceInfo.getUserID(), downX, downY, upX, upY,cascadeFlag);
					}
				}
			}
		}
	}

	@Override
	public void displayDirectionImageView(int showType) {
		control_left_img.setVisibility(View.VISIBLE);
		control_right_img.setVisibility(View.VISIBLE);

		// showType 1 shows only the left arrow and the smart guide, and 2 shows only the right
		// arrow. Any other value shows both.
		if (showType == 1) {
			leftImageView.setVisibility(View.VISIBLE);
			rightImageView.setVisibility(View.INVISIBLE);
			showToolbarMoreFucSmartGuide();
		} else if (showType == 2) {
			leftImageView.setVisibility(View.INVISIBLE);
			rightImageView.setVisibility(View.VISIBLE);
		} else {
			leftImageView.setVisibility(View.VISIBLE);
			rightImageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The horizontal display switching display effect
	 */
	@Override
	public void changeBGWhenMoving() {
		control_left_img.setVisibility(View.INVISIBLE);
		control_right_img.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onMessageShow(int messageId, int viewIndex, Object obj) {
		switch (messageId) {
		// The obj type depends on the id: an Integer for -888 and a CameraListItemData for 1006. A
		// different type throws ClassCastException. Other ids are ignored.
		case -888:
			handleGetCameraInfoFailed(viewIndex, (Integer) obj);
			break;
		case 1006:
			setDataToWindowsInfo(viewIndex, (CameraListItemData) obj);
			break;

		default:
			break;
		}
	}

	private void setDataToWindowsInfo(int viewIndex, CameraListItemData obj) {
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		WindowInfo windowInfo = null;
		if (windowInfos != null) {
			CLog.e(TAG, "index is " + viewIndex);
			// An out-of-range index or a null window entry leaves the camera info unchanged.
			if (viewIndex >= 0 && viewIndex < windowInfos.size()) {
				windowInfo = windowInfos.get(viewIndex);
				if (windowInfo != null) {
					windowInfo.setCameraInfo(obj);
				}
			}
		}
	}
}
