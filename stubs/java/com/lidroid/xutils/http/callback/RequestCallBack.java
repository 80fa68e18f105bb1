// Stand-in for xUtils 2's request callback (com.lidroid.xutils.http.callback.RequestCallBack).
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** Told, on the main thread, of the outcome of an asynchronous request. */
public abstract class RequestCallBack<T> {

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
