/*
 * Loads message details from the server through the SDK object and error code inherited from
 * BaseMsgNetControl. Each method checks its inputs, makes one SDK call, and on failure stores the
 * SDK's last error code in mErrorCode. On success it converts the SDK objects into PushMsgDetail
 * entities and puts them into a list or object the caller supplied. Conversions that yield null
 * are dropped, and the caller's list is only appended to, never cleared.
 */
package com.velvimex.message.control.base;

import com.hikvision.vmsnetsdk.SDKBulletinDetail;
import com.velvimex.base.util.CLog;
import com.velvimex.message.module.PushMsgDetail;
import com.velvimex.message.module.factory.PushMsgDetailFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告网络层
 */
public class BaseMsgDetailNetControl extends BaseMsgNetControl
{
    /**
     * log 标签
     */
    private static final String TAG = "BaseMsgDetailNetControl";
    
    /**
     * 获取公告详细信息列表
     * @param serAddr 服务器ip
     * @param sessionID 服务器这里的sessionId
     * @param bulletinId 公告id
     * @param type 消息类型
     * @param msgDetails 信息详情列表
     * @return 是否获取成功
     */
    public boolean getMsgDetailHistoryList(String serAddr,  String sessionID, String bulletinId, String type, List<PushMsgDetail> msgDetails)
    {
        boolean bResult = false;
        
        // A parameter error returns false without touching mErrorCode, so getErrorCode still
        // reports the previous failure.
        if (null == bulletinId || bulletinId.length() <= 0 || null == type || type.length() <= 0 || null == msgDetails || null == mVmsNetSDK)
        {
            CLog.e(TAG, "getMsgDetailHistoryList param error");
            return bResult;
        }
        
        // new一个sdk类，用来获取返回值
        List<SDKBulletinDetail> sdkBulletinDetailList = new ArrayList<SDKBulletinDetail>();
        
        // 10 is the count argument passed to the SDK for each request.
        bResult = mVmsNetSDK.getMsgDetailHistoryList(serAddr, sessionID, bulletinId, type, 10, sdkBulletinDetailList);
        if (!bResult)
        {
            mErrorCode = mVmsNetSDK.getLastErrorCode();
            CLog.e(TAG, "getMsgDetailHistoryList fail.mErrorCode:" + mErrorCode);
            return bResult;
        }
        
        // 将对象转成业务实体
        if (null == sdkBulletinDetailList || sdkBulletinDetailList.size() <= 0)
        {
            // An empty result still counts as success: true is returned and msgDetails is left
            // unchanged.
            return bResult;
        }
        
        
        // Entries the factory cannot convert are skipped, so msgDetails may grow by fewer items
        // than the SDK returned.
        for (SDKBulletinDetail sdkMsgDetailTemp : sdkBulletinDetailList)
        {
            PushMsgDetail tempPushMsgDetail = PushMsgDetailFactory.creatBaseMsgDetail(sdkMsgDetailTemp);
            if (null == tempPushMsgDetail)
            {
                continue;
            }
            msgDetails.add(tempPushMsgDetail);
        }
        
        return bResult;
    }
    
    /**
     * 根据id获取公告详细信息
     * 
     * @param servAddr 服务器ip
     * @param sessionID 服务器这里的sessionId
     * @param bulletinId 公告id
     * @param detail 消息详情
     * @return 是否获取成功
     */
    public boolean getMsgDetail(String servAddr, String sessionID, String bulletinId, PushMsgDetail detail)
    {
        boolean bResult = false;
        // detail must be non-null because the result is copied into it rather than returned.
        if (null == bulletinId || bulletinId.length() <= 0 || null == detail || null == mVmsNetSDK)
        {
            CLog.e(TAG, "getBulletinDetail param error");
            return bResult;
        }
        
        // new一个sdk类，用来获取返回值
        SDKBulletinDetail sdkBltnDetail = new SDKBulletinDetail();
        
        // On failure detail is left as it was and only mErrorCode changes.
        bResult = mVmsNetSDK.getMsgDetail(servAddr, sessionID, bulletinId, sdkBltnDetail);
        
        if (!bResult)
        {
            mErrorCode = mVmsNetSDK.getLastErrorCode();
            CLog.e(TAG, "getMsgDetail fail.mErrorCode:" + mErrorCode);
            return bResult;
        }
        
        // 将对象转成实体
        PushMsgDetailFactory.copyData(sdkBltnDetail, detail);
        
        return bResult;
    }
    
    /**
     * 获取公告详细信息列表
     * 
     * @param serAddr 服务器ip
     * @param sessionID 服务器这里的sessionId
     * @param type 消息类型
     * @param pushMsgDetailList 信息详情列表
     * @return 是否获取成功
     */
    public boolean getMsgDetailList(String serAddr, String sessionID, String type, List<PushMsgDetail> pushMsgDetailList)
    {
        boolean bResult = false;
        
        // Unlike the history query, no bulletin id is needed here; only type selects the messages.
        if (null == type || type.length() <= 0 || null == pushMsgDetailList || null == mVmsNetSDK)
        {
            CLog.e(TAG, "getBullentinList param error");
            return bResult;
        }
        
        // new一个sdk类，用来获取返回值
        List<SDKBulletinDetail> sdkBullentDetailList = new ArrayList<SDKBulletinDetail>();
        
        // The same count of 10 is passed as in the history query.
        bResult = mVmsNetSDK.getMsgDetailList(serAddr, sessionID, type, 10, sdkBullentDetailList);
        if (!bResult)
        {
            mErrorCode = mVmsNetSDK.getLastErrorCode();
            CLog.e(TAG, "getMsgDetailList fail,mErrorCode:" + mErrorCode);
            return bResult;
        }
        
        // 将对象转成业务实体
        if (null == sdkBullentDetailList || sdkBullentDetailList.size() <= 0)
        {
            // An empty result returns true and leaves pushMsgDetailList unchanged.
            return bResult;
        }
        
        // Converted entries are appended after anything already in pushMsgDetailList, and null
        // conversions are skipped.
        for (SDKBulletinDetail sdkMsgDetailTemp : sdkBullentDetailList)
        {
            PushMsgDetail tempPushMsgDetail = PushMsgDetailFactory.creatBaseMsgDetail(sdkMsgDetailTemp);
            if (null == tempPushMsgDetail)
            {
                continue;
            }
            pushMsgDetailList.add(tempPushMsgDetail);
        }
        
        return bResult;
    }
}
