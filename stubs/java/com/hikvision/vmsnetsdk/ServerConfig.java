// Stand-in for the platform client SDK's server configuration (com.hikvision.vmsnetsdk.ServerConfig).
package com.hikvision.vmsnetsdk;

/**
 * What VMSNetSDK.getServerConfig learns about the platform: its type.
 */
public class ServerConfig {
    /** Type of a new (MAG based) platform. */
    public static final String PLATFORM_V16 = "V1.6";
    /** Type of an old platform. */
    static final String PLATFORM_V15 = "V1.5";

    String platformType = "";

    public String getPlatformType() {
        return platformType;
    }
}
