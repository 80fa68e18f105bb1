// Stand-in for the platform client SDK's version check callback (com.hikvision.vmsnetsdk.netLayer.msp.checkupdate.VersionInfoCallback).
package com.hikvision.vmsnetsdk.netLayer.msp.checkupdate;

/**
 * Same results as NetCallback, handed on by the app's own controls.
 */
public interface VersionInfoCallback {
    void callback(int taskType, Object object);
}
