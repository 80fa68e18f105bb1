package com.velvimex.live;
import android.graphics.Color;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.ui.SwitchButton;
import com.velvimex.live.module.MessageListener;
import com.velvimex.live.module.MultiTouch;
import com.velvimex.live.module.SimpleGesture;
import com.velvimex.live.ui.CustomerView;
import com.velvimex.live.ui.LiveMarkImageView;
import com.velvimex.live.ui.LiveView;
import com.velvimex.live.ui.MScrollView;
import com.velvimex.live.ui.PlayerSurfaceView;
import com.velvimex.live.ui.new_LiveView;
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends BaseActivity implements LiveView.OnViewChangeListener, LiveView.LongClickListener,
		View.OnClickListener, SimpleGesture.GestureAction, MultiTouch.OnZoomListener, MessageListener,
		LiveView.LiveCoverButtonClickListener, PlayerSurfaceView.surfaceStateChange, new_LiveView.doubleClickListener,
		Handler.Callback, CustomerView.Zoom3DListener, MScrollView.displayCallback {

	private GlobalApplication mApplicationData;

	private View totalView;
	private View liveLay;
	private RelativeLayout layView;
	private MScrollView scrollViewLay;
	private LiveView mLiveView;

	// 当前视频模式是大屏还是小屏
	boolean isSmall;
	private int selectViewIndex;
	private int MarginTop;

	private RelativeLayout mLiveTileBar;
	private LinearLayout mSmallLiveView;
	private ViewGroup mSmallLiveViewParentLayout;
	private ViewGroup mPtzSmallLiveViewCover;

	private TextView mLiveTitleTxt;
	// 收藏按钮
	private SwitchButton swt_favorite;
	private SwitchButton swt_fullscreen_favorite;
	private SwitchButton mRecordBtn, mAudioBtn, mPTZBtn, mSwitchStreamBtn;
	private SwitchButton mTalkBtn;
	private SwitchButton mFullscreenTalkBtn;
	private View mPortriatStreamSwitchBar;
	private SwitchButton mExitBtnButton;

	private RelativeLayout mControlBar;
	private ImageView leftImageView;
	private ImageView rightImageView;

	private LinearLayout mFullScreenControlBar;
	private RelativeLayout mFullScreenMarkBar;

	private SwitchButton mFullScreenRecordBtn;

	private ImageView control_right_img;
	private ImageView control_left_img;

	// PTZ Control
	private View mPtzPortraitLayout;
	private SwitchButton mFullScreenPTZBtn, mFullScreenAudioBtn;

	private View fullscreen_Control_front;
	private View fullscreen_Control_behind;
	private View fullscreen_switchStreamTypebehind;

	private SwitchButton swtAuto, fullscreen_swtAuto;
	private SwitchButton swtFocalLength, fullscreen_swtFocalLength;
	private SwitchButton swtFocuse, fullscreen_swtFocuse;
	private SwitchButton swtCapture, fullscreen_swtCapture;
	private SwitchButton swtPresePoint, fullscreen_swtPresePoint;

	private SwitchButton swt3DZoom;
	private SwitchButton fullscreen_swt3DZoom;

	private List<Boolean> mRecordMarks;
	private List<Boolean> mFullscreenControlBarMarks;
	private List<Boolean> mCurrentPTZControlMarks;

	// 全屏下可切换key
	private List<LiveMarkImageView> mFullScreenViewChangeMarks;
	private List<View> mFullScreenRecordStateBars;

	private List<RelativeLayout> mGestureLayList;
	private List<ProgressBar> mProcessbars;
	private List<SurfaceView> mPlayerViews;
	// video窗口的背景，用于表示哪个窗口是选中状态
	private List<View> mPlayerViewBgs;
	private List<View> mPlayerViewParentBgs;
	private List<View> mSmallPlayerViewCovers;
	private List<TextView> mCameraNameBars;
	private List<View> mRecordStateBars;
	private List<View> mFullScreenCameraNameTxts;
	private List<RelativeLayout> mLiveViewCoverLayouts;
	private List<View> liveItemFrameList;
	// 3D功能需要的布局
	private List<CustomerView> customerViewList;
	private List<View> mRecorderStateLayList;
	private List<ImageView> mPreviewImageList;
	private List<ImageView> mPreviewImageWaterList;
	private List<ImageView> refreshImages;
	// remove按钮图标
	private ImageView mLiveRemoveMarkImg;
	private RelativeLayout mLiveRemoveBar;
	private List<RelativeLayout.LayoutParams> mLiveViewCoverLayoutParams;
	private List<ImageView> m3DImageViewTipList;

	@Override
	protected void onStart() {
		// The whole block runs only while getLiveActivityLive() is false;
		// onViewChange(selectViewIndex) below runs on every start.
		isSmall = ((GlobalApplication) getApplication()).isSmallMode();
		if (!mApplicationData.getLiveActivityLive()) {
			if (isSmall) {
				// Entries 0 to 7 of mPlayerViews are hidden here and those from 8 up are shown
				// with layView, so the order in which setupScreenView fills mPlayerViews decides
				// which surfaces this mode shows.
				for (int i = 0; i < 8; i++) {
					mPlayerViews.get(i).setVisibility(View.INVISIBLE);
				}
				mLiveView.setVisibility(View.GONE);
				mSmallLiveView.setVisibility(View.GONE);
				mPtzPortraitLayout.setVisibility(View.GONE);
				if (isLandscape()) {
					// GONE frees the strip's space in landscape; INVISIBLE in portrait keeps its
					// space in the layout while hiding it.
					mSmallLiveViewParentLayout.setVisibility(View.GONE);
					adjustLandscapeSurfaceView();
					adjustLandscapeViewCover();
				} else {
					mSmallLiveViewParentLayout.setVisibility(View.INVISIBLE);
					adjustPortraitSurfaceView();
					adjustPortraintViewCover();
				}
				layView.setVisibility(View.VISIBLE);
				for (int i = 8; i < mPlayerViews.size(); i++) {
					mPlayerViews.get(i).setVisibility(View.VISIBLE);
				}
			} else {
				// isSmall is set to true before changeLive() runs, overriding the value just read
				// from the application.
				isSmall = true;
				changeLive();
			}
			InitPopupRemove();
		}
		onViewChange(selectViewIndex);
		// The superclass onStart runs last, after the views have been rearranged and the selection
		// reapplied.
		super.onStart();
	}

	private void setupControlView() {

		totalView = findViewById(R.id.topView);

		liveLay = findViewById(R.id.LiveView);

		layView = (RelativeLayout) findViewById(R.id.layView);

		mLiveRemoveBar = (RelativeLayout) findViewById(R.id.RemoveBar);
		mLiveRemoveMarkImg = (ImageView) findViewById(R.id.removeLiveMark);

		mLiveTileBar = (RelativeLayout) findViewById(R.id.TitleBar);
		mControlBar = (RelativeLayout) findViewById(R.id.ControlBar);
		scrollViewLay = (MScrollView) findViewById(R.id.sv);
		scrollViewLay.setDisplayBack(this);

		swt_favorite = (SwitchButton) findViewById(R.id.favoriteBtn);
		swt_fullscreen_favorite = (SwitchButton) findViewById(R.id.fullscreenFavoriteBtn);

		leftImageView = (ImageView) findViewById(R.id.control_left_img);
		rightImageView = (ImageView) findViewById(R.id.control_right_img);

		control_left_img = (ImageView) findViewById(R.id.control_bg_left);
		control_right_img = (ImageView) findViewById(R.id.control_bg_right);

		reComputeImageViewMargin();

		mFullScreenControlBar = (LinearLayout) findViewById(R.id.fullscreenControlBar);
		mFullScreenMarkBar = (RelativeLayout) findViewById(R.id.screenMarkBar);

		mLiveTitleTxt = (TextView) findViewById(R.id.liveTitleTxt);
		mPTZBtn = (SwitchButton) findViewById(R.id.ptzBtn);
		mSwitchStreamBtn = (SwitchButton) findViewById(R.id.switchTypeBtn);
		mRecordBtn = (SwitchButton) findViewById(R.id.recordBtn);
		mAudioBtn = (SwitchButton) findViewById(R.id.audioBtn);
		mExitBtnButton = (SwitchButton) findViewById(R.id.ExitBtn);
		mTalkBtn = (SwitchButton) findViewById(R.id.talk_Btn);

		mFullScreenPTZBtn = (SwitchButton) findViewById(R.id.fullscreenPTZBtn);
		mFullScreenRecordBtn = (SwitchButton) findViewById(R.id.fullscreenRecordBtn);
		mFullScreenAudioBtn = (SwitchButton) findViewById(R.id.fullscreenAudioBtn);
		mFullscreenTalkBtn = (SwitchButton) findViewById(R.id.fullscreen_talk_Btn);

		mPortriatStreamSwitchBar = findViewById(R.id.live_switchtype_portriat);
		mPtzPortraitLayout = findViewById(R.id.ptz_control_portriat);

		fullscreen_Control_front = findViewById(R.id.fullscreen_front);
		fullscreen_Control_behind = findViewById(R.id.fullscreen_behind);
		fullscreen_switchStreamTypebehind = findViewById(R.id.fullscreen_switchStreamTypebehind);

		swtAuto = (SwitchButton) findViewById(R.id.live_control_portrait_auto);
		fullscreen_swtAuto = (SwitchButton) findViewById(R.id.full_control_auto);
		swtFocalLength = (SwitchButton) findViewById(R.id.live_control_portrait_focal);
		fullscreen_swtFocalLength = (SwitchButton) findViewById(R.id.full_control_focal);
		swtFocuse = (SwitchButton) findViewById(R.id.live_control_portrait_focus);
		fullscreen_swtFocuse = (SwitchButton) findViewById(R.id.full_control_focus);
		swtCapture = (SwitchButton) findViewById(R.id.live_control_portrait_aperture);
		fullscreen_swtCapture = (SwitchButton) findViewById(R.id.full_control_capture);
		swtPresePoint = (SwitchButton) findViewById(R.id.live_control_portrait_preset_point);
		fullscreen_swtPresePoint = (SwitchButton) findViewById(R.id.full_control_preset_point);
		// These two lookups search only inside their containers, so mPtzPortraitLayout and
		// fullscreen_Control_behind must be assigned above them or this throws
		// NullPointerException.
		swt3DZoom = (SwitchButton) mPtzPortraitLayout.findViewById(R.id.live_control_portrait_zoom3D);
		fullscreen_swt3DZoom = (SwitchButton) fullscreen_Control_behind.findViewById(R.id.full_control_zoom3D);

		// add(i, v) with i equal to the current size is an append; an index past the size would
		// throw IndexOutOfBoundsException. Each of these flag lists starts with four entries.
		mRecordMarks = new ArrayList<Boolean>();
		mRecordMarks.add(0, false);
		mRecordMarks.add(1, false);
		mRecordMarks.add(2, false);
		mRecordMarks.add(3, false);

		mFullScreenViewChangeMarks = new ArrayList<LiveMarkImageView>();
		mFullScreenViewChangeMarks.add((LiveMarkImageView) findViewById(R.id.firstScreenMark));
		mFullScreenViewChangeMarks.add((LiveMarkImageView) findViewById(R.id.secondScreenMark));
		mFullScreenViewChangeMarks.add((LiveMarkImageView) findViewById(R.id.thirdScreenMark));
		mFullScreenViewChangeMarks.add((LiveMarkImageView) findViewById(R.id.fourthScreenMark));
		// The first mark starts selected, matching selectViewIndex = 0 set at the end of
		// setupScreenView.
		mFullScreenViewChangeMarks.get(0).setSelectState(true);

		mFullscreenControlBarMarks = new ArrayList<Boolean>();
		mFullscreenControlBarMarks.add(0, true); 
		mFullscreenControlBarMarks.add(1, true);
		mFullscreenControlBarMarks.add(2, true);
		mFullscreenControlBarMarks.add(3, true);

		mCurrentPTZControlMarks = new ArrayList<Boolean>();
		mCurrentPTZControlMarks.add(0, false);
		mCurrentPTZControlMarks.add(1, false);
		mCurrentPTZControlMarks.add(2, false);
		mCurrentPTZControlMarks.add(3, false);
	}

	private void setupScreenView() {

		mGestureLayList = new ArrayList<RelativeLayout>();
		mRecorderStateLayList = new ArrayList<View>();
		mRecordStateBars = new ArrayList<View>();
		mCameraNameBars = new ArrayList<TextView>();
		mPlayerViews = new ArrayList<SurfaceView>();
		mProcessbars = new ArrayList<ProgressBar>();
		mPlayerViewBgs = new ArrayList<View>();
		mPlayerViewParentBgs = new ArrayList<View>();
		mSmallPlayerViewCovers = new ArrayList<View>();
		mFullScreenRecordStateBars = new ArrayList<View>();
		mFullScreenCameraNameTxts = new ArrayList<View>();
		mLiveViewCoverLayouts = new ArrayList<RelativeLayout>();
		mLiveViewCoverLayoutParams = new ArrayList<RelativeLayout.LayoutParams>();
		liveItemFrameList = new ArrayList<View>();
		customerViewList = new ArrayList<CustomerView>();
		mPreviewImageList = new ArrayList<ImageView>();
		m3DImageViewTipList = new ArrayList<ImageView>();
		mPreviewImageWaterList = new ArrayList<ImageView>();
		refreshImages = new ArrayList<ImageView>();
		mLiveView = (LiveView) findViewById(R.id.LiveView);
		mLiveView.setOnViewChangeListener(this);
		mLiveView.setLongClickListener(this);
		mLiveView.setLiveCoverButtonClickListner(this);
		mLiveView.setGestureDetector(new GestureDetector(this, new SimpleGesture(this, this)), null);

		mSmallLiveView = (LinearLayout) findViewById(R.id.SmallViews);
		mPtzSmallLiveViewCover = (ViewGroup) findViewById(R.id.ptzSmallViewCover);
		mSmallLiveViewParentLayout = (ViewGroup) findViewById(R.id.SmallViewsParentLayout);

		// Every child of mLiveView, and every child of those, is cast to ViewGroup; a plain View
		// at either level throws ClassCastException.
		for (int i = 0; i < mLiveView.getChildCount(); i++) {
			ViewGroup tv = (ViewGroup) mLiveView.getChildAt(i);
			for (int j = 0; j < tv.getChildCount(); j++) {
				ViewGroup tempView = (ViewGroup) tv.getChildAt(j);
				if (tempView.getId() == R.id.live_view_item_frame) {
					// customerView
					CustomerView customerView = (CustomerView) tempView.findViewById(R.id.view_3D_lay);
					// Every item frame must contain a view_3D_lay; otherwise this call throws
					// NullPointerException.
					customerView.setOnZoom3DListener(this);
					customerViewList.add(customerView);
					for (int k = 0; k < tempView.getChildCount(); k++) {
						if (tempView.getChildAt(k).getId() == R.id.surfaceViewLayout) {
							liveItemFrameList.add(liveItemFrameList.size(), tempView);
							mGestureLayList.add((RelativeLayout) tempView.findViewById(R.id.gesture_lay));
							getSurfaceView((ViewGroup) tempView.getChildAt(k), i);
						}
						if (tempView.getChildAt(k).getId() == R.id.cameraNameTxt) {
							// Camera name bars come from item frames and cover layouts in all
							// pages, so this list interleaves both sources in traversal order.
							mCameraNameBars.add(mCameraNameBars.size(), (TextView) tempView.getChildAt(k));
						}
					}
				} else if (tempView.getId() == R.id.live_cove_layout) {
					// Inserted at page index i, so each earlier page must already have added its
					// cover; a page without one makes the next insert throw
					// IndexOutOfBoundsException.
					mLiveViewCoverLayouts.add(i, (RelativeLayout) tempView);
					ImageView refreshImage = (ImageView) tempView.findViewById(R.id.liveview_refresh_imageview);
					// The tag is read before the add, so it equals the image's position in
					// refreshImages; numbering continues into the layView covers.
					refreshImage.setTag(Integer.valueOf(refreshImages.size()));
					refreshImages.add(refreshImage);
					mCameraNameBars.add(mCameraNameBars.size(), (TextView) tempView.findViewById(R.id.cameraNameTxt));
					setLiveViewCoverLayoutParams(tempView, i);
				}
			}
		}
		for (int i = 0; i < mSmallLiveView.getChildCount(); i++) {

			ViewGroup vpParent = (ViewGroup) mSmallLiveView.getChildAt(i);
			ViewGroup tv = (ViewGroup) vpParent.getChildAt(0);
			mPlayerViewBgs.add(i, tv);
			mPlayerViewParentBgs.add(vpParent);
			// Only the first small view starts with the selected drawable and highlight colour,
			// matching selectViewIndex = 0; the rest get no drawable and the grey colour.
			if (i != 0) {
				vpParent.setBackgroundDrawable(null);
				tv.setBackgroundColor(Color.rgb(123, 130, 136));

			} else {
				vpParent.setBackgroundResource(R.drawable.liveview_smallview_sel);
				tv.setBackgroundColor(Color.rgb(128, 187, 255));
			}
			for (int j = 0; j < tv.getChildCount(); j++) {
				View tempView = tv.getChildAt(j);
				if (tempView.getId() == R.id.surfaceView) {
					((PlayerSurfaceView) tempView).setIndex(mPlayerViews.size());
					mPlayerViews.add(mPlayerViews.size(), (PlayerSurfaceView) tempView);
				}
				if (tempView.getId() == R.id.progressBar) {
					mProcessbars.add(mProcessbars.size(), (ProgressBar) tempView);
				}
				if (tempView.getId() == R.id.smallViewCover) {
					mSmallPlayerViewCovers.add(mSmallPlayerViewCovers.size(), tempView);
				}
			}
		}
		for (int i = 0; i < layView.getChildCount(); i++) {
			ViewGroup tv = (ViewGroup) layView.getChildAt(i);
			// Both the drawable and the colour are cleared, leaving layView's pages with a
			// transparent background.
			tv.setBackgroundDrawable(null);
			tv.setBackgroundColor(0);
			for (int j = 0; j < tv.getChildCount(); j++) {
				ViewGroup tempView = (ViewGroup) tv.getChildAt(j);
				if (tempView.getId() == R.id.live_view_item_frame) {
					// Unlike the mLiveView pass, the search here runs on the frame's first child
					// rather than the frame itself.
					tempView = (ViewGroup) tempView.getChildAt(0);
					for (int k = 0; k < tempView.getChildCount(); k++) {
						if (tempView.getChildAt(k).getId() == R.id.surfaceViewLayout) {
							liveItemFrameList.add(liveItemFrameList.size(), tempView);
							getSurfaceView2((ViewGroup) tempView.getChildAt(k), i);
						}
						if (tempView.getChildAt(k).getId() == R.id.cameraNameTxt) {
							mCameraNameBars.add(mCameraNameBars.size(), (TextView) tempView.getChildAt(k));
						}
					}
				} else if (tempView.getId() == R.id.live_cove_layout) {
					// Appended, not inserted at i, so layView covers follow all mLiveView covers
					// in the list.
					mLiveViewCoverLayouts.add(mLiveViewCoverLayouts.size(), (RelativeLayout) tempView);
					ImageView refreshImage = (ImageView) tempView.findViewById(R.id.liveview_refresh_imageview);
					refreshImage.setTag(Integer.valueOf(refreshImages.size()));
					refreshImages.add(refreshImage);
					mCameraNameBars.add(mCameraNameBars.size(), (TextView) tempView.findViewById(R.id.cameraNameTxt));
					setLiveViewCoverLayoutParams2(tempView, i);
				}
			}
		}
		// Runs after all three passes so every collected surface gets the callback; every entry
		// must be a PlayerSurfaceView or the cast throws ClassCastException.
		for (int i = 0; i < mPlayerViews.size(); i++) {
			((PlayerSurfaceView) mPlayerViews.get(i)).setSurfaceChangeCallback(this);
		}
		// Top margin is computed before setSingleLayParamForLayView applies the layView layout.
		setMarginTop();
		setSingleLayParamForLayView();
		this.layView.invalidate();
		this.mLiveView.invalidate();
		// Selection starts on the first window, matching the small view highlighted above.
		selectViewIndex = 0;
	}

	private void setMarginTop() {
		View firstLay = this.layView.findViewById(R.id.firstLay);
		View SecondLay = this.layView.findViewById(R.id.secondLay);
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) firstLay.getLayoutParams();
		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) SecondLay.getLayoutParams();
		// MarginTop is stored in both orientations, but applied only in portrait; landscape zeroes
		// the margins.
		int top = this.getMarginTop(getNewLiveViewLay().height);
		this.MarginTop = top;
		if (!this.isLandscape()) {
			lp1.setMargins(0, top, 0, 0);
			lp2.setMargins(0, top, 0, 0);
			firstLay.setLayoutParams(lp1);
			SecondLay.setLayoutParams(lp2);
		} else {
			lp1.setMargins(0, 0, 0, 0);
			lp2.setMargins(0, 0, 0, 0);
			firstLay.setLayoutParams(lp1);
			SecondLay.setLayoutParams(lp2);
		}
	}

	/**
	 * Only direct children with the record-state-bar id are toggled; nested views are not
	 * searched. Hidden bars use GONE so they take no space.
	 */
	void setVisibleByView(ViewGroup tempView, boolean IsVisible) {
		for (int k = 0; k < tempView.getChildCount(); k++) {
			if (tempView.getChildAt(k).getId() == R.id.live_record_state_bar) {
				if (!IsVisible) {
					tempView.getChildAt(k).setVisibility(View.GONE);
				} else {
					tempView.getChildAt(k).setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
