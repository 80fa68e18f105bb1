// Stand-in for xUtils 2's answer of an asynchronous request (com.lidroid.xutils.http.ResponseInfo).
package com.lidroid.xutils.http;

/** The answer: status and the body as the callback's type. */
public final class ResponseInfo<T> {
    public final int statusCode;
    public final T result;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
