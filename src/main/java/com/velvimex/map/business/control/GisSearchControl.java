/*
 * Runs a GIS point search for the signed-in user. The constructor takes the user information from
 * the application once; each search then reads the stored encrypted server address from shared
 * preferences, decrypts it with the private key, and hands it to GisNetSDK with the session id and
 * the caller's filters, returning the SDK's result.
 */
package com.velvimex.map.business.control;

import android.content.Context;

import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.UserInformation;
import com.velvimex.base.util.RSAUtils;
import com.velvimex.map.modules.SharePrefenceUtil;
import com.velvimex.map.net.GisNetSDK;
import com.velvimex.map.net.bean.pointlist.PointListInfo;

public class GisSearchControl {

	// 上下文
	private Context mContext = null;
	// 应用
	private GlobalApplication mApplication = null;
	// 用户数据
	private UserInformation mUserInformation = null;

	public GisSearchControl(Context context) {
		this.mContext = context;
		mApplication = (GlobalApplication) mContext.getApplicationContext();

		mUserInformation = mApplication.getUserInformation();
	}

	public PointListInfo getPointListInfoFromGis(String resType, String subResType,
			String wktString, String keyString) {

		PointListInfo pointListInfo;
		pointListInfo = new PointListInfo();
		GisNetSDK gisNetSDK = new GisNetSDK();
		String addrAndPort = SharePrefenceUtil.getValue(mContext, "GIS_ADDR_AND_PORT", "");
		addrAndPort = RSAUtils.decryptDataPrivateKey(GlobalApplication.getInstance(), addrAndPort);
		// The empty PointListInfo made above is replaced by whatever the SDK returns.
		pointListInfo = gisNetSDK.getPointListInfoSearch(addrAndPort,
				mUserInformation.getSessionId(), resType, subResType, wktString, keyString);
		return pointListInfo;
	}

}
