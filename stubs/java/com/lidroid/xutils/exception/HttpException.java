// Stand-in for xUtils 2's HTTP failure (com.lidroid.xutils.exception.HttpException).
package com.lidroid.xutils.exception;

/** A request that failed: no answer, or an answer with a status that is not 2xx. */
public class HttpException extends Exception {
    private static final long serialVersionUID = 1L;

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
