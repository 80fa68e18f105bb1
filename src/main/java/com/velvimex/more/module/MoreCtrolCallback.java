package com.velvimex.more.module;

import android.os.Message;

/**
 * Receives MoreControl's password-change results: what 1 means success, what 2 means failure.
 */
public interface MoreCtrolCallback {
    void onControlCallback(Message msg);
}
