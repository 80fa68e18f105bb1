/*
 * Converts an SDK alarm bulletin detail into the app's AlarmPushMsgDetail by building a new object
 * and copying the SDK values into it field by field. A null input gives a null result, so callers
 * must check what comes back.
 */
package com.velvimex.message.module.factory;

import com.hikvision.vmsnetsdk.SDKAlarmBulletinDetail;
import com.velvimex.message.module.AlarmPushMsgDetail;

/**
 * Name:AlarmPushMsgDetailFactory.java
 */

public class AlarmPushMsgDetailFactory {
	
	public static AlarmPushMsgDetail creatAlarmMsgDetail(SDKAlarmBulletinDetail sdkAlarmBulletinDetail) {
		AlarmPushMsgDetail retAlarmMsgDetail = null;

		if (sdkAlarmBulletinDetail == null) {
			retAlarmMsgDetail = null;
		} else {
			retAlarmMsgDetail = new AlarmPushMsgDetail();

			// Besides the fields shared with plain bulletins, alarm details also carry the camera
			// ID, latitude and longitude, picture URL and linked camera list.
			retAlarmMsgDetail.setCameraID(sdkAlarmBulletinDetail.getCameraID());
			retAlarmMsgDetail.setChecked(sdkAlarmBulletinDetail.isChecked());
			retAlarmMsgDetail.setContent(sdkAlarmBulletinDetail.getContent());
			retAlarmMsgDetail.setCreateTime(sdkAlarmBulletinDetail.getCreateTime());
			retAlarmMsgDetail.setId(sdkAlarmBulletinDetail.getId());
			retAlarmMsgDetail.setLatitude(sdkAlarmBulletinDetail.getLatitude());
			retAlarmMsgDetail.setLongitude(sdkAlarmBulletinDetail.getLongitude());
			retAlarmMsgDetail.setPictureUrl(sdkAlarmBulletinDetail.getPictureUrl());
			retAlarmMsgDetail.setTitle(sdkAlarmBulletinDetail.getTitle());
			retAlarmMsgDetail.setType(sdkAlarmBulletinDetail.getType());
			retAlarmMsgDetail.setTypeDescribe(sdkAlarmBulletinDetail.getTypeDescribe());
			// The list returned by the SDK getter goes straight to the setter, and no new list is
			// built in this method.
			retAlarmMsgDetail.setLinkageCameraList(sdkAlarmBulletinDetail.getLinkageCameraList());
		}
		return retAlarmMsgDetail;
	}

}
