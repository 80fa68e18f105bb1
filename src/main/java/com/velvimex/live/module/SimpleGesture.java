/*
 * Turns Android GestureDetector callbacks into commands for a GestureAction receiver. One-finger
 * drags become one of eight direction gestures with a step count, a fling becomes stop, and single
 * and double taps are passed on. Drags are sampled rather than reported per event: a counter
 * advanced by each onScroll triggers an evaluation of the whole displacement from touch-down to
 * the current point. DISTANCE_UNIT is static and is reset from a dimension resource by each
 * constructor, so all instances share the last value.
 */
package com.velvimex.live.module;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.velvimex.R;
import com.velvimex.base.util.CLog;

/**
 * SimpleGesture.
 * 
 */
public class SimpleGesture extends GestureDetector.SimpleOnGestureListener {

    /** TAG. */
    private static final String TAG = "SimpleGesture";

    /** Move distance uint. */
    private static int DISTANCE_UNIT = 40;

    /** Max point num. */
    private static final int MAX_POINT_NUM = 15;
    
    /** Min point num. */
    private static final int MIN_POINT_NUM = 1;
    
    /** Listener. */
    private GestureAction mGestureReceiver = null;
    
    /** Point number after onScroll.*/
    private int mCountPoint = 1; 

    /** GestureAction. */
    public interface GestureAction{
        /**
         * count is the number of whole DISTANCE_UNIT steps in the drag distance: at least 1 for
         * directions and 0 for GESTURE_STOP.
         */
        void onGesture(Gesture resource, int count);
        
        void onSingleTap();
        
        void onDoubleTap();
    }

    /**
     * SimpleGesture.</br>
     * 
     * @param context Context.
     * @param gestureReceiver gesture listener.
     */
    public SimpleGesture(Context context, GestureAction gestureReceiver){
        mGestureReceiver = gestureReceiver;
        // getDimension returns pixels; the cast drops any fraction.
        DISTANCE_UNIT = (int) context.getResources().getDimension(R.dimen.distance_unit);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        CLog.e(TAG, "onSingleTapUp");
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Traced from a fresh start, calls take the counter through 2, 3 ... 15, so the first
        // evaluation comes on the fourteenth call. The next call makes 16, and the one after
        // resets it to 1 and increments to 2, so later evaluations come every 15 calls.
        if (mCountPoint < 1 || mCountPoint > MAX_POINT_NUM) {
            mCountPoint = 1;
        }
        mCountPoint++;
        
        // Evaluate the direction once every MAX_POINT_NUM scroll events
        if(mCountPoint == MAX_POINT_NUM) {
            // e1 is the gesture's down event, so the deltas span the whole drag so far, not just
            // the last scroll step.
            double deltaX = e2.getX() - e1.getX();
            double deltaY = e2.getY() - e1.getY();
            double distance = Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));
            // Drags shorter than one unit report nothing in this cycle.
            if(distance < DISTANCE_UNIT) {
                return false;
            }
            // atan gives values in (-π/2, π/2). Adding π when deltaX is negative maps
            // left-pointing drags into (π/2, 3π/2), so arc covers [-π/2, 3π/2). Screen Y grows
            // downward, so positive angles point down. When deltaX is 0 the quotient is infinite
            // and atan gives ±π/2, which is straight down or straight up.
            double arc = Math.atan((deltaY / deltaX));
            if(deltaX >= 0) {
                
            } else {
                arc += Math.PI;
            }
            // The eight sectors are each π/4 wide and together cover [-π/2, 3π/2) without overlap,
            // so exactly one callback fires. Example: deltaX -100 and deltaY -100 give atan(1) + π
            // = 5π/4, the up-left sector, with distance 141.4 and, for a unit of 40, a count of 3.
            if( arc >= ((-3 * Math.PI) / 8) && arc < ((-1 * Math.PI) / 8)) {
                CLog.e(TAG, "arc: [-3π/8 -π/8] right up!");              
                mGestureReceiver.onGesture(Gesture.GESTURE_UPRIGHT, (int)(distance/DISTANCE_UNIT));
            } 
            if( arc >= ((-1 * Math.PI) / 8) && arc < ((1 * Math.PI) / 8)) {
                CLog.e(TAG, "arc: [-π/8 π/8]right");              
                mGestureReceiver.onGesture(Gesture.GESTURE_RIGHT, (int)(distance/DISTANCE_UNIT));
            } 
            if( arc >= ((1 * Math.PI) / 8) && arc < ((3 * Math.PI) / 8)) {
                CLog.e(TAG, "arc: [π/8  3π/8]right down");
                mGestureReceiver.onGesture(Gesture.GESTURE_DOWNRIGHT, (int)(distance/DISTANCE_UNIT));
            } 
            if( arc >= ((3 * Math.PI) / 8) && arc < ((5 * Math.PI) / 8)) {
                CLog.e(TAG, "arc: [3π/8 5π/8]down");                
                mGestureReceiver.onGesture(Gesture.GESTURE_DOWN, (int)(distance/DISTANCE_UNIT));
            } 
            if( arc >= ((5 * Math.PI) / 8) && arc < ((7 * Math.PI) / 8)) {
                CLog.e(TAG, "arc: [5π/8 7π/8]left down");
                mGestureReceiver.onGesture(Gesture.GESTURE_DOWNLEFT, (int)(distance/DISTANCE_UNIT));
            } 
            if( arc >= ((7 * Math.PI) / 8) && arc < ((9 * Math.PI) / 8)) {
                CLog.e(TAG, "arc: [7π/8 9π/8]left");   
                mGestureReceiver.onGesture(Gesture.GESTURE_LEFT, (int)(distance/DISTANCE_UNIT));
            } 
            if( arc >= ((9 * Math.PI) / 8) && arc < ((11 * Math.PI) / 8)) {
                CLog.e(TAG, "arc: [9π/8 11π/8]left up");                
                mGestureReceiver.onGesture(Gesture.GESTURE_UPLEFT, (int)(distance/DISTANCE_UNIT));
            } 
            // Up spans both ends of the range, because straight up is -π/2 here rather than 3π/2.
            if(( arc >= (-Math.PI/2) && arc < ((-3 * Math.PI) / 8)) || 
                ( arc >= ((11 * Math.PI) / 8) && arc < ( 3 * Math.PI / 2))) {
                CLog.e(TAG, "arc: [11π/8 13π/8]up");
                mGestureReceiver.onGesture(Gesture.GESTURE_UP, (int)(distance/DISTANCE_UNIT));
            } 
        }
        // Returning false leaves the scroll unconsumed as far as the detector is concerned.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Zeroing the counter restarts sampling, so the next drag's first evaluation again comes
        // on its fourteenth scroll.
        mCountPoint = 0;
        mGestureReceiver.onGesture(Gesture.GESTURE_STOP, 0);
        CLog.e(TAG, "onFling");
        return true;
    }

    @Override     
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }
    
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        mGestureReceiver.onDoubleTap();
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // GestureDetector calls this only after the double-tap timeout passes with no second tap.
        mGestureReceiver.onSingleTap();
        CLog.e(TAG, "onSingleTapConfirmed");
        return false;
    }
}
