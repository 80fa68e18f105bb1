/*
 * Builds and fills PushMsgDetail objects from either an SDK bulletin detail or another
 * PushMsgDetail. Each create method returns null for null input. Otherwise it makes a fresh object
 * and hands it to the matching copyData overload. Both overloads copy the same seven fields:
 * checked flag, content, creation time, id, title, type and type description. copyData can also be
 * called directly to overwrite an existing target; with a null source or target it logs an error
 * and leaves the target untouched.
 */
package com.velvimex.message.module.factory;

import com.hikvision.vmsnetsdk.SDKBulletinDetail;
import com.velvimex.base.util.CLog;
import com.velvimex.message.module.PushMsgDetail;

public class PushMsgDetailFactory {

	/**
	 * Log tag shared by both copyData overloads.
	 */
	private static final String TAG = "BaseMsgDetailFactory";

	public static PushMsgDetail creatBaseMsgDetail(SDKBulletinDetail sdkBulletinDetail) {

		PushMsgDetail retPushMsgDetail = null;

		if (sdkBulletinDetail == null) {
			retPushMsgDetail = null;
		} else {
			retPushMsgDetail = new PushMsgDetail();
			copyData(sdkBulletinDetail, retPushMsgDetail);
		}
		return retPushMsgDetail;
	}

	/**
	 * Gives a separate PushMsgDetail holding the seven copied values, so later setter calls on the
	 * copy do not change msgDetail.
	 */
	public static PushMsgDetail creatBaseMsgDetail(PushMsgDetail msgDetail) {
		PushMsgDetail retMsgDetail = null;
		if (msgDetail == null) {
			retMsgDetail = null;
		} else {
			retMsgDetail = new PushMsgDetail();
			copyData(msgDetail, retMsgDetail);
		}
		return retMsgDetail;
	}
	
	public static void copyData(PushMsgDetail srcMsgDetail, PushMsgDetail dirMsgDetail) {

		if (null == srcMsgDetail || null == dirMsgDetail) {
			CLog.e(TAG, "copyData ,param error.srcMsgDetail or dirMsgDetail is null, do nothing");
			return;
		}
		dirMsgDetail.setChecked(srcMsgDetail.isChecked());
		dirMsgDetail.setContent(srcMsgDetail.getContent());
		dirMsgDetail.setCreateTime(srcMsgDetail.getCreateTime());
		dirMsgDetail.setId(srcMsgDetail.getId());
		dirMsgDetail.setTitle(srcMsgDetail.getTitle());
		dirMsgDetail.setType(srcMsgDetail.getType());
		dirMsgDetail.setTypeDescribe(srcMsgDetail.getTypeDescribe());
	}

	/**
	 * Same seven fields as the overload above, read from the SDK type instead.
	 */
	public static void copyData(SDKBulletinDetail srcSdkMsgDetail, PushMsgDetail dirMsgDetail) {

		if (null == srcSdkMsgDetail || null == dirMsgDetail) {
			CLog.e(TAG, "copyData ,param error.srcMsgDetail or dirMsgDetail is null, do nothing");
			return;
		}
		dirMsgDetail.setChecked(srcSdkMsgDetail.isChecked());
		dirMsgDetail.setContent(srcSdkMsgDetail.getContent());
		dirMsgDetail.setCreateTime(srcSdkMsgDetail.getCreateTime());
		dirMsgDetail.setId(srcSdkMsgDetail.getId());
		dirMsgDetail.setTitle(srcSdkMsgDetail.getTitle());
		dirMsgDetail.setType(srcSdkMsgDetail.getType());
		dirMsgDetail.setTypeDescribe(srcSdkMsgDetail.getTypeDescribe());
	}
	
	
}
