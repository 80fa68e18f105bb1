// Stand-in for the platform client SDK's network line entry (com.hikvision.vmsnetsdk.LineInfo).
package com.hikvision.vmsnetsdk;

import java.io.Serializable;

/**
 * One network line of an old platform, as VMSNetSDK.getLineList returns it.
 */
public class LineInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int lineID;
    public String lineName;
}
