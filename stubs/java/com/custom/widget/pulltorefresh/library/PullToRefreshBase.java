// Stand-in for the pull-to-refresh widget library (com.custom.widget.pulltorefresh.library):
// a vertical layout holding a scrolling view; dragging it down at its top or up at its end
// past a distance asks the listener to refresh or to load more.
package com.custom.widget.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the pull-to-refresh views. The mode comes from the layout attribute ptrMode
 * (disabled, pullFromStart/pullDownFromTop, pullFromEnd/pullUpFromBottom, both, manualOnly);
 * without it only pulling down refreshes. A pull that is released after more than
 * {@link #PULL_DISTANCE_DP} dp starts a refresh, which lasts until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Distance a pull must reach before its release refreshes. */
    static final int PULL_DISTANCE_DP = 48;

    /** Which pulls refresh, as the ptrMode attribute values name them. */
    public enum Mode {
        DISABLED(0), PULL_FROM_START(1), PULL_FROM_END(2), BOTH(3), MANUAL_REFRESH_ONLY(4);

        private final int mValue;

        Mode(int value) {
            mValue = value;
        }

        static Mode fromValue(int value) {
            for (Mode mode : values()) {
                if (mode.mValue == value) {
                    return mode;
                }
            }
            return PULL_FROM_START;
        }

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Told when a pull down (at the start) or a pull up (at the end) is released. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int NONE = 0;
    private static final int START = 1;
    private static final int END = 2;

    private final T mRefreshableView;
    private final TextView mFooterText;
    private final Mode mMode;
    private final int mTouchSlop;
    private final float mPullDistance;
    private OnRefreshListener2<T> mListener;

    private float mDownY;
    private int mPulling = NONE;
    private boolean mRefreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mMode = Mode.fromValue(readMode(context, attrs));
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;

        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        mFooterText = newLabel(context);
        mFooterText.setVisibility(View.GONE);
        addView(mFooterText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The ptrMode attribute, found by name among the app's attributes. */
    private static int readMode(Context context, AttributeSet attrs) {
        int attr = context.getResources().getIdentifier("ptrMode", "attr", context.getPackageName());
        if (attrs == null || attr == 0) {
            return Mode.PULL_FROM_START.mValue;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {attr});
        try {
            return a.getInt(0, Mode.PULL_FROM_START.mValue);
        } finally {
            a.recycle();
        }
    }

    /** A label row of the widget (state of the pull). */
    TextView newLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        label.setPadding(pad, pad, pad, pad);
        return label;
    }

    /** Text of an app string found by name, or the given text when the app has none. */
    String text(String name, String fallback) {
        int id = getResources().getIdentifier(name, "string", getContext().getPackageName());
        return id == 0 ? fallback : getResources().getString(id);
    }

    /** Builds the view that scrolls inside the widget. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its start, so pulling down refreshes. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its end, so pulling up loads more. */
    protected abstract boolean isReadyForPullEnd();

    /** Shows (non-null) or hides (null) the text of the label at the start. */
    protected abstract void showHeaderText(CharSequence text);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /** Ends the refresh (or load) in progress and hides its label. */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mPulling = NONE;
        showHeaderText(null);
        mFooterText.setVisibility(View.GONE);
    }

    /**
     * Watches every touch before the scrolling view gets it: once a drag starts a pull, the view
     * gets a cancel and the rest of the gesture is the pull's.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mRefreshing || !isEnabled()) {
            return super.dispatchTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
            mPulling = NONE;
        } else if (action == MotionEvent.ACTION_MOVE && mPulling == NONE) {
            startPulling(event);
            if (mPulling != NONE) {
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
        }
        if (mPulling != NONE) {
            return pull(event);
        }
        boolean handled = super.dispatchTouchEvent(event);
        // Keep getting the gesture even where no child takes it (e.g. below the last row).
        return handled || (action == MotionEvent.ACTION_DOWN && (mMode.allowsStart() || mMode.allowsEnd()));
    }

    /** Starts a pull when the drag since the touch went down allows one. */
    private void startPulling(MotionEvent event) {
        float dy = event.getY() - mDownY;
        if (dy > mTouchSlop && mMode.allowsStart() && isReadyForPullStart()) {
            mPulling = START;
        } else if (-dy > mTouchSlop && mMode.allowsEnd() && isReadyForPullEnd()) {
            mPulling = END;
        }
    }

    private boolean pull(MotionEvent event) {
        float distance = mPulling == START ? event.getY() - mDownY : mDownY - event.getY();
        boolean far = distance > mPullDistance;
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            showPull(far);
            break;
        case MotionEvent.ACTION_UP:
            if (far) {
                startRefresh();
            } else {
                onRefreshComplete();
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            onRefreshComplete();
            break;
        default:
            break;
        }
        return true;
    }

    private void showPull(boolean far) {
        if (mPulling == START) {
            showHeaderText(far ? text("pull_to_refresh_release_label", "Release to refresh")
                    : text("pull_to_refresh_pull_label", "Pull to refresh"));
        } else {
            mFooterText.setText(far ? text("pull_to_more_release_label", "Release to load more")
                    : text("pull_to_more_pull_label", "Pull up to load more"));
            mFooterText.setVisibility(View.VISIBLE);
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        if (mPulling == START) {
            showHeaderText(text("pull_to_refresh_refreshing_label", "Loading…"));
            if (mListener != null) {
                mListener.onPullDownToRefresh(this);
            }
        } else {
            mFooterText.setText(text("pull_to_more_refreshing_label", "Loading…"));
            mFooterText.setVisibility(View.VISIBLE);
            if (mListener != null) {
                mListener.onPullUpToRefresh(this);
            }
        }
    }
}
