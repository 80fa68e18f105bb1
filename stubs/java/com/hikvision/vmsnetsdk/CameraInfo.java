// Stand-in for the platform client SDK's camera list entry (com.hikvision.vmsnetsdk.CameraInfo).
package com.hikvision.vmsnetsdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A camera as the resource lists, favourites and search return it.
 * Type: 0 box, 1 half dome, 2 dome, 3 box on a pan-tilt head, 4 integrated dome.
 * Capabilities: 1 live, 2 playback, 4 PTZ. Collected flag 1 = in the user's favourites.
 */
public class CameraInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    String id = "";
    String name = "";
    int type;
    boolean online;
    boolean ptzControl;
    String deviceID = "";
    int channelNo;
    List<Integer> recordPos = new ArrayList<Integer>();
    List<Integer> userCapability = new ArrayList<Integer>();
    String acsIP = "";
    int acsPort;
    int cascadeFlag;
    int collectedFlag;
    int groupID;
    String guid = "";

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isPTZControl() {
        return ptzControl;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public List<Integer> getRecordPos() {
        return recordPos;
    }

    public List<Integer> getUserCapability() {
        return userCapability;
    }

    public String getAcsIP() {
        return acsIP;
    }

    public int getAcsPort() {
        return acsPort;
    }

    public int getCascadeFlag() {
        return cascadeFlag;
    }

    public int getCollectedFlag() {
        return collectedFlag;
    }

    public int getGroupID() {
        return groupID;
    }

    public String getGuid() {
        return guid;
    }
}
