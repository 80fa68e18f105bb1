// Stand-in for com.hikvision.netsdk.NET_DVR_FINDDATA_V30 of the device SDK: one recorded file found
// by a search.
package com.hikvision.netsdk;

public class NET_DVR_FINDDATA_V30 {

    public String sFileName = "";
    public byte byFileType;
    public byte byLocked;
    public int dwFileSize;
    public NET_DVR_TIME struStartTime = new NET_DVR_TIME();
    public NET_DVR_TIME struStopTime = new NET_DVR_TIME();
    public byte byRes;
    public String sCardNum = "";
}
