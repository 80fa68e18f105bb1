/*
 * Copies unread bulletin counts from the SDK's count object into an existing PushMsgUnreadCount:
 * four per-category counts and a total. Nothing is created here, and a null source or target is
 * logged and ignored.
 */
package com.velvimex.message.module.factory;

import com.hikvision.vmsnetsdk.SDKUnBullentinCount;
import com.velvimex.base.util.CLog;
import com.velvimex.message.module.PushMsgUnreadCount;

public class PushMsgUnreadCountFactory {
	
	private static final String TAG = "UnreadMsgCountFactory";
	
	public static void copyData(SDKUnBullentinCount srcUnreadMsgCount, PushMsgUnreadCount dirUnreadMsgCount) {
		if (null == srcUnreadMsgCount || null == dirUnreadMsgCount) {
			CLog.e(TAG, "copyData ,param error.srcUnreadMsgCount or dirUnreadMsgCount is null, do nothing");
			return;
		}
		
		dirUnreadMsgCount.setAmCount(srcUnreadMsgCount.getAmCount());
		dirUnreadMsgCount.setPmCount(srcUnreadMsgCount.getPmCount());
		dirUnreadMsgCount.setSmCount(srcUnreadMsgCount.getSmCount());
		dirUnreadMsgCount.setTmCount(srcUnreadMsgCount.getTmCount());
		// The total is taken as the SDK reports it rather than summed here from the four counts.
		dirUnreadMsgCount.setTotalCount(srcUnreadMsgCount.getTotalCount());
		
	}

}
