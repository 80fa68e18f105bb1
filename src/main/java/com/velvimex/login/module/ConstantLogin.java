/*
 * Shared integer and string constants for the login flow: handler message codes, keys for locally
 * stored login and screen data, and numeric result and error codes. Values are unique only within
 * their own group, so LOGIN_SUCCESS and CONFIGURATION are both 0, and MSG_INIT_OK, LOGIN_TIME_OUT
 * and GUIDER are all 1; compare a code only against the group that produced it.
 */
package com.velvimex.login.module;

public class ConstantLogin {

	/**
	 * initHandler
	 */
	public static final int MSG_INIT_OK = 1;
	public static final int MSG_INIT_INFORMATION = 2;
	public static final int MSG_INIT_TIMEOUT = 3;
	
	/**
	 * 登录信息本地存储
	 */
	public static final String PREFERENCE_NAME = "sharePreferencesName";
	/**
	 * String keys for values stored under PREFERENCE_NAME; changing a key string means values
	 * saved under the old key are no longer found.
	 */
	public static final String IS_REMEMBER_USER_NAME ="is_remember_username";
	public static final String IS_LOGINED ="is_logined";
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	public static final String DOMAIN_ADDR = "domain_address";
	public static final String REMEMBER_USERINFO = "rememberUserInfo";
	public static final String REMEMBER_AUTOINFO = "rememberAutoInfo";
	public static final String AUTO_LOGIN_SESSION = "auto_login_session";
	public static final String AUTO_LOGIN_SESSION_ID = "auto_login_session_id";
	public static final String IS_MESSAGE_PUSH = "is_message_push";
	public static final String PUSH_SERVER_IP = "push_server_ip";
	public static final String PUSH_SERVER_PORT = "push_server_port";
	public static final String IS_NEW_PLATFORM = "is_new_platform";
	
	public static final String MAC_ADDR = "mac_addr";
	public static final String PHONE_IP_ADDRESS = "phone_ip_address";
	public static final String PLAT_SESSION = "platSession";
	public static final String SERVER_IP = "serverip";
	public static final String SERVICE = "service";
	
	/** 屏幕界面信息 */
	public static final String SCREEN_HEIGHT = "screenHeight";
	public static final String SCREEN_WIDTH = "screenWidth";
	public static final String SCREEN_TYPE = "screenType";
	public static final String SCREEN_DENSITY = "screenDensity";
	
	/** 设备唯一标识码 */
	public static final String DEVICEID = "deviceid";
	
	/** 线路id */
	public static final String LINE_ID = "lineId";

	/** 线路名称*/
	public static final String LINE_NAME = "linename";
	
	/** 线路编号*/
	public static final String LINE_NUMBER = "lineNumber";
	
	/** 登录返回信息*/
	public static final int LOGIN_SUCCESS = 0;
	/**
	 * Login result codes: 0 to 3 are local status values, while 163, 164, 165 and 167 sit in a
	 * separate numeric range; CHANGE_LINE_SELECT_BUTTON (4) is mixed into this group.
	 */
	public static final int LOGIN_TIME_OUT = 1;
	public static final int LOGOUT_SUCCESS = 2;
	public static final int LOGOUT_FAIL = 3;
	public static final int USER_NOT_EXIST = 163;
	public static final int PASSWORD_ERROR = 164;
	public static final int MSP_DEVICE_NOT_EXIST = 165;
	public static final int CHANGE_LINE_SELECT_BUTTON = 4;
	public static final int LINE_NOT_EXIST = 167;
	
	/**参数错误一级**/
	public static final int INPUT_PARAM_ERROR = 100;
	public static final int ADDRESS_FORMAT_IS_INCORRECT = 999;
	
	/**解析错误**/
	public static final int HTTP_NEW_REQUEST_OBJ_FAIL = 121;
	/**
	 * HTTP failure codes span 120 to 125: 120 URL object, 121 request object, 122 timeout, 123
	 * exception, 124 non-200 status, 125 null reply; 199 and 200 cover unknown and server errors.
	 */
	public static final int HTTP_NEW_URL_OBJ_FAIL = 120;
	public static final int HTTP_REQUEST_EXCEPTION = 123;
	public static final int HTTP_REQUEST_RETURN_NOT_200 = 124;
	public static final int HTTP_REQUEST_RETURN_NULL = 125;
	public static final int HTTP_REQUEST_TIMEOUT = 122;
	public static final int SERVER_EXCEPTION = 200;
	public static final int UNKNOW_ERROR = 199;
	public static final int GET_LINE_DIALOG = 7;

	public static final int CONFIGURATION = 0;
	public static final int GUIDER = 1;
	
	//平台要求的密码安全等级
	public static final String PLAT_REQ_PWD_LEVEL = "plat_req_pwd_level";
}
