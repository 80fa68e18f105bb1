/*
 * Rates password strength and submits password changes. vertiation runs the risk, weak, mid and
 * high checks in that order and returns the value of the first check that does not answer pass.
 * The strongest rating therefore requires every earlier check to pass. doSure checks the chosen
 * level against the platform's minimum, then changes the password with the new- or old-platform
 * SDK call, as chosen by LoginPanel.isNewPlat.
 */
package com.velvimex.login.control;

import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.base.GlobalApplication;
import com.velvimex.login.control.impl.VeritationImp;

public class VeritationPanel implements VeritationImp {

	/**
	 * These patterns are matched against the whole string. Under them, "12345678" and "abcdefgh"
	 * fit regex_risk, "abcd1234" fits regex_weak, and "Abcdefgh" and "abcd!@#$" fit regex_mid.
	 */
	private static final String regex_risk = "\\D\\W+|\\d+|[A-Z]+|[a-z]+";
	private static final String regex_weak = "[A-Z\\d]{8,}|[a-z\\d]{8,}";
	private static final String regex_mid = "[a-z\\W]{8,}|[A-Z\\W]{8,}|[\\d\\W]{8,}|[a-zA-Z]{8,}|[A-Za-z]{8,}";

	/**
	 * 枚举对应密码不同强度返回的数值
	 */
	enum PWD_STRENGTH {
		/**
		 * pass (-1) means a check did not apply, so the next one runs; the other values are what
		 * vertiation returns.
		 */
		pass(-1), risk(0), weak(1), mid(2), high(3);

		private int val;

		PWD_STRENGTH(int val) {
			this.val = val;
		}

	}

	@Override
	public int vertiation(String password, String username) {
		if (password != null && !"".equals(password)) {
			PWD_STRENGTH val;
			if ((val = verRisk(password, username)) != PWD_STRENGTH.pass) {
				return val.val;
			} else if ((val = verWeak(password)) != PWD_STRENGTH.pass) {
				return val.val;
			} else if ((val = verMid(password)) != PWD_STRENGTH.pass) {
				return val.val;
			} else if ((val = verHigh(password)) != PWD_STRENGTH.pass) {
				return val.val;
			} else {
				return PWD_STRENGTH.high.val;
			}
		} else {
			// A null or empty password is rated 0, the risk value.
			return PWD_STRENGTH.risk.val;
		}
	}

	/**
	 * 验证密码 存在风险度
	 * 
	 * @param password
	 * @param username
	 * @return
	 */
	private PWD_STRENGTH verRisk(String password, String username) {
		// 小于8位 直接被认为此密码存在风险
		if (password.length() < 8) {
			return PWD_STRENGTH.risk;
		} else if (password.equals(username)) {
			return PWD_STRENGTH.risk;
		} else {
			// A password equal to the reversed user name is also rated risk; for example, user
			// "userabcd" with password "dcbaresu".
			String reverse_username = new StringBuilder(username).reverse()
					.toString();
			if (reverse_username.equals(password)) {// 密码与反用户名相等
				return PWD_STRENGTH.risk;
			}
			if (password.matches(regex_risk)) {
				// 判断密码是否全为字母或数字
				return PWD_STRENGTH.risk;
			} else {
				for (String pwd : risk_book) {
					if (pwd.equals(password)) {// dictionary (完全匹配风险库中的密码)
						return PWD_STRENGTH.risk;
					}
				}
				return PWD_STRENGTH.pass;
			}
		}

	}

	/**
	 * 验证密码 弱强度
	 * 
	 * @param password
	 * @return
	 */
	private PWD_STRENGTH verWeak(String password) {
		// 小于8位 抛错
		if (password.length() < 8) {
			// verRisk has already rated every password shorter than 8 as risk, so when called from
			// vertiation this throw is not reached.
			throw new IllegalArgumentException("please input length >= 8");
		}
		if (password.matches(regex_weak)) {
			return PWD_STRENGTH.weak;
		}
		return PWD_STRENGTH.pass;
	}

	/**
	 * 验证密码 中等强度
	 * 
	 * @param password
	 * @return
	 */
	private PWD_STRENGTH verMid(String password) {
		if (password.length() < 8) {
			throw new IllegalArgumentException("please input length >= 8");
		}
		if (password.matches(regex_mid)) {
			return PWD_STRENGTH.mid;
		}
		return PWD_STRENGTH.pass;
	}

	/**
	 * 验证密码 高强度
	 * 
	 * @param password
	 * @return
	 */
	private PWD_STRENGTH verHigh(String password) {
		// 小于8位 抛错
		if (password.length() < 8) {
			throw new IllegalArgumentException("please input length >= 8");
		}
		String[] regex = new String[] { ".*\\d{1,}.*", ".*[a-z]{1,}.*",
				".*[A-Z]{1,}.*", ".*\\W{1,}.*" };
		int num = 0;
		for (int i = 0; i < regex.length; i++) {
			if (password.matches(regex[i])) {
				// num is compared before it is incremented, so high requires all four character
				// classes. "Abcd123!" matches digit, lower, upper and symbol, and returns high on
				// the fourth match.
				if (num++ >= 3) {
					return PWD_STRENGTH.high;
				}
			}
		}
		return PWD_STRENGTH.pass;
	}

	@Override
	public int doSure(Object... obj) {

		if (obj == null) {
			return -1;
		}

		for (Object o : obj) {
			if (o == null) {
				return -1;
			}
		}

		// Arguments, in order, are a ServInfo, the new password, an Integer level and the old
		// password. Returns -1 for null input or a failed change, 20031 when the platform level
		// exceeds the chosen one, and 200 on success.
		ServInfo servInfo = (ServInfo) obj[0];

		String newPwd = (String) obj[1];
		int pwdLevel = (Integer) obj[2];
		String oldPwd = (String) obj[3];

		String mspServer = GlobalApplication.getInstance().getUserInformation().getServerAddress();
		String userName = GlobalApplication.getInstance().getUserInformation().getUserName();

		// 填写的密码强度低于平台策略要求
		if (servInfo.getPlatformPasswordLevel() > pwdLevel) {
			return 20031;
		}

		servInfo.setPwdLevel(pwdLevel);

		boolean bret = false;
		// 新平台
		if (LoginPanel.isNewPlat()) {

			bret = VMSNetSDK.getInstance().modifyPwd(mspServer, newPwd,
					servInfo.getLoginModifyPasswordId(), servInfo);
		} else { // 旧平台
			bret = VMSNetSDK.getInstance().updatePasswordAndLogin(mspServer,
					userName, oldPwd, newPwd, pwdLevel, servInfo);
			if (bret) {
				GlobalApplication.getInstance().setPasswordLevel(pwdLevel);
			}
		}

		// The stored password is cleared after either outcome, while the level is saved only after
		// an old-platform success.
		GlobalApplication.getInstance().getUserInformation().setPassword(null);
		return bret ? 200 : -1;
	}

	@Override
	public void doCancle() {

	}

	@Override
	public String getErrorDes() {
		return null;
	}

}
