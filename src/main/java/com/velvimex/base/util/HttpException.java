/*
 * Exception for HTTP request failures that carries an integer error code alongside its message;
 * the code defaults to NO_ERROR, and HTTP_NETWORD_EXCEPTION marks a lost network.
 */
package com.velvimex.base.util;

/**
 * Http请求发生的自定义错误提示
 * 
 *
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * http请求成功
	 */
	public static final int NO_ERROR = 0;
	
	/**
	 * 网络断开
	 */
    public static final int HTTP_NETWORD_EXCEPTION = 123;
    
    /**
     * 错误码
     */
	private int mErrorCode = NO_ERROR;
	public HttpException(String desc, int errorCode) {
		super(desc);
		mErrorCode = errorCode;
	}
	
	public int getErrorCode() {
		return mErrorCode;
	}
}
