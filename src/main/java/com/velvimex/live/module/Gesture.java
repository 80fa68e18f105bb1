package com.velvimex.live.module;

/**
 * Type of Gesture
 *
 */
public enum Gesture {
    /** Gesture up */
    GESTURE_UP,
    /** Gesture Down */
    GESTURE_DOWN,
    /** Gesture Left */
    GESTURE_LEFT,
    /** Gesture Right */
    GESTURE_RIGHT,
    /** Gesture Upleft */
    GESTURE_UPLEFT,
    /** Gesture Downleft */
    GESTURE_DOWNLEFT,
    /** Gesture Upright */
    GESTURE_UPRIGHT,
    /** Gesture Downright */
    GESTURE_DOWNRIGHT,
    /** Gesture ZoomIn */
    GESTURE_ZOOMIN,
    /** Gesture ZoomOut */
    GESTURE_ZOOMOUT,
    /** Gesture Stop */
    GESTURE_STOP,
    /** Gesture Begin */
    GESTURE_BEGIN,
}
