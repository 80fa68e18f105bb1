/*
 * Decides from a check-update result whether a newer app version exists and tells a
 * caller-supplied callback to show the update view or cancel.
 */
package com.velvimex.base.util;

import com.hikvision.vmsnetsdk.AppPluginInfo;
import com.hikvision.vmsnetsdk.netLayer.msp.checkupdate.LatestAppResult;

public class UpdateAppUtil {

    public static void handleCheckUpdateSuccess(Object obj, String versionName,
            UpdateAppCallBack updateCallback) {
        // A null result or a result without app info calls neither callback method.
        if (null != obj) {
            LatestAppResult resultLatestApp = (LatestAppResult) obj;

            if (resultLatestApp.getAppInfo() != null) {
                String updateUrl = resultLatestApp.getAppInfo().getAppDownLoadUrl();
                String latestVersionNo = resultLatestApp.getAppInfo().getVersioncode();

                AppPluginInfo appInfo = new AppPluginInfo();
                appInfo.setPackagename(resultLatestApp.getAppInfo().getPackagename());
                appInfo.setVersioncode(resultLatestApp.getAppInfo().getVersioncode());
                appInfo.setVersionname(resultLatestApp.getAppInfo().getVersionname());
                appInfo.setUpdateInfo(resultLatestApp.getAppInfo().getUpdateInfo());
                // Both versions must be decimal integer strings and are compared as numbers:
                // current "12" and latest "15" give 12 < 15, so showUpdateView runs; "15" against
                // "15" calls cancleUpdate.
                int cver = Integer.parseInt(versionName);
                int lver = Integer.parseInt(latestVersionNo);
                if (cver < lver) {
                    updateCallback.showUpdateView(appInfo, updateUrl);
                } else {
                    updateCallback.cancleUpdate();
                }

            }
        }

    }

    public interface UpdateAppCallBack {
        void cancleUpdate();

        void showUpdateView(AppPluginInfo appInfo, String updateUrl);
    }

}
