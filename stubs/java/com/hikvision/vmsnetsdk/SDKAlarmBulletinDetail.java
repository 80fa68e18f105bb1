// Stand-in for the platform client SDK's alarm bulletin (com.hikvision.vmsnetsdk.SDKAlarmBulletinDetail).
package com.hikvision.vmsnetsdk;

/**
 * An alarm bulletin: the camera that raised it, where (degrees on a new platform, degrees
 * times 360000 on an old one), the picture id the file service serves it under, and the
 * cameras linked to the alarm.
 */
public class SDKAlarmBulletinDetail extends SDKBulletinDetail {
    private static final long serialVersionUID = 1L;

    private String cameraID = "";
    private double latitude;
    private double longitude;
    private String pictureUrl = "";
    private EventInfo linkageCameraList;

    public String getCameraID() {
        return cameraID;
    }

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public EventInfo getLinkageCameraList() {
        return linkageCameraList;
    }

    public void setLinkageCameraList(EventInfo linkageCameraList) {
        this.linkageCameraList = linkageCameraList;
    }
}
