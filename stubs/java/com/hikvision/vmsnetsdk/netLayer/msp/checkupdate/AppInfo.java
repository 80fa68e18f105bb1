// Stand-in for the platform client SDK's published app entry, as LatestAppResult.getAppInfo() returns it.
package com.hikvision.vmsnetsdk.netLayer.msp.checkupdate;

/**
 * An app the platform publishes: package, decimal version code, version name, notes and where
 * to download it.
 */
public class AppInfo {
    private final String packagename;
    private final String versioncode;
    private final String versionname;
    private final String updateInfo;
    private final String appDownLoadUrl;

    public AppInfo(String packagename, String versioncode, String versionname, String updateInfo,
            String appDownLoadUrl) {
        this.packagename = packagename;
        this.versioncode = versioncode;
        this.versionname = versionname;
        this.updateInfo = updateInfo;
        this.appDownLoadUrl = appDownLoadUrl;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getVersioncode() {
        return versioncode;
    }

    public String getVersionname() {
        return versionname;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public String getAppDownLoadUrl() {
        return appDownLoadUrl;
    }
}
