/*
 * Holds one camera's identifiers and PTZ connection settings as plain get/set fields that nothing
 * checks or derives, so every String field stays null and every int field stays 0 until its setter
 * is called.
 */
package com.velvimex.live.module;

/**
 * The camera a live window plays: built by LiveActivity.livePlay and read by LiveControl.startLive.
 */
public class CameraInfo {
    private String mCameraId;
    private String mCameraName;
    private String DeviceId;
    /**
     * Any int is stored as the port, negative or out of range included; it is meant to be read
     * together with PTZServer.
     */
    private int PTZPort;
    private String PTZServer;
    private int CascadeFlag;
    private int DeviceNetID;

    public String getmCameraId() {
        return mCameraId;
    }

    public void setmCameraId(String cameraId) {
        this.mCameraId = cameraId;
    }

    public String getmCameraName() {
        return mCameraName;
    }

    public void setmCameraName(String cameraName) {
        this.mCameraName = cameraName;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.DeviceId = deviceId;
    }

    public int getPTZPort() {
        return PTZPort;
    }

    public void setPTZPort(int port) {
        this.PTZPort = port;
    }

    public String getPTZServer() {
        return PTZServer;
    }

    public void setPTZServer(String server) {
        this.PTZServer = server;
    }

    public int getCascadeFlag() {
        return CascadeFlag;
    }

    public void setCascadeFlag(int cascadeFlag) {
        this.CascadeFlag = cascadeFlag;
    }

    public int getDeviceNetID() {
        return DeviceNetID;
    }

    public void setDeviceNetID(int deviceNetID) {
        this.DeviceNetID = deviceNetID;
    }
}
