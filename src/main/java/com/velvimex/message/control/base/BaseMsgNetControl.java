/*
 * Wraps the SDK's message calls: marking and deleting messages by id or type, reading unread
 * counts, and paging through message history. Each method rejects null or empty inputs with false,
 * makes one SDK call, and on failure stores the SDK's last error code in mErrorCode, which
 * getErrorCode exposes and subclasses reuse. mErrorCode is not cleared on success or on a
 * parameter error, so it holds the most recent SDK failure rather than the outcome of the last
 * call. Results come back either as a flag or copied into objects and lists the caller passes in.
 */
package com.velvimex.message.control.base;

import com.hikvision.vmsnetsdk.SDKBulletin;
import com.hikvision.vmsnetsdk.SDKUnBullentinCount;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.intf.IVMSNetSDKMsg;
import com.velvimex.base.control.BaseNetControl;
import com.velvimex.base.util.CLog;
import com.velvimex.message.module.PushMsg;
import com.velvimex.message.module.PushMsgUnreadCount;
import com.velvimex.message.module.factory.PushMsgFactory;
import com.velvimex.message.module.factory.PushMsgUnreadCountFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告网路层
 * 
 */
public class BaseMsgNetControl extends BaseNetControl
{
    /**
     * log标签
     */
    private static final String TAG = "BaseMsgNetControl";
    
    /**
     * sdk对象
     */
    protected IVMSNetSDKMsg mVmsNetSDK = VMSNetSDK.getInstance();
    
    /**
     * 错误码
     */
    protected int mErrorCode;
    
    /**
     * 设置SDK对象
     * @param vmsNetSDK SDK对象
     */
    public void setVMSNetSDK(IVMSNetSDKMsg vmsNetSDK)
    {
        // Replacing the object also affects subclasses, because they use this same protected
        // field.
        mVmsNetSDK = vmsNetSDK;
    }
    
    /**
     * 根据类型标记消息
     * 
     * @param serAddr 服务器ip
     * @param sessionID 服务器这里的sessionId
     * @param type 类型
     * @return 是否标记成功
     */
    public boolean checkMsgByType(String serAddr, String sessionID, String type)
    {
        boolean bResult = false;
        
        // type must be non-empty; otherwise the server is not contacted.
        if ((null == type) || (type.length() <= 0) || (null == mVmsNetSDK))
        {
            CLog.e(TAG, "checkMsgByType,param error.type null");
            return bResult;
        }
        
        bResult = mVmsNetSDK.checkMsgByType(serAddr, sessionID, type);
        if (!bResult)
        {
            // The code is read right after the failed call, before another SDK call can replace
            // it.
            mErrorCode = mVmsNetSDK.getLastErrorCode();
            CLog.e(TAG, "checkMsgByType,fail.mErrorCode:" + mErrorCode);
            return bResult;
        }
        
        return bResult;
    }
    
    /**
     * 获取未读消息数量
     * @param serAddr 服务器ip
     * @param sessionID 服务器这里的sessionId
     * @param bullentinCount 未读消息数量
     * @return 是否获取成功
     */
    public boolean getUnreadMsgCount(String serAddr, String sessionID, PushMsgUnreadCount bullentinCount)
    {
        boolean bResult = false;
        // bullentinCount receives the result, so it cannot be null.
        if ((null == bullentinCount) || (null == mVmsNetSDK))
        {
            CLog.e(TAG, "getUnreadMsgCount,param error");
            return bResult;
        }
        
        // new一个sdk类，用来获取返回值
        SDKUnBullentinCount sdkBullentinCount = new SDKUnBullentinCount();
        bResult = mVmsNetSDK.getUnreadMsgCount(serAddr, sessionID, sdkBullentinCount);
        
        if (!bResult)
        {
            mErrorCode = mVmsNetSDK.getLastErrorCode();
            CLog.e(TAG, "getUnreadMsgCount fail.mErrorCode:" + mErrorCode);
            return bResult;
        }
        
        // 公告数量赋值
        PushMsgUnreadCountFactory.copyData(sdkBullentinCount, bullentinCount);
        
        // On success the counts have been copied into bullentinCount; on failure it is left
        // untouched.
        return bResult;
    }
    
