package com.velvimex.live.module;

/**
 * TalkState.
 * 
 */
public enum TalkState {
    /** Talk starting. */
    starting,
    /** Talk started. */
    started,
    /** Talk stoping. */
    stoping,
    /** Talk stoped. */
    stoped
}
