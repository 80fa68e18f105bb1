/*
 * Acts as the app's single GIS access point. One shared instance reads user, map and service data
 * from the application object at creation, registers itself as the network SDK's callback, and
 * looks up the GIS server address. getGISServerAndPort, run directly or inside getTileMapInfoUrl,
 * must come before tile, point-list and track requests, because they read the address it stores in
 * a field and in shared preferences. Track query results become TrackPoint lists with formatted
 * times and degree-minute-second strings, and tile and point-list results are passed on through
 * HikGisControlCallback.
 */
package com.velvimex.map.control;

import android.content.Context;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.MapInformation;
import com.velvimex.base.data.ServiceInfo;
import com.velvimex.base.data.UserInformation;
import com.velvimex.base.util.HttpUtil;
import com.velvimex.base.util.RSAUtils;
import com.velvimex.map.business.module.MGisCameraInfo;
import com.velvimex.map.business.module.TrackPoint;
import com.velvimex.map.modules.GisServerInfo;
import com.velvimex.map.modules.GisUtils;
import com.velvimex.map.modules.SharePrefenceUtil;
import com.velvimex.map.net.GisNetCallback;
import com.velvimex.map.net.GisNetSDK;
import com.velvimex.map.net.bean.defaultmapname.DefaultTileMapNameInfo;
import com.velvimex.map.net.bean.mapinitinfo.MapInitInfo;
import com.velvimex.map.net.bean.pointlist.PointListInfo;
import com.velvimex.map.net.bean.track.TrackInfo;
import com.velvimex.map.net.bean.track.TrackItemInfo;
import com.velvimex.map.net.bean.track.TrackParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HikGisControl implements GisNetCallback {

	private static final String TAG = "HikGisControl";

	private static HikGisControl mGaoDeControl = null;

	private Context mContext;

	private String mAddress;

	private String mSessionID;

	private GisNetSDK mGisNetSDK;
	
	private HikGisControlCallback  mHikGisControlCallback;

	private MapInitInfo		mMapInitInfo;

	private String			mTileUrl;

	/**
	 * Once getGISServerAndPort succeeds, this holds the address as returned by
	 * RSAUtils.encryptDataByPublic, and that form is what the default-name, tile and point-list
	 * requests send.
	 */
	private String 			mGisAddressAndPort;

	private String 			mDefalutTileMapName;

	private ServiceInfo mServiceInfo;

	private GlobalApplication mApplication;

	private UserInformation mUserInformation;

	private MapInformation mMapInformation;

	/**
	 * Resets the fields, then fills them from the application; when user information is missing,
	 * the address and session ID stay empty strings. The session ID is read only here, so later
	 * session changes do not reach getTrackList.
	 */
	public HikGisControl(Context context) {
		mContext = null;
		mApplication = null;
		mUserInformation = null;
		mMapInformation = null;
		mAddress = "";
		mSessionID = "";
		mTileUrl = "";

		mContext = context;
	    mApplication = (GlobalApplication)mContext.getApplicationContext();
		mUserInformation = mApplication.getUserInformation();
		mMapInformation = mApplication.getMapInformation();
		
		if (mUserInformation != null) {
			mAddress = mUserInformation.getServerAddress();
			mSessionID = mUserInformation.getSessionId();
		}

		mGisNetSDK = GisNetSDK.getInstance();

		mGisNetSDK.setCallback(this);

		mServiceInfo = mApplication.getServiceInfo();
	}

	/**
	 * The context of the first call builds the instance; contexts passed in later calls are
	 * ignored.
	 */
	public static HikGisControl getInstance(Context context) {
		if (mGaoDeControl == null) {
			synchronized (HikGisControl.class) {
				if (mGaoDeControl == null) {
					mGaoDeControl = new HikGisControl(context);
				}
			}

		}

		return mGaoDeControl;
	}



	public void setCallback(HikGisControlCallback cb) {
		mHikGisControlCallback = cb;
	}

	private Point changeFlatToWGS(double x, double y) {
		Point flatePoint = new Point(x, y);
		Point wgsPoint = (Point) GeometryEngine.project(flatePoint,
				SpatialReference.create(102113),
				SpatialReference.create(4326));

		return wgsPoint;
	}

	private Point changeWGSToFlat(float x, float y) {
		Point wgsPoint = new Point(x, y);
		Point flatePoint = (Point) GeometryEngine.project(wgsPoint,
				SpatialReference.create(4326),
				SpatialReference.create(102113));

		return flatePoint;

	}


	/**
	 * Converts the point, then splits its Y value into degrees, minutes and seconds by truncation,
	 * not rounding. Example: Y 30.125 gives 30 degrees, then 0.125×60 = 7.5 gives 7 minutes, then
	 * 0.5×60 = 30 seconds, so the result is "30°7′30″".
	 */
	public String changeToStringFromLanorLanE6(TrackPoint trackPoint){
		Point tempPoint = GisUtils.changeFlatToWGS(trackPoint.lontuide, trackPoint.lantuide);
		int du = (int) (tempPoint.getY());
		int minute = (int) ((tempPoint.getY() - du) * 60);
		int second = (int) ((((tempPoint.getY() - du) * 60) - minute) * 60);

		return du + "°" + minute + "′" + second + "″";
	}
	
	/**
	 * Same split as the method above, applied to the X value instead of Y.
	 */
	public String changeToStringFromLanorLonE6(TrackPoint trackPoint){
		Point tempPoint = GisUtils.changeFlatToWGS(trackPoint.lontuide, trackPoint.lantuide);
		int du = (int) (tempPoint.getX());
		int minute = (int) ((tempPoint.getX() - du) * 60);
		int second = (int) ((((tempPoint.getX() - du) * 60) - minute) * 60);

		return du + "°" + minute + "′" + second + "″";
	}

	
	/**
	 * Keeps the previous name when the reply or its result is null; for a result "a,b" the name
	 * becomes "a".
	 */
	private void getDefaultTileMapName() {
		String[] defalutTileMapNameArray = null;
		
		DefaultTileMapNameInfo  defaultTileMapNameInfo = mGisNetSDK.getDefaultTileMapName(
			mGisAddressAndPort, mUserInformation.getSessionId());


		if (defaultTileMapNameInfo != null
				&& defaultTileMapNameInfo.getResult() != null) {
			defalutTileMapNameArray = defaultTileMapNameInfo.getResult().split(
					",");

		}

		if (defalutTileMapNameArray != null && defalutTileMapNameArray.length > 0) {
			mDefalutTileMapName = defalutTileMapNameArray[0];
		}

	}

	public void getGISServerAndPort(){
		// Returns without touching the stored address when the SDK, user information or service
		// information is missing.
		if (mGisNetSDK == null || mUserInformation == null
				|| mServiceInfo == null
				|| mServiceInfo.getServiceInfo() == null) {
			return;
		}
		String largeNodeID = "";
		String netZoneId = "" + mServiceInfo.getServiceInfo().getAppNetId();
		GisServerInfo gisServerInfo = mGisNetSDK.getGisServerInfo(
				mUserInformation.getServerAddress(),
				mUserInformation.getSessionId(), "1001", largeNodeID,
				netZoneId);
		
		if(gisServerInfo != null){
			// Appends ":port" only when a non-empty port is given; otherwise the bare IP is used.
			if(gisServerInfo.getGisServerPort() != null && gisServerInfo.getGisServerPort().length() > 0){
				mGisAddressAndPort = gisServerInfo.getGisServerIP() + ":" + gisServerInfo.getGisServerPort();
			}
			else{
				mGisAddressAndPort = gisServerInfo.getGisServerIP();
			}
			
			mGisAddressAndPort = HttpUtil.checkAddressFormat(mGisAddressAndPort);
			// From here the field holds the encrypted value, which is also saved under
			// GIS_ADDR_AND_PORT so getTrackList can read it back and decrypt it.
			mGisAddressAndPort = RSAUtils.encryptDataByPublic(GlobalApplication.getInstance(), mGisAddressAndPort);
			SharePrefenceUtil.putValue(mContext, "GIS_ADDR_AND_PORT", mGisAddressAndPort);

		}

	}
	
	
	public void getTileMapInfoUrl(){
			// Each call starts its own single-thread executor; shutdown after submit still lets
			// the submitted task run and then ends the thread.
			ExecutorService executor = Executors.newSingleThreadExecutor();
			executor.submit(new Runnable() {

			@Override
			public void run() {

				// Order matters: both later requests need the address, and the tile request also
				// needs the default map name.
				getGISServerAndPort();
				getDefaultTileMapName();
				
				// Starts from an empty object, which is what the callback receives when service
				// information is missing; otherwise the SDK's reply replaces it.
				mMapInitInfo = new MapInitInfo();
				if (mServiceInfo != null && mServiceInfo.getServiceInfo() != null) {
					mMapInitInfo = mGisNetSDK
							.getTileMapInfo(mGisAddressAndPort, mUserInformation
									.getSessionId(), "" + mServiceInfo
									.getServiceInfo().getAppNetId(),
									mDefalutTileMapName);
				}

				if (mMapInitInfo != null && mMapInitInfo.getResult() != null
						&& mMapInitInfo.getResult().getTileInfo() != null) {
					// When any level of the reply is missing, mTileUrl keeps its previous value,
					// an empty string at first.
					mTileUrl = mMapInitInfo.getResult().getTileInfo()
							.getTiledServer();
				}

				// Fires whether or not the lookups succeeded, and on the executor's thread rather
				// than the main thread.
				if (mHikGisControlCallback != null) {
					mHikGisControlCallback.getTileMapInfoUrlSuccess(mTileUrl, mMapInitInfo);
				}
			}


		});
			executor.shutdown();
	}

	public com.velvimex.map.net.bean.mapinitinfo.MapInitInfo getMapIninInfo() {
		return mMapInitInfo;
	}

	public PointListInfo getPointListInfoFromGis(String resType, String subResType, String wktString, String keyString) {
			PointListInfo pointListInfo = new PointListInfo();
			// The SDK is shared: another control (the track screen's) may have taken its callback.
			mGisNetSDK.setCallback(this);
			pointListInfo = mGisNetSDK.getPointListInfo(mGisAddressAndPort, mUserInformation.getSessionId(), resType, subResType, wktString, keyString);

		return pointListInfo;
	}

	@Override
	public void getMapInitInfoSuccess(com.velvimex.map.net.bean.mapinitinfo.MapInitInfo mapInitInfo) {

	
	}

	@Override
	public void getMapInitInfoFail() {

	}


	public List<TrackPoint> getAllArcgisTrackList() {
		return null;
	}

	/**
	 * Requires user information to have been available when the instance was built.
	 */
	public boolean getLiveState() {
		return mUserInformation.getLiveState();

	}

	public List<MGisCameraInfo> getGisPointList(String mSerachKey, String mSearchType, boolean mIsSearchState) {

		return null;
	}



	/**
	 * Returns null when no SDK is set; otherwise it returns the SDK's reply as is.
	 */
	public TrackInfo getTrackList(String indexCode, String startTime, String endTime, StringBuffer errorCode) {
		if(mGisNetSDK == null){
			return null;
		}
		
		TrackParams  trackParams = new TrackParams();
		// Reads the address saved by getGISServerAndPort, falling back to an empty string when
		// none was ever stored, and decrypts it with RSAUtils.
		String address = SharePrefenceUtil.getValue(mContext, "GIS_ADDR_AND_PORT", "");
		address = RSAUtils.decryptDataPrivateKey(GlobalApplication.getInstance(), address);
		trackParams.setAddress(address);
		trackParams.setIndexCode(indexCode);
		trackParams.setSessionID(mSessionID);
		trackParams.setStartTime(startTime);
		trackParams.setEndTime(endTime);
		TrackInfo trackInfo = mGisNetSDK.queryGPSHistoryPath(trackParams);
		return trackInfo;
	}
	
	/**
	 * Returns null when the reply or its result is null; null items are skipped, so the list may
	 * be shorter than the result.
	 */
	public List<TrackPoint> changeTrackInfo(TrackInfo trackInfo){
		List<TrackPoint>  tempList = null;
		if(trackInfo != null && trackInfo.getResult() != null){
			
			tempList = new ArrayList<TrackPoint>();
			
			for(TrackItemInfo item : trackInfo.getResult()){
				if(item != null){
					TrackPoint tempPoint = new TrackPoint();
					tempPoint.carNumber = item.getName();
					tempPoint.deviceID = item.getId();
					tempPoint.direction = item.getDirection();
					// Index 1 goes to lantuide and index 0 to lontuide, the same pairing the
					// degree methods use when they project lontuide as X.
					tempPoint.lantuide = item.getPoint()[1];
					tempPoint.lontuide = item.getPoint()[0];
					tempPoint.speed = item.getSpeed();
					tempPoint.trackTime = changeTimeFormat(item.getTime());
					tempList.add(tempPoint);
				}
			}
			
		}
		return tempList;
	}
	
	
	/**
	 * Formats in the default time zone as year-month-day, two spaces, then hours:minutes:seconds.
	 * One is added to the month because Calendar months start at zero, so January prints as 01.
	 */
	private String changeTimeFormat(long time){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);

		String showTime = String.format("%04d-%02d-%02d  %02d:%02d:%02d",
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE),
				calendar.get(Calendar.SECOND));
		return showTime;
	}
	
	

	@Override
	public void getPointListInfoSuccess(PointListInfo pointListInfo) {
		// When the reply or its result is null, nothing is forwarded, neither success nor failure.
		if(mHikGisControlCallback != null && pointListInfo != null && pointListInfo.getResult() != null){
			mHikGisControlCallback.getGisPointListSuccess(pointListInfo);
		}
		
	}

	@Override
	public void getPointListInfoFail() {
		if(mHikGisControlCallback != null ){
			mHikGisControlCallback.getGisPointListFail();
		}
		
	}



}
