/*
 * Single-method contract: takes a URL and returns the response as text.
 */
package com.velvimex.login.net;

public interface NetRequest {
	public String onRequst(String url);
}
