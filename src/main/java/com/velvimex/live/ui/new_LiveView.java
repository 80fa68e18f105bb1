/*
 * Hosts the live preview windows as a RelativeLayout and turns raw touches into window selection,
 * double-click and long-press-then-drag gestures. Each touch goes from onTouchEvent to
 * upDownMoveScreen unless PTZ dragging is on. A down maps its raw position to an index in a 2x2
 * grid through getCurrentIndex, then queues DoubleClick and ProcessLongClick to run
 * LONG_CLICK_TIME ms later. Those runnables share the click counters and the cancel flag with the
 * move and up handlers, so a move past TOUCH_SLOP or an up within 500 ms stops the long press. In
 * long-press mode, moves shift the selected child and report whenever it crosses the remove line.
 */
package com.velvimex.live.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.velvimex.R;
import com.velvimex.live.module.MultiTouch;

/**
 * 实况窗体主容器
 * 
 */
public class new_LiveView extends RelativeLayout {
    /** 横竖屏标识常量-横屏 */
    public static final int LANDSCAPE = 5;

    /** 横竖屏标识常量-竖屏 */
    public static final int PORTRAINT = 6;

    /** 标识是否是拖动状态 */
    private boolean IsMoved = false;

    /** 移动滑动器 */
    private Scroller mScroller = null;

    /** 当前页面 */
    private int mCurScreen = 0;

    /** 默认页面 */
    private int mDefaultScreen = 0;

    /** 点击时X坐标 */
    private float mLastMotionRawX = 0;

    /** 点击时Y坐标 */
    private float mLastMotionRawY = 0;

    /** 点击次数 */
    private int mTouchDownCount = 0;

    /** 长按延时 */
    private static final int LONG_CLICK_TIME = 500;

    /** 长按触发模式 */
    private static final int LONG_CLICK_MODE = 0;

    /** 正常触发模式 */
    private static final int NOMARL_CLICK_MODE = 1;

    /** 删除触发模式 */
    private static final int REMOVE_MODE = 3;

    /** 保留触发模式 */
    private static final int REMAIN_MODE = 4;

    /** 取消长按标识 */
    private boolean mIsCancelLongTouch = false;

    /** 长按时这种模式 */
    private int mLongClickMode = NOMARL_CLICK_MODE;

    /** 当前触发状态 */
    private int mRemoveMode = REMAIN_MODE;

    /** 移除的值 */
    private static final int REMOVE_MODE_RATIO = 10;

    /** 顶部边距 */
    int MarginTop;

    /** 单个窗口高度 */
    int contentHeight;

    /** 长按监听 */
    private SingleLiveView.LongClickListener mLongClickListener = null;

    /** 双击监听 */
    private doubleClickListener mDoubleClickListener = null;

    /** 移动监听 */
    private SingleLiveView.OnViewChangeListener mOnViewChangeListener = null;

    /** 判断android上移动距离的标志值 */
    private static final int TOUCH_SLOP = 20;

    /** 判断是否处于PTZ拖动状态标识 */
    private boolean mIsOnPTZ = false;

    /**
     * 构造函数
     * 
     * @param context
     */
    public new_LiveView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 构造函数
     * 
     * @param context
     * @param attrs
     */
    public new_LiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 构造函数
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public new_LiveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化
     * 
     * @param context
     */
    private void init(Context context) {
        // Starts on the default window, 0; the Scroller is what computeScroll polls.
        mCurScreen = mDefaultScreen;
        mScroller = new Scroller(context);
    }

    /**
     * 设置顶部边距及单个窗口的高度
     * 
     * @param TotalMarginTop
     * @param singleheight
     */
    public void setLayParams(int TotalMarginTop, int singleheight) {
        MarginTop = TotalMarginTop;
        contentHeight = singleheight;
        // Stores the grid geometry that isCanMove and getCurrentIndex add to the title bar
        // heights.
        invalidate();
    }

    /**
     * 设置初始屏幕号
     * 
     * @param currentScreen
     */
    public void setInitScreenNo(int currentScreen) {

        // Clamps into 0..childCount-1: with 4 children, 7 gives 3 and -2 gives 0; with no children
        // min yields -1 and max lifts it to 0. Unlike snapToScreen it neither redraws nor
        // notifies.
        mCurScreen = Math.max(0, Math.min(currentScreen, getChildCount() - 1));
    }

