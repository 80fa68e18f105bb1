package com.velvimex.live.module;

/**
 * Interface of message listener.</br>
 *
 */
public interface MessageListener {

    /**
     * onMessageShow(int type, int windowId, Object message).</br>
     * 
     * @param type msg type.
     * @param windowId player window id.
     * @param message msg content.
     */
    void onMessageShow(int type, int windowId, Object message);

    /**
     * onReceiveMessage(int msgType, int windowId, int errorStatus, String filePath).</br>
     * 
     * @param msgType msg type.
     * @param windowId player window id.
     * @param errorStatus error status.
     * @param filePath file path.
     */
    void onReceiveMessage(int msgType, int windowId, int errorStatus, String filePath);

    /**
     * onReceiveMessage(int msgType, int windowId, int msgCode).</br>
     * 
     * @param msgType msg type.
     * @param windowId player window id.
     * @param msgCode msg content.
     */
    void onReceiveMessage(int msgType, int windowId, int msgCode);
}
