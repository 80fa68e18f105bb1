/*
 * Constants for the map features: request and result codes for screen navigation, handler message
 * codes, intent and preference keys, camera type codes, map layer names and service addresses. A
 * private constructor keeps the class from being instantiated. Many small integers repeat across
 * groups, such as 1 for GIS_LIVE, GIS_DIALOG_DISMISS and GET_GIS_CAMERA_FINISH, so each is
 * meaningful only within the handler or screen that uses it.
 */
package com.velvimex.map;

public class ConstantGis {

	private ConstantGis() {
		
	}
	
	public static final String CAMERA_ID = "CAMERA_ID";

	/**
	 * GIS引导的类型
	 */
	public static final String GIS_GUIDE_INFO = "gis_guide_info";
	/**
	 * 获得搜索目的地对应的POI点的搜索结果
	 */
	public static final int RESPONSE_SEARCH = 0 + 557;
	/**
	 * 获得搜索目的地对应的POI点的轨迹点的搜索结果
	 */
	public static final int RESPONSE_TRACK = 1 + 557;

	/**
	 * Together with RESPONSE_SEARCH (0 + 557 = 557), RESPONSE_TRACK (558) and
	 * GIS_ADVANCE_SERACH_RESULT (559), these request codes sit in the 557 to 568 range, so no two
	 * codes in this block share a value.
	 */
	public static final int REQUEST_GO_GISLIST = 562;

	public static final String SOURCE = "SOURCE";

	public static final int REQUEST_GO_GUIDE = 567;

	public static final int SENDBROADCAST_TO_GODETAIL = 568;

	/**
	 * 地图设置的SharedPreferences
	 */
	public static final String MAPS_SHARED_PREFERENCES = "com.hikvision.gis.hikdroid";
	/**
	 * Keys inside the MAPS_SHARED_PREFERENCES store for the compass, location and zoom settings.
	 */
	public static final String MAPS_SHOW_COMPASS = "showCompass";
	public static final String MAPS_SHOW_LOCATION = "showLocation";
	public static final String MAPS_ZOOM_LEVELS = "zoomLevel";
	
	/**
	 * Full service URL with host and port fixed at compile time, unlike GET_GPS_LIST_URL, which is
	 * only a path.
	 */
	public static final String TOKEN = "http://203.0.113.10:8712/gisplatform/services/rest/tokenservice";
	/**
	 * 搜索范围
	 */
	public static final int SEARCH_RADIUS = 5;

	public static final int GIS_LIST = 2;

	public static final int GIS_EXCEPTION = 8;

	public static final int GIS_INVISIBLE = 9;

	public static final String POINT_TYPE = "gis_point_type";

	public static final int GIS_DIALOG_DISMISS = 1;

	public static final int GET_SIGNEL_GIS_INFO = 11112;

	public static final int GIS_GET_SEARCH_LIST = 4;

	/**
	 * 经纬度到百万倍的倍数
	 */
	public static final int MILLION = 1000000;

	public static final String GIS_LIST_MARK = "gisList_Marker";

	public static final String GIS_MAP = "GIS_MAP";

	/**
	 * Spatial reference well-known IDs: 4326 is WGS 84 latitude and longitude, and 102113 is the
	 * Web Mercator projection.
	 */
	public static final int WKID_4326 = 0 + 4326;
	
	public static final int WKID_102113 = 102113;
	
	public static final int NUMBER_LIMIT = 11111;

	public static final int GIS_NOT_FOUND_GIS_CAMERA = 10000;

	public static final int GIS_NO_INPUT = 3;

	public static final int GIS_LIVE = 1;

	public static final int GIS_LIST_LIVE = 11;

	public static final int POPWINDOW = 8 + 880;

	public static final int POP_SINGLE_ITEM = 2;

	/**
	 * GIS点，轨迹更新间隔
	 */
	public static final int UPDATE_TIME = 10000;

	public static final int LIVE_VIEW = 26;

	public static final int POP_LIST_ITEM = 3;

	public static final int GET_LIST_FINISH = 0;

	/**
	 * GET_CAMERAINFO_FAIL and GET_CAMERAINFO_SUCCESS equal GIS_GET_START_TIME and GIS_GET_END_TIME
	 * (100 and 101), so these message and request codes must not be mixed in one handler.
	 */
	public static final int GET_CAMERAINFO_FAIL = 100;

	public static final int GET_CAMERAINFO_SUCCESS = 101;

	public static final int GET_FINISHED = 102;
	
	public static final int LOCATION_FAIL = 103;

	public static final int GET_LOCATION_FAIL = 4;

	public static final int GET_LOCATION_SUCCESS = 5;

	public static final int CORRECT_SUCCESS = 2;

	public static final int CORRECT_FAIL = 3;

	/**
	 * GIS_GET_CAMERAS_FAILE (0) and GET_GIS_CAMERA_FAIL (3) carry different values, so a handler
	 * has to test for the one its sender posts.
	 */
	public static final int GIS_GET_CAMERAS_FAILE = 0;

	public static final int GET_GIS_CAMERA_FINISH = 1;

