// Stand-in for the platform client SDK's camera details (com.hikvision.vmsnetsdk.CameraInfoEx).
package com.hikvision.vmsnetsdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A camera's details, filled by VMSNetSDK.getCameraInfoEx. Codes as in CameraInfo; latitude
 * and longitude in degrees (WGS84).
 */
public class CameraInfoEx implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id = "";
    String name = "";
    int type;
    boolean online;
    boolean ptzControl;
    String deviceId = "";
    int deviceNetId;
    int channelNo;
    List<Integer> recordPos = new ArrayList<Integer>();
    List<Integer> userCapability = new ArrayList<Integer>();
    String acsIP = "";
    int acsPort;
    int cascadeFlag;
    int collectedFlag;
    int groupId;
    double latitude;
    double longitude;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceNetId() {
        return deviceNetId;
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

    public int getGroupId() {
        return groupId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * @return the position as WKT text, "POINT (longitude latitude)"; "" for a camera without a
     *         position (none in the data: 0, 0)
     */
    public String getCPosition() {
        if (latitude == 0 && longitude == 0) {
            return "";
        }
        return "POINT (" + longitude + " " + latitude + ")";
    }
}
