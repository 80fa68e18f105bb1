package com.velvimex.message.control.platform;

import com.velvimex.message.control.base.BaseMsgDetailNetControl;

/**
 * @ClassName: PlatformMsgDetailNetControl
 * @Description: 上报平台推送-公告的详单数据的控制核心-管理类
 */
public class PlatformMsgDetailNetControl extends BaseMsgDetailNetControl {

}
