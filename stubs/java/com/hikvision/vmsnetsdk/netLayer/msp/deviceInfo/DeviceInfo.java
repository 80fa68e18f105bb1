// Stand-in for the platform client SDK's encoding device entry (com.hikvision.vmsnetsdk.netLayer.msp.deviceInfo.DeviceInfo).
package com.hikvision.vmsnetsdk.netLayer.msp.deviceInfo;

/**
 * An encoding device (NVR, DVR, IP camera) with the login its streams need; filled by
 * VMSNetSDK.getDeviceInfo.
 */
public class DeviceInfo {
    private String deviceName = "";
    private String loginName = "";
    private String loginPsw = "";

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginPsw() {
        return loginPsw;
    }

    public void setLoginPsw(String loginPsw) {
        this.loginPsw = loginPsw;
    }
}
