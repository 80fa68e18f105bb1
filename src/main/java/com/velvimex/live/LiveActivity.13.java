package com.velvimex.live;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.ui.SwitchButton;
import com.velvimex.base.util.CLog;
import com.velvimex.live.control.LiveControl;
import com.velvimex.live.module.MessageListener;
import com.velvimex.live.module.MsgType;
import com.velvimex.live.module.MultiTouch;
import com.velvimex.live.module.SimpleGesture;
import com.velvimex.live.ui.CustomerView;
import com.velvimex.live.ui.LiveView;
import com.velvimex.live.ui.MScrollView;
import com.velvimex.live.ui.PlayerSurfaceView;
import com.velvimex.live.ui.new_LiveView;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 实时预览页面
 */

public class LiveActivity extends BaseActivity implements LiveView.OnViewChangeListener, LiveView.LongClickListener,
        View.OnClickListener, SimpleGesture.GestureAction, MultiTouch.OnZoomListener, MessageListener,
        LiveView.LiveCoverButtonClickListener, PlayerSurfaceView.surfaceStateChange, new_LiveView.doubleClickListener,
        Handler.Callback, CustomerView.Zoom3DListener, MScrollView.displayCallback {

    /**
     * For a subclass this is the subclass's simple name.
     */
    private final String TAG = getClass().getSimpleName();
    private LiveView mLiveView = null;

    /**
     * Index 0-3 of the selected video window, set in getCurrentIndex.
     */
    private int selectViewIndex = 0;

    private List<ImageView> mPreviewImageList = null;
    private List<ImageView> mPreviewImageWaterList = null;
    private List<SurfaceView> mPlayerViews = null;

    private SwitchButton mSwitchStreamBtn = null;

    private RelativeLayout layView;
    private boolean mPTZMark = false;
    private LinearLayout mFullScreenControlBar = null;
    private View mPortriatStreamSwitchBar = null;
    boolean isDisplaySwitchStream = false;
    
    /**
     * Extra top offset added to the title heights in IsCanMove.
     */
    private int MarginTop;
    
    private View fullscreen_Control_front;
    private View fullscreen_Control_behind;
    private SwitchButton fullscreen_swtFocuse;
    private SwitchButton fullscreen_swtFocalLength;
    private SwitchButton fullscreen_swtCapture;
    private SwitchButton fullscreen_swtPresePoint;
    private View fullscreen_switchStreamTypebehind;

    private GestureDetector mGestureDetector;
    
    private boolean mFocuseMarks = false;
    private boolean mFocalMarks = false;
    private boolean mCaptureMarks = false;
    private boolean mPresetPointMarks = false;
    
    private SwitchButton swtFocuse;
    private SwitchButton swtFocalLength;
    private SwitchButton swtCapture;
    private SwitchButton swtPresePoint;

    class displayMAGHandler extends AsyncTask<Integer, Integer, Boolean> {
        View v;

        LiveControl lv;

        View switchBT;

        public displayMAGHandler(View switchButton, View view, LiveControl liveControl,
                String cameraId) {
            v = view;
            lv = liveControl;
            switchBT = switchButton;
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            // Skips the query when the activity is already finishing. A false result then hides
            // the normal stream option.
            if (isFinishing()) {
                return false;
            }
            boolean isValid = lv.getIsSupportMAG();
            return isValid;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            CLog.i(TAG, "onPostExecute,start");
            if (!isFinishing()) {
                if (result) {
                    v.findViewById(R.id.live_switchtype_normal).setVisibility(View.VISIBLE);
                    View dividerView = v.findViewById(R.id.live_switchtype_firstDividerLine);
                    // The divider is optional in the layout, so it is null-checked, while
                    // live_switchtype_normal is expected to exist.
                    if (dividerView != null) {
                        dividerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    v.findViewById(R.id.live_switchtype_normal).setVisibility(View.GONE);
                    View dividerView = v.findViewById(R.id.live_switchtype_firstDividerLine);
                    if (dividerView != null) {
                        dividerView.setVisibility(View.GONE);
                    }
                }
                displayswitchStreamTypeFrame();

                if (isDisplaySwitchStream) {
                    // The full-screen switch button is not turned on here. Any other non-null
                    // switchBT is assumed to be a SwitchButton.
                    if (switchBT != null && switchBT.getId() != R.id.fullSwitchStreamTypeBtn) {
                        ((SwitchButton) switchBT).setButtonOn();
                    }
                    // While the stream switch panel is open in full screen, both full-screen
                    // control rows are hidden.
                    fullscreen_switchStreamTypebehind.setVisibility(View.VISIBLE);
                    fullscreen_Control_front.setVisibility(View.GONE);
                    fullscreen_Control_behind.setVisibility(View.GONE);
                }

                super.onPostExecute(result);
            }
        }
    }

    /**
     * 多个view触摸处理事件
     */
    class layTouchListener implements View.OnTouchListener {
        private boolean IsMoved = false; //是否移动
        private int preViewSelectedIndex = 0; //选择的哪个view

        public static final int LANDSCAPE = 5;
        public static final int PORTRAINT = 6;

        /**
         * Delay in milliseconds after ACTION_DOWN before the press can become a long press.
         */
        private static final int LONG_CLICK_TIME = 200; // 长按时间,单位 毫秒
        private static final int LONG_CLICK_MODE = 0x00;
        private static final int NOMARL_CLICK_MODE = 0x01;

        /* 手指偏移量 */
        private static final int TOUCH_SLOP = 20;

        /* 标识是否从圆圈内触摸 */
        private boolean mIsTouchLiveCoverBtn = false;
        /* 记录上次触摸屏幕时的坐标值，用于判断滑动方向 */
        private float mLastMotionRawX = 0;
        private float mLastMotionRawY = 0;
        /* 触摸事件，按下松开记录，用以保证长按时触发 */
        private int mTouchDownCount = 0;
        /* 是否取消长按处理，默认为false,判断长按还是拖动的标识 */
        private boolean mIsCancelLongTouch = false;
        /*长按事件处理模式，1、确定当前触摸事件为长按事件 2、确定触摸事件为单击事件*/
        private int mLongClickMode = NOMARL_CLICK_MODE;
        /*移除流模式*/
        private static final int REMOVE_MODE = 0x03;
        /*剩余流模式*/
        private static final int REMAIN_MODE = 0x04;
        /*移除比例*/
        private static final int REMOVE_MODE_RATIO = 10;
        /*移除模式*/
        private int mRemoveMode = REMAIN_MODE;
        /*是否处于长按拖动中*/
        private boolean Moving = false;

        /**
         * 构造
         * @param gestureDetector
         */
        public layTouchListener(GestureDetector gestureDetector) {
            this.setGestureDetector(gestureDetector);
        }

        /**
         * OnTouch处理事件
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While mPTZMark is set, the touch is not consumed, so these windows cannot be
            // dragged, clicked or zoomed.
            boolean cancel = mPTZMark;
            if (cancel) {
                return false;
            }
            else {
                /* 解决在拖动某个窗口时的缩放多指事件，在云台控制处于显示时不处理该缩放事件 */
                CLog.d(TAG, "layTouchListener onTouch(), liver no do");
                // The drag handler runs first, so the selected index that the cover-button hit
                // test uses is already updated on ACTION_DOWN.
                upDownMoveScreen(event, v);  // 上下移动画面监听 -- 拖动每个Video窗口执行
                liveCoverButtonClick(event, v);// 监听每个Video的添加button--全局存在
                if (mGestureDetector != null) {
                    CLog.d(TAG, "layTouchListener onTouch() mGestureDetector.onTouchEvent(event)");
                    mGestureDetector.onTouchEvent(event); //缩放监听、单击、双击
                }
                // Returning true keeps the view receiving the MOVE and UP events of the same
                // gesture.
                return true;
            }

        }

        /**
         * 设置手势处理监听
         */
        public void setGestureDetector(GestureDetector gestureDetector) {
            LiveActivity.this.mGestureDetector = gestureDetector;
        }


        /**
         * 重新排版视频窗口view
         * @param view 要移动的view
         * @param height Y轴的移动距离
         * @param width X轴的移动距离
         */
        private void move(View view, int height, int width) {
            // The bottom edge is computed from the top plus the height, so the window moves
            // without changing size.
            int left = view.getLeft() + width;
            int top = view.getTop() + height;
            int right = view.getRight() + width;
            int bottom = view.getTop() + height + view.getHeight();
            view.layout(left, top, right, bottom);
            view.buildDrawingCache();
            view.invalidate();
        }


        /**
         * 检测是否可以移动
         * @param e
         * @return
         */
        public boolean IsCanMove(MotionEvent e, View v) {
            // Outside a long press, a touch counts only if its raw Y lies in a band two view
            // heights tall just below the title bars. For example, heights 48 and 25 with
            // MarginTop 0 and a view 300 tall give the range 73 to 673 (both ends excluded).
            if (mLongClickMode != LONG_CLICK_MODE) {
                int titleHeight = (int) getResources().getDimension(R.dimen.live_title_height);
                int systemTitleHeight = (int) getResources().getDimension(
                        R.dimen.system_state_title_height);
                if ((e.getRawY() > (titleHeight + systemTitleHeight + MarginTop))
                        && e.getRawY() < (((v.getHeight() * 2) + titleHeight + systemTitleHeight) + MarginTop)) {
                    return true; // 在提示栏下方才能移动
                } else {
                    return false;
                }
            }
            return true;
        }

        /**
         * 长按处理Task
         */
        class ProcessLongClick implements Runnable {

            @Override
            public void run() {
                // Every ACTION_DOWN adds one to mTouchDownCount and posts one of these runnables,
                // so only the runnable for the latest press brings the count to 0. If the finger
                // is pressed twice within 200 ms, the earlier runnable does nothing.
                mTouchDownCount--;
                if (mTouchDownCount <= 0) {
                    //超过时间，并没有滑动和关闭显示时，是长按
                    if (!mIsCancelLongTouch) {
                        mLongClickMode = LONG_CLICK_MODE;
                    }
                }
            }

        }

        /**
         * 是否可以移动 
         */
        private boolean isCanMove(float deltaX, float deltaY) {
            // Moves of 20 px or less on both axes still count as holding still.
            if (Math.abs(deltaX) > TOUCH_SLOP || Math.abs(deltaY) > TOUCH_SLOP) {
                return true;
            }
            return false;
        }

        /**
         * 拖动上下移动处理
         */
        private void upDownMoveScreen(MotionEvent event, View v) {
            int action = event.getAction();
            float xPosition = event.getRawX();
            float yPosition = event.getRawY();
            //手指的X、Y坐标
            switch (action) {

            case MotionEvent.ACTION_DOWN:
                // Brings the touched window in front of its siblings so it is drawn above them
                // while dragged.
                v.bringToFront();
                getCurrentIndex(v);
                mTouchDownCount++;
                mLastMotionRawX = xPosition;
                mLastMotionRawY = yPosition;
                mIsCancelLongTouch = false;
                v.postDelayed(new ProcessLongClick(), LONG_CLICK_TIME);
                break;

            case MotionEvent.ACTION_MOVE:
                // The deltas are measured from the previous event, not from ACTION_DOWN, because
                // the last position is updated after every move.
                float deltaX = xPosition - mLastMotionRawX;
                float deltaY = yPosition - mLastMotionRawY;

                boolean isTouchMove = isCanMove(deltaX, deltaY);
                if (isTouchMove) {
                    //手指移动过
                    mIsCancelLongTouch = true;
                }
                /* 确定触摸事件为移动事件 */
                if (mLongClickMode == LONG_CLICK_MODE) {
                    View tempView = v;
                    Moving = true;
                    if (tempView != null) {
                        //只要移动了，控件就允许移动
                        if (Math.abs(deltaX) > 1 || Math.abs(deltaY) > 1) {
                            if (!IsMoved) {
                                IsMoved = true;
                                CLog.e(TAG, "upDownMoveScreen(), ACTION_MOVE ismove");
                                showRemoveBar(true);
                            }
                        }
                        move(tempView, (int) deltaY, (int) deltaX);
                        // The removal threshold is a tenth of the view's width in portrait and of
                        // its height in landscape, as a negative top. For example, a width of 400
                        // gives -40, so the window enters remove mode once its top reaches -40 or
                        // above the container.
                        int minValue = 0;
                        if (!isLandscape()) {
                            minValue = (v.getWidth() / REMOVE_MODE_RATIO) * -1;
                        } else {
                            minValue = (v.getHeight() / REMOVE_MODE_RATIO) * -1;
                        }
                        if (tempView.getTop() <= minValue) {
                            // onRemove is called only when the mode changes, not on every move
                            // event while the window is past the threshold.
                            if (mRemoveMode == REMAIN_MODE) {
                                mRemoveMode = REMOVE_MODE;
                                CLog.e(TAG, "upDownMoveScreen(), ACTION_MOVE true");
                                onRemove(true);
                            }
                        } else {
                            if (mRemoveMode == REMOVE_MODE) {
                                mRemoveMode = REMAIN_MODE;
                                onRemove(false);
                                CLog.e(TAG, "upDownMoveScreen(), ACTION_MOVE false");
                            }
                        }
                    }
                }
                mLastMotionRawX = event.getRawX();
                mLastMotionRawY = event.getRawY();
                break;

            // ACTION_UP always resets the drag and remove state. onLongPressEnd is called only if
            // a long press was active.
            case MotionEvent.ACTION_UP:
                IsMoved = false;
                layView.invalidate();
                if (mLongClickMode == LONG_CLICK_MODE) {
                    mLongClickMode = NOMARL_CLICK_MODE;
                    onLongPressEnd();
                }
                mRemoveMode = REMAIN_MODE;
                // Setting the cancel flag on release stops a pending long-press check from turning
                // a short tap into a long press.
                mIsCancelLongTouch = true;
                break;
            }
        }

        /**
         * 获取选择的Video窗口index
         * @param v
         */
        public void getCurrentIndex(View v) {
            if (v != null) {
                // An id outside the four windows keeps the previous selection but still refreshes
                // the view, background and stream-switch state.
                switch (v.getId()) {
                case R.id.firstLay:
                    preViewSelectedIndex = 0;
                    selectViewIndex = 0;
                    break;
                case R.id.secondLay:
                    preViewSelectedIndex = 1;
                    selectViewIndex = 1;
                    break;
                case R.id.thirdLay:
                    preViewSelectedIndex = 2;
                    selectViewIndex = 2;
                    break;
                case R.id.fourthLay:
                    preViewSelectedIndex = 3;
                    selectViewIndex = 3;
                    break;
                }
                onViewChange(selectViewIndex);
                mLiveView.setInitScreenNo(selectViewIndex);
                setBackGroundById(v.getId());
                boolean isCanSwitchStream = isCanSwitchStream();
                if (isCanSwitchStream) {
                    if (isDisplaySwitchStream) {
                        View vparent = mPortriatStreamSwitchBar;
                        if (isLandscape()) {
                            vparent = fullscreen_switchStreamTypebehind;
                        }
                        displayMAGBTVisible(vparent, null);
                        setQualityUI(selectViewIndex);
                    }
                } else {
                    // When the selected window cannot switch stream, the switch panels are
                    // collapsed and the full-screen front controls are restored.
                    isDisplaySwitchStream = false;
                    mSwitchStreamBtn.setButtonOff();
                    mPortriatStreamSwitchBar.setVisibility(View.GONE);
                    fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
                    fullscreen_Control_front.setVisibility(View.VISIBLE);
                    mFullScreenControlBar.setVisibility(View.GONE);
                }
            }
        }

        /**
         * 设置布局背景
         * @param id
         */
        void setBackGroundById(int id) {
            // Every child of layView must contain both the item frame and the cover layout.
            for (int i = 0; i < layView.getChildCount(); i++) {
                View v = layView.getChildAt(i);
                View surfaceSubLay = v.findViewById(R.id.live_view_item_frame);
                View liveCoverSubLay = v.findViewById(R.id.live_cove_layout);
                if (id == v.getId()) {
                    surfaceSubLay.setBackgroundResource(R.drawable.singleliveitem_selectedbg);
                    liveCoverSubLay.setBackgroundResource(R.drawable.singleliveitem_selectedbg);
                } else {
                    surfaceSubLay.setBackgroundResource(R.drawable.singleliveitem_bg);
                    liveCoverSubLay.setBackgroundResource(R.drawable.singleliveitem_bg);
                }
            }
        }

        /**
         * 直播添加按钮，点击事件处理
         */
        private void liveCoverButtonClick(MotionEvent event, View view) {
            
            int action = event.getAction();

            float xPt = event.getX();
            float yPt = event.getY();

            CLog.d(TAG, "liveCoverButtonClick(), livercover start");
            // The add button is handled only while the cover layout and the button are visible and
            // the video frame is not.
            if (view.findViewById(R.id.live_cove_layout).getVisibility() != View.VISIBLE) {
                CLog.e(TAG, "liveCoverButtonClick(), live_cove_layout invisible");
            } else if (view.findViewById(R.id.live_cover_add_btn).getVisibility() != View.VISIBLE) {
                CLog.e(TAG, "liveCoverButtonClick(), live_cover_add_btn invisible");
            } else if (view.findViewById(R.id.live_view_item_frame).getVisibility() == View.VISIBLE) {
                CLog.e(TAG, "liveCoverButtonClick(), live_view_item_frame invisible");
            } else {
                switch (action) {
                case MotionEvent.ACTION_DOWN:
                    View v = view.findViewById(R.id.live_cover_add_btn);
                    int x = v.getLeft(); //偏移的
                    // For selected indexes 1 and 3 the hit box is shifted right by half the button
                    // width. For example, left 100 and width 80 give a box starting at 140 instead
                    // of 100.
                    x += (preViewSelectedIndex % 2) * v.getWidth() / 2;
                    int x1 = v.getRight(); //偏移的
                    x1 += (preViewSelectedIndex % 2) * v.getWidth() / 2;
                    int y = v.getTop();
                    int y1 = v.getBottom();
                    if ((xPt > x) && ((xPt < x1) && (yPt > y) && (yPt < y1))) {
                        mIsTouchLiveCoverBtn = true;
                        CLog.d(TAG, "liveCoverButtonClick(), ACTION_DOWN livercoverclick do it");
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // An ACTION_UP that ends a long-press drag is consumed here and never counts
                    // as a click on the add button.
                    if (Moving) {
                        Moving = false;
                        break;
                    }
                    View v1 = view.findViewById(R.id.live_cover_add_btn);
                    int x2 = v1.getLeft(); //偏移的
                    x2 += (preViewSelectedIndex % 2) * v1.getWidth() / 2;
                    int x3 = v1.getRight(); //偏移的
                    x3 += (preViewSelectedIndex % 2) * v1.getWidth() / 2;
                    int y2 = v1.getTop();
                    int y3 = v1.getBottom();
                    // The add action fires only if the ACTION_DOWN also landed inside the button,
                    // which mIsTouchLiveCoverBtn records.
                    if ((xPt > x2) && (xPt < x3) && (yPt > y2) && (yPt < y3)
                            && (mIsTouchLiveCoverBtn)) {
                        addCameraBtnClick(view);
                        CLog.e(TAG, " livercover com in ");
                        mIsTouchLiveCoverBtn = false;
                    }
                    layView.invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;

                case MotionEvent.ACTION_CANCEL:
                    mIsTouchLiveCoverBtn = false;
                    layView.invalidate();
                    break;
                }
            }
        }

    }
    
    static class PTZHandler extends Handler  {
        
        /**
         * A weak reference lets a message still waiting in the queue run without keeping a
         * finished activity in memory.
         */
        WeakReference<LiveActivity> mActivity;
        
        public PTZHandler(LiveActivity liveActivity) {
            // If the handler is built with null, mActivity stays null and every message is
            // ignored.
            if (liveActivity != null) {
                mActivity  = new WeakReference<LiveActivity>(liveActivity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if ((msg != null) && (mActivity != null)) {
                LiveActivity liveActivity =  mActivity.get();
                if (liveActivity != null) {
                    
                    Object obj = msg.obj;
                    Bundle bd = msg.getData();
                    if (obj != null) {
                        // An obj whose string is "-1" turns off the switch pair picked by msg.what
                        // (1-4) in both the normal and the full-screen bar, and clears the
                        // matching flag.
                        if (obj.toString().equals("-1")) {
        
                            switch (msg.what) {
                            case 1:
                                liveActivity.mFocuseMarks = false;
                                liveActivity.swtFocuse.setButtonOff();
                                liveActivity.fullscreen_swtFocuse.setButtonOff();
                                break;
                            case 2:
                                liveActivity.mFocalMarks = false;
                                liveActivity.swtFocalLength.setButtonOff();
                                liveActivity.fullscreen_swtFocalLength.setButtonOff();
                                break;
                            case 3:
                                liveActivity.mCaptureMarks = false;
                                liveActivity.swtCapture.setButtonOff();
                                liveActivity.fullscreen_swtCapture.setButtonOff();
                                break;
                            case 4:
                                liveActivity.mPresetPointMarks = false;
                                liveActivity.swtPresePoint.setButtonOff();
                                liveActivity.fullscreen_swtPresePoint.setButtonOff();
                                break;
                            default:
                                break;
        
                            }
                        } else {
                            // Any other non-null obj is a preset-point request: a functionType
                            // equal to MsgType.Call passes true, anything else passes false.
                            String functionType = bd.getString("functionType"); 
                            String index = bd.getString("pointIndex");
                            if (functionType.equals(MsgType.Call.toString())) {
                                liveActivity.NewPTZControl_Function_PresetPoint(index, true);
                            } else {
                                liveActivity.NewPTZControl_Function_PresetPoint(index, false);
                            }
                        }
                    } else {
                        // With no obj, the function type and its IsAdd direction come from the
                        // message's data bundle.
                        String functionType = bd.getString("functionType");
                        boolean IsAdd = bd.getBoolean("IsAdd");
                        liveActivity.NewPTZControl_Function(functionType , IsAdd);
                    }
                    super.handleMessage(msg);
                }
            }
        }
    }
    
    
    
    class HandleVisible extends Handler {
        
        public HandleVisible(Looper looper) {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final int index = msg.what;
            // Only msg.what 0-3 and 8-11 are acted on: 0-3 shows that player view and hides the
            // one 8 above it, 8-11 shows that view and hides the one 8 below it, and any other
            // value is ignored. mPlayerViews must therefore hold at least 12 entries.
            if (index < 4) {
                CLog.e(TAG, "HandleVisible handlerMessage(), index" + index);
                // Each visibility change is posted to the view itself, so it runs on the UI thread
                // even though this handler can run on any looper.
                mPlayerViews.get(index).post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayerViews.get(index).setVisibility(View.VISIBLE);
                    }
                });
                mPlayerViews.get(index + 8).post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayerViews.get(index + 8).setVisibility(View.INVISIBLE);
                    }
                });
            } else if (index > 7 && index < 12) {
                CLog.e(TAG, "HandleVisible handlerMessage() >" + index);
                mPlayerViews.get(index).post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayerViews.get(index).setVisibility(View.VISIBLE);
                    }
                });
                mPlayerViews.get(index - 8).post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayerViews.get(index - 8).setVisibility(View.INVISIBLE);
                    }
                });
            }
  
        }
        
    }
    
    static class displaySurfaceHandler implements Runnable {
        
        int startIndex;
        
        int endIndex;
        
        List<SurfaceView> mPlayerViews; 
        
        public displaySurfaceHandler(int startIndex, int endIndex, List<SurfaceView> playerViews) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.mPlayerViews = playerViews;
        }

        @Override
        public void run() {
            // Hides indexes from startIndex up to but not including endIndex. Nothing happens when
            // startIndex is not less than endIndex.
            for (int i = startIndex; i < endIndex; i++) {
                mPlayerViews.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }
    
    static class visibleT implements Runnable {

        View view;
        
        public visibleT(View v) {
            this.view = v;
        }
        
        @Override
        public void run() {
            // INVISIBLE keeps the view's layout space, unlike GONE.
            view.setVisibility(View.INVISIBLE);
        }
        
    }
    
    private class DisplayPreViewImage implements Runnable {
        
        private int index;
        
        public DisplayPreViewImage(int index) {
            this.index = index;
        }
        
        public int getIndex() {
            return index;
        }
        
        private void setViewInvisible(View view) {
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void run() {
            // Each index hides two entries, index and index + 4, in both lists, so index is
            // expected to be 0-3 with at least 8 entries per list.
            if ((mPreviewImageList != null) && (mPreviewImageWaterList != null)) {
                View smallViewThumbnailBg = mPreviewImageList.get(index);
                View bigViewThumbnailBg = mPreviewImageList.get(index + 4);
                View smallViewThumbnailCImg = mPreviewImageWaterList.get(index);
                View bigViewThumbnailCImg = mPreviewImageWaterList.get(index + 4);
                setViewInvisible(smallViewThumbnailBg);
                setViewInvisible(bigViewThumbnailBg);
                setViewInvisible(smallViewThumbnailCImg);
                setViewInvisible(bigViewThumbnailCImg);
            }
        }
    }

}
