// Stand-in for the platform client SDK's asynchronous result callback (com.hikvision.vmsnetsdk.netLayer.msp.checkupdate.NetCallback).
package com.hikvision.vmsnetsdk.netLayer.msp.checkupdate;

/**
 * Receives VMSNetSDK's asynchronous results on the main thread: 1303 update found (LatestAppResult),
 * 1302 check failed (RequestResult), 1011 download progress (Integer percent), 1012 download done
 * (String file path), 1010 download failed (String reason).
 */
public interface NetCallback {
    void callback(int taskType, Object object);
}
