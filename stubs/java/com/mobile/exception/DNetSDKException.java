// Stand-in for com.mobile.exception.DNetSDKException of the device SDK: a checked error carrying the code the
// callers show.
package com.mobile.exception;

public class DNetSDKException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int mErrorCode;

    public DNetSDKException(String message, int errorCode) {
        super(message + " (" + errorCode + ")");
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
