/*
 * Login request data for the old platform, extending LoginRequestInfo with server information and
 * the chosen line id, both plain get/set fields.
 */
package com.velvimex.login.module;

import com.hikvision.vmsnetsdk.ServInfo;

public class OldLoginRequestInfo extends LoginRequestInfo{

	/** 服务器信息 */
	private ServInfo servInfo;
	
	/** 登录线路id  */
	private int lineId;
	
	public ServInfo getServInfo() {
		return servInfo;
	}

	public void setServInfo(ServInfo servInfo) {
		this.servInfo = servInfo;
	}
	
	public int getLineId() {
		return lineId;
	}

	public void setLineId(int lineId) {
		this.lineId = lineId;
	}
}
