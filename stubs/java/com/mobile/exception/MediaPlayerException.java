// Stand-in for the media player library's exception (com.mobile.exception): a message and an error code.
package com.mobile.exception;

public class MediaPlayerException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int mErrorCode;

    public MediaPlayerException(String message, int errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
