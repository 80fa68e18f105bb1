/*
 * Turns two-finger touch events into zoom callbacks through one shared instance, so every caller
 * feeds the same stored coordinates. handleMotionEvent filters events and dispatches them by
 * action. A second pointer going down records start positions. Each move compares the current
 * finger span with the start span and reports zoom in or out once the change passes 40 pixels. A
 * pointer going up clears the coordinates and reports stop. A listener must be set before events
 * arrive, because the handlers call it without checking.
 */
package com.velvimex.live.module;

import android.os.Build;
import android.view.MotionEvent;

import com.velvimex.base.util.CLog;

public class MultiTouch {
    /** TAG. */
    private static final String TAG = "MutilTouch";

    /** Mutil zoom unit. */
    private static final int DISTANCE_UNIT = 40;

    /** SDK version. */
    private static final int SDK_VERSION_DONUT = 4;

    /** Zoom start point X coordinate. */
    private float beginfirstPointX = 0;

    /** Zoom start point X coordinate. */
    private float beginsecondPointX = 0;

    /** Zoom start point Y coordinate. */
    private float beginfirstPointY = 0;

    /** Zoom start point Y coordinate. */
    private float beginsecondPointY = 0;

    /** Zoom end point X coordinate. */
    private float endfirstPointX = 0;

    /** Zoom end point X coordinate. */
    private float endsecondPointX = 0;

    /** Zoom end point Y coordinate. */
    private float endfirstPointY = 0;

    /** Zoom end point Y coordinate. */
    private float endsecondPointY = 0;

    /** Begin diatance between two touch points. */
    private float mBeginDistance = 0;

    /** End distance between two touch points. */
    private float mEndDistance = 0;

    /** Count for distance. */
    private int mMoveCount = 0;

    /** Mutil-zoom listener. */
    private OnZoomListener mOnZoomListener = null;

    /** MutilTouch instance. */
    private static class MutilTouchHolder {
        /** instance */
        private static MultiTouch instance = new MultiTouch();
    }

    private MultiTouch() {

    }

    /**
     * Get MultiTouch instance.</br>
     * 
     * @return return MultiTouch instance.
     */
    public static MultiTouch getInstance() {
        // The holder class is initialised on the first call, so the instance is created lazily and
        // only once, under the JVM's class-initialisation rules.
        return MutilTouchHolder.instance;
    }

    /**
     * level is the change in finger span measured in DISTANCE_UNIT steps, or 0 with GESTURE_STOP.
     */
    public interface OnZoomListener {
        /**
         * Zoom
         * 
         */
        void onZoom(Gesture gesture, float level);
    }

    /**
     * Set OnZoom listener.</br>
     * 
     * @param onZoomListner OnZoom listener.
     */
    public void setOnZoomListener(OnZoomListener onZoomListner) {
        // Replaces any earlier listener; because the instance is shared, one listener serves all
        // callers.
        mOnZoomListener = onZoomListner;
    }

    /**
     * Handle the gesture between two Pointer.</br>
     * 
     * @param event MotionEvent.
     */
    public void handleMotionEvent(MotionEvent event) {
        if (event == null) {
            CLog.e(TAG, "MotionEvent is null!");
            return;
        }

        // The handlers use pointer-indexed getX(int) and getY(int), which do not exist at API
        // level 4 or below, so those devices get no zoom.
        if (Build.VERSION.SDK_INT <= SDK_VERSION_DONUT) {
            return;
        }

        int action = event.getAction();
        // Masking drops the pointer-index bits, so a pointer going down or up matches its case
        // whichever finger it is.
        int actionCode = action & MotionEvent.ACTION_MASK;

        // A pointer-up event still counts the lifting finger, so lifting one of two fingers passes
        // this check; events with one or three fingers are ignored.
        if (event.getPointerCount() != 2) {
            CLog.e(TAG, ("event Pointer count: " + event.getPointerCount()));
            return;
        }

        switch (actionCode) {
        case MotionEvent.ACTION_POINTER_DOWN: 
            handleActionPointerDown(event);
            break;

        case MotionEvent.ACTION_POINTER_UP:         
            handleAcitonPointUp(event);
            break;

        case MotionEvent.ACTION_MOVE:
            handleActionMove(event);
            break;

        default:
            break;
        }
        
        return;
    }

