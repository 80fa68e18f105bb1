/*
 * Picks a LoginControl and passes each login request to it. checkVersion creates the control on
 * the first doLogin, doAutoLogin or doAutoLoginOld call, and every later call on the same panel
 * reuses it. LoginControlInfo carries the form data between the UI and the control. The private
 * helpers build a server-version URL, fetch it with HttpsRequest and read one element from an XML
 * reply. isNewPlat reports whether the static PLAT_VERSION holds any text.
 */
package com.velvimex.login.control;

import android.text.TextUtils;

import com.hikvision.vmsnetsdk.ServInfo;
import com.velvimex.base.util.CLog;
import com.velvimex.login.control.impl.OldVersionLogin;
import com.velvimex.login.net.HttpsRequest;
import com.velvimex.login.net.NetRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LoginPanel {

	private static final String TAG = "LoginPanel";

	/** 平台版本号 */
	public static String PLAT_VERSION = "";

	private LoginControl loginControl;

	/**
	 * 所有登录需要的信息组装
	 * @ClassName: LoginControlInfo
	 */
	public static class LoginControlInfo {
		/** 域名或IP */
		public String mAddress = null;
		/** 用户名 */
		public String mUserName = "";
		/** 密码 */
		public String mPassword = "";
		/** 物理地址 */
		public String mMacAddr = "";
		/** session */
		public String mSessionId = "";
		/** 自动登录 session */
		public String mAutoSessionId = "";
		/** 密码等级 */
		public int mPwdLevel = 0;
		/** 获取登录所需域名 */
		public String mDomainAddress = null;
		/** 密钥 */
		public String mVerifCodeKey = "";
		/** 验证码 */
		public String mVerifCode = "";
	}

	/** 检查是新旧版本 */
	public synchronized void checkVersion(LoginControlInfo info) {
		// info is not consulted here; the panel always ends up with an OldVersionLogin instance.
		loginControl = new OldVersionLogin();
	}

	/** 获得请求地址 */
	private String getCheckAddr(String mspAddress) {
		String checkHttps = "mobile/getServerVersion";
		String orignHttps = "https://";

		if (null != mspAddress && !"".equals(mspAddress)) {
			if (mspAddress.startsWith("http:")) {
				return "";
			} else if (mspAddress.startsWith("https:")) {
				if (mspAddress.endsWith("/")) {
					return mspAddress + checkHttps;
				} else {
					return mspAddress + "/" + checkHttps;
				}
			} else {
				if (mspAddress.endsWith("/")) {
					return orignHttps + mspAddress + checkHttps;
				} else {
					return orignHttps + mspAddress + "/" + checkHttps;
				}
			}
		} else {
			return "";
		}

	}

	/** 获得平台结果 */
	private String getCheckResult(String requestAddr) {
		NetRequest request = new HttpsRequest();
		String result = request.onRequst(requestAddr);
		CLog.d(TAG, "check version result:" + result);

		return result;
	}

	/**
	 * 解析xml，返回第一个指定节点的值
	 * @param xmlData
	 * @return
	 */
	private String parseXML(String xmlData, String result) {
		Element rootElement;
		rootElement = null;
		// ret starts empty and is set only after a successful parse, so a missing element or any
		// caught exception returns "".
		String ret = "";
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止DOCTYPE声明，防止外部实体注入
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// 解析器不支持该特性时继续解析
		}

		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputStream is = new ByteArrayInputStream(xmlData.getBytes("utf-8"));
			Document doc = builder.parse(is);
			rootElement = doc.getDocumentElement();
			// getElementsByTagName searches all descendants of the root, and only the first
			// match's first child node is read.
			NodeList items = rootElement.getElementsByTagName(result);
			if (items.getLength() > 0) {
				Element item = (Element) items.item(0);
				String nodStr = item.getFirstChild().getNodeValue();
				ret = nodStr;
			}

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			ret = "";
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 自动登录
	 * 
	 * @param info
	 *            登录信息
	 * @return
	 */
	public boolean doAutoLogin(LoginControlInfo info) {

		if (null == info) {
			return false;
		}

		// The control is built once and then reused, so later calls skip checkVersion even when
		// info names a different server.
		if (null == loginControl) {
			checkVersion(info);
		}

		if (null == loginControl) {
			return false;
		} else {
			CLog.d(TAG, "now you login use:[control=" + loginControl
					+ "][PLAT VERSION=" + PLAT_VERSION + "].");
			// doAutoLogin goes to the new-platform auto-login hook, while doAutoLoginOld, at the
			// matching step, uses the old-platform hook.
			return loginControl.handlerAutoLoginNew(info);
		}

	}

	/**
	 * 自动登录旧平台
	 * 
	 * @param info
	 *            登录信息
	 * @return
	 */
	public boolean doAutoLoginOld(LoginControlInfo info) {

		if (null == info) {
			return false;
		}

		if (null == loginControl) {
			checkVersion(info);
		}

		if (null == loginControl) {
			return false;
		} else {
			CLog.d(TAG, "now you login use:[control=" + loginControl
					+ "][PLAT VERSION=" + PLAT_VERSION + "].");
			return loginControl.handlerAutoLoginOld(info);
		}

	}

	/**
	 * 根据不同的平台登录对应的数据
	 * @param info
	 * @return
	 */
	public boolean doLogin(LoginControlInfo info) {
		if(info == null) {
			return false;
		}
		if (null == loginControl) {
			checkVersion(info);
		}

		if (null == loginControl) {
			return false;
		} else {
			CLog.d(TAG, "now you login use:[control=" + loginControl
					+ "][PLAT VERSION=" + PLAT_VERSION + "].");
			return loginControl.handlerLogin(info);
		}
	}

	/** 判断平台版本 */
	public static boolean isNewPlat() {

		// Any non-empty PLAT_VERSION counts as a new platform; the value itself is never compared.
		if (TextUtils.isEmpty(PLAT_VERSION)) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 调用SDK接口刷新验证码
	 * @param mServInfo
	 * @return
	 */
	public boolean refreshVerifCode(ServInfo mServInfo) {
		// Uses the control created by an earlier login call; no control is created here.
		return loginControl.refreshVerifCode(mServInfo);
	}
}
