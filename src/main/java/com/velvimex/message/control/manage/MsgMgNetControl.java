/*
 * Fetches a bulletin list from the video-management network SDK and turns each SDK record into a
 * PushMsg appended to the caller's list. The SDK handle comes from the shared VMSNetSDK instance
 * at construction. On failure, the SDK's last error code is kept in the inherited mErrorCode.
 */
package com.velvimex.message.control.manage;

import com.hikvision.vmsnetsdk.SDKBulletin;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.base.util.CLog;
import com.velvimex.message.control.base.BaseMsgNetControl;
import com.velvimex.message.module.PushMsg;
import com.velvimex.message.module.factory.PushMsgFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述 系统消息夹网络功能操作
 */
public class MsgMgNetControl extends BaseMsgNetControl 
{
    private static final String TAG = "MsgNetControl";

    public MsgMgNetControl()
    {
        mVmsNetSDK = VMSNetSDK.getInstance();
    }
    
    
    /*************操作方法定义*************/
    /** 
     * 
     * 功能描述 获取公告列表
     * @return 获取布尔值
     */
    public boolean getMsgList(String servAddr,String sessionId,
            List<PushMsg> bullentinList) 
    {
        boolean bRet = false;
        // A null output list or SDK handle returns false without any request, and mErrorCode keeps
        // its earlier value.
        if(null == bullentinList || null == mVmsNetSDK)
        {
            CLog.e(TAG,"getMsgList, param error.");
            return bRet;
        }
        
        /*******************获取列表*********************/
        int count = 10;             //推送消息个数
        List<SDKBulletin> sdkBullentList = new ArrayList<SDKBulletin>(); 
        // Asks for at most 10 entries; this call's return value becomes the method's result, so
        // true means the request succeeded even if no message was added.
        bRet = mVmsNetSDK.getMsgList(servAddr, 
                sessionId, count, sdkBullentList);
        if(!bRet)
        {
            mErrorCode = mVmsNetSDK.getLastErrorCode();
            CLog.e(TAG,"getMsgList fail.mErrorCode:" + mErrorCode);
        }
        else
        {
            // Results are appended without clearing bulletinList first, so its earlier contents
            // stay; records the factory maps to null are dropped.
            if(null != sdkBullentList && sdkBullentList.size() > 0)
            {
                /*********************构造PushMsg列表******************/
                for (SDKBulletin detailTemp : sdkBullentList) 
                {
                    PushMsg msg = PushMsgFactory.creatBaseMsg(detailTemp);
                    if(null != msg)
                    {
                        bullentinList.add(msg);
                    }
                }
            }
        }
        
        return bRet;
    }
    
}
