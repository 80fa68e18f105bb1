// Stand-in for com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30 of the device SDK: what a login learns
// about the device.
package com.hikvision.netsdk;

public class NET_DVR_DEVICEINFO_V30 {

    public String sSerialNumber = "";
    public byte byChanNum;
    public byte byStartChan;
}
