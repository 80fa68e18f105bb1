/*
 * Mutable holder for the device, address, port and voice channel details that startTalk sends.
 */
package com.hikvision.ehome;

public class EhomeTalkInfo {
    public String type;
    public String toIp;
    public int toPort;              //设备接入服务器的端口号
    public String deviceID;
    public String devIndexCode;
    public String fromIp;
    public int fromPort;
    public int voiceChan;           //语音转发通道号/音频ID
}
