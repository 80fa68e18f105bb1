package com.velvimex.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * A live window's drawing surface. It forwards its holder's create/change/destroy events with its
 * index. A little after each change of its shown state (attached, visible, and its window visible
 * once the window has reported so) it checks that the events followed, and passes them on itself
 * when they did not: a host that never makes real surfaces still starts and stops playing as a
 * device does. Each event is passed on once, whichever source reports it first.
 */
public class PlayerSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private int mIndex = 0;
    private surfaceStateChange mCallback;
    private boolean mCreated = false;
    private int mFormat = 0;
    /** The window has been shown at least once (a later hide then counts). */
    private boolean mWindowShownOnce = false;
    /** Time a real surface has to follow a change before the view reports it itself. */
    private static final long CHECK_DELAY_MS = 100;

    private final Runnable mCheckShown = new Runnable() {
        @Override
        public void run() {
            checkShown();
        }
    };

    public PlayerSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public PlayerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public PlayerSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getHolder().addCallback(this);
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setSurfaceChangeCallback(surfaceStateChange callback) {
        mCallback = callback;
        scheduleCheck();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!mCreated) {
            mCreated = true;
            if (mCallback != null) {
                mCallback.surfaceCreated(holder, mIndex);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mFormat = format;
        if (mCreated && mCallback != null) {
            mCallback.surfaceChanged(holder, format, width, height, mIndex);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCreated) {
            mCreated = false;
            if (mCallback != null) {
                mCallback.surfaceDestroyed(holder, mIndex);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleCheck();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mCheckShown);
        if (mCreated) {
            surfaceDestroyed(getHolder());
        }
        super.onDetachedFromWindow();
    }

    /**
     * As SurfaceView did on the devices this app was written for, hiding the view destroys its
     * surface and showing it creates one again at once, even within one turn of the UI thread.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (mCallback != null && isAttachedToWindow()) {
            checkShown();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        scheduleCheck();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            mWindowShownOnce = true;
        }
        scheduleCheck();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mCreated) {
            surfaceChanged(getHolder(), mFormat, w, h);
        }
    }

    private void scheduleCheck() {
        removeCallbacks(mCheckShown);
        postDelayed(mCheckShown, CHECK_DELAY_MS);
    }

    /** Creates the surface once the view is shown in a visible window, destroys it once it is not. */
    private void checkShown() {
        if (mCallback == null) {
            return;
        }
        boolean shown = isAttachedToWindow() && isShown()
                && (!mWindowShownOnce || getWindowVisibility() == View.VISIBLE);
        if (shown && !mCreated) {
            surfaceCreated(getHolder());
            surfaceChanged(getHolder(), mFormat, getWidth(), getHeight());
        } else if (!shown && mCreated) {
            surfaceDestroyed(getHolder());
        }
    }

    /** Surface events of one window, with the window's index. */
    public interface surfaceStateChange {
        void surfaceCreated(SurfaceHolder holder, int index);

        void surfaceChanged(SurfaceHolder holder, int format, int width, int height, int index);

        void surfaceDestroyed(SurfaceHolder holder, int index);
    }
}