	public static final int GET_GIS_CAMERA_FAIL = 3;

	/**
	 * GIS摄像机类型--枪机
	 */
	public final static int CAMERA_TYPE_BOX_CAMERA = 0;
	/**
	 * GIS摄像机类型--快球
	 */
	public final static int CAMERA_TYPE_FAST_CAMERA = 2;
	/**
	 * GIS摄像机类型--球机
	 */
	public final static int CAMERA_TYPE_PTZ_CAMERA = 3;
	/**
	 * GIS摄像机类型--半球
	 */
	public final static int CAMERA_TYPE_DOME_CAMERA = 1;
	/**
	 * GIS摄像机类型--未知
	 */
	public final static int CAMERA_TYPE_UNKNOWN = -1;

	/**
	 * GIS切换为高德地图
	 */
	public final static String GAODE_MAP_ACTIVITY = "GaodeActivity";

	/**
	 * GIS切换为HikGIS地图
	 */
	public final static String HIK_GIS_ACTIVITY = "HikGISActivity";

	/**
	 * GIS切换为Web地图
	 */
	public final static String WEB_MAP_ACTIVITY = "WebMapActivity";

	/**
	 * 当前即将跳转 到直播界面
	 */
	public final static int GO_TO_LIVE = 0;

	/**
	 * 当前即将跳转 到回放界面
	 */
	public final static int GO_TO_PLAYBACK = 1;

	/**
	 * Draw counts per step for track playback: fast is 20, while middle and slow are both 1, so
	 * those two speeds cannot be told apart by this value alone.
	 */
	public static final int TRACK_FAST_DRAW_NUM = 20;

	public static final int TRACK_MIDDLE_DRAW_NUM = 1;

	public static final int TRACK_SLOW_DRAW_NUM = 1;

	/**
	 * 轨迹回放完成
	 */
	public static final int TRACK_PLAY_FINISHED = 1000;

	/**
	 * GIS搜索结果
	 */
	public static final String GIS_SEARCH_RESULT = "gis_search_result";
	public static final String GIS_SEARCH_TYPE = "gis_search_type";
	public static final String GIS_SEARCH_NAME = "gis_search_name";

	/**
	 * 返回高级搜索的结果
	 */
	public static final int GIS_ADVANCE_SERACH_RESULT = 559;

	public static final String GIS_ADVANCE_SEARCH_TYPE = "gis_advance_serach_type";
	
	
	public static final String GIS_ADVANCE_SEARCH_NAME = "gis_advance_search_name";
	
	
	/**
	 * 轨迹搜索的起止时间
	 */
	public final static String GIS_END_TIME_TIP = "track_end_time";

	public final static String GIS_START_TIME_TIP = "track_start_time";

	public final static int GIS_RESCODE = 10;

	/**
	 *  轨迹回放的时间
	 */
	public final static int GIS_GET_START_TIME = 100;
	public final static int GIS_GET_END_TIME = 101;
	

	/***
	 * Gis轨迹搜索的名称
	 */
	public final static String GIS_TRACK_SEARCH_NAME = "gis_track_search_name";

	/**
	 * Gis轨迹时间段类型
	 */
	public final static String GIS_TRACK_TIME_TYPE = "time_type";

	/**
	 * Evaluates to 5, followed by 6 and 7 for the location list and advanced region search.
	 */
	public final static int GIS_GET_FAST_REGION_LIST = 1 + 4;

	public static final int GIS_GET_LOCATION_LIST = 6;

	public static final int GIS_GET_REGION_ADVANCE_SEARCH = 7;

	public static final int GET_INFO_FAIL = 0;
	public static final int GET_INFO_SUCCESS = 1;

	/**
	 * 地形图
	 */
	public static final String DEM_MAP_TXT = "\u5730\u5f62\u56fe";

	/**
	 * 矢量图
	 */
	public static final String GOV_MAP_TXT = "\u77e2\u91cf\u56fe";

	/**
	 * 影像图
	 */
	public static final String IMAGE_MAP_TXT = "\u5f71\u50cf\u56fe";

	/**
	 * 地形图路径
	 */
	public static final String DEM_MAP = "demmap";

	/**
	 * 矢量图路径
	 */
	public static final String GOV_MAP = "govmap";

	/**
	 * 影像图路径
	 */
	public static final String IMAGE_MAP = "imagemap";
	
	/**
	 * 报警的摄像头名称
	 */
	public final static String ALARM_CAMERA_NAME = "alarm_camera_name";
	/**
	 * 报警点的经纬度
	 */
	public final static String ALARM_LAT = "alarm_lat";
	/**
	 * Key paired with ALARM_LAT for the alarm point's longitude.
	 */
	public final static String ALARM_LON = "alarm_lon";

	/** 地图查询url */
	public static final String QUERY_URL = "http://203.0.113.10:8712/gisplatform/services/rest/mapservice/baseline/query";
	/** 获取GPS列表 */
	public static final String GET_GPS_LIST_URL = "/gisplatform/services/rest/locateservice/getgpsrealtimedata";

}
