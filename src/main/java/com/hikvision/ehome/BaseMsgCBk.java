package com.hikvision.ehome;

/**
 * Codes are grouped by thousands: each code sits just above its TYPE_ value, e.g. 2004 belongs to
 * TYPE_START_TALK 2000.
 */
public interface BaseMsgCBk {
    /**
     * 消息赋值范围:
     * 1000~连接相关信息
     * 2000~启动语音对讲相关信息
     * 3000~停止语音对讲相关信息
     * 4000~心跳相关信息
     */
    int TYPE_CONNECT = 1000;                //连接类型
        int CONNECT_ERROR = 1001;           //连接失败
        int CONNECT_ERROR_TIMEOUT = 1002;   //连接超时
        int CONNECT_ERROR_REUSEADDR = 1003; //连接地址复用
        int CONNECT_ERROR_SET_BUF = 1004;   //socket接收缓冲区大小设置失败
    int CONNECT_ERROR_CREATE_SOCKET = 1005; //socket创建失败

    int TYPE_START_TALK = 2000;     //开始对讲类型
        int START_ERROR_SEND_PACKAGE = 2001;//信令报头发送失败
        int START_ERROR_RECV_TIMEOUT = 2002;//接收信令报头超时
        int START_ERROR_XML_MESSAGE = 2003; //接收信令消息错误
        int START_ERROR_CHAN_TALKING = 2004;//当前通道正在对讲
        int START_SUCCESS = 2005;           //对讲建立成功

    int TYPE_STOP_TALK =3000;           //停止对讲类型
        int STOP_TALK_SUCCESS = 3001;       //停止对讲成功

    int TYPE_HEARTBEAT = 4000;          //心跳包类型
        int HEARTBEAT_TIMEOUT = 4001;       //心跳包超时

    /**
     * msgType is a TYPE_ value and msgCode a code in its range; msgText may carry extra text, such
     * as the audio type with START_SUCCESS.
     */
    void onBaseMsgCBK(int msgType, int msgCode, byte[] msgText);
}
