/*
 * Serializable record of one vehicle track sample: device, time, coordinates, direction and speed.
 */
package com.velvimex.map.business.module;

import java.io.Serializable;

public class TrackPoint implements Serializable {
	public String carNumber = ""; 
	public String deviceID;
	public String trackTime;
	public float lontuide;
	public float lantuide;
	public float direction;
	public float speed;
	
}
