// Stand-in for the platform client SDK's media access gateway (MAG) addresses, as ServInfo.getMagServer() returns them.
package com.hikvision.vmsnetsdk;

import java.io.Serializable;

/**
 * Addresses of the platform's gateway: notifications (push), streams, talk and files.
 */
public class MagServer implements Serializable {
    private static final long serialVersionUID = 1L;

    String notifyAddr = "";
    int notifyPort;
    String streamAddr = "";
    int streamPort;
    String talkAddr = "";
    int talkPort;
    String fileAddr = "";
    int filePort;

    public String getMagNotifyAddr() {
        return notifyAddr;
    }

    public int getMagNotifyPort() {
        return notifyPort;
    }

    public String getMagStreamSerAddr() {
        return streamAddr;
    }

    public int getMagStreamSerPort() {
        return streamPort;
    }

    public String getMagTalkAddr() {
        return talkAddr;
    }

    public int getMagTalkPort() {
        return talkPort;
    }

    public String getMagFileSerAddr() {
        return fileAddr;
    }

    public int getMagFileSerPort() {
        return filePort;
    }
}
