package com.velvimex.map.net;

import com.velvimex.map.net.bean.mapinitinfo.MapInitInfo;
import com.velvimex.map.net.bean.pointlist.PointListInfo;

/**
 * Point list and map init requests each report through a success and fail pair. The fail methods
 * carry no cause.
 */
public interface GisNetCallback {
	/**
	 * 获取点位列表数据成功
	 * @param info 点位列表信息
	 */
	public void getPointListInfoSuccess(PointListInfo info);
	/**
	 * 获取点位列表数据失败
	 */
	public void getPointListInfoFail();
	/**
	 * 获取数字地图列表数据成功
	 * @param info 数字地图列表信息
	 */
	public void getMapInitInfoSuccess(MapInitInfo info);
	/**
	 * 获取数字地图列表数据失败
	 */
	public void getMapInitInfoFail();
}
