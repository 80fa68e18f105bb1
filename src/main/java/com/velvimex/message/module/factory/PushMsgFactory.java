/*
 * Builds and fills PushMsg entries from a PushMsgDetail, an SDK bulletin or another PushMsg. The
 * two create methods return null for null input and otherwise build a new PushMsg and pass it to
 * the matching copyData overload. Every copyData overload copies the same six fields: checked
 * flag, creation time, id, title, type and type description. A detail's content is not among them.
 * With a null source or target, copyData logs and returns without touching the target.
 */
package com.velvimex.message.module.factory;

import com.hikvision.vmsnetsdk.SDKBulletin;
import com.velvimex.base.util.CLog;
import com.velvimex.message.module.PushMsg;
import com.velvimex.message.module.PushMsgDetail;

public class PushMsgFactory {
	
	private static final String TAG = "MsgFactory";

	public static PushMsg creatBaseMsg(PushMsgDetail  msgDetail) {
		PushMsg retMsg = null;
		if (msgDetail == null) {
			retMsg = null;
		} else {
			retMsg = new PushMsg();
			copyData(msgDetail, retMsg);
		}
		return retMsg;
	}

	public static PushMsg creatBaseMsg(SDKBulletin sdkMsg) {
		PushMsg retMsg = null;
		if (sdkMsg == null) {
			retMsg = null;
		} else {
			retMsg = new PushMsg();
			copyData(sdkMsg, retMsg);
		}

		return retMsg;
	}
	
	/**
	 * Of the seven fields PushMsgDetailFactory copies between details, only content is left out
	 * here.
	 */
	public static void copyData(PushMsgDetail srcMsgDetail, PushMsg dirMsg) {

		if (null == srcMsgDetail || null == dirMsg) {
			CLog.e(TAG, "copyData ,param error.srcMsgDetail or dirMsg is null, do nothing");
			return;
		}
		dirMsg.setChecked(srcMsgDetail.isChecked());
		dirMsg.setCreateTime(srcMsgDetail.getCreateTime());
		dirMsg.setId(srcMsgDetail.getId());
		dirMsg.setTitle(srcMsgDetail.getTitle());
		dirMsg.setType(srcMsgDetail.getType());
		dirMsg.setTypeDescribe(srcMsgDetail.getTypeDescribe());
	}

	public static void copyData(SDKBulletin srcMsg, PushMsg dirMsg) {

		if (null == srcMsg || null == dirMsg) {
			CLog.e(TAG, "copyData ,param error.srcMsgDetail or dirMsg is null, do nothing");
			return;
		}
		dirMsg.setChecked(srcMsg.isChecked());
		dirMsg.setCreateTime(srcMsg.getCreateTime());
		dirMsg.setId(srcMsg.getId());
		dirMsg.setTitle(srcMsg.getTitle());
		dirMsg.setType(srcMsg.getType());
		dirMsg.setTypeDescribe(srcMsg.getTypeDescribe());
	}
	
	/**
	 * Overwrites dirMsg's six fields with the values from srcPushMsg. Passing the same object as
	 * both arguments leaves it unchanged.
	 */
	public static void copyData(PushMsg srcPushMsg, PushMsg dirMsg) {

		if (null == srcPushMsg || null == dirMsg) {
			CLog.e(TAG, "copyData ,param error.srcMsgDetail or dirMsg is null, do nothing");
			return;
		}
		dirMsg.setChecked(srcPushMsg.isChecked());
		dirMsg.setCreateTime(srcPushMsg.getCreateTime());
		dirMsg.setId(srcPushMsg.getId());
		dirMsg.setTitle(srcPushMsg.getTitle());
		dirMsg.setType(srcPushMsg.getType());
		dirMsg.setTypeDescribe(srcPushMsg.getTypeDescribe());
	}
	
}
