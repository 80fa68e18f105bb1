// Stand-in for the platform client SDK's control unit entry (com.hikvision.vmsnetsdk.ControlUnitInfo).
package com.hikvision.vmsnetsdk;

import java.io.Serializable;

/**
 * A control unit (a node of the platform's resource tree).
 */
public class ControlUnitInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    String controlUnitID = "";
    String name = "";

    public String getControlUnitID() {
        return controlUnitID;
    }

    public String getName() {
        return name;
    }
}
