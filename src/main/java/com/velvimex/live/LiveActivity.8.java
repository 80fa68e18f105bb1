package com.velvimex.live;
import android.content.Intent;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.data.UserInformation;
import com.velvimex.base.ui.SwitchButton;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.Timer;
import com.velvimex.live.control.LiveControl;
import com.velvimex.live.control.TalkControl;
import com.velvimex.live.module.CameraInfo;
import com.velvimex.live.module.MessageListener;
import com.velvimex.live.module.MultiTouch;
import com.velvimex.live.module.SimpleGesture;
import com.velvimex.live.module.WindowInfo;
import com.velvimex.live.ui.CustomerView;
import com.velvimex.live.ui.LiveMarkImageView;
import com.velvimex.live.ui.LiveView;
import com.velvimex.live.ui.MScrollView;
import com.velvimex.live.ui.PlayerSurfaceView;
import com.velvimex.live.ui.new_LiveView;
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends BaseActivity implements LiveView.OnViewChangeListener,
        LiveView.LongClickListener, View.OnClickListener, SimpleGesture.GestureAction, MScrollView.displayCallback,
        MultiTouch.OnZoomListener, MessageListener, LiveView.LiveCoverButtonClickListener, PlayerSurfaceView.surfaceStateChange, new_LiveView.doubleClickListener, Handler.Callback, CustomerView.Zoom3DListener {

    private final String TAG = getClass().getSimpleName();

    private boolean mRemoveMark = false;

    private List<Boolean> mRecordMarks;
    private LiveView mLiveView;

    private SwitchButton mTalkBtn;

    private RelativeLayout mControlBar;
    private TextView mLiveTitleTxt;
    /**
     * One toggle per window. True means the last call showed the landscape control bar for that
     * window.
     */
    private List<Boolean> mFullscreenControlBarMarks;

    private boolean mPTZMark = false;//Used to identify whether the current view into the ptzcontrol state

    private boolean m3DZoom = false;

    private PopupWindow popRemove;

    private SwitchButton mRecordBtn;
    private SwitchButton mAudioBtn;
    private SwitchButton mPTZBtn;
    private SwitchButton mSwitchStreamBtn;
    private SwitchButton mExitBtnButton;

    private RelativeLayout mLiveTileBar;//play title layout
    private LinearLayout mFullScreenControlBar;//horizontal screen control bg

    private RelativeLayout mFullScreenMarkBar;//horizontal screen total control of a mark container
    private SwitchButton mFullScreenRecordBtn;
    private SwitchButton mFullScreenPTZBtn;
    private SwitchButton mFullScreenAudioBtn;

    private SwitchButton mFullscreenTalkBtn;

    private ViewGroup mPtzSmallLiveViewCover;
    /**
     * Indexed like mProcessbars, with window i at i, i+4 and i+8.
     */
    private List<SurfaceView> mPlayerViews;

    /**
     * Three banks of four progress bars. Window i uses entries i, i+4 and i+8, so window 2 uses 2,
     * 6 and 10.
     */
    private List<ProgressBar> mProcessbars;

    private List<View> mSmallPlayerViewCovers;

    /**
     * Read at index*2 for the portrait bar and at (index+4)*2 for the landscape bar. Window 1 uses
     * entries 2 and 10, so four windows need at least 15 entries.
     */
    private List<TextView> mCameraNameBars;

    private boolean mIsMainMenuOn;

    private List<View> mRecorderStateLayList;//record state views, portrait and landscape

    private  List<LiveMarkImageView> mFullScreenViewChangeMarks;

    private List<View> mFullScreenCameraNameTxts;//used to control the camera name
    private List<LiveControl> mRealPlayList;

    private boolean mIsLandscape;

    private SparseBooleanArray mIsRemoveViewMark;//removewindow symbol

    private View totalView;

    private List<Timer> mRecordTimers;

    private ImageView mLiveRemoveMarkImg;

    private View LiveRemoveBar;
    private ImageView LiveRemoveMarkImg;

    private View mPortriatStreamSwitchBar;
    private View fullscreen_Control_front;
    private View fullscreen_Control_behind;
    private View fullscreen_switchStreamTypebehind;

    private int selectViewIndex;//current selected window

    boolean isSmall;

    private List<Boolean> mCurrentPTZControlMarks;//Used to identify whether in Scene ptzcontrol state

    private long mCurrentMemmory;//memory

    boolean isDisplaySwitchStream = false;

    /** 窗口对讲操作 */
    private TalkControl mTalkControl;
    private UserInformation mUserInformation;

    private List<ImageView> m3DImageViewTipList;

    /**
     * Only windows 0 to 3 are handled. Any other index leaves both talk buttons as they were.
     */
    private void talkbackViewChange(int index){
        if (index >= 0 && index < 4) {
            if (isWindowTalkingOn(index)) {
                mTalkBtn.setButtonOn();
                mFullscreenTalkBtn.setButtonOn();
            } else {
                mTalkBtn.setButtonOff();
                mFullscreenTalkBtn.setButtonOff();
            }
        }
    }

    /**
     * Returns false for a missing window list, an out-of-range index or a null entry, so callers
     * need no checks of their own.
     */
    private boolean isWindowTalkingOn(int viewIndex){
        boolean isTalking = false;
        ArrayList<WindowInfo> windowInfos = this.getWindowInfos();
        if(windowInfos != null && viewIndex >= 0 && viewIndex < windowInfos.size()){
            WindowInfo windowInfo = windowInfos.get(viewIndex);
            if(windowInfo != null && windowInfo.getTalkState()){
                isTalking = true;
            }
        }
        return isTalking;
    }

    private void  ptzUseableViewChange(int index){
        // The PTZ buttons keep their previous enabled state when the window has no WindowInfo.
        this.setAutoButtonState();
        WindowInfo windowInfo;
        windowInfo = getWindowInfo(index);
        if(windowInfo != null){
            mPTZBtn.setEnabled(windowInfo.getPTZUseable());//设置按钮可用与不可用
            mFullScreenPTZBtn.setEnabled(windowInfo.getPTZUseable());
        }
    }

    /**
     * 屏幕标志更新*/
    private void screenMarkOnViewChange(int index){
        // The mark bar shows only in landscape with the large layout. In portrait it is always
        // hidden.
        if(this.isLandscape()){//横屏下才存在
            if (!isSmall) {
                CLog.e(TAG, "screenMarkOnViewChange(), screen mark overview change----big");
                mFullScreenMarkBar.setVisibility(View.VISIBLE);
            } else {
                CLog.e(TAG, "screenMarkOnViewChange(), screen mark overview change----small");
                mFullScreenMarkBar.setVisibility(View.INVISIBLE);
            }
        }else{
            mFullScreenMarkBar.setVisibility(View.INVISIBLE);//设置竖屏下隐藏
        }
        // Both index and selectViewIndex must be valid positions in the mark list, because both
        // are read whichever i is visited.
        for(int i = 0; i < this.mFullScreenViewChangeMarks.size(); i++){
            if(i == index || i == selectViewIndex){//当前窗口和上个窗口的时候
                this.mFullScreenViewChangeMarks.get(selectViewIndex).setSelectState(false);
                this.mFullScreenViewChangeMarks.get(index).setSelectState(true);
            }else{
                this.mFullScreenViewChangeMarks.get(i).setSelectState(false);//非这两个窗口关闭
            }
        }
    }

    //录像窗口显示变更
    private void recordOnViewChange(int index){
        // Returns with no change for an index outside mRealPlayList or mRecordMarks, or for an
        // empty slot.
        if(index < 0 || index >= mRealPlayList.size()){
            return;
        }
        LiveControl tempRealPlay = this.mRealPlayList.get(index);

        if(tempRealPlay == null){
            return;
        }
        if(index < 0 || index >= mRecordMarks.size()){
            return;//数组越界现象
        }
        //录像窗口状态
        if(tempRealPlay.getPlayerState() && this.mRecordMarks.get(index)){
            // Entry n is the portrait record-state view and n+4 is the landscape view for the same
            // window.
            this.mRecorderStateLayList.get(this.selectViewIndex).setVisibility(View.VISIBLE);
            this.mRecorderStateLayList.get(this.selectViewIndex+4).setVisibility(View.VISIBLE);
            this.mFullScreenRecordBtn.setButtonOn();
            this.mRecordBtn.setButtonOn();
        }else{
            this.mRecorderStateLayList.get(this.selectViewIndex).setVisibility(View.INVISIBLE);
            this.mRecorderStateLayList.get(this.selectViewIndex+4).setVisibility(View.INVISIBLE);
            this.mFullScreenRecordBtn.setButtonOff();
            this.mRecordBtn.setButtonOff();
        }
    }

    /**audiobuttonchange*/
    private void audioOnViewChange(int index){
        // As with talk, only windows 0 to 3 change the audio buttons.
        if(index >= 0 && index < 4){
            if (this.isWindowAudioOn(index)) {//窗口声音开启关闭
                this.mAudioBtn.setButtonOn();
                this.mFullScreenAudioBtn.setButtonOn();
            } else {
                this.mAudioBtn.setButtonOff();
                this.mFullScreenAudioBtn.setButtonOff();
            }
        }

    }

    /**
     * The loop uses mRealPlayList's length to index mRecordMarks, so mRecordMarks must be at least
     * as long.
     */
    private boolean IsRecord() {
        boolean res = false;
        for (int i = 0; i < this.mRealPlayList.size(); i++) {
            if ( this.mRecordMarks.get(i)) {//录像窗口是否开启
                res = true;
                break;
            }
        }
        return res;
    }

    //控制窗口显示变更
    //index 窗口号
    private void controlBarOnViewChange(int index){
        // Each call toggles the landscape control bar. A false mark shows the bar and stores true,
        // and the next call hides it and stores false. In portrait, only the camera name label is
        // hidden.
        if(index < 0 || index >= mFullscreenControlBarMarks.size()){
            return;
        }
        if(index < 0 || index >= mRealPlayList.size()){
            return;
        }
        LiveControl tempRealPlay = this.mRealPlayList.get(index);//播放窗口取出
        if(tempRealPlay == null){
            return;
        }

        //TV名称显示更新
        ((TextView)this.mFullScreenCameraNameTxts.get(index)).setVisibility(View.INVISIBLE);
        if(this.isLandscape()){
            // A paused window counts as playing here. A window that is neither keeps the bar
            // hidden and its toggle unchanged.
            if (tempRealPlay.getPlayerState() || tempRealPlay.isPause) {
                boolean ret = this.mFullscreenControlBarMarks.get(this.selectViewIndex);
                if(ret){
                    this.mFullScreenControlBar.setVisibility(View.INVISIBLE);
                }else{
                    this.mFullScreenControlBar.setVisibility(View.VISIBLE);
                    // While the stream switch panel is open, the front and behind control layers
                    // are left as they are.
                    if(!isDisplaySwitchStream){
                        this.fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
                        if(!this.mPTZMark){
                            this.mPTZBtn.setButtonOff();
                            this.mFullScreenPTZBtn.setButtonOff();
                            fullscreen_Control_front.setVisibility(View.VISIBLE);
                            fullscreen_Control_behind.setVisibility(View.GONE);
                        }else{
                            fullscreen_Control_front.setVisibility(View.GONE);
                            fullscreen_Control_behind.setVisibility(View.VISIBLE);
                        }
                    }
                    mPortriatStreamSwitchBar.setVisibility(View.GONE);
                }
                this.mFullscreenControlBarMarks.set(this.selectViewIndex, !ret);
            } else {
                this.mFullScreenControlBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onLongPress() {
        showRemoveBar();
    }

    private void showRemoveBar() {
        InitPopupRemove();// 移除窗口提示
        if (!isLandscape()) {// 竖屏
            mLiveTileBar.setVisibility(View.INVISIBLE);// 标题控件
            LiveRemoveBar
                    .setBackgroundResource(R.drawable.fullscreen_delete_dis);
            LiveRemoveMarkImg.setImageResource(R.drawable.live_delete);

        } else {
            LiveRemoveBar
                    .setBackgroundResource(R.drawable.fullscreen_delete_dis);
            LiveRemoveMarkImg.setImageResource(R.drawable.live_delete);
            LiveRemoveMarkImg.setVisibility(View.VISIBLE);
        }
        // 显示窗口移除弹出窗口
        if (!popRemove.isShowing()) {
            // A y offset of minus the anchor height places the popup over the top of totalView
            // instead of below it.
            popRemove.showAsDropDown(totalView, 0, -totalView.getHeight());
        }
        CLog.e("onCreate", "height:" + popRemove.getHeight() + "--isshow:"
                + popRemove.isShowing());
        mLiveTitleTxt.setVisibility(View.INVISIBLE);
        mExitBtnButton.setVisibility(View.INVISIBLE);
    }

    //是否移除播放窗口
    //若为true就是移除
    @Override
    public void onRemove(boolean isRemove) {
        // Only records the choice and swaps the icons. The window is actually removed when the
        // long press ends.
        this.mRemoveMark = isRemove;
        // 根据是否要移除修改移除图标
        // 竖屏
        if (!this.isLandscape()) {
            this.mLiveRemoveMarkImg.setVisibility(View.VISIBLE);
            if (isRemove) {
                this.LiveRemoveBar
                        .setBackgroundResource(R.drawable.fullscreen_delete);
                this.LiveRemoveMarkImg.setImageResource(R.drawable.live_delete_sel);
            } else {
                this.LiveRemoveBar
                        .setBackgroundResource(R.drawable.fullscreen_delete_dis);
                this.LiveRemoveMarkImg.setImageResource(R.drawable.live_delete);
            }
        } else {
            if (isRemove) {
                this.LiveRemoveBar
                        .setBackgroundResource(R.drawable.fullscreen_delete);
                this.LiveRemoveMarkImg.setImageResource(R.drawable.live_delete_sel);
            } else {
                this.LiveRemoveBar
                        .setBackgroundResource(R.drawable.fullscreen_delete_dis);
                this.LiveRemoveMarkImg.setImageResource(R.drawable.live_delete);
            }
        }

    }

    @Override
    public void onLongPressEnd() {
        disappearRemoveBar();
        // Uses the last value passed to onRemove. Input is stopped before the live stream.
        if (mRemoveMark) {
            LiveControl tempRealPlay = this.mRealPlayList
                    .get(this.selectViewIndex);
            if (tempRealPlay != null) {
                tempRealPlay.stopInputData();
                tempRealPlay.stopLive();
            }
            /** 取消关闭窗口码流切换的标志 */
            isDisplaySwitchStream = false;
            mSwitchStreamBtn.setButtonOff();
            mPortriatStreamSwitchBar.setVisibility(View.GONE);

            /** 视图更新、选中编号更新 */
            this.liveStopViewUpdate(this.selectViewIndex, true);
            this.liveStopUI(this.selectViewIndex);
            WindowInfo windowInfo = getWindowInfo(this.selectViewIndex);
            // A missing WindowInfo returns here, so the talk stop, the remove mark, the camera
            // info removal and the icon reset below are all skipped.
            if(windowInfo == null){
                return;
            }
            if(windowInfo.getTalkState()) {
                stopTalk(this.selectViewIndex);
            }
            this.mIsRemoveViewMark.put(this.selectViewIndex, false);
            this.removeCameraInfo(this.selectViewIndex);// 已经移除，不显示

        }
        mLiveRemoveMarkImg.setImageResource(R.drawable.live_delete);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // On return from request 18, the main control bar is shown again if the menu had
            // hidden it. Then resumePlayer is called on every non-null control.
            case 18:
                if (mIsMainMenuOn) {
                    this.mControlBar.setVisibility(View.VISIBLE);
                    mIsMainMenuOn = false;
                }
                for (LiveControl lControl : mRealPlayList) {//恢复所有播放
                    if (lControl != null) {
                        lControl.resumePlayer();

                    }
                }
                break;
            default:
                break;
        }
    }

    private void savePTZState(boolean isPTZControl, int viewIndex) {
        if (null != mCurrentPTZControlMarks
                && selectViewIndex >= 0
                && selectViewIndex < mCurrentPTZControlMarks.size()) {
            mCurrentPTZControlMarks.add(viewIndex, isPTZControl);
        }
    }

    //视图更新
    private void viewCameraNameUpdate(String cameraName,int index, String streamType){
        // sType arrives already wrapped in parentheses, so the label is the camera name followed
        // directly by the bracketed type.
        String s = cameraName + streamType;
        ((TextView)this.mFullScreenCameraNameTxts.get(index)).setText(s);
        ((TextView)this.mFullScreenCameraNameTxts.get(index)).setVisibility(View.INVISIBLE);

        // The portrait bar is at index*2 and the landscape bar at (index+4)*2, so window 3 writes
        // entries 6 and 14.
        TextView nameBar = this.mCameraNameBars.get(index * 2);//竖屏
        nameBar.setText(s);
        TextView nameBar2 = this.mCameraNameBars.get((index+4)*2);//横屏
        nameBar2.setText(s);
        nameBar2.invalidate();
    }

    //播放摄像头
    private boolean livePlay(int viewIndex, String cameraId,String cameraName,
                             String DeviceId,String strPTZIpAddress, int ptzPort, int cascadeFlag, int deviceNetID){
        // cameraData is built before the index check. An out-of-range index or an empty slot
        // returns false without starting anything.
        boolean ret = false;
        CameraInfo cameraData = new CameraInfo();
        cameraData.setmCameraId(cameraId);
        cameraData.setmCameraName(cameraName);
        cameraData.setDeviceId(DeviceId);
        cameraData.setPTZPort(ptzPort);
        cameraData.setPTZServer(strPTZIpAddress);
        cameraData.setCascadeFlag(cascadeFlag);
        cameraData.setDeviceNetID(deviceNetID);

        if(viewIndex < 0 || viewIndex >= this.mRealPlayList.size()){
            return false;
        }
        LiveControl tempRealPlay = this.mRealPlayList.get(viewIndex);
        if(tempRealPlay == null){
            return false;
        }
        // Free memory is sampled on every start and passed to startLive along with the camera
        // data.
        this.mCurrentMemmory = getSystemAvaialbeMemorySize();//内存大小

        ret = tempRealPlay.startLive(this.getServerAddress(), this.getServerSessionId(), cameraData, mCurrentMemmory);
        return ret;

    }

    protected String getServerAddress() {
        if (mUserInformation == null) {
            return "";
        } else {
            String address = mUserInformation.getServerAddress();
            if (address == null) {
                address = "";
            }
            if (!address.contains("http://") && !address.contains("https://")) {
                if (VMSNetSDK.getInstance().ismIsSaveModel()) {
                    address = "https://" + address;
                } else {
                    address = "http://" + address;
                }
            }
            return address.trim();
        }
    }

    /**
     * Never returns null. Returns an empty string when there is no user information.
     */
    protected String getServerSessionId() {
        if (mUserInformation == null) {
            return "";
        } else {
            String sessionId = mUserInformation.getSessionId();
            if (sessionId == null) {
                sessionId = "";
            }
            return sessionId.trim();
        }
    }

    /**
     * There is no bounds check, so index must be a valid position in mRealPlayList. PTZ state and
     * dialogs are cleared before the stream is stopped, and input is stopped before stopLive.
     */
    private void liveStop(int index){
        
        mPTZMark = false;
        if(mLiveView != null) {

            mLiveView.setPTZState(false);
        }
        dismissPTZDialog();
        dismissPresetPointPTZDialog();

        LiveControl tempRealPlay = this.mRealPlayList.get(index);
        if(tempRealPlay != null){
            tempRealPlay.stopInputData();

            tempRealPlay.stopLive();

            tempRealPlay.setmBigResolutionNum(0);

        }


        /** 是否处于对讲状态 */
        if(mTalkControl != null) {
            // Talk is stopped on the shared control regardless of which window is stopping.
            mTalkControl.stopTalk();
        }

        WindowInfo windowInfo;
        windowInfo = this.getWindowInfo(index);
        if(windowInfo != null){
            // Marks the window as neither played nor starting and as closed, so later view changes
            // treat it as empty.
            windowInfo.setPlayed(false);
            windowInfo.setStarting(false);
            windowInfo.setWindowClose(true);
        }


        m3DZoom  = false;
        stopTalkUI();
        if (null != m3DImageViewTipList && m3DImageViewTipList.size() > selectViewIndex) {
            m3DImageViewTipList.get(selectViewIndex).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears the record, audio, PTZ and talk controls. Only the record and audio steps depend on
     * viewIndex.
     */
    private void liveStopUI(int viewIndex){
        stopRecordUI(viewIndex);
        stopAudioUI(viewIndex);
        stopPTZUI();
        stopTalkUI();
    }

    private void stopTalkUI(){
        mTalkBtn.setButtonOff();
        mFullscreenTalkBtn.setButtonOff();
    }

    //录像界面状态
    //viewIndex 编号
    private void stopRecordUI(int viewIndex){
        // Acts only when the window is recording. viewIndex must be valid for mRecordMarks and
        // mRecordTimers, and viewIndex+4 must be valid in mRecorderStateLayList.
        if(this.mRecordMarks.get(viewIndex).booleanValue()){
            this.mRecorderStateLayList.get(viewIndex).setVisibility(View.INVISIBLE);
            this.mRecorderStateLayList.get(viewIndex+4).setVisibility(View.INVISIBLE);
            this.mRecordBtn.setButtonOff();
            this.mFullScreenRecordBtn.setButtonOff();

            // All four time labels, portrait and landscape in both variants, are reset to 0:0:0
            // before the timer stops.
            this.updatePortraitRecordTime2(0, 0, 0, viewIndex);
            this.updateLandscapeRecordTime2(0, 0, 0, viewIndex);
            this.updatePortraitRecordTime(0, 0, 0, viewIndex);
            this.updateLandscapeRecordTime(0, 0, 0, viewIndex);

            //关停录像的时候关停录像计时器
            this.mRecordTimers.get(viewIndex).stopTime();

            // The mark is cleared here, so a second call for the same window does nothing. Only
            // windows 0 to 3 have a record tip to hide.
            this.mRecordMarks.set(viewIndex, false);

            // 隐藏当前窗口的录像提示
            switch (viewIndex){
                case 0:
                    ((TextView) findViewById(R.id.recordViewTipOne)).setVisibility(View.GONE);
                    break;
                case 1:
                    ((TextView) findViewById(R.id.recordViewTipTwo)).setVisibility(View.GONE);
                    break;
                case 2:
                    ((TextView) findViewById(R.id.recordViewTipThree)).setVisibility(View.GONE);
                    break;
                case 3:
                    ((TextView) findViewById(R.id.recordViewTipFour)).setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    //停止声音
    private void stopAudioUI(int viewIndex){
        // Acts, and clears the window's audio state, only when audio was on.
        if(this.isWindowAudioOn(viewIndex)){
            this.mAudioBtn.setButtonOff();
            this.mFullScreenAudioBtn.setButtonOff();
            this.setWindowAudioState(viewIndex, false);
        }
    }

    //停止云台操作
    private void stopPTZUI(){
        // Does nothing unless PTZ was on. The small live view cover is hidden only in portrait.
        if(this.mPTZMark){
            if(this.mLiveView != null) {
                this.mLiveView.setPTZState(false);
            }

            this.mPTZBtn.setButtonOff();
            this.mFullScreenPTZBtn.setButtonOff();
            this.mPTZMark = false;
            if (!this.mIsLandscape) {
                mPtzSmallLiveViewCover.setVisibility(View.GONE);
            }
        }
    }

    //播放窗口更新
    private void livePlayViewUpdate(String cameraName, int viewIndex){
        // Two layouts are updated: the one from getLayViewwbyIndex and the matching child of
        // mLiveView. In each, the cover and its children are hidden and the video frame is brought
        // to the front so it draws above them.
        RelativeLayout layView = this.getLayViewwbyIndex(viewIndex);

        ViewGroup liveViewFrame2 = null;
        ViewGroup liveCoverView2 = null;

        if(layView != null){
            for(int i=0; i<layView.getChildCount(); i++){
                if(layView.getChildAt(i).getId() == R.id.live_view_item_frame){
                    liveViewFrame2 = (ViewGroup)layView.getChildAt(i);
                }
                if(layView.getChildAt(i).getId() == R.id.live_cove_layout){
                    liveCoverView2 = (ViewGroup)layView.getChildAt(i);
                }
            }
        }

        if(liveCoverView2 != null){
            for(int i=0; i<liveCoverView2.getChildCount(); i++){
                liveCoverView2.getChildAt(i).setVisibility(View.INVISIBLE);
            }
            liveCoverView2.setVisibility(View.INVISIBLE);
        }

        if(liveViewFrame2 != null) {
            liveViewFrame2.setVisibility(View.VISIBLE);
            liveViewFrame2.bringToFront();
        }

        /** 处于恢复视图状态 */
        RelativeLayout viewLayout = null;
        // The progress bars, player views, name and close flag below change only when mLiveView
        // has a child at viewIndex.
        if(this.mLiveView != null){
            viewLayout = (RelativeLayout)this.mLiveView.getChildAt(viewIndex);//四窗口当中的一个窗口
        }

        ViewGroup liveViewFrame = null;
        ViewGroup liveCoverView = null;

        if(viewLayout != null){
            for(int i=0; i<viewLayout.getChildCount(); i++){
                if(viewLayout.getChildAt(i).getId() == R.id.live_view_item_frame){
                    liveViewFrame = (ViewGroup)viewLayout.getChildAt(i);
                    setVisibleByView(liveViewFrame, false);
                }
                if(viewLayout.getChildAt(i).getId() == R.id.live_cove_layout){
                    liveCoverView = (ViewGroup)viewLayout.getChildAt(i);
                }
            }

            if(liveCoverView != null){
                for(int i=0; i<liveCoverView.getChildCount(); i++){
                    liveCoverView.getChildAt(i).setVisibility(View.INVISIBLE);
                }
                liveCoverView.setVisibility(View.INVISIBLE);
            }

            if(liveViewFrame != null){
                liveViewFrame.setVisibility(View.VISIBLE);
                liveViewFrame.bringToFront();
            }
            /** 恢复通道选择按钮、进度、窗口控制层、名称显示 */
            mSmallPlayerViewCovers.get(viewIndex).setVisibility(View.GONE);

            mProcessbars.get(viewIndex + 4).setVisibility(View.VISIBLE);
            mProcessbars.get(viewIndex).setVisibility(View.VISIBLE);
            mProcessbars.get(viewIndex + 8).setVisibility(View.VISIBLE);

            // In landscape, the +4 player view stays hidden while the +0 and +8 views are shown.
            if (!this.isLandscape()){
                this.mPlayerViews.get(viewIndex + 4).setVisibility(View.VISIBLE);
            }else {
                this.mPlayerViews.get(viewIndex + 4).setVisibility(View.INVISIBLE);
            }
            this.mPlayerViews.get(viewIndex).setVisibility(View.VISIBLE);
            this.mPlayerViews.get(viewIndex + 8).setVisibility(View.VISIBLE);
            String sType = "(" + getCurrentStreamTypeName(viewIndex) + ")";

            this.viewCameraNameUpdate(cameraName,viewIndex,sType);
            /** 恢复窗口控制层显示 */
            if(mIsLandscape){
                mFullScreenControlBar.setVisibility(View.VISIBLE);
                if(!isDisplaySwitchStream){
                    mFullScreenMarkBar.setVisibility(View.VISIBLE);
                }else{
                    mFullScreenMarkBar.setVisibility(View.INVISIBLE);
                }
            }
            /** 标记窗口未关闭 */
            WindowInfo windowInfo = this.getWindowInfo(viewIndex);

            // The close flag is cleared last, after the view has been restored.
            if(windowInfo!= null){
                windowInfo.setWindowClose(false);
            }
        }
    }


}
