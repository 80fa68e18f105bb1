/*
 * Makes the SDK bulletin detail Serializable with a fixed serial version id, adding no fields.
 */
package com.velvimex.message.module;

import com.hikvision.vmsnetsdk.SDKBulletinDetail;

import java.io.Serializable;

/**
 * 
 * @ClassName : PushMsgDetail.
 * @Description : 推送消息详细信息.
 */
public class PushMsgDetail extends SDKBulletinDetail implements Serializable {
	private static final long serialVersionUID = 1L;

}
