package com.velvimex.resourcelist.module;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the resource list (control unit, region or camera). Serializable so it can be
 * passed in the "camera_data_info" extra.
 */
public class CameraListItemData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 1 control unit, 2 region, 3 camera */
	public int				dataType;

	public String			id;
	public String			name;

	/** Camera kind from the SDK (-1..4) */
	public int				cameraType;
	public boolean			isOnLine;
	public boolean			isPTZControl;

	public String			deviceID;
	public int				deviceNetId;
	public int				channelNo;

	/** Storage media holding the camera's recordings */
	public List<Integer>	recordPos;
	/** User rights on the camera: 1 live, 2 playback, 4 PTZ */
	public List<Integer>	userCapability;

	public String			acsIP;
	public int				acsPort;

	public int				cascadeFlag;
	/** 1 when the camera is in the favourites */
	public int				collectedFlag;
	public int				groupID;

	public String			guid;

	/** In degrees */
	public double			latitude;
	public double			longitude;

	/** Alarm picture of a linked camera */
	public String			pictureUrl;

}
