// Stand-in for the platform client SDK's update check result (com.hikvision.vmsnetsdk.netLayer.msp.checkupdate.LatestAppResult).
package com.hikvision.vmsnetsdk.netLayer.msp.checkupdate;

/**
 * The newest app the platform offers for a package.
 */
public class LatestAppResult {
    private final AppInfo appInfo;

    public LatestAppResult(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }
}
