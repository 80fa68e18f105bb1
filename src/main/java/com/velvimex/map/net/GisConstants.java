package com.velvimex.map.net;

/**
 * BASE_URL and BASE_MSP_URL both start and end with '/', so each can go between a host:port and an
 * endpoint name with no extra separator. Endpoint names are bare, without slashes.
 */
public class GisConstants {
	/**
	* @Fields: HTTP HTTP请求方式
	*/
	public static final String HTTP = "http://";
	/**
	* @Fields: HTTPS HTTPS请求方式
	*/
	public static final String HTTPS = "https://";
	/**
	* @Fields: BASE_URL 服务器端共同的端口地址
	*/
	public static final String BASE_URL = "/gisplatform/services/rest/mobileservice/";
	/**
	* @Fields: BASE_MSP_URL 服务器端共同的端口地址
	*/
	public static final String BASE_MSP_URL = "/mobile/";
	/**
	* @Fields: GET_GIS_SERVER_INFO 获取GIS服务器IP地址和端口号地址
	*/
	public static final String GET_GIS_SERVER_INFO = "getServiceNode";
	/**
	* @Fields: GET_DEFAULT_TILE_MAP_NAME 获取GIS服务器系统默认的数字地图名称
	*/
	public static final String GET_DEFAULT_TILE_MAP_NAME = "getDefaultTileMapName";
	/**
	 * @Fields: QUERY_MAP_RESOURCE 获取点位列表信息的地址
	 */
	public static final String QUERY_MAP_RESOURCE = "queryMapResource";
	/**
	 * @Fields: GET_TILE_MAP_INFO 获取地图各缩放等级的分辨率、瓦片地址、瓦片长宽、左上角坐标等地图瓦片信息
	 */
	public static final String GET_TILE_MAP_INFO = "getTileMapInfo";
	/**
	 * Bare endpoint names, like the ones above.
	 */
	public static final String UPDATE_RESOURCE_POSITION = "updateResourcePosition";
	public static final String GPS_HISTORY_PATH = "queryGPSHistoryPath";
}
