package com.velvimex.live.module;

/**
 * PTZFunction.
 * 
 */
public enum PTZFunction {
    /** Lens focuse. */
    Focuse, 
    /** ChangeTargetDistance.*/
    ChangeTargetDistance,
    /** Capture. */
    Capture,
    /** PresetPoint. */
    PresetPoint,
    /** Auto scan. */
    AutoScan,
    /** Stop */
    Stop,
}
