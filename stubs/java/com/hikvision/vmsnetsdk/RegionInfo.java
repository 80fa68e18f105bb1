// Stand-in for the platform client SDK's region entry (com.hikvision.vmsnetsdk.RegionInfo).
package com.hikvision.vmsnetsdk;

import java.io.Serializable;

/**
 * A region (a group of cameras under a control unit or another region).
 */
public class RegionInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    String regionID = "";
    String name = "";

    public String getRegionID() {
        return regionID;
    }

    public String getName() {
        return name;
    }
}
