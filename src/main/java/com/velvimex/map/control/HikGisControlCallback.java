/*
 * Receives the GIS control's results: the tile map URL with its init data, and point-list success
 * or failure.
 */
package com.velvimex.map.control;

import com.velvimex.map.net.bean.mapinitinfo.MapInitInfo;
import com.velvimex.map.net.bean.pointlist.PointListInfo;

public interface HikGisControlCallback {
	void getTileMapInfoUrlSuccess(String tileUrl, MapInitInfo  mapInitInfo);
	
	void getGisPointListSuccess(PointListInfo pointListInfo);
	
	void getGisPointListFail();
	
}
