// Stand-in for the PlayM4 player SDK's callback interfaces (org.MediaPlayer.PlayM4.PlayerCallBack).
package org.MediaPlayer.PlayM4;

/**
 * Callbacks of {@link Player}; they run on the thread that calls Player.inputData.
 */
public class PlayerCallBack {

    /** One decoded frame: buf holds size bytes of YUV 4:2:0 (I420) of width x height. */
    public interface PlayerDecodeCB {
        void onDecode(int port, byte[] buf, int size, int width, int height, int timeStamp, int frameType, int reserved);
    }

    /** One frame drawn; buf/size as for PlayerDecodeCB. */
    public interface PlayerDisplayCB {
        void onDisplay(int port, byte[] buf, int size, int width, int height, int timeStamp, int frameType, int reserved);
    }

    /** Stream bytes while pre-record is on: the stream header first, then every block of input data. */
    public interface PlayerPreRecordCB {
        void onPreRecord(int port, byte[] data, int length);
    }
}
