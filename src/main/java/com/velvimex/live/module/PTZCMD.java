package com.velvimex.live.module;

/**
 * PTZ command
 */
public enum PTZCMD {
    /** Up */
    PTZ_CMD_UP, 
    /** Down */
    PTZ_CMD_DOWN, 
    /** Left */
    PTZ_CMD_LEFT, 
    /** Right */
    PTZ_CMD_RIGHT,
    /** Up left */
    PTZ_CMD_UPLEFT,
    /** Down left */
    PTZ_CMD_DOWNLEFT, 
    /** Up right*/
    PTZ_CMD_UPRIGHT ,
    /** Down right */
    PTZ_CMD_DOWNRIGHT,
    /** Zoom in */
    PTZ_CMD_ZOOMIN ,
    /** Zoom out */
    PTZ_CMD_ZOOMOUT,
    /** Stop */
    PTZ_CMD_STOP,
}
