/*
 * Holds a GIS server's IP and port as strings, set and read through plain accessors. The port is
 * not parsed or checked.
 */
package com.velvimex.map.modules;

/**
* @ClassName: GisServerInfo
* @Description: Gis的IP和端口
*/
public class GisServerInfo {
	/**
	* @Fields: GisServerIP
	*/
	private String GisServerIP;
	/**
	* @Fields: GisServerPort
	*/
	private String GisServerPort;

	public String getGisServerIP() {
		return GisServerIP;
	}

	public void setGisServerIP(String gisServerIP) {
		GisServerIP = gisServerIP;
	}

	public String getGisServerPort() {
		return GisServerPort;
	}

	public void setGisServerPort(String gisServerPort) {
		GisServerPort = gisServerPort;
	}

}