    /**
     * 移动到指定屏幕
     * 
     * @param whichScreen
     */
    public void snapToScreen(int whichScreen) {

        // Same clamp as setInitScreenNo, followed by a redraw and a listener call with the clamped
        // index.
        mCurScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));

        invalidate();

        if (mOnViewChangeListener != null) {
            mOnViewChangeListener.onViewChange(mCurScreen);
        }
    }

    /**
     * 设置移动为滑动器为结束状态
     */
    public void setScrollerFinish() {
        if (null != mScroller) {
            // Stopping the Scroller makes computeScrollOffset return false, so computeScroll
            // issues no further scrollTo.
            mScroller.forceFinished(true);
        }
    }

    @Override
    public void computeScroll() {
        // While the Scroller is still running, moves the content to its current offset and posts
        // another invalidate so this runs again on the next frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // True consumes the gesture so later move and up events keep arriving; during PTZ drag
        // false is returned and no gesture state is touched.
        boolean dealEventFlag = true;
        int oriention = 0;

        if (mIsOnPTZ) {
            dealEventFlag = false;
        } else {

            oriention = isLandscape() ? LANDSCAPE : PORTRAINT;

            // LANDSCAPE has no body and falls through, so both orientations reach the same
            // handler; orientation matters only inside getCurrentIndex and the remove threshold.
            switch (oriention) {
            case LANDSCAPE:

            case PORTRAINT:
                upDownMoveScreen(event);
                break;
            default:
                break;
            }
        }

        return dealEventFlag;
    }

    /**
     * 非长按模式下，判断触点是否位于窗口区域内；长按模式下始终可移动
     * 
     * @param e
     * @return
     */
    public boolean isCanMove(MotionEvent e) {
        boolean isVaild = true;

        // Outside long-press mode a touch counts only if raw Y lies strictly inside the two-row
        // band below both title bars and MarginTop; e.g. titles 50 and 25, MarginTop 0,
        // contentHeight 300 accept 75 < Y < 675.
        if (mLongClickMode != LONG_CLICK_MODE) {
            // getDimension gives pixels, truncated to int here.
            int liveTitleHeight = (int) getResources().getDimension(R.dimen.live_title_height);
            int stateTitleHeight = (int) getResources().getDimension(R.dimen.system_state_title_height);

            float y = e.getRawY();
            if (!(y > liveTitleHeight + stateTitleHeight + MarginTop)
                    || !(y < contentHeight * 2 + liveTitleHeight + stateTitleHeight + MarginTop)) {
                isVaild = false;
            }
        }
        return isVaild;
    }

    /**
     * 获取视图当前索引
     * 
     * @param e
     */
    public void getCurrentIndex(MotionEvent e) {

        int liveTitleHeight = (int) getResources().getDimension(R.dimen.live_title_height);
        int stateTitleHeight = (int) getResources().getDimension(R.dimen.system_state_title_height);

        float x = e.getRawX();
        float y = e.getRawY();
        // In portrait the half of the width picks the column and Y against the title bars and
        // MarginTop picks the row: 0 and 1 on top, 2 and 3 below. A touch outside both rows keeps
        // mCurScreen, but the listener is still told.
        if (!isLandscape()) {
            if (x < (double) (getWidth()) / 2) {
                // E.g. width 720, titles 75, MarginTop 0, contentHeight 300: a touch at (500, 400)
                // is in the right half and Y is at least 375 and under 675, so index 3.
                if ((y > stateTitleHeight + liveTitleHeight + MarginTop)
                        && (y < contentHeight + liveTitleHeight + stateTitleHeight + MarginTop)) {
                    mCurScreen = 0;
                } else if ((y < stateTitleHeight + liveTitleHeight + contentHeight * 2 + MarginTop)
                        && (y >= contentHeight + liveTitleHeight + stateTitleHeight + MarginTop)) {
                    mCurScreen = 2;
                }
            } else {
                if ((y > stateTitleHeight + liveTitleHeight + MarginTop)
                        && (y < contentHeight + liveTitleHeight + stateTitleHeight + MarginTop)) {
                    mCurScreen = 1;
                } else if ((y < stateTitleHeight + liveTitleHeight + contentHeight * 2 + MarginTop)
                        && (y >= contentHeight + liveTitleHeight + stateTitleHeight + MarginTop)) {
                    mCurScreen = 3;
                }
            }

            if (mOnViewChangeListener != null) {
                mOnViewChangeListener.onViewChange(mCurScreen);
            }

            invalidate();
        } else {

            // Landscape ignores the title bars and halves the view's own width and height; every
            // point falls in one quadrant, so an index is always set.
            if (x < (double) (getWidth()) / 2.0) {
                if (y < (double) (getHeight()) / 2.0) {
                    mCurScreen = 0;
                } else if (y >= (double) (getHeight()) / 2.0) {
                    mCurScreen = 2;
                }
            } else {

                if (y < (double) (getHeight()) / 2.0) {
                    mCurScreen = 1;
                } else if (y >= (double) (getHeight()) / 2.0) {
                    mCurScreen = 3;
                }

            }
            if (mOnViewChangeListener != null) {
                mOnViewChangeListener.onViewChange(mCurScreen);
            }

            invalidate();
        }

    }

    /**
     * True once either axis moved more than TOUCH_SLOP (20 px) since the last recorded point:
     * deltas (15, -21) count, (20, 20) do not.
     */
    private boolean isCanMove(float deltaX, float deltaY) {
        // 使用TOUCH_SLOP判断是否为有效移动，忽略细微移动造成的抖动效果，误移动屏幕问题
        if ((Math.abs(deltaX) > TOUCH_SLOP) || (Math.abs(deltaY) > TOUCH_SLOP)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 设置View改变事件监听器
     * 
     * @param vclistener
     */
    public void setOnViewChangeListener(SingleLiveView.OnViewChangeListener vclistener) {
        mOnViewChangeListener = vclistener;
    }

    /**
     * 设置双击监听
     * 
     * @param Dclistener
     */
    public void setOnDoubleClickListener(doubleClickListener Dclistener) {
        mDoubleClickListener = Dclistener;
    }

    /**
     * 设置长按事件监听
     * 
     * @param lcListener
     */
    public void setLongClickListener(SingleLiveView.LongClickListener lcListener) {
        mLongClickListener = lcListener;
    }

    /**
     * 空实现
     * 
     * @param gestureDetector
     * @param multiTouch
     */
    public void setGestureDetector(GestureDetector gestureDetector, MultiTouch multiTouch) {
    }

    /**
     * 设置PTZ功能是否处于拖动状态
     * 
     * @param isOnPTZ
     */
    public void setPTZState(boolean isOnPTZ) {
        // While true, onTouchEvent returns false before any gesture handling.
        mIsOnPTZ = isOnPTZ;
    }

    /**
     * 处理按下、抬起和移动事件：选中窗口、长按及长按后的拖动移除
     * 
     * @param event
     */
    private void upDownMoveScreen(MotionEvent event) {
        final int action = event.getAction();

        final float x = event.getRawX();
        final float y = event.getRawY();

        switch (action) {
        case MotionEvent.ACTION_DOWN:

            getCurrentIndex(event);
            // A down on another window restarts the count at 1, a repeat on the same window adds
            // one, so two quick taps on window 2 leave clickCount 2 when DoubleClick runs.
            if (preViewSelectedIndex != mCurScreen) {
                clickCount = 1;
            } else {

                clickCount += 1;
            }
            // Remembered so the next down can tell whether it hit the same window.
            preViewSelectedIndex = mCurScreen;
            // The first down of a pair starts the double-click wait.
            if (clickCount == 1 && mDoubleClickListener != null) {
                this.postDelayed(new DoubleClick(), LONG_CLICK_TIME);
            }

            // Each down adds one and each ProcessLongClick run takes one away, so after two quick
            // downs the first runnable sees 1 and does nothing and only the second, seeing 0, may
            // fire.
            mTouchDownCount += 1;
            mLastMotionRawX = x;
            mLastMotionRawY = y;
            // Clearing the flag arms the long press; an up, or a move past TOUCH_SLOP, sets it
            // again before the 500 ms run.
            this.mIsCancelLongTouch = false;
            this.postDelayed(new ProcessLongClick(), LONG_CLICK_TIME);
            break;
        case MotionEvent.ACTION_UP:

            // Lifting ends a drag: the listener is told and the mode returns to normal, so later
            // moves no longer shift the child.
            if (LONG_CLICK_MODE == mLongClickMode) {
                mLongClickMode = NOMARL_CLICK_MODE;
                mLongClickListener.onLongPressEnd();
                recoverChildView(mCurScreen);

            }
            // The next long press starts without remove state, and the cancel flag stops any
            // pending ProcessLongClick from firing after the finger is up.
            mRemoveMode = REMAIN_MODE;
            mIsCancelLongTouch = true;
            // IsMoved is set only on the first dragged move, so the bar is hidden only if it was
            // shown.
            if (IsMoved) {
                mOnViewChangeListener.showRemoveBar(false);// 隐藏移除拖动栏
                IsMoved = false;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Deltas are measured from the previous move event, not from the down, because the
            // last positions are updated at the end of every move.
            final float deltaX = x - mLastMotionRawX;
            final float deltaY = y - mLastMotionRawY;
            if (isCanMove(deltaX, deltaY)) {
                mIsCancelLongTouch = true;
            }
            if (LONG_CLICK_MODE == mLongClickMode)
            {
                View tempView = getChildView(mCurScreen);
                if (null != tempView) {
                    if (IsMoved == false) {
                        IsMoved = true;
                        mOnViewChangeListener.showRemoveBar(true);// 显示移除拖动栏

                    }
                    // move takes the Y offset before the X offset.
                    move(tempView, (int) deltaY, (int) deltaX);
                    int distance;
                    if (!isLandscape()) {
                        // The line is one tenth of the width in portrait or of the height in
                        // landscape, negated: width 720 gives -72, so the child's top must reach
                        // -72 px or above inside this layout.
                        distance = getWidth() / REMOVE_MODE_RATIO * -1;
                    } else {
                        distance = getHeight() / REMOVE_MODE_RATIO * -1;
                    }
                    if (tempView.getTop() <= distance) {

                        // Callbacks fire only on a change between REMAIN and REMOVE, so dragging
                        // back and forth across the line alternates onRemove(true) and
                        // onRemove(false) without repeats.
                        if (mRemoveMode == REMAIN_MODE) {
                            mRemoveMode = REMOVE_MODE;
                            mLongClickListener.onRemove(true);

                        }
                    } else {
                        if (mRemoveMode == REMOVE_MODE) {
                            mRemoveMode = REMAIN_MODE;
                            mLongClickListener.onRemove(false);
                        }
                    }

                }
            }
            mLastMotionRawX = event.getRawX();
            mLastMotionRawY = event.getRawY();
            break;

        }
    }

    private boolean isLandscape() {
        boolean isLandscape = false;
        // Any orientation other than landscape, including undefined, is treated as portrait.
        int oriention = this.getResources().getConfiguration().orientation;
        switch (oriention) {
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

    /**
     * 移动view
     * 
     * @param v
     * @param offsetY
     * @param offsetX
     */
    private void move(View v, int offsetY, int offsetX) {
        // All edges shift by the offsets; the bottom is taken from the new top plus the current
        // height, so the size stays the same.
        int l = v.getLeft() + offsetX;
        int t = v.getTop() + offsetY;
        int r = v.getRight() + offsetX;
        int b = v.getTop() + offsetY + v.getHeight();
        v.layout(l, t, r, b);
        // Raises the dragged window so it draws above its siblings, keeping the child order that
        // getChildView indexes.
        v.setTranslationZ(1);
        v.forceLayout();
        v.postInvalidate();
    }

    /**
     * 获取窗体子视图
     * 
     * @param index
     * @return 索引越界时返回null
     */
    private View getChildView(int index) {
        // Null for any index outside 0..childCount-1, including when there are no children.
        int maxIndex = getChildCount() - 1;
        View view = null;

        if ((index >= 0) && (index <= maxIndex)) {
            view = getChildAt(index);
        }
        return view;
    }

    /**
     * 恢复子视图（空实现）
     * 
     * @param index
     */
    private void recoverChildView(int index) {

    }

    /**
     * Runs LONG_CLICK_TIME ms after each down, on the UI thread since it is posted to this view.
     */
    class ProcessLongClick implements Runnable {
        public void run() {

            mTouchDownCount -= 1;
            // Fires only for the latest down, with no up or slop-breaking move since and no
            // double-click callback running; it then enters long-press mode so moves drag the
            // child. Without a listener nothing changes.
            if ((mTouchDownCount <= 0) && (!mIsCancelLongTouch) && !IsDoubleState) {
                if (mLongClickListener != null) {
                    mLongClickMode = LONG_CLICK_MODE;
                    mLongClickListener.onLongPress();
                }

            }
        }
    }

    class DoubleClick implements Runnable {
        public void run() {

            // Fires only when exactly two downs landed on the same window. The count is cleared
            // either way, and IsDoubleState blocks long press during the callback.
            if (clickCount == 2) {
                IsDoubleState = true;
                mDoubleClickListener.doubleClick();
                IsDoubleState = false;
            }
            // Cleared after the check, so a third quick tap on the same window counts from 1 and
            // starts a new pair.
            clickCount = 0;

        }
    }

    /**
     * Shared by the down handler and DoubleClick, both of which run on the UI thread.
     */
    private int clickCount = 0;

    private int preViewSelectedIndex = 0;

    /**
     * Set around the doubleClick callback and checked by ProcessLongClick.
     */
    private boolean IsDoubleState = false;

    public interface doubleClickListener {
        public void doubleClick();

    }

}
