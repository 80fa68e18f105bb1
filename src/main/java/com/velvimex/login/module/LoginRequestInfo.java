/*
 * Plain holder of the four strings of a login request. The setters store each value as given with
 * no checks, so empty or null values pass unchanged to whatever reads them.
 */
package com.velvimex.login.module;

/**
 * Parameters of one login request. All fields are null until set.
 */
public class LoginRequestInfo {

	/** 登录服务器地址 */
	private String loginServerAddr;

	/** 用户名 */
	private String userName;

	/** 密码 */
	private String password;

	/** MAC地址 */
	private String macAddr;

	public String getLoginServerAddr() {
		return loginServerAddr;
	}

	public void setLoginServerAddr(String loginServerAddr) {
		this.loginServerAddr = loginServerAddr;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMacAddr() {
		return macAddr;
	}

	public void setMacAddr(String macAddr) {
		this.macAddr = macAddr;
	}
}
