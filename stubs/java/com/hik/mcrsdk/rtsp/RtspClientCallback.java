// Stand-in for the RTSP stream client SDK's callback interface (com.hik.mcrsdk.rtsp.RtspClientCallback).
package com.hik.mcrsdk.rtsp;

/**
 * Receives what an engine of {@link RtspClient} produces, on the engine's own thread.
 */
public interface RtspClientCallback {

    /**
     * @param handle engine index from createRtspClientEngine
     * @param dataType {@link RtspClient#DATATYPE_HEADER} for the stream header, {@link RtspClient#DATATYPE_STREAM}
     *            for a stream packet
     * @param data the bytes
     * @param length number of valid bytes in data
     * @param timeStamp presentation time of the packet in milliseconds (0 for the header)
     * @param packetNo running number of the packet since the start (0 for the header)
     * @param reserved always 0
     */
    void onDataCallBack(int handle, int dataType, byte[] data, int length, int timeStamp, int packetNo, int reserved);

    /**
     * @param messageType one of the RtspClient.RTSPCLIENT_MSG_* codes
     * @param handle engine index the message is about
     * @param errorCode error code that caused the message (RtspClient.RTSPCLIENT_* codes)
     * @param reserved1 always 0
     * @param reserved2 always 0
     */
    void onMessageCallBack(int messageType, int handle, int errorCode, int reserved1, int reserved2);
}
