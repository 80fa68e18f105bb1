// Stand-in for the platform client SDK's GIS start-up information (com.hikvision.vmsnetsdk.SDKGISInitInfo).
package com.hikvision.vmsnetsdk;

import java.io.Serializable;

/**
 * The GIS server the platform names, filled by VMSNetSDK.getGISInitInfo.
 */
public class SDKGISInitInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    int gisServerPort;

    public int getGisServerPort() {
        return gisServerPort;
    }
}
