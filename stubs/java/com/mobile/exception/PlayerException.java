// Stand-in for com.mobile.exception.PlayerException of the device SDK: a checked error carrying the code the
// callers show.
package com.mobile.exception;

public class PlayerException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int mErrorCode;

    public PlayerException(String message, int errorCode) {
        super(message + " (" + errorCode + ")");
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
