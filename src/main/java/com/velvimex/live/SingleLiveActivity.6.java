package com.velvimex.live;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.ui.SwitchButton;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.Timer;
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
import java.util.List;

/**
 * Single live-view screen. It keeps per-window lists of players, overlays, record marks and
 * timers, and switches the layout between portrait and fullscreen landscape.
 */
public class SingleLiveActivity extends BaseActivity implements
		SingleLiveView.OnViewChangeListener, SingleLiveView.LongClickListener, View.OnClickListener,
		SimpleGesture.GestureAction, MultiTouch.OnZoomListener, MessageListener,
		SingleLiveView.LiveCoverButtonClickListener, PlayerSurfaceView.surfaceStateChange,
		new_LiveView.doubleClickListener, Handler.Callback, CustomerView.Zoom3DListener,
		SingleMScrollView.displayCallback {

	private View totalView;
	private SingleLiveView mLiveView;
	private RelativeLayout mControlBar;
	private View mPortraitLayout;
	private SwitchButton mRecordBtn, mAudioBtn, mPTZBtn, mSwitchFrameBtn;
	private RelativeLayout mLiveTileBar,mLiveRemoveBar;
	private boolean m3DZoom;
	private LinearLayout mFullScreenControlBar;
	private View fullscreen_Control_front,fullscreen_Control_behind,
			fullscreen_switchStreamTypebehind;
	private View mStramSwitchControlBar;
	private boolean isStreamSwitchBarDisplay;
	private ViewGroup mSmallLiveViewParentLayout;//视频右侧长条父布局

	private SwitchButton  mFullScreenRecordBtn,
			mFullScreenPTZBtn,
			mFullScreenAudioBtn;
	/**
	 * Window index recorded by stopAudio2 when its audio is stopped.
	 */
	private int UNStopIndex;//用于记录第几个窗口音频音频的

	private Animation mFadeOutAnimation, mFadeInAnimation; // 淡出和淡入动画
	private boolean mIsMainMenuOn; // 主页面的弹出菜单是否显示的标记
	private boolean mIsAnimationEnd; // fade out 和 fade in 动画是否结束的标记


	private List<SurfaceView> mPlayerViews;
	private List<View> mRecordStateBars, mFullScreenRecordStateBars, mFullScreenCameraNameTxts,
			mRecorderStateLayList;
	private List<SingleLiveControl> mRealPlayList;
	private List<Timer> mRecordTimers;
	private List<RelativeLayout> mLiveViewCoverLayouts,mGestureLayList;
	private List<RelativeLayout.LayoutParams> mLiveViewCoverLayoutParams;
	private List<CustomerView> customerViewList;

	/**
	 * Index into the per-window lists. Most of the code here expects it in 0..3.
	 */
	private int mSurfaceIndex; // 当前操作的窗口
	/**
	 * Set to -1 once the audio window's audio is stopped.
	 */
	private int mScreenIndexOnAudio; // 开启音频的窗口
	private boolean mPTZMark; // 云台控制bar显示标记
	/**
	 * One entry per window, indexed by mSurfaceIndex.
	 */
	private List<Boolean> mFullscreenControlBarMarks, mRecordMarks; // 全屏下控制条的显示标记和录像标记
	private boolean mScreenOrientation; // 真为横屏 假为竖屏

	private class RecordTime implements Runnable {
		int second = 0, minute = 0, hour = 0,index = 0;

		public RecordTime(int selectViewIndex) {
			index = selectViewIndex;
		}

		@Override
		public void run() {
			// One tick per call; the timer runs it every 1000 ms. At 59 s the next tick gives 60,
			// which rolls to 0 s and adds a minute. At 59 min the minute rolls the same way. Hours
			// have no upper limit.
			second++;
			if (second > 59) {
				second -= 60;
				minute++;
				if (minute > 59) {
					minute -= 60;
					hour++;
				}
			}
			updateRecordTimeShow(second, minute, hour, index);
			// The timer list can be shorter than the record index, so the bound is checked before
			// the timer is touched.
			if (index >=0 && index < mRecordTimers.size()) {
				mRecordTimers.get(index).updataTime();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		CLog.e("onConfigurationChanged", "onConfigurationChanged:"+isLandscape());
		super.onConfigurationChanged(newConfig);
		mScreenOrientation = isLandscape();
		if (mScreenOrientation == true) // 横屏
		{
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

			// Any running fade is stopped and reset here so it cannot leave the fullscreen bars
			// hidden after rotation.
			if (mFadeOutAnimation != null) {
				mFadeOutAnimation.cancel();
				mFadeOutAnimation.reset();
			}
			if (mFadeInAnimation != null) {
				mFadeInAnimation.cancel();
				mFadeInAnimation.reset();
			}

			hidePortraitView();
			showLandscapeView();

			disappearRemoveBar();
			// This is set after showLandscapeView, so that call still reads the window's previous
			// mark.
			mFullscreenControlBarMarks.set(mSurfaceIndex, true);


			// Priority order is stream switch bar, then PTZ, then the default fullscreen controls.
			if (isStreamSwitchBarDisplay){
				showStreamTypeUI(fullscreen_switchStreamTypebehind);
			}else if(mPTZMark)
			{
				showPtzUI();
			}else{
				mFullScreenControlBar.setVisibility(View.VISIBLE);
				fullscreen_Control_front.setVisibility(View.VISIBLE);
				fullscreen_Control_behind.setVisibility(View.GONE);
				fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
			}
		} else // 竖屏
		{
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);// 设置非全屏
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			hideLandscapeView();
			showPortrainView();
		}
		if (mLiveView != null) {
			mLiveView.setScrollerFinish();
		}

	}

	private boolean isLandscape() {
		Configuration cf = this.getResources().getConfiguration(); // 获取设置的配置信息
		int ori = cf.orientation; // 获取屏幕方向
		boolean isLandscape = false;

		// Orientations other than landscape, including undefined, count as portrait.
		switch (ori) {
		case Configuration.ORIENTATION_LANDSCAPE:
			isLandscape = true;
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			isLandscape = false;
			break;
		default:
			break;
		}
		return isLandscape;
	}

	private void hidePortraitView() {
		mLiveTileBar.setVisibility(View.GONE);
		mSmallLiveViewParentLayout.setVisibility(View.GONE);
		mControlBar.setVisibility(View.GONE);
		mLiveRemoveBar.setVisibility(View.INVISIBLE);
	}

	private void hideLandscapeView() {

		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		mFullScreenControlBar.setVisibility(View.INVISIBLE);
		for (int i = 0; i < mFullScreenCameraNameTxts.size(); i++) {
			View temp = mFullScreenCameraNameTxts.get(i);
			temp.setVisibility(View.INVISIBLE);
		}
		mLiveRemoveBar.setVisibility(View.INVISIBLE);

	}

	private void showPortrainView() {
		mLiveTileBar.setVisibility(View.VISIBLE);
		if (isStreamSwitchBarDisplay){
			showStreamTypeUI(mStramSwitchControlBar);
		}
		else if (mPTZMark)
		{
			showPtzUI();
		} else {
			mPTZBtn.setButtonOff();
			mSwitchFrameBtn.setButtonOff();
			mSmallLiveViewParentLayout.setVisibility(View.GONE);
			mPortraitLayout.setVisibility(View.GONE);
			mStramSwitchControlBar.setVisibility(View.GONE);
		}
		mControlBar.setVisibility(View.VISIBLE);
		updatePortrainViewForRecord();
		updatePortrainViewForAudio();

		if (mLiveView != null) {
			mLiveView.setOrientationType(6);
		}
		adjustPortraitSurfaceView();
		adjustPortraintViewCover();
		disappearRemoveBar();
	}

	private void adjustPortraitSurfaceView() {
		int startIndex = 0;
		int endIndex = mPlayerViews.size();
		// One LayoutParams instance is shared by every portrait surface.
		RelativeLayout.LayoutParams rl = getSurfaceViewLayoutParams();
		for (int i = startIndex; i < endIndex; i++) {
			SurfaceView sv = mPlayerViews.get(i);
			sv.setVisibility(View.VISIBLE);
			sv.invalidate();
			sv.setLayoutParams(rl);
			// The i % 4 index maps every surface to one of four windows, so each per-window list
			// needs at least four entries. A window with no camera, or a paused one, keeps its
			// surface hidden.
			if (getWindowInfos().get(i % 4).getCameraInfo() == null
					|| mRealPlayList.get(i % 4).isPause) {
				sv.setVisibility(View.INVISIBLE);
			}

			mRecorderStateLayList.get(i%4).setVisibility(View.VISIBLE);
			mRecorderStateLayList.get(i%4).invalidate();
			if (!mRecordMarks.get(i % 4)) {
				mRecorderStateLayList.get(i%4).setVisibility(View.INVISIBLE);
			}

			customerViewList.get(i%4).setVisibility(View.VISIBLE);
			customerViewList.get(i%4).invalidate();
			// The 3D zoom overlay is shown only on the selected window, and only while 3D zoom is
			// on.
			if (i%4 != mSurfaceIndex)
			{
				customerViewList.get(i%4).setVisibility(View.INVISIBLE);
			}else {
				if(!m3DZoom){
					customerViewList.get(i%4).setVisibility(View.INVISIBLE);
				}
			}

			mGestureLayList.get(i%4).setVisibility(View.VISIBLE);
			mGestureLayList.get(i%4).invalidate();
			// The gesture layer is shown only on the selected window, and only while PTZ is on.
			if (i%4 != mSurfaceIndex)
			{
				mGestureLayList.get(i%4).setVisibility(View.INVISIBLE);
			}else {
				if(!mPTZMark){
					mGestureLayList.get(i%4).setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	private void adjustPortraintViewCover() {
		for (int index = 0; index < mLiveViewCoverLayouts.size(); index++) {
			RelativeLayout coverViewLayout = mLiveViewCoverLayouts.get(index);
			if (coverViewLayout != null) {
				// The first four covers get back their saved portrait params. Any cover after them
				// uses the alternate params.
				if(index < 4) {
					RelativeLayout.LayoutParams preLayoutParams = mLiveViewCoverLayoutParams.get(index);
					coverViewLayout.setLayoutParams(preLayoutParams);
				}else{
					coverViewLayout.setLayoutParams(getLiveCoverLayoutParams2());
				}
			}
		}
	}

	private void showLandscapeView() {

		// There is no bounds check here, so mSurfaceIndex must be a valid index into
		// mRealPlayList. When that entry is null, none of the landscape layout is applied.
		SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
		if (null != tempRealPlay ) {
			if (tempRealPlay.getPlayerState()) {
				if (mFullscreenControlBarMarks.get(mSurfaceIndex)) {
					mFullScreenControlBar.setVisibility(View.VISIBLE);
					fullscreen_Control_front.setVisibility(View.VISIBLE);
					fullscreen_Control_behind.setVisibility(View.GONE);
					fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
				}
			} else {
				if (mLiveView != null) {
					mLiveView.setPTZState(false);
				}
				mPTZMark = false;

				mFullScreenControlBar.setVisibility(View.INVISIBLE);
				fullscreen_Control_front.setVisibility(View.VISIBLE);
				fullscreen_Control_behind.setVisibility(View.GONE);

			}


			for (int i = 0; i < mFullScreenCameraNameTxts.size(); i++) {
				mFullScreenCameraNameTxts.get(i).setVisibility(View.INVISIBLE);
			}


			updateLandscapeViewForRecord();
			updateLandscapeViewForAudio();
			if (mLiveView != null) {
				mLiveView.setOrientationType(5);
			}
			adjustLandscapeSurfaceView();
			adjustLandscapeViewCover();
		}
	}

	private void adjustLandscapeSurfaceView() {
		int startIndex = 0;
		int endIndex = mPlayerViews.size();
		for (int i = startIndex; i < endIndex; i++) {
			SurfaceView sv = mPlayerViews.get(i);
			sv.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			sv.requestLayout();

			mGestureLayList.get(i%4).setVisibility(View.VISIBLE);
			mGestureLayList.get(i%4).invalidate();
			if (i%4 != mSurfaceIndex)
			{
				mGestureLayList.get(i%4).setVisibility(View.INVISIBLE);
			}else {
				if(!mPTZMark){
					mGestureLayList.get(i%4).setVisibility(View.INVISIBLE);
				}
			}

			mRecorderStateLayList.get(i%4).setVisibility(View.VISIBLE);
			mRecorderStateLayList.get(i%4).invalidate();
			if (!mRecordMarks.get(i%4)) {
				mRecorderStateLayList.get(i%4).setVisibility(View.INVISIBLE);
			}

			customerViewList.get(i%4).setVisibility(View.VISIBLE);
			customerViewList.get(i%4).invalidate();
			if (i%4 != mSurfaceIndex)
			{
				customerViewList.get(i%4).setVisibility(View.INVISIBLE);
			}else {
				if(!m3DZoom){
					customerViewList.get(i%4).setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	private void adjustLandscapeViewCover() {
		int startIndex = 0;
		int endIndex = mPlayerViews.size();
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// This indexes the cover list by surface count, so the cover list must be at least as long
		// as mPlayerViews.
		for (int i = startIndex; i < endIndex; i++) {
			mLiveViewCoverLayouts.get(i).setLayoutParams(rl);
		}
	}

	/**
	 * Stops audio on one window. An index of -1 means no window and returns true. An out-of-range
	 * index, an empty list or a null player returns false. Only on success is the window's audio
	 * state cleared, along with mScreenIndexOnAudio if it pointed at this window.
	 */
	private boolean stopAudio(int playerIndex)
	{
		boolean result = true;
		CLog.d("SingleLiveActivity", "stopAudio start");
		if (playerIndex != -1)
		{
			CLog.d("SingleLiveActivity", "stopAudio go ");
			if (mRealPlayList != null && mRealPlayList.size() != 0) {
				if (playerIndex < mRealPlayList.size() && playerIndex >= 0) {
					SingleLiveControl tempRealPlay = mRealPlayList.get(playerIndex);
					if (tempRealPlay == null) {
						result = false;
					} else {
						boolean ret = tempRealPlay.stopAudio();
						if (!ret) {
							result = false;
						} else {
							setWindowAudioState(playerIndex, false);
							if (mScreenIndexOnAudio == playerIndex) {
								mScreenIndexOnAudio = -1;
							}
						}
					}
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		}
		return  result;
	}

	/**
	 * Stops audio like stopAudio, with the same return rules. It does not clear the window audio
	 * state or mScreenIndexOnAudio, and on success it records the index in UNStopIndex instead.
	 */
	private boolean stopAudio2(int playerIndex)
	{
		boolean result = true;
		CLog.d("SingleLiveActivity", "stopAudio start");
		if (playerIndex != -1)
		{
			CLog.d("SingleLiveActivity", "stopAudio go ");
			if (mRealPlayList != null && mRealPlayList.size() != 0) {
				if (playerIndex < mRealPlayList.size() && playerIndex >= 0) {
					SingleLiveControl tempRealPlay = mRealPlayList.get(playerIndex);
					if (tempRealPlay == null) {
						result = false;
					} else {
						boolean ret = tempRealPlay.stopAudio();
						if (!ret) {
							result = false;
						} else {
							UNStopIndex = playerIndex;
						}
					}
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		}
		return  result;
	}
	private void menuBtnClick(View view) {
		// The flag is set before the fade starts, so later clicks do nothing while it stays true.
		if (!mIsAnimationEnd) {
			mIsAnimationEnd = true;
			if (mIsMainMenuOn) {
			} else {
				mFadeOutAnimation = getFadeOutAnimation(mControlBar,
						mControlBar.getHeight());
				mControlBar.startAnimation(mFadeOutAnimation);
			}
		}
	}

	private void startRecord(int index) {
		// The index must be valid for the player, record state and timer lists. Otherwise nothing
		// happens.
		if (null == mRealPlayList || null == mRecorderStateLayList
				|| 0 > index || index >= mRealPlayList.size()
				|| index >= mRecorderStateLayList.size() || index >= mRecordTimers.size())
			return;

		SingleLiveControl tempRealPlay = mRealPlayList.get(index);
		if (null != tempRealPlay) {
			// The capture index is set before recording starts.
			tempRealPlay.setCaptureOrVideoIndex(index);
			boolean ret = tempRealPlay.startRecord();
			if (ret) {
				if (mRecorderStateLayList != null
						&& mRecorderStateLayList.size() > 0)
				mRecorderStateLayList.get(mSurfaceIndex).setVisibility(View.VISIBLE);
				// The counter starts again from zero for each new recording, because a new
				// RecordTime is created.
				mRecordTimers.get(index).startTime(new RecordTime(index), 1000);
				mRecordBtn.setButtonOn();
				mFullScreenRecordBtn.setButtonOn();
				// The record mark is set only when the player reports success.
				mRecordMarks.set(index, true);
			}
		}
	}

	private void stopRecord(int index) {
		if (null == mRealPlayList || null == mRecorderStateLayList
				|| 0 > index || index >= mRealPlayList.size()
				|| index >= mRecorderStateLayList.size() || index >= mRecordTimers.size())
			return;

		SingleLiveControl tempRealPlay = mRealPlayList.get(index);
		if (tempRealPlay != null) {
			boolean ret = tempRealPlay.stopRecord();
			if (ret) {
				mRecorderStateLayList.get(mSurfaceIndex).setVisibility(View.GONE);
				mRecordTimers.get(index).stopTime();

				mRecordBtn.setButtonOff();
				mFullScreenRecordBtn.setButtonOff();

				mRecordMarks.set(index, false);
				// Resets the shown time to 00:00:00 for the stopped window.
				updatePortraitRecordTime2(0, 0, 0,index);
				updateLandscapeRecordTime2(0, 0, 0,index);
			}
		}
	}

	private void updatePortraitRecordTime(int second, int minute, int hour, int index) {

		if (index < 0 || index >= mRecordStateBars.size()) {return;}
		ViewGroup vg = (ViewGroup) mRecordStateBars.get(index);
		for (int i = 0; i < vg.getChildCount(); i++) {
			// Two-digit zero padding: 7 shows as ":07" and 12 as ":12". The hour has no colon, so
			// the bar reads hh:mm:ss. An hour of 100 or more shows all its digits.
			if (vg.getChildAt(i).getId() == R.id.recordSecondTxt) {
				((TextView) vg.getChildAt(i)).setText((":")
						+ ((second >= 10) ? ("" + second) : ("0" + second)));
			}
			if (vg.getChildAt(i).getId() == R.id.recordMinuteTxt) {
				((TextView) vg.getChildAt(i)).setText((":")
						+ ((minute >= 10) ? ("" + minute) : ("0" + minute)));
			}
			if (vg.getChildAt(i).getId() == R.id.recordHourTxt) {
				((TextView) vg.getChildAt(i)).setText(("")
						+ ((hour >= 10) ? ("" + hour) : ("0" + hour)));
			}
		}
	}

	private void updatePortraitRecordTime2(int second, int minute, int hour, int index){

		if (index <0) {return;}

		if(mRecorderStateLayList != null && mRecorderStateLayList.size()> 0) {
			if(index >= mRecorderStateLayList.size()){return;}

			// These state layouts use the ...Txt2 ids, not the ids of the older state bars.
			ViewGroup vg = (ViewGroup) mRecorderStateLayList.get(index);
			for (int i = 0; i < vg.getChildCount(); i++) {
				if (vg.getChildAt(i).getId() == R.id.recordSecondTxt2) {
					((TextView) vg.getChildAt(i)).setText((":")
							+ ((second >= 10) ? ("" + second) : ("0" + second)));
				}
				if (vg.getChildAt(i).getId() == R.id.recordMinuteTxt2) {
					((TextView) vg.getChildAt(i)).setText((":")
							+ ((minute >= 10) ? ("" + minute) : ("0" + minute)));
				}
				if (vg.getChildAt(i).getId() == R.id.recordHourTxt2) {
					((TextView) vg.getChildAt(i)).setText(("")
							+ ((hour >= 10) ? ("" + hour) : ("0" + hour)));
				}
			}
		}
	}

	private void updateLandscapeRecordTime(int second, int minute, int hour, int index) {

		if(index < 0 || index >= mFullScreenRecordStateBars.size()){return;}
		ViewGroup fvg = (ViewGroup) mFullScreenRecordStateBars.get(index);
		for (int i = 0; i < fvg.getChildCount(); i++) {
			if (fvg.getChildAt(i).getId() == R.id.recordSecondTxt) {
				((TextView) fvg.getChildAt(i)).setText((":")
						+ ((second >= 10) ? ("" + second) : ("0" + second)));
			}
			if (fvg.getChildAt(i).getId() == R.id.recordMinuteTxt) {
				((TextView) fvg.getChildAt(i)).setText((":")
						+ ((minute >= 10) ? ("" + minute) : ("0" + minute)));
			}
			if (fvg.getChildAt(i).getId() == R.id.recordHourTxt) {
				((TextView) fvg.getChildAt(i)).setText(("")
						+ ((hour >= 10) ? ("" + hour) : ("0" + hour)));
			}
		}
	}


	private void updateLandscapeRecordTime2(int second, int minute, int hour, int index) {
		if (index < 0){return;}

		if (mRecorderStateLayList != null && mRecorderStateLayList.size() > 0) {

			if (index < mRecorderStateLayList.size()){

			}
		}
	}

	private void updateLandscapeViewForRecord() {
		// Returns early unless mSurfaceIndex indexes the record state list.
		if (mSurfaceIndex < 0 || mRecorderStateLayList == null
				|| mRecorderStateLayList.size() <= 0
				|| mSurfaceIndex >= mRecorderStateLayList.size()) {
			return;
		}

		if (mRecordMarks.get(mSurfaceIndex)) {
			mRecorderStateLayList.get(mSurfaceIndex).setVisibility(View.VISIBLE);
			mFullScreenRecordBtn.setButtonOn();
			mRecordBtn.setButtonOn();
		} else {
			mRecorderStateLayList.get(mSurfaceIndex).setVisibility(View.INVISIBLE);
			mFullScreenRecordBtn.setButtonOn();
			mRecordBtn.setButtonOff();
			mFullScreenRecordBtn.setButtonOff();
		}
	}

	private void updateLandscapeViewForAudio() {
		// Only windows 0 to 3 are checked. For any other index the button keeps its last state.
		if (mSurfaceIndex >= 0 && mSurfaceIndex < 4) {
			if (isWindowAudioOn(mSurfaceIndex)) {
				mFullScreenAudioBtn.setButtonOn();
			} else {
				mFullScreenAudioBtn.setButtonOff();
			}
		}
	}

	private void updatePortrainViewForRecord() {
		for (int i = 0; i < mRecorderStateLayList.size(); i++) {
			// Stops at the shorter of the two lists. In portrait, non-recording windows use GONE
			// rather than INVISIBLE.
			if (i >= mRecordMarks.size()) {
				return;
			}
			if (mRecordMarks.get(i)) {
				mRecorderStateLayList.get(i).setVisibility(View.VISIBLE);
			} else {
				mRecorderStateLayList.get(i).setVisibility(View.GONE);
			}

		}

		// mSurfaceIndex must be a valid index into mRecordMarks.
		if (mRecordMarks.get(mSurfaceIndex)) {
			mRecordBtn.setButtonOn();
		} else {
			mRecordBtn.setButtonOff();
		}
	}

	private void updatePortrainViewForAudio() {
		if (mSurfaceIndex >= 0 && mSurfaceIndex < 4) {
			if (isWindowAudioOn(mSurfaceIndex)) {
				mAudioBtn.setButtonOn();
			} else {
				mAudioBtn.setButtonOff();
			}
		}
	}

	@Override
	public void onViewChange(int index) {
		CLog.d("SingleLiveActivity", "onViewChange");
		// This is assigned before the per-window updates, so any of them that reads mSurfaceIndex
		// sees the new window.
		mSurfaceIndex = index;
		setQualityUI(mSurfaceIndex);
		controlBarOnViewChange(index);
		recordOnViewChange(index);
		audioOnViewChange(index);
		screenMarkOnViewChange(index);
		ptzUseableViewChange(index);
		mSurfaceIndex = index;

		// The whole view is redrawn half a second after the updates above.
		totalView.postDelayed(new Runnable() {
			@Override
			public void run() {
				totalView.invalidate();
			}
		},500L);

		CLog.d("SingleLiveActivity", "onViewChange success");
	}

	private void ptzUseableViewChange(int index) {
		setAutoButtonState();

		WindowInfo windowInfo = getWindowInfo(index);
		// The PTZ buttons follow the window's PTZ flag. With no window info they keep their
		// current state.
		if (windowInfo != null) {
			mPTZBtn.setEnabled(windowInfo.getPTZUseable());
			mFullScreenPTZBtn.setEnabled(windowInfo.getPTZUseable());
		}
	}

	private void screenMarkOnViewChange(int index) {
		if (isLandscape()) {
		}

	}

}
