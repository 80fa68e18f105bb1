/*
 * Background task that waits ten seconds, then asks the controller in the first request parameter
 * to fetch the point list from the GIS server. It returns null.
 */
package com.velvimex.map.modules;

import android.os.SystemClock;

import com.velvimex.map.control.HikGisControl;
import com.velvimex.map.net.bean.pointlist.PointListInfo;

public class GetDataTask extends MultiAsynctask<RequestParams, Updater, PointListInfo>{

	@Override
	public PointListInfo onTask(RequestParams... requestParams) {
		
		if(requestParams != null){
			SystemClock.sleep(10000);
			// Only the first parameter is read, and an empty array throws here.
			RequestParams par = requestParams[0];
			if(par != null){
				HikGisControl hikGisControl = par.getHikGisControl();
				hikGisControl.getPointListInfoFromGis(par.getResType(), par.getSubResType(), par.getWktString(), par.getKeyString());
			}
		}
		
		return null;
	}

}
