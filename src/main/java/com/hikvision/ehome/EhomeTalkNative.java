/*
 * Declares the native talk operations: init and finit, registering the message and audio
 * callbacks, starting and stopping a talk, and feeding captured audio out.
 */
package com.hikvision.ehome;

public class EhomeTalkNative {
    static {
        // Runs once when the class loads, so every instance shares the same loaded library.
        System.loadLibrary("ehome");
    }

    /**
     * 释放库
     */
    public native boolean finit();

    /**
     * 初始化库
     */
    public native boolean init();

    /**
     * 设置一个回调函数，该回调函数会把一些消息也如网络连接，建立对讲成功等消息通知上层应用程序
     */
    public native boolean setCallBack(BaseMsgCBk msgCbk);

    /**
     * 对讲开始函数，ehomeTalkInfo对讲的设备信息，包含设备ID，音频通道
     */
    public native boolean startTalk(EhomeTalkInfo ehomeTalkInfo);

    /**
     * 停止对讲函数
     */
    public native boolean stopTalk();

    /**
     * 输入音频数据,对讲时，把该数据经过音频预处理，编码等处理后再发送给前端
     */
    public native void inputAudioData(byte[] dataBuf, int dataLen);

    /**
     * 对讲时，前端回来的音频数据在此回调返回
     */
    public native boolean setAudioDataCallBack(EhomeAudioDataCallBack audioDataCallBack);
}