    /**
     * 获取公告历史信息列表
     * @param serAddr 服务器ip
     * @param sessionID 服务器这里的sessionId
     * @param lastBulletinID 上一个公告id
     * @param type SDK需要的消息类型
     * @param bulletinList 公告列表
     * @return 是否获取成功
     */
    public boolean getMsgHistoryList(String serAddr, String sessionID, String lastBulletinID, String type,
            List<PushMsg> bulletinList)
    {
        boolean bResult = false;
        // Every parameter the query needs is checked, and an empty lastBulletinID is rejected just
        // like a null one.
        if ((null == lastBulletinID) || (lastBulletinID.length() <= 0) || (null == type) || (type.length() <= 0)
            || (null == bulletinList) || (null == mVmsNetSDK))
        {
            CLog.e(TAG, "getMsgHistoryList param error");
            return bResult;
        }
        
        // new一个sdk类，用来获取返回值
        List<SDKBulletin> sdkBullentList = new ArrayList<SDKBulletin>();
        
        // 10 is the count argument passed to the SDK for each request.
        bResult = mVmsNetSDK.getMsgHistoryList(serAddr, sessionID, lastBulletinID, type, 10, sdkBullentList);
        if (!bResult)
        {
            mErrorCode = mVmsNetSDK.getLastErrorCode();
            CLog.e(TAG, "getMsgHistoryList fail.mErrorCode:" + mErrorCode);
            return bResult;
        }
        
        // 将对象转成业务实体
        if (null == sdkBullentList || sdkBullentList.size() <= 0)
        {
            // An empty page still returns true and leaves bulletinList unchanged.
            return bResult;
        }
        
        // Null conversions are skipped, and the remaining entries are appended after those already
        // in bulletinList.
        for (SDKBulletin sdkBullentDetailTemp : sdkBullentList)
        {
            PushMsg tempBaseMsg = PushMsgFactory.creatBaseMsg(sdkBullentDetailTemp);
            if (null == tempBaseMsg)
            {
                continue;
            }
            
            bulletinList.add(tempBaseMsg);
        }
        
        return bResult;
    }
    
    /**
     * 根据id删除消息
     * 
     * @param serAddr 服务器ip
     * @param sessionID 服务器这里的sessionId
     * @param bullentinId 消息id
     * @return 是否删除成功
     */
    public boolean deleteMsgById(String serAddr, String sessionID, String bullentinId)
    {
        boolean bResult = false;
        
        // An invalid id returns false with no request and leaves mErrorCode unchanged.
        if ((null == bullentinId) || (bullentinId.length() <= 0) || (null == mVmsNetSDK))
        {
            CLog.e(TAG, "deleteMsgById,param error");
            return bResult;
        }
        
        bResult = mVmsNetSDK.deleteMsgByID(serAddr, sessionID, bullentinId);
        if (!bResult)
        {
            mErrorCode = mVmsNetSDK.getLastErrorCode();
            CLog.e(TAG, "deleteMsgById fail.mErrorCode:" + mErrorCode);
            return bResult;
        }
        
        return bResult;
    }
    
    /**
     * 按类型删除消息
     * 
     * @param serAddr 服务器ip
     * @param sessionID 服务器这里的sessionId
     * @param type 消息类型
     * @return 是否删除成功
     */
    public boolean deleteMsgByType(String serAddr, String sessionID, String type)
    {
        
        boolean bResult = false;
        
        if ((null == type) || (type.length() <= 0) || (null == mVmsNetSDK))
        {
            CLog.e(TAG, "deleteMsgByType,param error");
            return bResult;
        }
        
        // One call covers the whole type, and only a single success flag comes back.
        bResult = mVmsNetSDK.deleteMsgByType(serAddr, sessionID, type);
        if (!bResult)
        {
            mErrorCode = mVmsNetSDK.getLastErrorCode();
            CLog.e(TAG, "deleteMsgByType fail.mErrorCode:" + mErrorCode);
            return bResult;
        }
        
        return bResult;
    }
    /**
     * 获取错误码
     * @return 错误码
     */
    public int getErrorCode()
    {
        // Returns the latest recorded SDK failure, which may come from an earlier call than the
        // last one made.
        return mErrorCode;
    }
}
