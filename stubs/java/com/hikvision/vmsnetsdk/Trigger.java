// Stand-in for the platform client SDK's alarm linkage entry (com.hikvision.vmsnetsdk.Trigger).
package com.hikvision.vmsnetsdk;

import java.io.Serializable;

/**
 * One linked camera of an alarm: its id, what the alarm lets the user do with it (bits: 1 live,
 * 2 playback, 4 picture taken) and the id of the picture it took.
 */
public class Trigger implements Serializable {
    private static final long serialVersionUID = 1L;

    String index = "";
    int type;
    String pictureUrl = "";

    /** @return the camera id */
    public String getIndex() {
        return index;
    }

    public int getType() {
        return type;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}
