// Stand-in for the platform client SDK's resource interface (com.hikvision.vmsnetsdk.intf.IVMSNetSDKResource).
package com.hikvision.vmsnetsdk.intf;

import com.hikvision.vmsnetsdk.CameraInfoEx;

/**
 * Camera details and favourites, as the app's detail and alarm controls reach them.
 */
public interface IVMSNetSDKResource {

    boolean getCameraInfoEx(String servAddr, String sessionID, String cameraID, CameraInfoEx cameraInfoEx);

    boolean collectCamera(String servAddr, String sessionID, String cameraID, int groupID);

    boolean discollectCamera(String servAddr, String sessionID, String cameraID, int groupID);

    int getLastErrorCode();
}
