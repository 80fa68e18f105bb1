package com.velvimex.live;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.ui.SwitchButton;
import com.velvimex.base.util.Timer;
import com.velvimex.live.control.LiveControl;
import com.velvimex.live.control.TalkControl;
import com.velvimex.live.module.Gesture;
import com.velvimex.live.module.MessageListener;
import com.velvimex.live.module.MultiTouch;
import com.velvimex.live.module.SimpleGesture;
import com.velvimex.live.module.WindowInfo;
import com.velvimex.live.ui.CustomerView;
import com.velvimex.live.ui.LiveView;
import com.velvimex.live.ui.MScrollView;
import com.velvimex.live.ui.PlayerSurfaceView;
import com.velvimex.live.ui.new_LiveView;
import com.velvimex.resourcelist.module.CameraListItemData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实时预览和轮询Activity
 */
public class LiveActivity extends BaseActivity implements LiveView.OnViewChangeListener, LiveView.LongClickListener,
        View.OnClickListener, SimpleGesture.GestureAction, MultiTouch.OnZoomListener, MessageListener,
        LiveView.LiveCoverButtonClickListener, PlayerSurfaceView.surfaceStateChange, new_LiveView.doubleClickListener,
        Handler.Callback, CustomerView.Zoom3DListener, MScrollView.displayCallback {

    private int mScreenWidth; //屏幕宽

    private int mScreenHeight; //屏幕高

    private boolean mPTZMark; //PTZ标记

    private boolean m3DZoom;

    /**
     * Used as the index into mGestureLayList when showing or hiding the selected window's gesture
     * layer.
     */
    private int selectViewIndex;

    private List<Integer> mLiveViewTimes; //用于记录各个预览窗口已经播放的时长

    private Handler mMessageHandler; //异步消息处理

    private Timer mCheckStreamTimer; //检查码流是否正在接收数据的定时器

    private List<ProgressBar> mProcessbars; //用于显示取流时的进度条

    private List<SurfaceView> mPlayerViews; //视频播放的SurfaceView

    private List<View> mFullScreenRecordStateBars; //全屏下录像状态条

    private List<View> mFullScreenCameraNameTxts; //全屏CameraName集合

    private List<View> mRecorderStateLayList; //录像状态条

    private List<ImageView> mPreviewImageList; //窗口抓图的要显示的控件ImageView集合

    private List<ImageView> m3DImageViewTipList;

    private SparseBooleanArray mIsRemoveViewMark; //判断是否需要移除一个view

    private List<LiveControl> mRealPlayList; //预览控制器实体列表

    private List<ImageView> mPreviewImageWaterList;

    private SparseBooleanArray mIsAutoMarkList; //自动轮巡标记

    private List<Timer> mRecordTimers; //录像时间戳

    private List<Map<Gesture, AnimationDrawable>> mPTZAnimationsList; //动画集合

    private List<Map<Gesture, ImageView>> mPTZViewsList; //PTZ图标队列集合

    private List<CameraListItemData> mCameraInfoList; //列表播放cameraInfo队列

    private List<RelativeLayout> mGestureLayList;

    /**
     * Filled in window order by setLiveViewCoverLayoutParams and setLiveViewCoverLayoutParams2.
     */
    private List<RelativeLayout.LayoutParams> mLiveViewCoverLayoutParams;

    private RelativeLayout layView;

    private layTouchListener layListener;

    private GestureDetector mGestureDetector;

    private MultiTouch mMultiTouch;

    private SwitchButton mTalkBtn; //对讲按钮

    private SwitchButton mFullscreenTalkBtn; //全屏对讲Btn

    private TalkControl mTalkControl; //对讲实体

    /**
     * 获得播放器控件实体
     *
     * @param parentView
     * @param winIndex
     */
    private void getSurfaceView(ViewGroup parentView, int winIndex) {
        for (int i = 0; i < parentView.getChildCount(); i += 1) {
            // 获得播放器的surfaceview
            if (parentView.getChildAt(i).getId() == R.id.surfaceView) {
                PlayerSurfaceView sv = (PlayerSurfaceView) parentView.getChildAt(i);
                // The index is set before the add, so each surface's index equals its position in
                // mPlayerViews. Controllers are paired by that position.
                sv.setIndex(mPlayerViews.size());
                mPlayerViews.add(mPlayerViews.size(), sv);

                RelativeLayout.LayoutParams rl = getSurfaceViewLayoutParams();
                if (rl != null) {
                    sv.setLayoutParams(rl);
                }
            }

            // 获得GestureView
            if (parentView.getChildAt(i).getId() == R.id.gesture_lay) {
                fillGestureImages((ViewGroup) parentView.getChildAt(i));
            }

            // 录像状态条
            if (parentView.getChildAt(i).getId() == R.id.live_record_state_bar2) {
                mRecorderStateLayList.add(parentView.getChildAt(i));
            }

            // 取流进度ProgressBar
            if (parentView.getChildAt(i).getId() == R.id.progressBar) {
                mProcessbars.add(mProcessbars.size(), (ProgressBar) parentView.getChildAt(i));
            }

            // 窗口截图的ImageView
            if (parentView.getChildAt(i).getId() == R.id.view_live_preview_img_ryt) {
                mPreviewImageList.add(mPreviewImageList.size(), (ImageView) parentView.getChildAt(i));
            }

            // 3D预览提示
            if (parentView.getChildAt(i).getId() == R.id.live_view_3D_img_tip) {
                m3DImageViewTipList.add(m3DImageViewTipList.size(), (ImageView) parentView.getChildAt(i));
            }

            // 播放窗口正在取流时的截图
            if (parentView.getChildAt(i).getId() == R.id.view_live_preview_water_img) {
                mPreviewImageWaterList.add(mPreviewImageWaterList.size(), (ImageView) parentView.getChildAt(i));
            }

            // 窗口信息提示
            if (parentView.getChildAt(i).getId() == R.id.fullscreenEachScreenInfo) {
                ViewGroup tempView = (ViewGroup) parentView.getChildAt(i);

                for (int j = 0; j < tempView.getChildCount(); j += 1) {
                    if (tempView.getChildAt(j).getId() == R.id.fullscreenRcecordState) {
                        mFullScreenRecordStateBars.add(mFullScreenRecordStateBars.size(), tempView.getChildAt(j));
                    }

                    if (tempView.getChildAt(j).getId() == R.id.cameraNameTxt) {
                        mFullScreenCameraNameTxts.add(mFullScreenCameraNameTxts.size(), tempView.getChildAt(j));
                    }
                }
            }
        }
    }

    /**
     * Same scan as getSurfaceView, for the small windows. It fills no gesture maps, no 3D tips and
     * no camera name texts, so those lists count only windows scanned by getSurfaceView, and their
     * indexes can differ from mPlayerViews.
     */
    private void getSurfaceView2(ViewGroup parentView, int winIndex) {
        for (int i = 0; i < parentView.getChildCount(); i += 1) {
            // 获得播放器的surfaceview
            if (parentView.getChildAt(i).getId() == R.id.surfaceView) {
                PlayerSurfaceView sv = (PlayerSurfaceView) parentView.getChildAt(i);
                sv.setIndex(mPlayerViews.size());
                mPlayerViews.add(mPlayerViews.size(), sv);

                // The surface shrinks by the same padding that setLiveViewCoverLayoutParams2 takes
                // off its cover, so surface and cover stay the same size.
                int padding = getResources().getDimensionPixelSize(R.dimen.live_smallViewLayout_magin2);
                RelativeLayout.LayoutParams rl = getSurfaceViewLayoutParams2();
                rl.width -= padding;
                rl.height -= padding;
                if (rl != null) {
                    sv.setLayoutParams(rl);
                }
            }

            if (parentView.getChildAt(i).getId() == R.id.gesture_lay) {
            }

            // 录像状态条
            if (parentView.getChildAt(i).getId() == R.id.live_record_state_bar2) {
                mRecorderStateLayList.add(parentView.getChildAt(i));
            }

            // 取流进度ProgressBar
            if (parentView.getChildAt(i).getId() == R.id.progressBar) {
                mProcessbars.add(mProcessbars.size(), (ProgressBar) parentView.getChildAt(i));
            }

            // 窗口截图的ImageView
            if (parentView.getChildAt(i).getId() == R.id.view_live_preview_img_ryt) {
                mPreviewImageList.add(mPreviewImageList.size(), (ImageView) parentView.getChildAt(i));
            }


            // 播放窗口正在取流时的截图
            if (parentView.getChildAt(i).getId() == R.id.view_live_preview_water_img) {
                mPreviewImageWaterList.add(mPreviewImageWaterList.size(), (ImageView) parentView.getChildAt(i));
            }

            // 窗口信息提示
            if (parentView.getChildAt(i).getId() == R.id.fullscreenEachScreenInfo) {
                ViewGroup tempView = (ViewGroup) parentView.getChildAt(i);

                for (int j = 0; j < tempView.getChildCount(); j += 1) {
                    if (tempView.getChildAt(j).getId() == R.id.fullscreenRcecordState) {
                        mFullScreenRecordStateBars.add(mFullScreenRecordStateBars.size(), tempView.getChildAt(j));
                    }
                }
            }
        }
    }

    /**
     * 设置手势图标可见性
     */
    void setGestureImagesVisiblity() {
        if (mPTZMark) {
            //3D模式
            if (m3DZoom) {
                // 4分屏时
                for (int i = 0; i < 4; i += 1) {
                    mGestureLayList.get(i).setVisibility(View.GONE);
                }
                mGestureLayList.get(selectViewIndex).setVisibility(View.GONE);
            } else {
                mGestureLayList.get(selectViewIndex).setVisibility(View.VISIBLE);
            }
        } else {
            mGestureLayList.get(selectViewIndex).setVisibility(View.GONE);
        }
    }

    /**
     * 填充手势图标集合
     *
     * @param vp
     */
    public void fillGestureImages(ViewGroup vp) {
        if (mPTZAnimationsList == null) {
            mPTZAnimationsList = new ArrayList<Map<Gesture, AnimationDrawable>>();
        }

        if (mPTZViewsList == null) {
            mPTZViewsList = new ArrayList<Map<Gesture, ImageView>>();
        }

        vp.setLongClickable(true);
        vp.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While PTZ is off, or before setupPTZView has run, events are still consumed but
                // do nothing. Because onTouch always returns true, the touch never reaches the
                // parent's listener.
                if (mPTZMark && (mMultiTouch != null) && (mGestureDetector != null)) {
                    // Two or more pointers mean a zoom and go only to MultiTouch. Single-pointer
                    // events go to the GestureDetector.
                    if (event.getPointerCount() > 1) {
                        mMultiTouch.handleMotionEvent(event);
                    } else {
                        mGestureDetector.onTouchEvent(event);

                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                //快速点击就松开的情况
                                quitPTZControl();
                                break;
                            default:
                                break;
                        }
                    }
                }
                return true;
            }
        });

        // 画面实况点击图标
        Map<Gesture, AnimationDrawable> mPTZAnimations = new HashMap<Gesture, AnimationDrawable>();
        Map<Gesture, ImageView> mPTZViews = new HashMap<Gesture, ImageView>();
        // 手势图标样式
        ImageView imgv = new ImageView(this);
        imgv.setBackgroundDrawable(null);
        imgv.setBackgroundResource(R.drawable.live_ptz_gesture_up);
        // 左上
        mPTZViews.put(Gesture.GESTURE_UPLEFT, (ImageView) vp.findViewById(R.id.ptzLeftUp2));
        // Each direction view's background must be an AnimationDrawable, otherwise the cast throws
        // ClassCastException. A missing id makes findViewById return null and the call throws
        // NullPointerException.
        mPTZAnimations.put(Gesture.GESTURE_UPLEFT,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzLeftUp2)).getBackground());

        // 上
        mPTZViews.put(Gesture.GESTURE_UP, (ImageView) vp.findViewById(R.id.ptzUp2));

        mPTZAnimations.put(Gesture.GESTURE_UP,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzUp2)).getBackground());

        // 右上
        mPTZViews.put(Gesture.GESTURE_UPRIGHT, (ImageView) vp.findViewById(R.id.ptzRightUp2));

        mPTZAnimations.put(Gesture.GESTURE_UPRIGHT,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzRightUp2)).getBackground());

        // 左下
        mPTZViews.put(Gesture.GESTURE_DOWNLEFT, (ImageView) vp.findViewById(R.id.ptzLeftDown2));

        mPTZAnimations.put(Gesture.GESTURE_DOWNLEFT,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzLeftDown2)).getBackground());

        // 右下
        mPTZViews.put(Gesture.GESTURE_DOWNRIGHT, (ImageView) vp.findViewById(R.id.ptzRightDown2));

        mPTZAnimations.put(Gesture.GESTURE_DOWNRIGHT,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzRightDown2)).getBackground());

        // 左
        mPTZViews.put(Gesture.GESTURE_LEFT, (ImageView) vp.findViewById(R.id.ptzLeft2));

        mPTZAnimations.put(Gesture.GESTURE_LEFT,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzLeft2)).getBackground());

        // 右
        mPTZViews.put(Gesture.GESTURE_RIGHT, (ImageView) vp.findViewById(R.id.ptzRight2));

        mPTZAnimations.put(Gesture.GESTURE_RIGHT,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzRight2)).getBackground());

        // 下
        mPTZViews.put(Gesture.GESTURE_DOWN, (ImageView) vp.findViewById(R.id.ptzDown));

        mPTZAnimations.put(Gesture.GESTURE_DOWN,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzDown)).getBackground());

        // One map pair is appended per call, so the list index is the order in which gesture
        // layers were scanned.
        mPTZAnimationsList.add(mPTZAnimations);
        mPTZViewsList.add(mPTZViews);
    }

    /**
     * 得到摄像头名称TextView的距离顶部的距离
     *
     * @param hight
     * @return
     */
    private int getMarginTop(int hight) {
        int titleHeight = (int) getResources().getDimension(R.dimen.live_title_height);
        int systemTitleHeight = (int) getResources().getDimension(R.dimen.system_state_title_height);
        int smallHeight = (int) getResources().getDimension(R.dimen.live_smallView_hight);
        int recordTimeHeight = (int) getResources().getDimension(R.dimen.live_record_time_height);
        int liveNameHeight = (int) getResources().getDimension(R.dimen.live_view_name_height);

        // 播放器高度
        int res = mScreenHeight - titleHeight - systemTitleHeight - smallHeight;
        // Centers the player in the area left under the bars, then moves it up by the name and
        // record-time heights. For example, screen 1280, title 96, system bar 48, small view 200
        // gives 936. With hight 720 that is (936 - 720) / 2 - 40 - 30 = 38. The result can be
        // negative when hight is close to the area.
        return (res - hight) / 2 - liveNameHeight - recordTimeHeight;
    }

    private RelativeLayout.LayoutParams getNewLiveViewLay() {
        RelativeLayout.LayoutParams temp = getSurfaceViewLayoutParams();
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(temp.width, temp.height);
        return rl;
    }

    /**
     * 返回小窗口播放器surfaceview的布局参数
     */
    private RelativeLayout.LayoutParams getSurfaceViewLayoutParams2() {
        RelativeLayout.LayoutParams rl = null;
        int liveNameHeight = (int) getResources().getDimension(R.dimen.live_view_name_height);
        // 根据横竖屏对每个预览窗口的大小进行设置
        if (isLandscape() == false) {
            // A small window is half the full surface in width. In height it is half the surface
            // minus half a name bar in portrait, or minus a whole name bar in landscape. For
            // example, a 720x540 surface with a 40 px name bar gives 360x250 in portrait and
            // 360x230 in landscape.
            rl = new RelativeLayout.LayoutParams(getNewLiveViewLay().width / 2, getNewLiveViewLay().height / 2 - liveNameHeight / 2);
        } else {
            rl = new RelativeLayout.LayoutParams(getNewLiveViewLay().width / 2, getNewLiveViewLay().height / 2 - liveNameHeight);
        }

        return rl;
    }

    /**
     * 返回播放器surfaceview的布局参数
     */
    private RelativeLayout.LayoutParams getSurfaceViewLayoutParams() {
        int titleHeight = (int) getResources().getDimension(R.dimen.live_title_height);
        int smallHeight = (int) getResources().getDimension(R.dimen.live_smallView_hight);
        int controlBarHeight = getResources().getDrawable(R.drawable.transparent_bg).getIntrinsicHeight();
        int recordTimeHeight = (int) getResources().getDimension(R.dimen.live_record_time_height);
        int liveNameHeight = (int) getResources().getDimension(R.dimen.live_view_name_height);
        int systemTitleHeight = (int) getResources().getDimension(R.dimen.system_state_title_height);

        int height = mScreenHeight - titleHeight - smallHeight - controlBarHeight - recordTimeHeight - liveNameHeight - systemTitleHeight;

        RelativeLayout.LayoutParams rl = null;

        // 根据横竖屏对预览窗口的大小进行设置
        if (isLandscape() == false) {
            // Portrait height is the space left after the title, small view, control bar, record
            // time, name and system bar, capped at a 4:3 ratio of the width. For example, width
            // 720 caps at 540, and 500 px of space gives 720x500.
            if (height < mScreenWidth * 0.75F) {
                rl = new RelativeLayout.LayoutParams(mScreenWidth, height);
            } else {
                rl = new RelativeLayout.LayoutParams(mScreenWidth, (int) (mScreenWidth * 0.75F));
            }
        } else {
            // Landscape uses the stored width and height swapped. It always returns new params,
            // never null.
            rl = new RelativeLayout.LayoutParams(mScreenHeight, mScreenWidth);
        }
        return rl;
    }

    /**
     * 设置显示播放器容器view的布局
     */
    private void setLiveViewCoverLayoutParams(View view, int index) {
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        RelativeLayout.LayoutParams liveCoverLayoutParams = getLiveCoverLayoutParams();

        if ((lParams != null) && (liveCoverLayoutParams != null)) {
            // 设置预览控件的长度
            lParams.height = liveCoverLayoutParams.height;
            lParams.width = liveCoverLayoutParams.width;

            // This mutates the view's own params and inserts them at index, shifting later
            // entries. Index must be between 0 and the current list size.
            mLiveViewCoverLayoutParams.add(index, lParams);
            view.setLayoutParams(lParams);
        }
    }

    /**
     * 设置显示播放小窗口容器view的布局
     */
    private void setLiveViewCoverLayoutParams2(View view, int index) {
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        RelativeLayout.LayoutParams liveCoverLayoutParams = getLiveCoverLayoutParams2();

        if ((lParams != null) && (liveCoverLayoutParams != null)) {
            int padding = getResources().getDimensionPixelSize(R.dimen.live_smallViewLayout_magin2);

            // 设置预览控件的长度
            lParams.height = liveCoverLayoutParams.height - padding;
            lParams.width = liveCoverLayoutParams.width - padding;

            // The small-window variant appends instead of inserting, so calls must happen in
            // window order.
            mLiveViewCoverLayoutParams.add(mLiveViewCoverLayoutParams.size(), lParams);
            view.setLayoutParams(lParams);
        }
    }

    /**
     * 返回显示播放器容器view布局实体
     *
     * @return
     */
    private RelativeLayout.LayoutParams getLiveCoverLayoutParams() {
        int liveNameHeight = (int) getResources().getDimension(R.dimen.live_view_name_height);
        RelativeLayout.LayoutParams params;

        RelativeLayout.LayoutParams surfaceViewLayoutParams = getSurfaceViewLayoutParams();
        if (surfaceViewLayoutParams == null) {
            params = null;
        } else {
            // 设置预览控件的长宽度
            int width = surfaceViewLayoutParams.width;
            // The cover is the surface plus one name bar in height. For example, a 720x540 surface
            // gives a 720x580 cover.
            int height = surfaceViewLayoutParams.height + liveNameHeight;
            params = new RelativeLayout.LayoutParams(width, height);
        }

        return params;
    }

    /**
     * 返回小窗口显示播放器容器view布局实体
     *
     * @return
     */
    private RelativeLayout.LayoutParams getLiveCoverLayoutParams2() {
        int liveNameHeight = (int) getResources().getDimension(R.dimen.live_view_name_height);
        RelativeLayout.LayoutParams params;

        RelativeLayout.LayoutParams surfaceViewLayoutParams = getSurfaceViewLayoutParams2();
        if (surfaceViewLayoutParams == null) {
            params = null;
        } else {
            // 设置预览控件的长宽度
            int width = surfaceViewLayoutParams.width;
            int height = surfaceViewLayoutParams.height + liveNameHeight;
            params = new RelativeLayout.LayoutParams(width, height);
        }

        return params;
    }

    /**
     * 设置layView中所有子view的布局和触摸监听
     */
    void setSingleLayParamForLayView() {
        for (int i = 0; i < layView.getChildCount(); i += 1) {
            View v = layView.getChildAt(i);
            v.setOnTouchListener(layListener);

            // Every child of layView must already carry RelativeLayout.LayoutParams, or the cast
            // throws. Each child gets the small-window cover size and layListener.
            RelativeLayout.LayoutParams singleParam = getLiveCoverLayoutParams2();
            RelativeLayout.LayoutParams layParam = (RelativeLayout.LayoutParams) v.getLayoutParams();
            layParam.width = singleParam.width;
            layParam.height = singleParam.height;
            v.setLayoutParams(layParam);
            v.invalidate();
        }


    }

    /***
     * 初始化PTZ操作会用到的control实例
     */
    private void setupPTZView() {
        mGestureDetector = new GestureDetector(this, new SimpleGesture(this, this));
        // MultiTouch is shared through getInstance, and setting the listener here points zoom
        // callbacks at this activity.
        mMultiTouch = MultiTouch.getInstance();
        mMultiTouch.setOnZoomListener(this);
    }

    /***
     * 初始化播放器视图，播放器对象、各项监听器等
     */
    private void initLivePlayers() {
        // Nothing is set up unless the player views have been collected first.
        if (null != mPlayerViews) {
            //初始化自动轮巡标记状态
            mIsAutoMarkList = new SparseBooleanArray();
            // Four fixed slots, one per window 0 to 3, are pre-filled so later code can set by
            // window index without growing the list.
            mIsAutoMarkList.put(0, false);
            mIsAutoMarkList.put(1, false);
            mIsAutoMarkList.put(2, false);
            mIsAutoMarkList.put(3, false);

            // 初始化控件切换是否需要删除控件
            mIsRemoveViewMark = new SparseBooleanArray();
            mIsRemoveViewMark.put(0, false);
            mIsRemoveViewMark.put(1, false);
            mIsRemoveViewMark.put(2, false);
            mIsRemoveViewMark.put(3, false);

            // 初始化列表播放cameraInfo队列
            mCameraInfoList = new ArrayList<>();
            // A null entry means no camera is assigned to that window.
            mCameraInfoList.add(0, null);
            mCameraInfoList.add(1, null);
            mCameraInfoList.add(2, null);
            mCameraInfoList.add(3, null);

            //初始化对讲实体
            mTalkControl = new TalkControl(mMessageHandler);

            // 初始化播放器实例
            mRealPlayList = new ArrayList<>();
            // 初始化播放器
            for (int i = 8; i < mPlayerViews.size(); i += 1) {
                LiveControl tempRealPlay = new LiveControl(getApplicationContext());
                tempRealPlay.setMessageListener(this);
                tempRealPlay.initialize(mPlayerViews.get(i), mPlayerViews.get(i - 8), i - 8);
                mRealPlayList.add(mRealPlayList.size(), tempRealPlay);
            }

            initLiveRecordTimers();

            initWindowInfos();

            //初始化对讲按钮状态
            initTalkbackBtnState();
        }
    }

    /**
     * 初始化对讲按钮状态
     */
    private void initTalkbackBtnState() {
        if (null == mRealPlayList) {
            mTalkBtn.setVisibility(View.GONE);
            mFullscreenTalkBtn.setVisibility(View.GONE);
        } else {
            // Only the first controller decides whether both talk buttons show. This needs at
            // least one controller in mRealPlayList, otherwise get(0) throws
            // IndexOutOfBoundsException.
            if (mRealPlayList.get(0).isShowTalkBackBtn()) {
                mTalkBtn.setVisibility(View.VISIBLE);
                mFullscreenTalkBtn.setVisibility(View.VISIBLE);
            } else {
                mTalkBtn.setVisibility(View.GONE);
                mFullscreenTalkBtn.setVisibility(View.GONE);
            }

            //对讲按钮默认是关闭状态
            mTalkBtn.setButtonOff();
            mFullscreenTalkBtn.setButtonOff();
        }
    }

    /***
     * 初始化取流后记录各个预览窗口播放时长的计时器
     */
    private void initLiveStreamTimer() {
        // One elapsed-time slot per window 0 to 3, each starting at zero.
        mLiveViewTimes = new ArrayList<>();
        mLiveViewTimes.add(0, 0);
        mLiveViewTimes.add(1, 0);
        mLiveViewTimes.add(2, 0);
        mLiveViewTimes.add(3, 0);

        // 每10秒判断一下是否在接收码流数据
        mCheckStreamTimer = new Timer();
        if (mCheckStreamTimer != null) {
            mCheckStreamTimer.startTime(new CheckStreamState(), 10 * 1000);
        }
    }

    /***
     * 初始化记录录像时长的计时器
     */
    private void initLiveRecordTimers() {
        // One record timer per window 0 to 3, indexed by window.
        mRecordTimers = new ArrayList<>();
        mRecordTimers.add(0, new Timer());
        mRecordTimers.add(1, new Timer());
        mRecordTimers.add(2, new Timer());
        mRecordTimers.add(3, new Timer());
    }

    /***
     * 返回当前窗口显示播放对象的CameraInfo
     *
     * @param winIndex
     */
    private CameraListItemData getCurrentLiveCameraInfo(int winIndex) {
        CameraListItemData res = null;

        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        // Returns null for a negative or out-of-range index, a missing list, or an empty slot.
        if ((windowInfos != null) && (winIndex >= 0) && (winIndex < windowInfos.size())) {
            WindowInfo windowInfo = windowInfos.get(winIndex);
            if (windowInfo != null) {
                res = windowInfo.getCameraInfo();
            }
        }

        return res;
    }
}
