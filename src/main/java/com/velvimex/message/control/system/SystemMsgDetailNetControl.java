package com.velvimex.message.control.system;

import com.velvimex.message.control.base.BaseMsgDetailNetControl;

/**
 * @ClassName: SystemMsgDetailNetControl
 * @Description: 系统消息-公告的详单数据的控制核心-管理类
 */
public class SystemMsgDetailNetControl extends BaseMsgDetailNetControl {

}
