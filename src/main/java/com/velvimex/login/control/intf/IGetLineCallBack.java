/*
 * Callback contract for line lookup: success hands over the line list, failure an error code and
 * description.
 */
package com.velvimex.login.control.intf;

import com.hikvision.vmsnetsdk.LineInfo;

import java.util.List;

public interface IGetLineCallBack {

	public void getLineSuccessCallBack(List<LineInfo> lineInfoList);

	public void getLineFailCallBack(int errorCode, String errorDescription);
}
