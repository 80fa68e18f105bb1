/*
 * Serializable record of one map camera: region, device and camera IDs, names and type codes,
 * online, live and playback flags, coordinates, a position string and an address.
 */
package com.velvimex.map.business.module;

import java.io.Serializable;

public class MGisCameraInfo implements Serializable {
	
	public String 			regionID = "";
	
	public String 			deviceID;
	public String 			deviceName;
	public Integer 			deviceType = 1;
	
	public String 			cameraID;
	public String 			cameraName;
	public Integer 			cameraType = 1;

	public boolean			isOnline = false;				

	public boolean			isCanLive = false;
	
	public boolean			isCanPlayback = false;
	
	public float 			latitude;
	
	public float 			lontitude;
	
	public String 			positionStr;
	
	public int 				graphicID;
	
	public String 			addressInfo;
	
}
