// Stand-in for com.hikvision.netsdk.NET_DVR_FILECOND of the device SDK: the conditions of a search
// for recorded files (0xff in dwFileType / dwIsLocked = any).
package com.hikvision.netsdk;

public class NET_DVR_FILECOND {

    public int lChannel;
    public int dwFileType;
    public int dwIsLocked;
    public int dwUseCardNo;
    public NET_DVR_TIME struStartTime = new NET_DVR_TIME();
    public NET_DVR_TIME struStopTime = new NET_DVR_TIME();
}
