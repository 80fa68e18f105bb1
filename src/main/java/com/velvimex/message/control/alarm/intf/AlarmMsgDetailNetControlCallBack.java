package com.velvimex.message.control.alarm.intf;

import com.velvimex.message.module.AlarmPushMsgDetail;

/**
 * 获取告警推送消息详情回调
 */
public interface AlarmMsgDetailNetControlCallBack
{
    /**
     * 获取详情成功
     * 
     * @param alarmMsgDetail 消息详情
     */
    public void handleGetDetailSuccess(AlarmPushMsgDetail alarmMsgDetail);
    
    /**
     * 获取详情失败
     * 
     * @param errorCode 错误码
     * @param errorDesc 错误描述
     */
    public void handleGetDetailFail(int errorCode, String errorDesc);
}
