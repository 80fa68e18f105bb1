package com.velvimex.message;

import com.velvimex.R;
import com.velvimex.message.control.base.BaseMsgDetailNetControl;
import com.velvimex.message.control.platform.PlatformMsgDetailNetControl;

/**
 * Platform bulletins ("PM"): the same screen as the system bulletins, for the platform's folder.
 */
public class PlatformBulletinActivity extends SystemBulletinActivity {

	@Override
	protected String getBulletinType() {
		return "PM";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_platform_bullentin;
	}

	@Override
	protected BaseMsgDetailNetControl createNetControl() {
		return new PlatformMsgDetailNetControl();
	}
}
