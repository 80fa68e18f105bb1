// Stand-in for com.mobile.netSDK.DataAndMessageCallback of the device SDK: how a NetSDK engine hands
// on stream data and messages.
package com.mobile.netSDK;

public interface DataAndMessageCallback {

    void onDataCallback(int dataType, byte[] dataBuffer, int dataLength);

    void onMessageCallback(int messageType, int receiver, byte[] messageData);
}
