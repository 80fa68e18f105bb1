package com.velvimex.message.module;

import com.hikvision.vmsnetsdk.SDKUnBullentinCount;

/**
 * 
 * @ClassName : PushMsgUnreadCount.
 * @Description : 每种类型的未读消息数量.
 */
public class PushMsgUnreadCount extends SDKUnBullentinCount {
    
}
