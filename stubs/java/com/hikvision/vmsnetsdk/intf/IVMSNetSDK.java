// Stand-in for the platform client SDK's login interface (com.hikvision.vmsnetsdk.intf.IVMSNetSDK).
package com.hikvision.vmsnetsdk.intf;

import com.hikvision.vmsnetsdk.LineInfo;
import com.hikvision.vmsnetsdk.SDKGISInitInfo;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.ServerConfig;

import java.util.List;

/**
 * The login calls, as the app's login controls reach them. See VMSNetSDK for the rules.
 */
public interface IVMSNetSDK {

    boolean getServerConfig(String servAddr, ServerConfig serverConfig, boolean isSafe);

    boolean safeLoginNewPlatform(String servAddr, String userName, String password, String macAddr,
            int pwdLevel, String appType, String verifCode, String verifCodeKey, ServInfo servInfo,
            ServerConfig serverConfig);

    boolean safeLoginOldPlatform(String servAddr, String userName, String password, String macAddr,
            int pwdLevel, String appType, String verifCode, String verifCodeKey, ServInfo servInfo,
            ServerConfig serverConfig);

    boolean login(String servAddr, String userName, String password, String macAddr, ServInfo servInfo);

    boolean login(String servAddr, String userName, String password, String macAddr, ServInfo servInfo,
            String domainAddr);

    boolean login(String servAddr, String userName, String password, int lineID, String macAddr,
            int pwdLevel, ServInfo servInfo);

    boolean autoLogin(String servAddr, String autoSessionID, String macAddr, String domainAddr,
            String phoneIp, ServInfo servInfo);

    String getPlayToken(String sessionID);

    String getAutoLoginSession(String playToken, int validDays);

    boolean getLineList(String servAddr, List<LineInfo> lineList);

    boolean getGISInitInfo(String servAddr, String sessionID, SDKGISInitInfo gisInitInfo);

    int getLastErrorCode();

    String getLastErrorDesc();
}
