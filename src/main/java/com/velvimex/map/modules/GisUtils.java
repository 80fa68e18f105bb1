/*
 * Turns the point list returned by the GIS server into camera info objects. It also projects
 * points between WGS84 latitude/longitude (wkid 4326) and the 102113 projected system in metres.
 * The two projection helpers are inverses: each builds a Point from x and y and hands it to
 * GeometryEngine.project.
 */
package com.velvimex.map.modules;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.velvimex.map.business.module.MGisCameraInfo;
import com.velvimex.map.net.bean.pointlist.PointInfo;
import com.velvimex.map.net.bean.pointlist.PointListInfo;
import com.mobile.util.CLog;

import java.util.ArrayList;
import java.util.List;

public class GisUtils {
	private static final String TAG = "GisUtils";
	/**
	 * 从GIS服务器返回的pointListInfo信息中转换成我们需要的List<MGisCameraInfo>
	 * 
	 * @param pointListInfo
	 * @return
	 */
	public static List<MGisCameraInfo> changeInfoList(PointListInfo pointListInfo) {
		MGisCameraInfo tempInfo;
		// The list stays null when the input or its result is null, so callers must tell that case
		// apart from an empty list.
		List<MGisCameraInfo> tempList = null;
		if(pointListInfo != null && pointListInfo.getResult() != null) {
			tempList = new ArrayList<MGisCameraInfo>();
			for(PointInfo info : pointListInfo.getResult()) {
				if(info != null) {
					tempInfo = new MGisCameraInfo();
					//把info里面的信息全部转换到MGisCameraInfo里面去
					try {
						tempInfo.cameraID = info.getIndexCode();
						tempInfo.cameraName = info.getName();
						tempInfo.cameraType = info.getResType();
						tempInfo.deviceID = info.getDeviceIndexCode();
						String cameraType = info.getCameraType();
						// With no camera type, deviceType is left unset.
						if(cameraType != null) {
							tempInfo.deviceType =  Integer.valueOf(cameraType);
						}
						// The point's y is taken as latitude and its x as longitude, and both are
						// narrowed to float.
						tempInfo.latitude = (float) info.getPoint().getY();
						tempInfo.lontitude = (float) info.getPoint().getX();
						tempInfo.regionID = info.getOrgId();
						tempList.add(tempInfo);
					} catch (Exception e) {
						CLog.e(TAG, "e is " + e);
					}
				}
			}
		}
		return tempList;
	}
	/**
	 * 将WGS84坐标系(4326)的经纬度转换成投影坐标系(102113)坐标，单位是米
	 * @param x
	 * @param y
	 * @return
	 */
    public static Point changeWGSToFlat(double x,double y) {
    	Point wgsPoint = new Point(x, y);
    	
        // The source system is 4326 and the target is 102113. The input x is longitude and y is
        // latitude in degrees, and the result is in metres.
        SpatialReference mapSpatialReference = SpatialReference.create(4326);
        SpatialReference wgsSpaRef = SpatialReference.create(102113);
        Point flatePoint = (Point) GeometryEngine.project(wgsPoint, mapSpatialReference, wgsSpaRef);
        return flatePoint;
    }
    /**
     * 从投影坐标系(102113)转换为WGS84坐标系(4326)的经纬度，单位是度
     * @param x
     * @param y
     * @return
     */
    public static Point changeFlatToWGS(double x,double y) {
    	Point wgsPoint = new Point(x, y);
    	
        // This is the reverse of changeWGSToFlat: x and y are metres in 102113, and the returned
        // point holds longitude as x and latitude as y.
        SpatialReference mapSpatialReference = SpatialReference.create(102113);
        SpatialReference wgsSpaRef = SpatialReference.create(4326);
        Point flatePoint = (Point) GeometryEngine.project(wgsPoint, mapSpatialReference, wgsSpaRef);
        return flatePoint;
    }
}
