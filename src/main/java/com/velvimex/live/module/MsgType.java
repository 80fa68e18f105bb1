package com.velvimex.live.module;

/**
 * Type of message.</br>
 * 
 */
public enum MsgType {
    /** Call msg. */
    Call,
    /** Set msg. */
    Set
}
