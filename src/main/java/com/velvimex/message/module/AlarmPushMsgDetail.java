/*
 * Serializable alarm bulletin detail from the SDK; it adds only a public constant and a serial
 * version id.
 */
package com.velvimex.message.module;

import com.hikvision.vmsnetsdk.SDKAlarmBulletinDetail;

import java.io.Serializable;

/**
 * @ClassName: AlarmPushMsgDetail
 * @Description: 告警推送消息公告详单
 */
public class AlarmPushMsgDetail extends SDKAlarmBulletinDetail implements
		Serializable {
	public static final double GPS_OFFSET = 360000.0;
	private static final long serialVersionUID = 1L;

}
