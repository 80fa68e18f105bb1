package com.velvimex.live;
import android.content.res.Configuration;
import android.graphics.Color;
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
import com.velvimex.live.control.LiveControl;
import com.velvimex.live.module.MessageListener;
import com.velvimex.live.module.MultiTouch;
import com.velvimex.live.module.SimpleGesture;
import com.velvimex.live.ui.CustomerView;
import com.velvimex.live.ui.LiveView;
import com.velvimex.live.ui.MScrollView;
import com.velvimex.live.ui.PlayerSurfaceView;
import com.velvimex.live.ui.new_LiveView;
import java.text.MessageFormat;
import java.util.List;

/**
 * Live-view screen with four playback windows, indexed 0 to 3. Per-window state lists use those
 * indexes, and the view lists are grouped in blocks of four, so i % 4 maps any view back to its
 * window.
 */
public class LiveActivity extends BaseActivity implements LiveView.OnViewChangeListener, LiveView.LongClickListener,
        View.OnClickListener, SimpleGesture.GestureAction, MultiTouch.OnZoomListener, MessageListener,
        LiveView.LiveCoverButtonClickListener, PlayerSurfaceView.surfaceStateChange, new_LiveView.doubleClickListener,
        Handler.Callback, CustomerView.Zoom3DListener, MScrollView.displayCallback {

    private final String TAG = getClass().getSimpleName();

    /**
     * One flag per window 0 to 3, true while that window is recording.
     */
    private List<Boolean> mRecordMarks;
    private List<Boolean> mFullscreenControlBarMarks;
    private LiveView mLiveView;
    private LinearLayout mSmallLiveView;
    private RelativeLayout mLiveRemoveBar;
    private View mPtzPortraitLayout;
    private RelativeLayout mControlBar;
    private SwitchButton mRecordBtn;
    private SwitchButton mAudioBtn;
    private SwitchButton mSwitchStreamBtn;
    private RelativeLayout mLiveTileBar;
    private LinearLayout mFullScreenControlBar;
    private RelativeLayout mFullScreenMarkBar;
    private SwitchButton mFullScreenRecordBtn;
    private SwitchButton mFullScreenAudioBtn;
    private ViewGroup mPtzSmallLiveViewCover;
    private ViewGroup mSmallLiveViewParentLayout;

    private Animation mFadeOutAnimation;
    private Animation mFadeInAnimation;

    private List<SurfaceView> mPlayerViews;
    private List<View> mPlayerViewBgs;
    private List<View> mPlayerViewParentBgs;

    /**
     * Entries 0 to 3 are the per-window record overlays; the same window's second overlay sits at
     * index + 4.
     */
    private List<View> mRecorderStateLayList;

    private List<LiveControl> mRealPlayList;

    private List<RelativeLayout> mGestureLayList;

    private int selectViewIndex;

    private boolean mPTZMark;
    private boolean m3DZoom;

    private List<CustomerView> customerViewList;

    private boolean mIsMainMenuOn;

    private boolean mIsLandscape;  //是否横屏 默认为false
    private boolean mScreenOrientation;

    private View totalView;

    private void updateLandscapeRecordTime(int second, int minute, int hour, int index) {

        // Out-of-range indexes are ignored. Hour 5, minute 3, second 9 renders as 05, :03 and :09.
        if (index < 0 || index >= mFullScreenRecordStateBars.size())
            return;

        ViewGroup fvg = (ViewGroup) mFullScreenRecordStateBars.get(index);

        for (int i = 0; i < fvg.getChildCount(); i++) {
            if (fvg.getChildAt(i).getId() == R.id.recordSecondTxt)
                ((TextView) fvg.getChildAt(i)).setText(MessageFormat.format(":{0}", (second >= 10) ? (second + "") : ("0" + second)));
            if (fvg.getChildAt(i).getId() == R.id.recordMinuteTxt)
                ((TextView) fvg.getChildAt(i)).setText(MessageFormat.format(":{0}", (minute >= 10) ? (minute + "") : ("0" + minute)));
            if (fvg.getChildAt(i).getId() == R.id.recordHourTxt)
                ((TextView) fvg.getChildAt(i)).setText(MessageFormat.format("{0}", (hour >= 10) ? (hour + "") : ("0" + hour)));
        }
    }

    /**
     * Updates the second overlay set: index 1 writes to entry 5. Values below 10 are zero-padded,
     * so 7 s shows as ":07".
     */
    private void updateLandscapeRecordTime2(int second, int minute, int hour, int index) {
        if (index < 0 || null == mRecorderStateLayList || mRecorderStateLayList.size() <= 0 || index >= mRecorderStateLayList.size()) {
            return;
        }

        ViewGroup vg = (ViewGroup) mRecorderStateLayList.get(index + 4);

        for (int i = 0; i < vg.getChildCount(); i++) {
            if (vg.getChildAt(i).getId() == R.id.recordSecondTxt2)
                ((TextView) vg.getChildAt(i)).setText(MessageFormat.format(":{0}", (second >= 10) ? (second + "") : ("0" + second)));
            if (vg.getChildAt(i).getId() == R.id.recordMinuteTxt2)
                ((TextView) vg.getChildAt(i)).setText(MessageFormat.format(":{0}", (minute >= 10) ? (minute + "") : ("0" + minute)));
            if (vg.getChildAt(i).getId() == R.id.recordHourTxt2)
                ((TextView) vg.getChildAt(i)).setText(MessageFormat.format("{0}", (hour >= 10) ? (hour + "") : ("0" + hour)));
        }
    }

    /**
     * Rebuilds the whole screen on each orientation change, so every show or hide below must leave
     * the other orientation's views in a known state.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mScreenOrientation = isLandscape();
        if (mScreenOrientation) {
            // 设置隐藏状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The two flags conflict, so each branch adds one and clears the other; keeping both
            // would leave the status bar state undefined.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            // 隐藏的时候 直接取消
            if (mFadeOutAnimation != null) {
                mFadeOutAnimation.cancel();
                mFadeOutAnimation.reset();
            }
            if (mFadeInAnimation != null) {
                mFadeInAnimation.cancel();
                mFadeInAnimation.reset();
            }
            {// 横屏
                // 同步横屏状态
                mIsLandscape = true;

                // 隐藏竖屏元素
                hidePortraitView();

                // 显示横屏元素
                showLandscapeView();

                // The bar is made visible after showLandscapeView, so this overrides whatever that
                // method chose for it.
                disappearRemoveBar();
                mFullScreenControlBar.setVisibility(View.VISIBLE);
                // Reads mPTZMark after showLandscapeView, which resets it to false when the
                // selected window is not playing, so that case always gets the front controls.
                if (mPTZMark) {
                    fullscreen_Control_front.setVisibility(View.GONE);
                    fullscreen_Control_behind.setVisibility(View.VISIBLE);
                } else {
                    fullscreen_Control_front.setVisibility(View.VISIBLE);
                    fullscreen_Control_behind.setVisibility(View.GONE);
                }
                CLog.d(TAG, "IsDisplaySwitchStream is " + isDisplaySwitchStream);
                if (isDisplaySwitchStream) {
                    View v = (View) findViewById(R.id.fullSwitchStreamTypeBtn);
                    // Reopens the stream switcher in its landscape form when it was open in
                    // portrait.
                    fullSwitchStreamTypeBtnOnClick(v);
                } else {
                    (findViewById(R.id.fullscreen_switchStreamTypebehind)).setVisibility(View.GONE);
                }
            }
        } else {
            // 清除隐藏属性
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // 同步竖屏状态
            mIsLandscape = false;
            // 隐藏横屏元素
            hideLandscapeView();

            // 显示竖屏元素
            showPortrainView();
            if (isDisplaySwitchStream) {
                View v = (View) findViewById(R.id.switchTypeBtn);
                // The flag is cleared before the call, so the portrait handler sees the switcher
                // as closed.
                isDisplaySwitchStream = false;
                switchTypeBtnOnClick(v);
            }
        }
        if (mLiveView != null) {
            // Done in both orientations so a page scroll in progress does not finish against the
            // old layout.
            mLiveView.setScrollerFinish();
        }
    }

    private boolean isLandscape() {
        int orientation = getResources().getConfiguration().orientation;
        boolean isLandscape = false;
        // Undefined or square orientations fall through to default and count as portrait.
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                isLandscape = false;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                isLandscape = true;
                break;
            default:
                break;
        }
        return isLandscape;
    }

    private void hidePortraitView() {
        mLiveTileBar.setVisibility(View.GONE);
        mPtzSmallLiveViewCover.setVisibility(View.GONE);
        mSmallLiveViewParentLayout.setVisibility(View.GONE);
        mControlBar.setVisibility(View.GONE);
        mLiveRemoveBar.setVisibility(View.INVISIBLE);
    }

    private void hideLandscapeView() {
        fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
        mFullScreenControlBar.setVisibility(View.INVISIBLE);
        for (int i = 0; i < mFullScreenCameraNameTxts.size(); i++) {
            mFullScreenCameraNameTxts.get(i).setVisibility(View.INVISIBLE);
        }
        mLiveRemoveBar.setVisibility(View.INVISIBLE);
        mFullScreenMarkBar.setVisibility(View.INVISIBLE);
    }

    private void showPortrainView() {
        mLiveTileBar.setVisibility(View.VISIBLE);
        if (!isSmall) {
            mSmallLiveView.setVisibility(View.VISIBLE);
            mSmallLiveViewParentLayout.setVisibility(View.VISIBLE);
        } else {
            mSmallLiveView.setVisibility(View.GONE);
            mPtzPortraitLayout.setVisibility(View.GONE);
            mSmallLiveViewParentLayout.setVisibility(View.INVISIBLE);

        }

        mControlBar.setVisibility(View.VISIBLE);

        // 根据标志位设置 上下控制条显隐
        if (!mIsMainMenuOn)
            mControlBar.setVisibility(View.VISIBLE);
        else
            mControlBar.setVisibility(View.INVISIBLE);

        // 设置竖屏 录像和语音状态
        updatePortrainViewForRecord();
        updatePortrainViewForAudio();

        if (mLiveView != null)
            //横屏还原需要改变LiveView的翻页状态
            mLiveView.setOrientationType(6);

        adjustPortraitSurfaceView();

        adjustPortraintViewCover();

        disappearRemoveBar();
    }

    /**
     * Surfaces 0 to 3 are the main windows, 4 to 7 the small portrait strip, and 8 onward the set
     * used when isSmall is true.
     */
    private void adjustPortraitSurfaceView() {
        RelativeLayout.LayoutParams rl = null;
        int startIndex = 0;
        int endIndex = 4;
        if (!isSmall) {
            if (mPTZMark) {
                mSmallLiveView.setVisibility(View.GONE);
                mPtzPortraitLayout.setVisibility(View.VISIBLE);
                mPortriatStreamSwitchBar.setVisibility(View.GONE);
                mSwitchStreamBtn.setButtonOff();
            } else {
                mSmallLiveView.setVisibility(View.VISIBLE);
                mPtzPortraitLayout.setVisibility(View.GONE);
                mPortriatStreamSwitchBar.setVisibility(View.GONE);
                mSwitchStreamBtn.setButtonOff();
                for (int i = 4; i < 8; i++) {
                    // Logs 0 when the surface was already visible and 1 otherwise.
                    CLog.e("surface", "set small bottom view visible:" + i + "before set visible" + ((mPlayerViews.get(i).getVisibility() == View.VISIBLE) ? 0 : 1));
                    // Toggling visibility off and on makes the strip surfaces pass through a
                    // visibility change even if they were already visible.
                    mPlayerViews.get(i).setVisibility(View.INVISIBLE);
                    mPlayerViews.get(i).setVisibility(View.VISIBLE);
                    mPlayerViews.get(i).invalidate();
                }

            }
            rl = getSurfaceViewLayoutParams();
        } else {
            rl = getSurfaceViewLayoutParams2();
            int padding = getResources().getDimensionPixelSize(R.dimen.live_smallViewLayout_magin2);
            // With a 10 px margin, 200 x 150 params become 190 x 140. The same params object is
            // then shared by every surface in the loop.
            rl.width -= padding;
            rl.height -= padding;
            startIndex = 8;
            endIndex = mPlayerViews.size();
            mSwitchStreamBtn.setButtonOff();
            mPortriatStreamSwitchBar.setVisibility(View.GONE);
        }


        for (int i = startIndex; i < endIndex; i++) {

            mPlayerViews.get(i).setVisibility(View.VISIBLE);
            mPlayerViews.get(i).invalidate();
            mPlayerViews.get(i).setLayoutParams(rl);
            // A surface is hidden when its window has no camera or its playback is paused; i % 4
            // maps surface 9 to window 1.
            if (getWindowInfos().get(i % 4).getCameraInfo() == null || mRealPlayList.get(i % 4).isPause) {
                mPlayerViews.get(i).setVisibility(View.INVISIBLE);
            }
            mRecorderStateLayList.get(i % 4).setVisibility(View.VISIBLE);
            mRecorderStateLayList.get(i % 4).invalidate();
            // The record overlay stays visible only for windows whose mark is set.
            if (!mRecordMarks.get(i % 4)) {
                mRecorderStateLayList.get(i % 4).setVisibility(View.INVISIBLE);
            }

            customerViewList.get(i % 4).setVisibility(View.VISIBLE);
            customerViewList.get(i % 4).invalidate();
            // The 3D zoom layer shows only on the selected window and only while m3DZoom is on.
            if ((i % 4) != selectViewIndex) {
                customerViewList.get(i % 4).setVisibility(View.INVISIBLE);
            } else {
                if (!(m3DZoom)) {
                    customerViewList.get(i % 4).setVisibility(View.INVISIBLE);
                }
            }

            mGestureLayList.get(i % 4).setVisibility(View.VISIBLE);
            mGestureLayList.get(i % 4).invalidate();
            // The gesture layer shows only on the selected window and only while PTZ is on.
            if ((i % 4) != selectViewIndex) {
                mGestureLayList.get(i % 4).setVisibility(View.INVISIBLE);
            } else {
                if (!(mPTZMark)) {
                    mGestureLayList.get(i % 4).setVisibility(View.INVISIBLE);
                }
            }
        }

        // Runs after the layout params change so the margins are computed against the new sizes.
        setMarginTop();
        setSingleLayParamForLayView();
    }

    private void adjustPortraintViewCover() {
        for (int index = 0; index < mLiveViewCoverLayouts.size(); index++) {
            RelativeLayout.LayoutParams rl = null;
            RelativeLayout coverViewLayout = mLiveViewCoverLayouts.get(index);
            if (coverViewLayout != null) {
                // Covers 0 to 3 get back their saved portrait params, so
                // mLiveViewCoverLayoutParams must hold at least four entries. Null covers are
                // skipped.
                if (index < 4) {
                    RelativeLayout.LayoutParams preLayoutParams = mLiveViewCoverLayoutParams.get(index);
                    coverViewLayout.setLayoutParams(preLayoutParams);
                } else {
                    rl = getLiveCoverLayoutParams2();
                    coverViewLayout.setLayoutParams(rl);
                }
            }
        }
    }

    private void showLandscapeView() {
        LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
        if (tempRealPlay != null) {

            // If the selected window is not playing, PTZ is switched off and the full-screen bar
            // hidden. If it is playing, the bar is shown only when that window's mark is set, and
            // otherwise left as it was.
            if (tempRealPlay.getPlayerState()) { //竖屏播放时才显示横屏的控制条等
                if (mFullscreenControlBarMarks.get(selectViewIndex)) {
                    mFullScreenControlBar.setVisibility(View.VISIBLE);
                    fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
                    fullscreen_Control_front.setVisibility(View.VISIBLE);
                    fullscreen_Control_behind.setVisibility(View.GONE);
                }
            } else {
                if (mLiveView != null)
                    mLiveView.setPTZState(false);
                mPTZMark = false;
                mFullScreenControlBar.setVisibility(View.INVISIBLE);
                fullscreen_Control_front.setVisibility(View.VISIBLE);
                fullscreen_Control_behind.setVisibility(View.GONE);
            }
            for (int i = 0; i < mFullScreenCameraNameTxts.size(); i++) {
                mFullScreenCameraNameTxts.get(i).setVisibility(View.INVISIBLE);
            }
            if (!isSmall)
                mFullScreenMarkBar.setVisibility(View.VISIBLE);
            else
                mFullScreenMarkBar.setVisibility(View.GONE);

            updateLandscapeViewForRecord();
            updateLandscapeViewForAudio();

            if (mLiveView != null)
                mLiveView.setOrientationType(5);

            adjustLandscapeSurfaceView();

            adjustLandscapeViewCover();
        }
    }

    private void adjustLandscapeSurfaceView() {

        // The small portrait strip has no place in landscape.
        for (int i = 4; i < 8; i++) {
            mPlayerViews.get(i).setVisibility(View.INVISIBLE);
        }

        int startIndex = 0;
        int endIndex = 4;

        RelativeLayout.LayoutParams rl;

        for (int i = startIndex; i < endIndex; i++) {
            // Width and height of -1 are MATCH_PARENT, so each main surface fills its cell.
            mPlayerViews.get(i).setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            mPlayerViews.get(i).requestLayout();

            // 当横屏的时候重新assign手势操作
            mGestureLayList.get(i % 4).setVisibility(View.VISIBLE);
            mGestureLayList.get(i % 4).invalidate();
            if ((i % 4) != selectViewIndex) {
                mGestureLayList.get(i % 4).setVisibility(View.INVISIBLE);
            } else {
                if (!(mPTZMark)) {
                    mGestureLayList.get(i % 4).setVisibility(View.INVISIBLE);
                }
            }

            mRecorderStateLayList.get(i % 4).setVisibility(View.VISIBLE);
            mRecorderStateLayList.get(i % 4).invalidate();
            if (!mRecordMarks.get(i % 4)) {
                mRecorderStateLayList.get(i % 4).setVisibility(View.INVISIBLE);

            }
            customerViewList.get(i % 4).setVisibility(View.VISIBLE);
            customerViewList.get(i % 4).invalidate();
            if ((i % 4) != selectViewIndex) {
                customerViewList.get(i % 4).setVisibility(View.INVISIBLE);
            } else {
                if (!(m3DZoom)) {
                    customerViewList.get(i % 4).setVisibility(View.INVISIBLE);
                }
            }
            // Main surfaces show in normal mode and the isSmall set shows in small mode, never
            // both.
            if (!isSmall) {
                mPlayerViews.get(i).setVisibility(View.VISIBLE);
            } else {
                mPlayerViews.get(i).setVisibility(View.INVISIBLE);
            }

        }

        rl = getSurfaceViewLayoutParams2();
        startIndex = 8;
        endIndex = mPlayerViews.size();
        for (int i = startIndex; i < endIndex; i++) {
            RelativeLayout.LayoutParams LP = (RelativeLayout.LayoutParams) mPlayerViews.get(i).getLayoutParams();
            int padding = getResources().getDimensionPixelSize(R.dimen.live_smallViewLayout_magin2);
            LP.width = rl.width - padding;
            LP.height = rl.height - padding;
            mPlayerViews.get(i).setLayoutParams(rl);
            if (isSmall) {
                mPlayerViews.get(i).setVisibility(View.VISIBLE);
            } else {
                mPlayerViews.get(i).setVisibility(View.INVISIBLE);
            }
        }
        setMarginTop();
        setSingleLayParamForLayView();
    }

    private void adjustLandscapeViewCover() {

        int startIndex = 0;
        int endIndex = 4;
        // One MATCH_PARENT params object is shared by covers 0 to 3. Covers are only ever made
        // visible here, never hidden.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(-1, -1);

        for (int i = startIndex; i < endIndex; i++) {

            mLiveViewCoverLayouts.get(i).setLayoutParams(rl);
            if (!isSmall) {
                mLiveViewCoverLayouts.get(i).setVisibility(View.VISIBLE);
            }
        }
        rl = getLiveCoverLayoutParams2();

        startIndex = 4;
        endIndex = 8;
        // The fixed range 4 to 7 requires at least eight covers.
        for (int i = startIndex; i < endIndex; i++) {

            mLiveViewCoverLayouts.get(i).setLayoutParams(rl);
            if (isSmall) {
                mLiveViewCoverLayouts.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateLandscapeViewForRecord() {

        int startIndex = 0;

        // Range check uses selectViewIndex, while the reads below also use selectViewIndex + 4 for
        // the second set of record overlays.
        if (selectViewIndex < startIndex || null == mRecorderStateLayList || mRecorderStateLayList.size() <= 0 || selectViewIndex >= mRecorderStateLayList.size())
            return;

        if (mRecordMarks.get(selectViewIndex)) {
            mRecorderStateLayList.get(selectViewIndex).setVisibility(View.VISIBLE);
            mFullScreenRecordBtn.setButtonOn();
            mRecorderStateLayList.get(selectViewIndex + 4).setVisibility(View.VISIBLE);
            mRecordBtn.setButtonOn();
        } else {
            mRecorderStateLayList.get(selectViewIndex).setVisibility(View.INVISIBLE);
            mFullScreenRecordBtn.setButtonOn();
            mRecorderStateLayList.get(selectViewIndex + 4).setVisibility(View.INVISIBLE);
            mRecordBtn.setButtonOff();
            mFullScreenRecordBtn.setButtonOff();
        }
    }

    private void updateLandscapeViewForAudio() {

        // Audio state exists only for windows 0 to 3.
        if (selectViewIndex < 0 || selectViewIndex >= 4)
            return;

        if (isWindowAudioOn(selectViewIndex))
            mFullScreenAudioBtn.setButtonOn();
        else
            mFullScreenAudioBtn.setButtonOff();
    }

    private void updatePortrainViewForRecord() {

        // Each pass updates entry i and i + 4. The loop stops once i reaches mRecordMarks.size(),
        // so four marks cover overlays 0 to 7.
        for (int i = 0; i < mRecorderStateLayList.size(); i++) {
            if (i >= mRecordMarks.size())
                return;
            if (mRecordMarks.get(i)) {
                mRecorderStateLayList.get(i).setVisibility(View.VISIBLE);
                mRecorderStateLayList.get(i + 4).setVisibility(View.VISIBLE);
            } else {
                // Portrait collapses stopped overlays with GONE, while landscape keeps their space
                // with INVISIBLE.
                mRecorderStateLayList.get(i).setVisibility(View.GONE);
                mRecorderStateLayList.get(i + 4).setVisibility(View.GONE);
            }
        }

        // The record button always reflects the selected window.
        if (mRecordMarks.get(selectViewIndex)) {
            mRecordBtn.setButtonOn();
        } else {
            mRecordBtn.setButtonOff();
        }
    }

    private void updatePortrainViewForAudio() {

        if (selectViewIndex < 0 || selectViewIndex >= 4)
            return;

        if (isWindowAudioOn(selectViewIndex)) {
            mAudioBtn.setButtonOn();
        } else {
            mAudioBtn.setButtonOff();
        }
    }

    @Override
    public void onViewChange(int index) {
        if (!isSmall) {
            // Highlights the chosen window's background and border and greys the rest. This
            // applies only when not in small mode.
            for (int i = 0; i < mPlayerViewBgs.size(); i++) {
                if (i == index) {
                    mPlayerViewBgs.get(index).setBackgroundColor(Color.rgb(128, 187, 255));
                    mPlayerViewParentBgs.get(i).setBackgroundResource(R.drawable.liveview_smallview_sel);
                } else {
                    mPlayerViewBgs.get(i).setBackgroundColor(Color.rgb(123, 130, 136));
                    mPlayerViewParentBgs.get(i).setBackgroundDrawable(null);
                }
            }

        }

        if (!isSmall) {
            for (int i = 4; i < 8; i++) {
                mPlayerViews.get(i).setVisibility(View.VISIBLE);
            }
            if (mPTZMark) {
                mPtzPortraitLayout.setVisibility(View.VISIBLE);
                mSmallLiveView.setVisibility(View.GONE);

            } else {
                mPtzPortraitLayout.setVisibility(View.GONE);
                mSmallLiveView.setVisibility(View.VISIBLE);
            }
        }
        // Any window change closes the stream switcher.
        mSwitchStreamBtn.setButtonOff();
        mPortriatStreamSwitchBar.setVisibility(View.GONE);
        isDisplaySwitchStream = false;
        // These two calls run while selectViewIndex still holds the previously selected window.
        ChangeCollectButtonBG(index);
        setBackGroundByIndex(index);
        selectViewIndex = index;
        setQualityUI(selectViewIndex);
        controlBarOnViewChange(index);
        recordOnViewChange(index);
        audioOnViewChange(index);
        talkbackViewChange(index);
        screenMarkOnViewChange(index);
        ptzUseableViewChange(index);
        selectViewIndex = index;
        // Repaints the whole view half a second later, after the per-window updates have been
        // applied.
        totalView.postDelayed(new Runnable() {

            @Override
            public void run() {
                totalView.invalidate();
            }
        }, 500);
    }

    private List<View> mFullScreenRecordStateBars;
    private List<View> mFullScreenCameraNameTxts;

    private List<RelativeLayout> mLiveViewCoverLayouts;

    private List<RelativeLayout.LayoutParams> mLiveViewCoverLayoutParams;

    private View mPortriatStreamSwitchBar;

    private View fullscreen_Control_front;
    private View fullscreen_Control_behind;

    /**
     * True when the isSmall surface set (index 8 onward) is in use instead of the main windows and
     * portrait strip.
     */
    boolean isSmall;

    boolean isDisplaySwitchStream;
    private View fullscreen_switchStreamTypebehind;

}
