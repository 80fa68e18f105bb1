/*
 * Bundles the controller and the four query strings that GetDataTask passes to
 * getPointListInfoFromGis, in the order resType, subResType, wktString, keyString.
 */
package com.velvimex.map.modules;

import com.velvimex.map.control.HikGisControl;

import java.io.Serializable;

public class RequestParams implements Serializable{
	/**
	 * This is the controller that GetDataTask calls, and a null here makes that task throw.
	 */
	private HikGisControl hikGisControl;
	private String resType;
	private String subResType;
	private String wktString;
	private String keyString;
	
	/**
	 * All five values are stored as given, and null is not rejected.
	 */
	public RequestParams(HikGisControl hikGisControl, String resType,
			String subResType, String wktString, String keyString) {
		super();
		this.hikGisControl = hikGisControl;
		this.resType = resType;
		this.subResType = subResType;
		this.wktString = wktString;
		this.keyString = keyString;
	}

	public HikGisControl getHikGisControl() {
		return hikGisControl;
	}

	public void setHikGisControl(HikGisControl hikGisControl) {
		this.hikGisControl = hikGisControl;
	}

	public String getResType() {
		return resType;
	}

	public void setResType(String resType) {
		this.resType = resType;
	}

	public String getSubResType() {
		return subResType;
	}

	public void setSubResType(String subResType) {
		this.subResType = subResType;
	}

	public String getWktString() {
		return wktString;
	}

	public void setWktString(String wktString) {
		this.wktString = wktString;
	}

	public String getKeyString() {
		return keyString;
	}

	public void setKeyString(String keyString) {
		this.keyString = keyString;
	}
	
	
}
