/*
 * Receives audio bytes the native library returns from the device during a talk.
 */
package com.hikvision.ehome;

public interface EhomeAudioDataCallBack {
    void onAudioDataBack(byte[] data, int dataLen, int dataType);
}
