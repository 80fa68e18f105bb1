// Stand-in for the platform client SDK's app description (com.hikvision.vmsnetsdk.AppPluginInfo).
package com.hikvision.vmsnetsdk;

import java.io.Serializable;

/**
 * Package, version and release notes of an app; the app fills it from an update check result.
 */
public class AppPluginInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String packagename;
    private String versioncode;
    private String versionname;
    private String updateInfo;

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(String versioncode) {
        this.versioncode = versioncode;
    }

    public String getVersionname() {
        return versionname;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }
}