    /**
     * ACTION_POINTER_DOWN.</br>
     * 
     * @param event MotionEvent.
     */
    private void handleActionPointerDown(MotionEvent event) {
        // Resetting the counter makes the first move after this recompute the start span from
        // these points.
        mMoveCount = 0;
        beginfirstPointX = event.getX(0);
        beginfirstPointY = event.getY(0);
        beginsecondPointX = event.getX(1);
        beginsecondPointY = event.getY(1);

    }

    /**
     * ACTION_MOVE.</br>
     * 
     * @param event MotionEvent.
     */
    private void handleActionMove(MotionEvent event) {
        // Keeps the counter in 0 to 9; on the move after it reaches 10 it drops to 0, and the
        // start span is recomputed from the stored start points.
        if (mMoveCount < 0 || mMoveCount > 9) {
            mMoveCount = 0;
        }
        endfirstPointX = event.getX(0);
        endfirstPointY = event.getY(0);
        endsecondPointX = event.getX(1);
        endsecondPointY = event.getY(1);

        if (mMoveCount == 0) {
            // Squared distances are stored; square roots are taken only when the difference is
            // computed below.
            mBeginDistance = ((beginfirstPointX - beginsecondPointX) * (beginfirstPointX - beginsecondPointX))
                    + ((beginfirstPointY - beginsecondPointY) * (beginfirstPointY - beginsecondPointY));
        }

        mEndDistance = ((endfirstPointX - endsecondPointX) * (endfirstPointX - endsecondPointX))
                + ((endfirstPointY - endsecondPointY) * (endfirstPointY - endsecondPointY));

        // Example: fingers start at (0,0) and (100,0) and are now at (0,0) and (190,0); delta is
        // 190 - 100 = 90, which is above 40, so zoom in is reported with level 90 / 40 = 2.25.
        double deltaDistance = (Math.sqrt(mEndDistance) - Math.sqrt(mBeginDistance));        
        if (Math.abs(deltaDistance) > DISTANCE_UNIT) {
            if (deltaDistance >= 0) {
                mOnZoomListener.onZoom(Gesture.GESTURE_ZOOMIN, (float) Math.abs(deltaDistance / DISTANCE_UNIT));
                CLog.e(TAG, "ZoomIn: deltaDistance: " + deltaDistance);                
            } else {
                mOnZoomListener.onZoom(Gesture.GESTURE_ZOOMOUT, (float) Math.abs(deltaDistance / DISTANCE_UNIT));
                CLog.e(TAG, "ZoomOut: deltaDistance: " + deltaDistance);
            }
            
            // Rebasing makes the next report measure only further movement from here; without it,
            // each later move past the threshold would report the whole change again.
            beginfirstPointX = endfirstPointX;
            beginfirstPointY = endfirstPointY;
            beginsecondPointX = endsecondPointX;
            beginsecondPointY = endsecondPointY;
            
            mBeginDistance = mEndDistance;
        }
        
        CLog.e(TAG, ("mMoveCount: " + mMoveCount));
        mMoveCount++;      
    }

    /**
     * ACTION_POINTER_UP.</br>
     * 
     * @param event MotionEvent.
     */
    private void handleAcitonPointUp(MotionEvent event) {
        // mBeginDistance is left as it is; it is recomputed on the first move after the next
        // pointer-down.
        endfirstPointX = endsecondPointX = beginfirstPointX = beginsecondPointX = 0;
        endfirstPointY = endsecondPointY = beginfirstPointY = beginsecondPointY = 0;

        mOnZoomListener.onZoom(Gesture.GESTURE_STOP, 0);
    }
}
