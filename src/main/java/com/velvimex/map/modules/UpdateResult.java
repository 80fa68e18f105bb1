/*
 * Holds the success flag of the position update reply, which is false by default.
 */
package com.velvimex.map.modules;

/**
 * Reply of updateResourcePosition: {"success":true}.
 */
public class UpdateResult {
    private boolean success;

    public UpdateResult() {
    }

    public boolean isSuccess() {
        return success;
    }
}
